/*
 * Shows the withdrawable earnings and the target account, lets the user submit an amount to cash
 * out, and lists past cash-outs. initData binds the views and the record adapter, registers a
 * LoadHelper, then calls loadInfo. Only a successful loadInfo calls loadRecords, so the list is
 * fetched after the header and stays empty if the summary fails. A successful submission clears
 * the field, sets RESULT_OK and calls loadInfo again, which refreshes both the header and the
 * records.
 */
package com.tortenex.user.view.cash_withdrawal;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tortenex.common.core.BaseActivity;
import com.tortenex.common.net.Callback;
import com.tortenex.common.util.DataHelper;
import com.tortenex.common.util.LoadHelper;
import com.tortenex.common.util.ToastUtil;
import com.tortenex.user.R;
import com.tortenex.user.bean.CashOutBean;
import com.tortenex.user.bean.CashOutRecordBean;
import com.tortenex.user.net.NetService;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 提现: takes an amount of the earnings to the verified account, and lists the cash-outs. A
 * cash-out sets RESULT_OK, so the mine tab reloads the earnings.
 */
public class CashWithdrawalActivity extends BaseActivity {
    /**
     * Backing list that RecordAdapter reads directly; it is refilled in place, so the adapter sees
     * new rows after notifyDataSetChanged.
     */
    private final List<CashOutRecordBean.RecordBean> records = new ArrayList<>();
    private RecyclerView.Adapter adapter;
    private TextView earningText, accountText;
    private EditText moneyEdit;
    private LoadHelper loadHelper;

    public static Intent createIntent(Context context) {
        return new Intent(context, CashWithdrawalActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_cash_withdrawal;
    }

    @Override
    public void initData() {
        earningText = findViewById(R.id.tv_earning);
        accountText = findViewById(R.id.tv_account);
        moneyEdit = findViewById(R.id.et_money);
        RecyclerView list = findViewById(R.id.rv_record);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecordAdapter();
        list.setAdapter(adapter);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cashOut();
            }
        });
        loadHelper = new LoadHelper();
        loadHelper.register(findViewById(R.id.ll_parent));
        // First fetch; the records follow from its success, not from here.
        loadInfo();
    }

    private void loadInfo() {
        NetService.getInstance(this).getCashOutInfo(DataHelper.INSTANCE.getLoginToken(), new Callback<CashOutBean>() {
            @Override
            public void onSuccess(int nextPage, CashOutBean bean, int status) {
                // The response status goes to the load helper before the header texts are filled.
                loadHelper.showState(status);
                earningText.setText("可提现收益：" + bean.getEarning() + "元");
                // For account "x" and min_money 10, this reads "提现至：x（最低10元）".
                accountText.setText("提现至：" + bean.getAccount() + "（最低" + bean.getMin_money() + "元）");
                // Chained here so that every loadInfo, including a retry or the reload after a
                // cash-out, also refreshes the records.
                loadRecords();
            }

            @Override
            public void onError(@NotNull String msg, @NotNull Throwable throwable, int status) {
                // On failure the helper gets a retry listener; a tap shows state 503 and runs
                // loadInfo again.
                loadHelper.setErrorCallback(status, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadHelper.showState(503);
                        loadInfo();
                    }
                });
            }

            @Override
            public boolean isAlive() {
                return isRunning();
            }
        });
    }

    private void loadRecords() {
        // Always asks for page 1 and ignores nextPage, so only the first page of records is ever
        // listed.
        NetService.getInstance(this).getCashOutRecord(DataHelper.INSTANCE.getLoginToken(), 1, new Callback<CashOutRecordBean>() {
            @Override
            public void onSuccess(int nextPage, CashOutRecordBean bean, int status) {
                // Clearing before addAll replaces the rows, so repeated reloads after cash-outs
                // never duplicate entries.
                records.clear();
                records.addAll(bean.getList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(@NotNull String msg, @NotNull Throwable throwable, int status) {
                // A record failure only shows a toast; the header keeps what loadInfo set.
                ToastUtil.INSTANCE.showShortToast(CashWithdrawalActivity.this, msg);
            }

            @Override
            public boolean isAlive() {
                return isRunning();
            }
        });
    }

    private void cashOut() {
        // Only emptiness is checked here; no numeric or minimum check is made, the trimmed string
        // is sent as is, and any rejection arrives as msg in onError.
        String money = moneyEdit.getText().toString().trim();
        if (money.isEmpty()) {
            ToastUtil.INSTANCE.showShortToast(this, "请输入提现金额");
            return;
        }
        NetService.getInstance(this).cashWithdrawal(DataHelper.INSTANCE.getLoginToken(), money, new Callback() {
            @Override
            public void onSuccess(int nextPage, Object data, int status) {
                ToastUtil.INSTANCE.showShortToast(CashWithdrawalActivity.this, "提现申请已提交");
                moneyEdit.setText("");
                // Set on the first successful cash-out and never reset, so the caller reloads
                // earnings even if the user does nothing more.
                setResult(RESULT_OK);
                // The reload shows the reduced earnings and, through loadRecords, the new entry.
                loadInfo();
            }

            @Override
            public void onError(@NotNull String msg, @NotNull Throwable throwable, int status) {
                ToastUtil.INSTANCE.showShortToast(CashWithdrawalActivity.this, msg);
            }

            @Override
            public boolean isAlive() {
                return isRunning();
            }
        });
    }

    /**
     * Non-static inner class so it reads the activity's records list.
     */
    class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.ItemHolder> {

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item_cashout_record, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            CashOutRecordBean.RecordBean record = records.get(position);
            holder.moneyText.setText(record.getMoney() + "元");
            holder.timeText.setText(record.getTime());
            // Status 1 shows "已到账"; every other value, including unknown ones, shows "审核中".
            holder.statusText.setText(record.getStatus() == 1 ? "已到账" : "审核中");
        }

        @Override
        public int getItemCount() {
            return records.size();
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            TextView moneyText, timeText, statusText;

            ItemHolder(View itemView) {
                super(itemView);
                moneyText = itemView.findViewById(R.id.tv_money);
                timeText = itemView.findViewById(R.id.tv_time);
                statusText = itemView.findViewById(R.id.tv_status);
            }
        }
    }
}
