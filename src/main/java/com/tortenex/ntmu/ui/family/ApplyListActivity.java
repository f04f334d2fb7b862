/*
 * Lists join applications for one family and lets the viewer agree to or reject each one. initData
 * connects the adapter's agree and reject callbacks to handleApply, attaches a LoadHelper to the
 * list, then loads it. handleApply sends state "2" for agree or "3" for reject through
 * operateFamily. On success it reloads the whole list from the server instead of removing a single
 * row.
 */
package com.tortenex.ntmu.ui.family;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tortenex.common.core.BaseActivity;
import com.tortenex.common.net.Callback;
import com.tortenex.common.util.LoadHelper;
import com.tortenex.common.util.ToastUtil;
import com.tortenex.ntmu.R;
import com.tortenex.ntmu.bean.ApplyListBean;
import com.tortenex.ntmu.net.NetService;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 申请列表
 */

public class ApplyListActivity extends BaseActivity {
    public static final String EXTRA_FAMILY_ID = "FAMILY_ID";
    RecyclerView recyclerView;
    ApplyListAdapter adapter;
    private LoadHelper loadHelper;

    /**
     * Overwritten in initData from the intent. It becomes null if the launch carried no FAMILY_ID
     * extra.
     */
    private String familyId = "";

    public static void start(Context context, String familyId){
        Intent intent = new Intent(context, ApplyListActivity.class);
        intent.putExtra(EXTRA_FAMILY_ID, familyId);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_apply_list;
    }

    @Override
    public void initData() {
        familyId = getIntent().getStringExtra(EXTRA_FAMILY_ID);

        adapter = new ApplyListAdapter(this);
        // The listener is set before the adapter is attached, so every bound row already has a
        // target for its clicks.
        adapter.setOnApplyClickListener(new ApplyListAdapter.OnApplyClickListener() {
            @Override
            public void onAgree(String userId) {
                handleApply(true, userId);
            }

            @Override
            public void onReject(String userId) {
                handleApply(false, userId);
            }
        });
        recyclerView = findViewById(R.id.rv_apply_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        loadHelper = new LoadHelper();
        // Registration happens before loadData, so the helper is attached to the list before any
        // response reaches showState or setErrorCallback.
        loadHelper.register(recyclerView);
        loadData();
    }

    private void loadData() {
        NetService.Companion.getInstance(this).loadApplyList(familyId, new Callback<List<ApplyListBean>>() {
            @Override
            public boolean isAlive() {
                return isRunning();
            }

            @Override
            public void onSuccess(int nextPage, @NotNull List<ApplyListBean> bean, int resultCode) {
                // The result code goes to the helper first, then the rows are replaced.
                loadHelper.showState(resultCode);
                adapter.setItems(bean);
            }

            @Override
            public void onError(@NotNull String msg, @NotNull Throwable e, int code) {
                // On failure the helper receives the error code and a retry listener that simply
                // calls loadData again.
                loadHelper.setErrorCallback(code, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
            }
        });
    }

    private void handleApply(boolean isAgree, String userId){
        // Agreeing maps to "2" and rejecting maps to "3". For example, tapping reject on a row
        // sends familyId, that row's user id, and "3".
        String state = isAgree ? "2" : "3";
        NetService.Companion.getInstance(this).operateFamily(familyId, userId, state, new Callback<Object>() {
            @Override
            public boolean isAlive() {
                return isRunning();
            }

            @Override
            public void onSuccess(int nextPage, Object bean, int resultCode) {
                // A full reload makes the list match the server after the decision is applied.
                loadData();
            }

            @Override
            public void onError(@NotNull String msg, @NotNull Throwable e, int code) {
                // A failed decision leaves the list untouched and only shows the server message.
                ToastUtil.INSTANCE.showShortToast(ApplyListActivity.this, msg);
            }
        });
    }
}
