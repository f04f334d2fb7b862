/*
 * Lists families and drives two flows from one screen. The list comes from the ranking call when
 * keyword is empty and from the search call otherwise. A search replaces keyword and reloads, and
 * a successful join request reloads the same way. Rows either open the family center through
 * ARouter or send a join request. The create form is hidden until toggled: it picks an album
 * image, uploads it and keeps the url in icon, then submits the name, icon, WeChat id and two more
 * fields, closing the screen on success.
 */
package com.tortenex.ntmu.ui.family;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tortenex.common.core.BaseActivity;
import com.tortenex.common.net.Callback;
import com.tortenex.common.util.DataHelper;
import com.tortenex.common.util.ImgUtil;
import com.tortenex.common.util.OSSPutFileUtil;
import com.tortenex.common.util.ToastUtil;
import com.tortenex.common.util.TokePhotoUtils;
import com.tortenex.common.view.search.SearchView;
import com.tortenex.ntmu.R;
import com.tortenex.ntmu.bean.FamilyBean;
import com.tortenex.ntmu.net.NetService;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 家族列表: the families, best first, or those a search finds; a request to join one, a tap opens
 * its center. With CAN_CREATE the user may also make a family of their own.
 */
@Route(path = "/app/familyList")
public class FamilyListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Boolean intent extra that reads false when absent, so the create button stays hidden.
     */
    public static final String EXTRA_CAN_CREATE = "CAN_CREATE";
    /** The period the families are ranked over: all time (0 today, 1 this week). */
    private static final int PERIOD_ALL = 2;

    private SearchView searchView;
    private FamilyListAdapter adapter;
    private View createLayout;
    private ImageView createIcon;
    private EditText nameEdit, wechatEdit, platformEdit, numEdit;
    /**
     * Url of the uploaded icon. It stays empty if no upload has finished and is sent as it stands.
     */
    private String icon = "";
    /**
     * The search text currently applied; empty means the ranked list.
     */
    private String keyword = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_family_list;
    }

    @Override
    public void initData() {
        searchView = findViewById(R.id.sv_family);
        createLayout = findViewById(R.id.ll_create);
        createIcon = findViewById(R.id.iv_create_icon);
        nameEdit = findViewById(R.id.et_create_name);
        wechatEdit = findViewById(R.id.et_create_wechat);
        platformEdit = findViewById(R.id.et_create_platform);
        numEdit = findViewById(R.id.et_create_num);
        TextView createText = findViewById(R.id.tv_create);
        createText.setVisibility(getIntent().getBooleanExtra(EXTRA_CAN_CREATE, false) ? View.VISIBLE : View.GONE);
        createText.setOnClickListener(this);
        createIcon.setOnClickListener(this);
        findViewById(R.id.tv_create_submit).setOnClickListener(this);
        searchView.setOnSearchListener(new SearchView.OnSearchListener() {
            @Override
            public void onSearch(String key) {
                // An empty key switches the list back to the ranked families.
                keyword = key;
                loadData();
            }
        });

        adapter = new FamilyListAdapter(this);
        adapter.setOnFamilyClickListener(new FamilyListAdapter.OnFamilyClickListener() {
            @Override
            public void onOpen(String familyId) {
                // Opens the center by route path, with the row's id under the center's key.
                ARouter.getInstance().build("/app/familyCenter").withString(FamilyCenterActivity.EXTRA_FAMILY_ID, familyId).navigation(FamilyListActivity.this);
            }

            @Override
            public void onJoin(String familyId) {
                // The join request goes out directly, with no confirm step.
                join(familyId);
            }
        });
        RecyclerView recyclerView = findViewById(R.id.rv_family);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The first load runs with an empty keyword, so it shows the ranked families.
        loadData();
    }

    /**
     * The ranked families, or with a keyword the first page of those it finds.
     */
    private void loadData() {
        if (TextUtils.isEmpty(keyword)) {
            NetService.Companion.getInstance(this).loadFamilyList(PERIOD_ALL, new Callback<FamilyBean>() {
                @Override
                public void onSuccess(int nextPage, FamilyBean bean, int code) {
                    // The ranking answer wraps its rows in FamilyBean.list.
                    adapter.setItems(bean.getList());
                }

                @Override
                public void onError(@NotNull String msg, @NotNull Throwable throwable, int code) {
                    ToastUtil.INSTANCE.showShortToast(FamilyListActivity.this, msg);
                }

                @Override
                public boolean isAlive() {
                    return isRunning();
                }
            });
        } else {
            // Always asks for page 1. The search answer is the bare row list, unlike the ranking
            // answer, which wraps it in FamilyBean.
            NetService.Companion.getInstance(this).searchFamilies(1, keyword, new Callback<List<FamilyBean.ListBean>>() {
                @Override
                public void onSuccess(int nextPage, List<FamilyBean.ListBean> list, int code) {
                    adapter.setItems(list);
                }

                @Override
                public void onError(@NotNull String msg, @NotNull Throwable throwable, int code) {
                    ToastUtil.INSTANCE.showShortToast(FamilyListActivity.this, msg);
                }

                @Override
                public boolean isAlive() {
                    return isRunning();
                }
            });
        }
    }

    private void join(String familyId) {
        NetService.Companion.getInstance(this).joinFamily(familyId, new Callback<Object>() {
            @Override
            public void onSuccess(int nextPage, Object bean, int code) {
                ToastUtil.INSTANCE.showShortToast(FamilyListActivity.this, "申请已提交，请等待族长审核");
                // Reloads the current view, ranking or search, so the row's applied flag can
                // reflect the request.
                loadData();
            }

            @Override
            public void onError(@NotNull String msg, @NotNull Throwable throwable, int code) {
                // A failed request leaves the list as it is.
                ToastUtil.INSTANCE.showShortToast(FamilyListActivity.this, msg);
            }

            @Override
            public boolean isAlive() {
                return isRunning();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_create) {
            // Each tap toggles the form.
            createLayout.setVisibility(createLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.iv_create_icon) {
            // The picked image comes back through onActivityResult below.
            TokePhotoUtils.getInstance().pickImage(this);
        } else if (id == R.id.tv_create_submit) {
            create();
        }
    }

    /**
     * Only a successful pick with request 201 starts an upload. Cancels and other requests reach
     * the base class only.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The album hands back the picked picture's path as request 201.
        if (resultCode == RESULT_OK && requestCode == 201) {
            uploadIcon(data.getStringExtra("picture.result"));
        }
    }

    private void uploadIcon(String picLocalPath) {
        // Joins the user id and the current millisecond into the name. Example: user 42 at 1234
        // gives 421234.jpg.
        final String picName = "" + DataHelper.INSTANCE.getUserId() + "" + System.currentTimeMillis() + ".jpg";
        final OSSPutFileUtil ossUtil = new OSSPutFileUtil(picName, picLocalPath, 1);
        ossUtil.uploadFile(this, new OSSPutFileUtil.OSSCallBack() {
            @Override
            public void onSuccess() {
                // The url is read only after the upload succeeds, so a failed upload leaves the
                // previous icon in place.
                icon = ossUtil.getUrl();
                // Shows the uploaded image in the form as a circle, with the avatar placeholder
                // until it loads.
                ImgUtil.INSTANCE.loadCircle(FamilyListActivity.this, icon, createIcon, R.drawable.common_avter_placeholder);
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.INSTANCE.showShortToast(FamilyListActivity.this, msg);
            }
        });
    }

    private void create() {
        // Name and WeChat id are required. The platform and number fields and the icon go through
        // empty if left so.
        String name = nameEdit.getText().toString();
        String wechat = wechatEdit.getText().toString();
        // The checks run in order, so with both empty only the name toast shows.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.INSTANCE.showShortToast(this, "家族名称不能为空");
            return;
        }
        if (TextUtils.isEmpty(wechat)) {
            ToastUtil.INSTANCE.showShortToast(this, "微信号不能为空");
            return;
        }
        // Sends what the form holds at tap time; icon is whatever the last finished upload set.
        NetService.Companion.getInstance(this).createFamily(name, icon, wechat, platformEdit.getText().toString(),
                numEdit.getText().toString(), new Callback<Object>() {
                    @Override
                    public void onSuccess(int nextPage, Object bean, int code) {
                        ToastUtil.INSTANCE.showShortToast(FamilyListActivity.this, "家族创建成功");
                        // Closes the list on success rather than reloading it.
                        finish();
                    }

                    @Override
                    public void onError(@NotNull String msg, @NotNull Throwable throwable, int code) {
                        // On failure the form stays filled, so the user can retry.
                        ToastUtil.INSTANCE.showShortToast(FamilyListActivity.this, msg);
                    }

                    @Override
                    public boolean isAlive() {
                        return isRunning();
                    }
                });
    }
}
