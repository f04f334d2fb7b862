/*
 * Builds the user's profile tab. initViews finds the views, sends every clickable row to onClick
 * and asks NetService for a MineBean. showUserInfo paints that bean, and DataHelper stores it as
 * the local user. The load runs again when the tab becomes visible with a login token, when a
 * screen started for a result comes back, and when a successful LoginEvent arrives. The latest
 * bean is kept in mineBean, and onClick reads its identity status and contact fields to choose
 * where a tap goes. Dialogs are built once per view and refilled on every tap.
 */
package com.tortenex.user.view.user_center.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tortenex.common.bean.LocalUserBean;
import com.tortenex.common.bean.event.LoginEvent;
import com.tortenex.common.core.BaseFragment;
import com.tortenex.common.core.dialog.CommonDialog;
import com.tortenex.common.net.Callback;
import com.tortenex.common.util.AppUtils;
import com.tortenex.common.util.DataHelper;
import com.tortenex.common.util.ImgUtil;
import com.tortenex.common.util.LoadHelper;
import com.tortenex.common.util.LoginHelper;
import com.tortenex.common.util.ToastUtil;
import com.tortenex.user.R;
import com.tortenex.user.bean.FamilyIdBean;
import com.tortenex.user.bean.MineBean;
import com.tortenex.user.net.NetService;
import com.tortenex.user.util.VersionUtil;
import com.tortenex.user.view.about.AboutActivity;
import com.tortenex.user.view.balance.BalanceActivity;
import com.tortenex.user.view.cash_withdrawal.CashWithdrawalActivity;
import com.tortenex.user.view.editinfo.EditinfoActivity;
import com.tortenex.user.view.feedback.FeedbackActivity;
import com.tortenex.user.view.identity_authentication.AuthenticationDetailsActivity;
import com.tortenex.user.view.identity_authentication.ExamineActivity;
import com.tortenex.user.view.identity_authentication.IdentityAuthenticationActivity;
import com.tortenex.user.view.level.LevelActivity;
import com.tortenex.user.view.message.SystemMessageActivity;
import com.tortenex.user.view.phone_bind.PhoneBindActivity;
import com.tortenex.user.view.pwd.PwdSettingActivity;
import com.tortenex.user.view.user_homepage.UserHomepageActivity;

