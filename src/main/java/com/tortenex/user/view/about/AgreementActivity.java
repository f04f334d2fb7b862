/*
 * Opens the agreement screen either through newIntent or through the /user/agreement route. The
 * layout holds all of the content, so initData has nothing to set up.
 */
package com.tortenex.user.view.about;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tortenex.common.core.BaseActivity;
import com.tortenex.user.R;

/**
 * 用户协议: the agreement text, from the about screen and the login screen (by route).
 */
@Route(path = "/user/agreement")
public class AgreementActivity extends BaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, AgreementActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_agreement;
    }

    @Override
    public void initData() {
    }
}
