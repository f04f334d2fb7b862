/*
 * First step of password recovery. The user enters a phone number, requests a verification code,
 * then submits the phone and code together. When the check succeeds, the user id from the response
 * is handed to FindPwdStep2Activity and this screen closes. initData binds the views and builds
 * the resend timer. Only a successful sendCode response starts that timer, and onDestroy cancels
 * it. Each network callback reports isAlive from isRunning(), so both requests are tied to this
 * activity's lifecycle.
 */
package com.tortenex.login.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tortenex.common.bean.BaseBean;
import com.tortenex.common.core.BaseActivity;
import com.tortenex.common.net.Callback;
import com.tortenex.common.util.ToastUtil;
import com.tortenex.login.R;
import com.tortenex.login.bean.ValidaBean;
import com.tortenex.login.net.NetService;

import org.jetbrains.annotations.NotNull;

// 找回密码1

public class FindPwdActivity extends BaseActivity{

    EditText phoneEdit;
    EditText codeEdit;
    TextView nextButton;
    TextView sendCodeButton;
    /**
     * Created in initData and started only from the success callback of sendCode, so a failed
     * request never locks the button.
     */
    CountDownTimer codeTimer;

    @Override
    public int getLayoutId() {
        return R.layout.login_activity_find_pwd;
    }

    /**
     * Starts the screen with no extras, because the phone number is typed in here rather than
     * passed in.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, FindPwdActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops any pending ticks, so onTick and onFinish no longer change
        // sendCodeButton once the screen is destroyed.
        codeTimer.cancel();
    }

    @Override
    public void initData() {
        nextButton = findViewById(R.id.tv_save);
        sendCodeButton = findViewById(R.id.send_vcode_btn);
        phoneEdit = findViewById(R.id.et_phone_number);
        codeEdit = findViewById(R.id.vcode_edit);
        // Every tap goes to sendCode. Repeat taps are blocked only by the timer turning
        // clickability off while the countdown runs.
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCode();
            }
        });
        // Runs 60 s with one tick per second. millisUntilFinished / 1000 truncates, so 59400 ms
        // shows "59s". The button stays unclickable until onFinish restores its text, color and
        // clickability.
        codeTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeButton.setText("(" + millisUntilFinished / 1000 + "s后重新发送)");
                sendCodeButton.setTextColor(Color.parseColor("#AAAAAA"));
                sendCodeButton.setClickable(false);
            }

            @Override
            public void onFinish() {
                sendCodeButton.setTextColor(Color.parseColor("#EA7C7C"));
                sendCodeButton.setText("获取验证码");
                sendCodeButton.setClickable(true);
            }
        };
        // The next button runs verifyCode, which checks both fields locally before making any
        // request.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyCode();
            }
        });
    }

    private void sendCode() {

        // Only emptiness is checked here. Any non-empty text, such as "1", is sent to the server
        // unchanged.
        if (TextUtils.isEmpty(phoneEdit.getText().toString())){
            ToastUtil.INSTANCE.showLongToast(this, "请输入手机号");
            return;
        }

        // The phone text is read again here rather than reused from the check above. On error the
        // server message is shown and the button stays clickable, so the user can retry at once.
        NetService.Companion.getInstance(this).sendCode(3, phoneEdit.getText().toString(), new Callback<BaseBean>() {
            @Override
            public boolean isAlive() {
                return isRunning();
            }

            @Override
            public void onSuccess(int nextPage, BaseBean bean, int resultCode) {
                ToastUtil.INSTANCE.showLongToast(FindPwdActivity.this, "验证码发送成功");
                codeTimer.start();
            }

            @Override
            public void onError(@NotNull String msg, @NotNull Throwable e, int type) {
                ToastUtil.INSTANCE.showLongToast(FindPwdActivity.this, msg);
            }
        });
    }


    /**
     * The phone field is checked before the code field. If both are empty, only the phone prompt
     * is shown.
     */
    private void verifyCode(){
        String phone = phoneEdit.getText().toString();
        String validCode = codeEdit.getText().toString();
        if (TextUtils.isEmpty(phone)){
            ToastUtil.INSTANCE.showLongToast(this,"请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(validCode)){
            ToastUtil.INSTANCE.showLongToast(this,"请输入验证码");
            return;
        }

        NetService.Companion.getInstance(this).verilyCode(phone, validCode, new Callback<ValidaBean>() {
            @Override
            public boolean isAlive() {
                return isRunning();
            }

            @Override
            public void onSuccess(int nextPage, @NotNull ValidaBean bean, int resultCode) {
                // The user id from the verification response is passed to step 2. Calling finish
                // afterwards removes this screen, so going back from step 2 does not return here.
                FindPwdStep2Activity.start(FindPwdActivity.this, bean.getUser_id());
                finish();
            }

            @Override
            public void onError(@NotNull String msg, @NotNull Throwable e, int type) {
                // Errors here use a short toast, while sendCode uses a long one.
                ToastUtil.INSTANCE.showShortToast(FindPwdActivity.this, msg);
            }
        });
    }

}
