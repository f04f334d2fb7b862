/*
 * Sends an SMS code to an 11-character number, then binds that number using the code. Both buttons
 * read the fields fresh when tapped. sendCode checks only the length, and bind also needs a
 * non-empty code, before calling NetService; every failure shows the returned msg as a toast.
 * Nothing links the two steps: bind can run without sendCode, and the number bound is whatever the
 * field holds at bind time. Only a successful bind sets RESULT_OK and finishes.
 */
package com.tortenex.user.view.phone_bind;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.tortenex.common.core.BaseActivity;
import com.tortenex.common.net.Callback;
import com.tortenex.common.util.DataHelper;
import com.tortenex.common.util.ToastUtil;
import com.tortenex.user.R;
import com.tortenex.user.net.NetService;

import org.jetbrains.annotations.NotNull;

/**
 * 手机号码: binds a new mobile number after its SMS code, and closes with RESULT_OK.
 */
public class PhoneBindActivity extends BaseActivity {
    /** sms/send_verify_code's type for binding a number. */
    private static final int SMS_TYPE_BIND = 2;

    private EditText phoneEdit, codeEdit;

    public static Intent createIntent(Context context) {
        return new Intent(context, PhoneBindActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_phone_bind;
    }

    @Override
    public void initData() {
        phoneEdit = findViewById(R.id.et_phone);
        codeEdit = findViewById(R.id.et_code);
        findViewById(R.id.tv_send_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        findViewById(R.id.tv_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind();
            }
        });
    }

    private void sendCode() {
        String phone = phoneEdit.getText().toString();
        // Only the length is checked, not the characters, and the text is not trimmed;
        // "1234567890a" passes, while a valid number with a trailing space fails.
        if (phone.length() != 11) {
            ToastUtil.INSTANCE.showShortToast(this, "请输入正确的手机号");
            return;
        }
        NetService.getInstance(this).getCode(phone, SMS_TYPE_BIND, new Callback() {
            @Override
            public void onSuccess(int nextPage, Object data, int status) {
                ToastUtil.INSTANCE.showShortToast(PhoneBindActivity.this, "验证码已发送");
            }

            @Override
            public void onError(@NotNull String msg, @NotNull Throwable throwable, int status) {
                ToastUtil.INSTANCE.showShortToast(PhoneBindActivity.this, msg);
            }

            @Override
            public boolean isAlive() {
                return isRunning();
            }
        });
    }

    private void bind() {
        String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        // Same length rule as sendCode, plus a non-empty code; either failing gives one combined
        // toast.
        if (phone.length() != 11 || code.isEmpty()) {
            ToastUtil.INSTANCE.showShortToast(this, "请输入手机号和验证码");
            return;
        }
        // The code is passed before the phone number in this call.
        NetService.getInstance(this).bindPhone(DataHelper.INSTANCE.getLoginToken(), code, phone, new Callback() {
            @Override
            public void onSuccess(int nextPage, Object data, int status) {
                ToastUtil.INSTANCE.showShortToast(PhoneBindActivity.this, "绑定成功");
                // RESULT_OK is set only here; leaving any other way returns RESULT_CANCELED to the
                // caller.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(@NotNull String msg, @NotNull Throwable throwable, int status) {
                ToastUtil.INSTANCE.showShortToast(PhoneBindActivity.this, msg);
            }

            @Override
            public boolean isAlive() {
                return isRunning();
            }
        });
    }
}
