/*
 * Lets the signed-in user set a password. initData shows the local user's number and wires the
 * save button to savePassword. savePassword checks that the typed text is 8 to 16 characters and
 * sends it through NetService; on success it closes the screen, and on failure it shows the
 * server's message.
 */
package com.tortenex.user.view.pwd;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tortenex.common.core.BaseActivity;
import com.tortenex.common.net.Callback;
import com.tortenex.common.util.DataHelper;
import com.tortenex.common.util.ToastUtil;
import com.tortenex.user.R;
import com.tortenex.user.net.NetService;

import org.jetbrains.annotations.NotNull;

public class PwdSettingActivity extends BaseActivity {
    TextView userIdText, saveButton;
    EditText pwdEditText;

    /**
     * Starts the screen with a plain intent and no extras, because the screen reads the user from
     * DataHelper itself.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, PwdSettingActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_pwd_setting;
    }

    @Override
    public void initData() {
        userIdText = findViewById(R.id.tv_user_id);
        saveButton = findViewById(R.id.tv_save);
        pwdEditText = findViewById(R.id.et_pwd);
        // Needs a local user already stored in DataHelper; MineFragment saves one after each
        // successful profile load.
        userIdText.setText(String.valueOf(DataHelper.INSTANCE.getLocalUser().getGood_number()));
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePassword();
            }
        });
    }

    private void savePassword() {
        // Empty input is caught first, so it gets its own prompt rather than the length message.
        if (TextUtils.isEmpty(pwdEditText.getText().toString())) {
            ToastUtil.INSTANCE.showShortToast(this, "请输入密码");
        } else {
            int length = pwdEditText.getText().toString().length();
            // Both bounds are inclusive: 8 and 16 characters pass, while 7 or 17 get the toast
            // below.
            if (length >= 8 && length <= 16) {
                NetService.getInstance(this).setPwd(pwdEditText.getText().toString(), new Callback() {
                    @Override
                    public void onSuccess(int nextPage, Object data, int status) {
                        ToastUtil.INSTANCE.showLongToast(PwdSettingActivity.this, "设置成功");
                        // Closes the screen only after the server accepts the password; on error
                        // it stays open so the user can edit and retry.
                        finish();
                    }

                    @Override
                    public void onError(@NotNull String msg, @NotNull Throwable throwable, int status) {
                        ToastUtil.INSTANCE.showShortToast(PwdSettingActivity.this, msg);
                    }

                    @Override
                    public boolean isAlive() {
                        // The callback's liveness follows BaseActivity.isRunning.
                        return isRunning();
                    }
                });
            } else {
                ToastUtil.INSTANCE.showLongToast(this, "请使用8~16位数字，字母组合密码");

            }
        }
    }
}
