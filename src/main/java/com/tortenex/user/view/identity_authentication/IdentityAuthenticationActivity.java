/*
 * Collects a real name, an 18-character ID number and a payout account, either Alipay or bank
 * card, and submits them for identity checking. A radio group switches accountType between 1 and 2
 * and shows the matching input block. Three watchers keep the name, bank and branch fields to
 * Chinese characters through filterChinese. submitAuthentication checks the fields in a fixed
 * order and stops at the first failure with a toast; otherwise it disables the button and sends
 * everything through NetService. Success opens ExamineActivity, returns RESULT_OK and closes this
 * screen, while failure re-enables the button and shows the error.
 */
package com.tortenex.user.view.identity_authentication;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tortenex.common.core.BaseActivity;
import com.tortenex.common.net.Callback;
import com.tortenex.common.util.DataHelper;
import com.tortenex.common.util.ToastUtil;
import com.tortenex.user.R;
import com.tortenex.user.net.NetService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.jetbrains.annotations.NotNull;

/**
 * 身份验证
 */

public class IdentityAuthenticationActivity extends BaseActivity {

    private RadioGroup rgWithdrawal;
    private RadioButton rbAlipay;
    private RadioButton rbBankCard;
    private LinearLayout llAlipay;
    private LinearLayout llBankCard;

    private EditText etName;
    private EditText etId;
    private EditText etBankCard;
    private EditText etOpeningBank;
    private EditText etBankBranch;
    private EditText etAlipay;

    private TextView tvAuthentication;

    /**
     * Starts at 1 (Alipay) and is changed only by the radio group listener. submitAuthentication
     * uses it to choose which block to validate and also sends it with the request.
     */
    private int accountType = 1;


    public static Intent createIntent(Context from) {
        return new Intent(from, IdentityAuthenticationActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_identity_authentication;
    }

    @Override
    public void initData() {
        rgWithdrawal = findViewById(R.id.rg_cash_withdrawal);
        rbAlipay = findViewById(R.id.rb_alipay);
        rbBankCard = findViewById(R.id.rb_bank_card);
        llAlipay = findViewById(R.id.ll_alipay);
        llBankCard = findViewById(R.id.ll_bank_card);

        etName = findViewById(R.id.et_name);
        etId = findViewById(R.id.et_id);
        etBankCard = findViewById(R.id.et_bank_card);
        etOpeningBank = findViewById(R.id.et_opening_bank);
        etBankBranch = findViewById(R.id.et_bank_branch);
        etAlipay = findViewById(R.id.et_alipay);

        tvAuthentication = findViewById(R.id.tv_authentication);

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // setText fires this watcher again, but the filtered text no longer changes, so it
                // ends after one extra pass. Typing "a" after "张三" removes the "a", and the cursor
                // returns to start 2.
                String beforeText = etName.getText().toString();
                String afterString = filterChinese(beforeText);
                if (!beforeText.equals(afterString)) {
                    etName.setText(afterString);
                    etName.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etOpeningBank.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same filter as the name field, so the bank name keeps only Chinese characters.
                String beforeText = etOpeningBank.getText().toString();
                String afterString = filterChinese(beforeText);
                if (!beforeText.equals(afterString)) {
                    etOpeningBank.setText(afterString);
                    etOpeningBank.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        etBankBranch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same filter again, applied to the branch field.
                String beforeText = etBankBranch.getText().toString();
                String afterString = filterChinese(beforeText);
                if (!beforeText.equals(afterString)) {
                    etBankBranch.setText(afterString);
                    etBankBranch.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        tvAuthentication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validates and submits on each click. The button is off while a request is
                // running.
                submitAuthentication();
            }
        });

        addAccountTypeListener();
    }

    /**
     * 去除字符串中的非中文
     */
    public static String filterChinese(String str)
            throws PatternSyntaxException {
        // The class matches every character outside U+4E00 to U+9FA5, so digits, Latin letters,
        // spaces and punctuation are all dropped: "张a三 1" becomes "张三". The pattern is compiled on
        // every call, and since it is a fixed string the declared PatternSyntaxException does not
        // arise from it.
        String regEx = "[^\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        String afterStr = m.replaceAll("");
        return afterStr.trim();
    }

    /**
     * Every field is read and sent whatever the account type, but only the block for the current
     * accountType is validated. Checks run in order (name, ID, then the account block), and the
     * first one that fails shows a toast and returns.
     */
    private void submitAuthentication() {
        String name = etName.getText().toString();
        String id = etId.getText().toString();
        String bankCard = etBankCard.getText().toString();
        String openingBank = etOpeningBank.getText().toString();
        String bankBranch = etBankBranch.getText().toString();
        String alipay = etAlipay.getText().toString();


        if (name.isEmpty() || name.length() == 0) {
            ToastUtil.Companion.showError(this, "请输入真实姓名");
            return;
        }

        // Only the length is tested, so exactly 18 characters of any kind pass; 17 or 19 are
        // rejected.
        if (id.isEmpty() || id.length() != 18) {
            ToastUtil.Companion.showError(this, "请输入正确的身份证号码");
            return;
        }

        // Bank mode first requires a bank name and branch, then a card number of exactly 19
        // characters. Alipay mode needs only a non-empty account.
        if (accountType == 2) {
            if (openingBank.isEmpty() || openingBank.length() == 0 || bankBranch.isEmpty() || bankBranch.length() == 0) {
                ToastUtil.Companion.showError(this, "请输入银行卡相关信息");
                return;
            }

            if (bankCard.isEmpty() || bankCard.length() != 19) {
                ToastUtil.Companion.showError(this, "请输入正确的银行卡号码");
                return;
            }

        } else if (alipay.isEmpty() || alipay.length() == 0) {
            ToastUtil.Companion.showError(this, "请输入支付宝账号");
            return;
        }


        // The button is re-enabled only in onError, because success closes the screen.
        tvAuthentication.setEnabled(false);
        NetService.getInstance(this).submitAuthentication(DataHelper.Companion.getToken(), name, id, bankCard, openingBank, bankBranch, alipay, accountType, new Callback() {
            @Override
            public void onSuccess(int nextPage, Object t, int flag) {
                // ExamineActivity is started before finish. RESULT_OK tells a caller that opened
                // this screen for a result that the submission was accepted.
                startActivity(ExamineActivity.createIntent(IdentityAuthenticationActivity.this));
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(@NotNull String error, @NotNull Throwable e, int code) {
                tvAuthentication.setEnabled(true);
                ToastUtil.Companion.showError(IdentityAuthenticationActivity.this, error);
            }

            @Override
            public boolean isAlive() {
                return isRunning();
            }
        });
    }

    private void addAccountTypeListener() {
        rgWithdrawal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is compared with the two buttons. Any other id leaves both
                // accountType and the visibility unchanged.
                if (rbAlipay.getId() == checkedId) {
                    accountType = 1;
                    llAlipay.setVisibility(View.VISIBLE);
                    llBankCard.setVisibility(View.GONE);
                } else if (rbBankCard.getId() == checkedId) {
                    accountType = 2;
                    llAlipay.setVisibility(View.GONE);
                    llBankCard.setVisibility(View.VISIBLE);
                }
            }
        });
    }


}
