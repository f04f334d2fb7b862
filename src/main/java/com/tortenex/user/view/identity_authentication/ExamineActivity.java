/*
 * Shows a static screen saying the real-name verification waits for review; its only action is the
 * OK button, which closes it.
 */
package com.tortenex.user.view.identity_authentication;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tortenex.common.core.BaseActivity;
import com.tortenex.user.R;

/**
 * 审核中: tells the user the real-name verification waits for review.
 */
public class ExamineActivity extends BaseActivity {

    public static Intent createIntent(Context from) {
        return new Intent(from, ExamineActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_examine;
    }

    @Override
    public void initData() {
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setting a result, so a caller that waits for one gets
                // RESULT_CANCELED.
                finish();
            }
        });
    }
}