import java.io.File;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * "Mine" tab. It shows the profile, balance, verification state, cache size and version, and sends
 * each row to its screen. It listens for login events from initViews until onDestroyView.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    private ImageView userIconView, newBadgeView, systemMessageIcon, homepageIcon;
    private RelativeLayout userInfoLayout, identityLayout, phoneBindLayout,
            clearCacheLayout, feedbackLayout, aboutLayout,
            checkUpdateLayout, logoutLayout, myFamilyLayout, pwdSettingLayout, levelLayout;
    private TextView cashWithdrawalText, diamondsText, authStatusText,
            phoneNumberText, cacheSizeText, versionText, nameText, userIdText, profitText, rechargeText;
    /**
     * Latest profile, replaced on each successful load. Until the first load returns it is a
     * freshly constructed MineBean, so onClick's identity switch sees that bean's defaults.
     */
    private MineBean mineBean;

    /**
     * Created in initViews for each new view. Every tap that shows one sets its title, text and
     * both buttons again before calling show, so earlier listeners are replaced, not stacked.
     */
    private CommonDialog clearCacheDialog, identityDialog, pendingDialog,
            logoutDialog, examineDialog;

    /**
     * Request codes for startActivityForResult. onActivityResult reloads the profile only for
     * these two codes, and only while a login token exists.
     */
    public static final int REQUEST_CODE_USER_INFO = 201;
    public static final int REQUEST_CODE_BALANCE = 202;
    private LoadHelper loadHelper;
    private LinearLayout rootLayout;
    /**
     * Never filled from the network. setUserVisibleHint paints it when the tab appears without a
     * login token, so the previous user's details are overwritten.
     */
    private MineBean emptyMineBean;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    private LocalUserBean localUserBean;

    @Override
    public int getLayoutId() {
        return R.layout.user_fragment_mine;
    }

    @Override
    public void initViews(@NotNull View view) {
        // This is paired with the unregister in onDestroyView, so a view made again registers
        // again. EventBus throws if the same instance registers twice without unregistering in
        // between.
        EventBus.getDefault().register(this);
        userIconView = view.findViewById(R.id.iv_user_icon);
        newBadgeView = view.findViewById(R.id.iv_new);
        cashWithdrawalText = view.findViewById(R.id.tv_cash_withdrawal);
        diamondsText = view.findViewById(R.id.tv_diamonds);
        authStatusText = view.findViewById(R.id.tv_authentication);
        phoneNumberText = view.findViewById(R.id.tv_phone_number);
        cacheSizeText = view.findViewById(R.id.tv_clear_cache);
        versionText = view.findViewById(R.id.tv_check_update);
        nameText = view.findViewById(R.id.tv_user_name);
        userIdText = view.findViewById(R.id.tv_user_id);
        rootLayout = view.findViewById(R.id.ll_parent);
        profitText = view.findViewById(R.id.tv_profit);
        systemMessageIcon = view.findViewById(R.id.iv_system_message);
        userInfoLayout = view.findViewById(R.id.rl_user_information);
        identityLayout = view.findViewById(R.id.rl_identity_authentication);
        pwdSettingLayout = view.findViewById(R.id.rl_pwd_setting);
        levelLayout = view.findViewById(R.id.rl_level);
        myFamilyLayout = view.findViewById(R.id.rl_my_family);
        phoneBindLayout = view.findViewById(R.id.rl_phone_bind);
        clearCacheLayout = view.findViewById(R.id.rl_clear_cache);
        feedbackLayout = view.findViewById(R.id.rl_feedback);
        aboutLayout = view.findViewById(R.id.rl_about);
        checkUpdateLayout = view.findViewById(R.id.rl_check_update);
        logoutLayout = view.findViewById(R.id.rl_logout);
        homepageIcon = view.findViewById(R.id.iv_homepage);
        localUserBean = new LocalUserBean();
        clearCacheDialog = new CommonDialog(getHostContext());
        identityDialog = new CommonDialog(getHostContext());
        pendingDialog = new CommonDialog(getHostContext());
        logoutDialog = new CommonDialog(getHostContext());
        examineDialog = new CommonDialog(getContext());
        rechargeText = view.findViewById(R.id.tv_recharge);
        mineBean = new MineBean();
        emptyMineBean = new MineBean();
        loadHelper = new LoadHelper();
        diamondsText.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        levelLayout.setOnClickListener(this);
        profitText.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        identityLayout.setOnClickListener(this);
        phoneBindLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        pwdSettingLayout.setOnClickListener(this);
        systemMessageIcon.setOnClickListener(this);
        cashWithdrawalText.setOnClickListener(this);
        homepageIcon.setOnClickListener(this);
        myFamilyLayout.setOnClickListener(this);
        // The helper must be registered before loadMineInfo runs, because that method's callbacks
        // call showState and setErrorCallback on it.
        loadHelper.register(rootLayout);
        // Unlike the reload paths in setUserVisibleHint and onActivityResult, this first load does
        // not check the login token.
        loadMineInfo();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The profile is reloaded each time the tab becomes visible while its view exists, in
        // addition to the load in initViews.
        if (isVisibleToUser && getView() != null) {
            // Only the token's emptiness is tested. With no token, no request is made and the
            // empty bean is shown instead.
            if (!DataHelper.INSTANCE.getLoginToken().isEmpty()) {
                loadMineInfo();
            } else {
                showUserInfo(emptyMineBean);
            }
        }
        // The superclass is told about the visibility change only after the reload or blanking has
        // been started.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_USER_INFO:
                // Screens started with REQUEST_CODE_USER_INFO cause a reload only when they finish
                // with RESULT_OK. A cancelled edit leaves the shown profile as it was.
                if (resultCode == Activity.RESULT_OK) {
                    if (!DataHelper.INSTANCE.getLoginToken().isEmpty()) {
                        loadMineInfo();
                    }
                }
                break;
            case REQUEST_CODE_BALANCE:
                // The balance screen triggers a reload for any result code, so a plain back press
                // also refreshes the diamonds and earnings.
                if (!DataHelper.INSTANCE.getLoginToken().isEmpty()) {
                    loadMineInfo();
                }
                break;
        }
    }

    /**
     * Repaints every profile field from the given bean: the message icon, name, ID, diamonds,
     * earnings, avatar, verification state, phone label, cache size and version. It is called with
     * a loaded bean or with emptyMineBean, so every field is overwritten on each call.
     */
    private void showUserInfo(MineBean mineBean) {
        Drawable drawable = getResources().getDrawable(R.drawable.user_identity);
        // setCompoundDrawables draws using the drawable's existing bounds, so the bounds are set
        // to its natural size here. Without them the badge in case 2 would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if (mineBean.isSystem_message()) {
            systemMessageIcon.setBackgroundResource(R.drawable.user_system_message);
        } else {
            systemMessageIcon.setBackgroundResource(R.drawable.user_system_no_message);
        }

        nameText.setText(mineBean.getNickname());
        userIdText.setText("ID:" + mineBean.getGood_number());
        diamondsText.setText("" + mineBean.getDiamonds());
        profitText.setText(""+mineBean.getEarning());
        ImgUtil.INSTANCE.loadCircle(getHostContext(), mineBean.getFace(),
                userIconView, R.drawable.common_avter_placeholder);
        // Only status 2 puts the badge to the right of the name; the other cases clear it. Any
        // value outside 0 to 2 blanks the text and leaves the previous text colour in place.
        switch (mineBean.getIdentify_status()) {
            case 0:
                //未认证
                authStatusText.setTextColor(Color.parseColor("#ea7c7c"));
                authStatusText.setText("未认证");
                nameText.setCompoundDrawables(null, null, null, null);
                break;
            case 1:
                //审核中
                authStatusText.setTextColor(Color.parseColor("#ea7c7c"));
                authStatusText.setText("审核中");
                nameText.setCompoundDrawables(null, null, null, null);
                break;
            case 2:
                //已认证
                authStatusText.setTextColor(Color.parseColor("#aaaaaa"));
                authStatusText.setText("已认证");
                nameText.setCompoundDrawables(null, null, drawable, null);
                break;
            default:
                authStatusText.setText("");
                nameText.setCompoundDrawables(null, null, null, null);
        }

        // The colour span runs from the end of the number to the end of the label. It covers the
        // two spaces and the edit word, so the number keeps the default colour. For example, a
        // 5-character mobile value gives a label 9 characters long and a span from 5 to 9.
        String phoneLabel = mineBean.getMobile() + "  修改";
        SpannableString spannableString = new SpannableString(phoneLabel);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#EA7C7C")),
                mineBean.getMobile().length(), phoneLabel.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        phoneNumberText.setText(spannableString);

        File cacheFile = ImgUtil.INSTANCE.getCacheFile(getHostContext());
        // When the cache directory is missing, the cache text keeps whatever it showed before.
        if (cacheFile.exists() && cacheFile.isDirectory()) {
            File[] list = cacheFile.listFiles();
            long size = 0;
            // Only plain files directly inside the directory are counted; files inside subfolders
            // are not added.
            for (File file : list) {
                if (file.isFile()) {
                    size += file.length();
                }
            }
            // The byte total is cut down to whole kilobytes, then divided by 1024 for megabytes.
            // For example, 3,145,728 bytes becomes 3072 KB and then 3.0 MB. Anything under 1024
            // bytes counts as 0.
            size = size >> 10;

            float sizeMb = (float) size / 1024;
            cacheSizeText.setText(String.format(Locale.getDefault(),
                    getString(R.string.format_cache), sizeMb));
        }

        // The server sends its version as a string, which is parsed and compared with the
        // installed version code. For example, a server value of "12" against a local code of 11
        // shows the new badge and empties the text. An equal or lower server value shows the
        // installed version name instead.
        if (Integer.parseInt(mineBean.getVersion()) > AppUtils.INSTANCE.getVersionCode()) {
            versionText.setText("");
            newBadgeView.setVisibility(View.VISIBLE);
        } else {
            versionText.setText(AppUtils.INSTANCE.getVersionName());
            newBadgeView.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the profile with the current login token. On success it updates the load state,
     * replaces mineBean, repaints the views and saves the bean through DataHelper.
     * PwdSettingActivity later reads the user ID from that saved bean.
     */
    private void loadMineInfo() {
        NetService.getInstance(getHostContext())
                .getMineInfo(DataHelper.INSTANCE.getLoginToken(), new Callback<MineBean>() {
                    @Override
                    public void onSuccess(int nextPage, MineBean info, int status) {
                        loadHelper.showState(status);
                        mineBean = info;
                        showUserInfo(info);
                        DataHelper.INSTANCE.setLocalUser(info);
                    }

                    @Override
                    public void onError(@NotNull String msg, @NotNull Throwable throwable, int status) {
                        // On failure nothing is repainted. Instead a retry listener is handed to
                        // the helper: the click calls showState(503) and then loadMineInfo, so
                        // each new failure installs a fresh listener for the next try.
                        loadHelper.setErrorCallback(status, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadHelper.showState(503);
                                loadMineInfo();
                            }
                        });
                    }

                    @Override
                    public boolean isAlive() {
                        // Ties the callback's liveness to whether the fragment is attached.
                        return isAttached();
                    }
                });
    }

    private void clearCache() {
        ImgUtil.INSTANCE.clearCache(getHostContext());
        // The label is set to zero directly rather than recomputed, and the change is posted to
        // the UI thread through the host activity.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cacheSizeText.setText("0.00MB");
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered with the view, to match the register in initViews.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        // Taps are routed by view id. Several branches read mineBean, so they act on the last
        // loaded profile.
        int id = view.getId();
        if (id == R.id.tv_profit) {
            //收益
            startActivityForResult(BalanceActivity.createIntent(getHostContext()), REQUEST_CODE_BALANCE);
        } else if (id == R.id.rl_user_information) {
            //编辑资料
            startActivityForResult(EditinfoActivity.newIntent(getHostContext()), REQUEST_CODE_USER_INFO);
        } else if (id == R.id.rl_identity_authentication) {
            //身份认证
            switch (mineBean.getIdentify_status()) {
                case 0:
                    //去认证
                    startActivityForResult(IdentityAuthenticationActivity
                            .createIntent(getHostContext()), REQUEST_CODE_USER_INFO);
                    break;
                case 1:
                    //审核中
                    startActivity(ExamineActivity.createIntent(getHostContext()));
                    break;
                case 2:
                    startActivity(AuthenticationDetailsActivity.createIntent(getHostContext()));
                    //已认证
                    break;
            }

        } else if (id == R.id.rl_phone_bind) {
            //手机号码
            startActivityForResult(PhoneBindActivity.createIntent(getHostContext()), REQUEST_CODE_USER_INFO);
        } else if (id == R.id.rl_clear_cache) {
            //清除缓存
            clearCacheDialog.setTitleText("清理缓存");
            clearCacheDialog.setContentText("您确定要清除缓存内容吗？");
            clearCacheDialog.setCancelButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearCacheDialog.dismiss();
                }
            });

            clearCacheDialog.setConfirmButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearCache();
                    clearCacheDialog.dismiss();
                }
            });
            clearCacheDialog.show();
        } else if (id == R.id.rl_feedback) {
            //意见反馈
            startActivity(FeedbackActivity.createIntent(getHostContext()));
        } else if (id == R.id.tv_diamonds || id == R.id.tv_recharge) {
            //充值
            ARouter.getInstance().build("/app/pay").navigation((Activity) getHostContext());
        } else if (id == R.id.rl_about) {
            //关于
            startActivity(AboutActivity.newIntent(getHostContext(), mineBean.getCustom_service_qq(), mineBean.getFamily_entry_qq()));
        } else if (id == R.id.rl_check_update) {
            //检查更新
            VersionUtil.INSTANCE.checkVersion(getHostContext());
        } else if (id == R.id.rl_logout) {
            //按钮-退出登录弹框
            logoutDialog.setTitleText("退出登录");
            logoutDialog.setContentText("您确定要退出吗？");
            logoutDialog.setCancelButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logoutDialog.dismiss();
                }
            });

            logoutDialog.setConfirmButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logout is handed to LoginHelper with the host activity, and only after that
                    // is the dialog closed.
                    LoginHelper.INSTANCE.logout(getActivity());
                    logoutDialog.dismiss();
                }
            });
            logoutDialog.show();
        } else if (id == R.id.iv_system_message) {
            //系统消息
            startActivityForResult(SystemMessageActivity.createIntent(getHostContext()), REQUEST_CODE_USER_INFO);
        } else if (id == R.id.tv_cash_withdrawal) {
            //提现
            switch (mineBean.getIdentify_status()) {
                case 0:
                    //未认证
                    identityDialog.setTitleText("身份认证");
                    identityDialog.setContentText("为确保资金安全，需身份认证后方可提现");
                    identityDialog.setCancelButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            identityDialog.dismiss();
                        }
                    });

                    identityDialog.setConfirmButton("去认证", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(IdentityAuthenticationActivity
                                    .createIntent(getHostContext()), REQUEST_CODE_USER_INFO);
                            identityDialog.dismiss();
                        }
                    });
                    identityDialog.show();
                    break;
                case 1:
                    //审核中
                    examineDialog.setTitleText("身份认证");
                    examineDialog.setContentText("为确保资金安全，需身份认证后方可提现");
                    examineDialog.setCancelButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            examineDialog.dismiss();
                        }
                    });

                    examineDialog.setConfirmButton("去认证", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(ExamineActivity.createIntent(getHostContext()));
                            examineDialog.dismiss();
                        }
                    });
                    examineDialog.show();
                    break;
                case 2:
                    //已认证
                    startActivityForResult(CashWithdrawalActivity.createIntent(getHostContext()), REQUEST_CODE_USER_INFO);
                    break;
            }
        } else if (id == R.id.iv_homepage) {
            //主页
            startActivity(UserHomepageActivity
                    .createIntent(getHostContext(), DataHelper.INSTANCE.getUserId() + ""));
        } else if (id == R.id.rl_my_family) {
            //我的家族
            navigateToFamily();
        } else if (id == R.id.rl_pwd_setting) {
            PwdSettingActivity.launch(getContext());
        } else if (id == R.id.rl_level) {
            LevelActivity.start(getContext());
        }
    }

    /**
     * Asks the server for the user's family ID. A non-empty ID opens the family center with
     * FAMILY_ID. A null or empty ID opens the family list with CAN_CREATE set to true. Errors only
     * show the server message.
     */
    private void navigateToFamily() {
        NetService.getInstance(getContext()).getFamilyId(new Callback<FamilyIdBean>() {
            @Override
            public void onSuccess(int nextPage, FamilyIdBean data, int status) {
                String familyId = data.getFamily_id();
                if (!TextUtils.isEmpty(familyId)) {
                    ARouter.getInstance().build("/app/familyCenter").withString("FAMILY_ID", familyId).navigation(getHostContext());
                } else {
                    ARouter.getInstance().build("/app/familyList").withBoolean("CAN_CREATE", true).navigation(getHostContext());
                }
            }

            @Override
            public void onError(@NotNull String msg, @NotNull Throwable throwable, int status) {
                ToastUtil.INSTANCE.showShortToast(getHostContext(), msg);
            }

            @Override
            public boolean isAlive() {
                return isAttached();
            }
        });
    }

    /**
     * Delivered on the main thread, and only while the fragment is registered, which is between
     * initViews and onDestroyView. Events reporting a failed login are ignored, and a successful
     * one reloads the profile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginEvent event) {
        if (event.getLoginStatus()) {
            loadMineInfo();
        }
    }


}
