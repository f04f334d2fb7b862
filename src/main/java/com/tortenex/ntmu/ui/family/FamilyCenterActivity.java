/*
 * Shows one family, picked by the id in the intent, and lets each role act on it. Every onResume
 * fetches the family header and the lower list anew. The header answer is kept in info, and its
 * type decides which of edit, requests and quit show, and whether quit means leaving or
 * dissolving. The two tabs share one lower RecyclerView and one adapter, with the selected tab
 * choosing between members and the all-time contribution board. Edit and quit wait for info
 * because they read its fields, and quit passes through a confirm dialog before its request.
 */
package com.tortenex.ntmu.ui.family;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tortenex.common.core.BaseActivity;
import com.tortenex.common.core.dialog.CommonDialog;
import com.tortenex.common.net.Callback;
import com.tortenex.common.util.ImgUtil;
import com.tortenex.common.util.ToastUtil;
import com.tortenex.ntmu.R;
import com.tortenex.ntmu.bean.FamilyCenterInfoBean;
import com.tortenex.ntmu.bean.FamilyMemberBean;
import com.tortenex.ntmu.bean.FamilyRankBean;
import com.tortenex.ntmu.net.NetService;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 家族中心: the family's name, icon and notice, its first members, and below them all the members
 * or the members' contribution board. The leader and managers edit the family and answer the
 * requests to join; a member leaves it, the leader dissolves it.
 */
