/*
 * Second step of password recovery. It takes the user id passed by FindPwdActivity, checks the new
 * password's length locally, and sends the password and that id to changePwd. On success it shows
 * a toast and closes.
 */
package com.tortenex.login.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tortenex.common.bean.BaseBean;
import com.tortenex.common.core.BaseActivity;
import com.tortenex.common.net.Callback;
import com.tortenex.common.util.ToastUtil;
import com.tortenex.login.R;
import com.tortenex.login.net.NetService;

import org.jetbrains.annotations.NotNull;

// 找回密码2

public class FindPwdStep2Activity extends BaseActivity{

    /**
     * start stores the user id under this key, and initData reads it back into userId.
     */
    public static final String EXTRA_PHONE = "TAG_PHONE";

    EditText pwdEdit;
    TextView saveButton;
    private String userId;

    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, FindPwdStep2Activity.class);
        intent.putExtra(EXTRA_PHONE, userId);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_activity_find_pwd_step_2;
    }

    @Override
    public void initData() {
        // getStringExtra returns null when the extra is absent, so a launch without start() leaves
        // userId null.
        userId = getIntent().getStringExtra(EXTRA_PHONE);
        pwdEdit = findViewById(R.id.et_pwd);
        saveButton = findViewById(R.id.tv_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePassword();
            }
        });
    }

    private void savePassword() {
        // An empty field gets its own prompt before the length check runs.
        if (TextUtils.isEmpty(pwdEdit.getText().toString())){
            ToastUtil.INSTANCE.showLongToast(this, "请输入密码");
            return;
        }
        int pwdLen = pwdEdit.getText().toString().length();
        // Only the length is checked, counted in chars. For example, 7 characters are rejected, 8
        // and 16 are accepted, and 17 is rejected.
        if (pwdLen < 8 || pwdLen > 16){
            ToastUtil.INSTANCE.showLongToast(this, "请使用8~16位数字，字母组合密码");
            return;
        }
        NetService.Companion.getInstance(this).changePwd(pwdEdit.getText().toString(), userId, new Callback<BaseBean>() {
            @Override
            public boolean isAlive() {
                return isRunning();
            }

            @Override
            public void onSuccess(int nextPage, BaseBean bean, int resultCode) {
                ToastUtil.INSTANCE.showLongToast(FindPwdStep2Activity.this, "修改成功");
                // FindPwdActivity already finished itself, so closing here returns to whatever
                // screen opened step 1.
                finish();
            }

            @Override
            public void onError(@NotNull String msg, @NotNull Throwable e, int type) {
                ToastUtil.INSTANCE.showShortToast(FindPwdStep2Activity.this, msg);
            }
        });
    }
}
