/*
 * Shows the identity details the user has already submitted, as read from the server. initData
 * binds the views, registers the root layout with LoadHelper and starts the request. On success,
 * the reply's flag goes to LoadHelper and the record is bound to the views. Either the Alipay
 * block or the bank card block is shown, chosen by the record's type. On failure, LoadHelper
 * receives the error code and a retry listener that runs the same load again.
 */
package com.tortenex.user.view.identity_authentication;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortenex.common.core.BaseActivity;
import com.tortenex.common.net.Callback;
import com.tortenex.common.util.DataHelper;
import com.tortenex.common.util.LoadHelper;
import com.tortenex.user.R;
import com.tortenex.user.bean.IdentifyInfoBean;
import com.tortenex.user.net.NetService;

import org.jetbrains.annotations.NotNull;

/**
 * 查看资料
 */

public class AuthenticationDetailsActivity extends BaseActivity {

    private LinearLayout llAlipay;
    private LinearLayout llBankCard;
    private LinearLayout llParent;

    private TextView tvName;
    private TextView tvId;
    private TextView tvCardNumber;
    private TextView tvOpeningBank;
    private TextView tvBankBranch;
    private TextView tvAlipay;
    private TextView tvMode;

    private LoadHelper loadHelper;

    public static Intent createIntent(Context from) {
        return new Intent(from, AuthenticationDetailsActivity.class);
    }


    @Override
    public int getLayoutId() {
        return R.layout.user_activity_authentication_details;
    }

    @Override
    public void initData() {
        // The helper must exist before register and before any callback calls showState.
        loadHelper = new LoadHelper();

        llAlipay = findViewById(R.id.ll_alipay);
        llBankCard = findViewById(R.id.ll_bank_card);
        llParent = findViewById(R.id.ll_parent);

        tvName = findViewById(R.id.tv_name);
        tvId = findViewById(R.id.tv_id);
        tvCardNumber = findViewById(R.id.tv_card_number);
        tvOpeningBank = findViewById(R.id.tv_opening_bank);
        tvBankBranch = findViewById(R.id.tv_bank_branch);
        tvAlipay = findViewById(R.id.tv_alipay);
        tvMode = findViewById(R.id.tv_mode);

        // The root layout is registered before the request starts, so the helper is already set up
        // when either callback arrives.
        loadHelper.register(llParent);

        loadIdentifyInfo();
    }

    /**
     * Name and ID number are always set. Type 1 fills the Alipay row and hides the bank rows. Type
     * 2 fills the card number, bank and branch and hides the Alipay row. Any other type leaves
     * both blocks and the mode label as the layout defines them. These type numbers match the
     * accountType that IdentityAuthenticationActivity submits.
     */
    private void bindInfo(IdentifyInfoBean info) {
        tvName.setText(info.getName());
        tvId.setText(info.getIdcard());
        switch (info.getType()) {
            case 1:
                tvAlipay.setText(info.getAlipay_account());
                llAlipay.setVisibility(View.VISIBLE);
                llBankCard.setVisibility(View.GONE);
                tvMode.setText("支付宝");
                break;
            case 2:
                tvCardNumber.setText(info.getBank_account());
                tvOpeningBank.setText(info.getBank_name());
                tvBankBranch.setText(info.getBank_address());
                llAlipay.setVisibility(View.GONE);
                llBankCard.setVisibility(View.VISIBLE);
                tvMode.setText("银行卡");
                break;
            default:
                break;
        }
    }

    private void loadIdentifyInfo() {
        NetService.getInstance(this).getIdentifyInfo(DataHelper.Companion.getToken(), new Callback() {
            @Override
            public void onSuccess(int nextPage, Object t, int flag) {
                // The cast relies on NetService delivering an IdentifyInfoBean for this request.
                // The flag reaches LoadHelper before the views are filled.
                IdentifyInfoBean info = (IdentifyInfoBean) t;
                loadHelper.showState(flag);
                bindInfo(info);
            }

            @Override
            public void onError(@NotNull String error, @NotNull Throwable e, int code) {
                // A new retry listener is built on every failure, and it calls this same method,
                // so each retry gets its own success and error handling.
                loadHelper.setErrorCallback(code, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes 503 to showState before the new request is sent.
                        loadHelper.showState(503);
                        loadIdentifyInfo();
                    }
                });
            }

            @Override
            public boolean isAlive() {
                return isRunning();
            }
        });
    }
}