@Route(path = "/app/familyCenter")
public class FamilyCenterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent key for the family id; FamilyListActivity passes it through ARouter's withString.
     */
    public static final String EXTRA_FAMILY_ID = "FAMILY_ID";
    /**
     * Role code of the leader in FamilyCenterInfoBean.type; it turns quit into dissolve.
     */
    private static final int TYPE_LEADER = 2;
    /** The period of the contribution board: all time (0 today, 1 this week). */
    private static final int PERIOD_ALL = 2;

    /**
     * Replaced in initData by the intent extra, which getStringExtra returns as null when absent.
     */
    private String familyId = "";
    /**
     * Null until the first loadInfo answer, so edit and quit clicks do nothing until then.
     */
    private FamilyCenterInfoBean info;
    private ImageView iconView;
    private TextView nameText, idText, noteText, countText, membersTab, rankTab, editText, applyText, quitText;
    private FamilyCenterMemberAdapter memberAdapter;
    private FamilyRowAdapter rowAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_family_center;
    }

    @Override
    public void initData() {
        familyId = getIntent().getStringExtra(EXTRA_FAMILY_ID);
        iconView = findViewById(R.id.iv_family_icon);
        nameText = findViewById(R.id.tv_family_name);
        idText = findViewById(R.id.tv_family_id);
        noteText = findViewById(R.id.tv_family_note);
        countText = findViewById(R.id.tv_member_count);
        membersTab = findViewById(R.id.tv_tab_members);
        rankTab = findViewById(R.id.tv_tab_rank);
        editText = findViewById(R.id.tv_edit);
        applyText = findViewById(R.id.tv_apply);
        quitText = findViewById(R.id.tv_quit);
        membersTab.setOnClickListener(this);
        rankTab.setOnClickListener(this);
        editText.setOnClickListener(this);
        applyText.setOnClickListener(this);
        quitText.setOnClickListener(this);

        memberAdapter = new FamilyCenterMemberAdapter(this);
        RecyclerView memberList = findViewById(R.id.rv_members);
        // A horizontal strip for the first members that the info answer carries.
        memberList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        memberList.setAdapter(memberAdapter);
        rowAdapter = new FamilyRowAdapter(this);
        RecyclerView rowList = findViewById(R.id.rv_family);
        rowList.setLayoutManager(new LinearLayoutManager(this));
        rowList.setAdapter(rowAdapter);
        // Starts on the members tab, so the first loadRows fetches the full member list.
        membersTab.setSelected(true);
    }

    /**
     * Loads on every return, so what the edit and request screens changed shows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Both requests go out together and fill separate views, so it does not matter which
        // answers first.
        loadInfo();
        loadRows();
    }

    private void loadInfo() {
        NetService.Companion.getInstance(this).loadFamilyInfo(familyId, new Callback<FamilyCenterInfoBean>() {
            @Override
            public void onSuccess(int nextPage, FamilyCenterInfoBean bean, int code) {
                // Kept for the click handlers, which read the role, id, name, icon and note from
                // it.
                info = bean;
                ImgUtil.INSTANCE.loadCircle(FamilyCenterActivity.this, bean.getIcon(), iconView, R.drawable.common_avter_placeholder);
                nameText.setText(bean.getFamily_name());
                // Example: family_id 1234 shows as ID:1234.
                idText.setText("ID:" + bean.getFamily_id());
                noteText.setText(bean.getNote());
                countText.setText("成员 " + bean.getNum());
                memberAdapter.setItems(bean.getList());
                // The leader and managers (type 1 and 2) manage; members (0) leave; others (-1)
                // only look.
                editText.setVisibility(bean.getType() >= 1 ? View.VISIBLE : View.GONE);
                applyText.setVisibility(bean.getType() >= 1 ? View.VISIBLE : View.GONE);
                quitText.setVisibility(bean.getType() >= 0 ? View.VISIBLE : View.GONE);
                // Example: type 2 reads 解散家族, and type 1 or 0 reads 退出家族. At -1 the button is
                // hidden anyway.
                quitText.setText(bean.getType() == TYPE_LEADER ? "解散家族" : "退出家族");
            }

            @Override
            public void onError(@NotNull String msg, @NotNull Throwable throwable, int code) {
                ToastUtil.INSTANCE.showShortToast(FamilyCenterActivity.this, msg);
            }

            // Ties the callback's life to this screen through isRunning.
            @Override
            public boolean isAlive() {
                return isRunning();
            }
        });
    }

    /**
     * Fills the lower list with the tab selected: all the members, or the contribution board.
     */
    private void loadRows() {
        // The selection flag set in onClick is the only record of the active tab.
        if (membersTab.isSelected()) {
            NetService.Companion.getInstance(this).loadFamilyMembers(familyId, new Callback<List<FamilyMemberBean>>() {
                @Override
                public void onSuccess(int nextPage, List<FamilyMemberBean> list, int code) {
                    rowAdapter.setMembers(list);
                }

                @Override
                public void onError(@NotNull String msg, @NotNull Throwable throwable, int code) {
                    ToastUtil.INSTANCE.showShortToast(FamilyCenterActivity.this, msg);
                }

                @Override
                public boolean isAlive() {
                    return isRunning();
                }
            });
        } else {
            // Both branches fill the one rowAdapter, through setMembers or setRanks.
            NetService.Companion.getInstance(this).loadFamilyRankList(PERIOD_ALL, familyId, new Callback<List<FamilyRankBean>>() {
                @Override
                public void onSuccess(int nextPage, List<FamilyRankBean> list, int code) {
                    rowAdapter.setRanks(list);
                }

                @Override
                public void onError(@NotNull String msg, @NotNull Throwable throwable, int code) {
                    ToastUtil.INSTANCE.showShortToast(FamilyCenterActivity.this, msg);
                }

                @Override
                public boolean isAlive() {
                    return isRunning();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tab click selects exactly one tab and reloads. Tapping the tab already selected
        // reloads it too.
        if (id == R.id.tv_tab_members || id == R.id.tv_tab_rank) {
            membersTab.setSelected(id == R.id.tv_tab_members);
            rankTab.setSelected(id == R.id.tv_tab_rank);
            loadRows();
        } else if (id == R.id.tv_edit && info != null) {
            EditFamilyActivity.start(this, info.getFamily_id(), info.getFamily_name(), info.getIcon(), info.getNote());
        } else if (id == R.id.tv_apply) {
            // Uses familyId from the intent rather than info, so this branch needs no loaded
            // answer.
            ApplyListActivity.start(this, familyId);
        } else if (id == R.id.tv_quit && info != null) {
            confirmQuit();
        }
    }

    private void confirmQuit() {
        // The role is captured once, so the dialog texts, the request and the closing toast all
        // agree even if info is reloaded meanwhile.
        final boolean leader = info.getType() == TYPE_LEADER;
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setDialogTitle(leader ? "解散家族" : "退出家族");
        dialog.setContentText(leader ? "解散后所有成员将离开家族，确定解散吗？" : "确定退出家族吗？");
        // Cancel only closes the dialog; no request goes out.
        dialog.setLeftButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request, so it is gone whatever the answer.
                dialog.dismiss();
                quit(leader);
            }
        });
        dialog.show();
    }

    private void quit(boolean leader) {
        // Sends "2" for the leader's dissolve and "1" for a member leaving.
        NetService.Companion.getInstance(this).quitFamily(leader ? "2" : "1", new Callback<Object>() {
            @Override
            public void onSuccess(int nextPage, Object bean, int code) {
                ToastUtil.INSTANCE.showShortToast(FamilyCenterActivity.this, leader ? "家族已解散" : "已退出家族");
                // Closes the center after success, since the caller has left or dissolved this
                // family.
                finish();
            }

            @Override
            public void onError(@NotNull String msg, @NotNull Throwable throwable, int code) {
                // On failure the screen stays open and the toast shows the server's message.
                ToastUtil.INSTANCE.showShortToast(FamilyCenterActivity.this, msg);
            }

            @Override
            public boolean isAlive() {
                return isRunning();
            }
        });
    }
}
