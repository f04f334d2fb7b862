/*
 * Lets the user type feedback and a contact, then sends both to the server. A text watcher on the
 * content field removes spaces and whatever StringUtil.removeSpecialChars strips as the user
 * types, and after each change it redraws a colored length counter. Submitting reads the fields
 * again, rejects empty content, and sends the content with the stored token through NetService. A
 * successful reply shows a toast and closes the screen; a failed one shows the server's error
 * text.
 */
package com.tortenex.user.view.feedback;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tortenex.common.core.BaseActivity;
import com.tortenex.common.net.Callback;
import com.tortenex.common.util.DataHelper;
import com.tortenex.common.util.StringUtil;
import com.tortenex.common.util.ToastUtil;
import com.tortenex.user.R;
import com.tortenex.user.net.NetService;

import org.jetbrains.annotations.NotNull;

/**
 * 反馈页面
 */

public class FeedbackActivity extends BaseActivity {

    private EditText etContent;
    private TextView tvContentNumber;
    private EditText etContactWay;
    private TextView tvSubmit;

    private CharSequence lastText;

    public static Intent createIntent(Context from) {
        return new Intent(from, FeedbackActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_feedback;
    }

    @Override
    public void initData() {
        etContent = findViewById(R.id.et_feedback_content);
        tvContentNumber = findViewById(R.id.tv_content_number);
        etContactWay = findViewById(R.id.et_contact_way);
        tvSubmit = findViewById(R.id.tv_feedback_submit);

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitContent();
            }
        });

        addContentWatcher();
    }

    private void addContentWatcher() {
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than only the inserted range, so pasted text is
                // cleaned the same way as typed text.
                String afterReplace = etContent.getText().toString();
                String beforeReplaceText = afterReplace;
                afterReplace = afterReplace.replace(" ", "");
                afterReplace = StringUtil.removeSpecialChars(afterReplace);

                if (!beforeReplaceText.equals(afterReplace)) {
                    // setText fires this watcher again, but the second pass finds nothing left to
                    // strip and stops. The cursor goes back to the edit start: typing a space
                    // after "ab" gives start 2, the text becomes "ab", and the cursor sits at 2.
                    etContent.setText(afterReplace);
                    etContent.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For 15 characters this builds "15/200". The span runs from 0 to length minus 4,
                // which colors only the count digits, because "/200" is four characters. The 200
                // exists only in this label; nothing here caps the length.
                String contentLength = etContent.getText().toString().length() + "/200";
                SpannableString spannableString = new SpannableString(contentLength);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#EA7C7C")), 0, contentLength.length() - 4, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
                tvContentNumber.setText(spannableString);
            }
        });
    }

    private void submitContent() {
        // Spaces are removed again before the empty check, so a field holding only spaces counts
        // as empty.
        String content = etContent.getText().toString().replace(" ", "");
        if (content.isEmpty()) {
            ToastUtil.Companion.showError(this, "内容不能为空");
            return;
        }

        // The contact is sent exactly as typed and is not checked, so it may be empty.
        NetService.getInstance(this).submitFeedback(DataHelper.Companion.getToken(), content, etContactWay.getText().toString(), new Callback() {
            @Override
            public void onSuccess(int nextPage, Object t, int flag) {
                ToastUtil.Companion.showSuccess(FeedbackActivity.this, "提交成功");
                finish();
            }

            @Override
            public void onError(@NotNull String error, @NotNull Throwable e, int code) {
                ToastUtil.Companion.showError(FeedbackActivity.this, error);
            }

            @Override
            public boolean isAlive() {
                // Passes BaseActivity's isRunning state to the callback.
                return isRunning();
            }
        });
    }
}
