/*
 * Runs the earnings screen from two separate requests. loadBalance fills the earnings and diamonds
 * labels and drives the LoadHelper state of the whole page. loadIncome fills the package list that
 * the inner ExchangeAdapter shares. A tap on a package's money label calls exchange with that
 * item, and a successful exchange reloads only the balance. All three requests send the login
 * token from DataHelper.
 */
package com.tortenex.user.view.balance;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortenex.common.core.BaseActivity;
import com.tortenex.common.net.Callback;
import com.tortenex.common.util.DataHelper;
import com.tortenex.common.util.LoadHelper;
import com.tortenex.common.util.ToastUtil;
import com.tortenex.user.R;
import com.tortenex.user.bean.BalanceInfoBean;
import com.tortenex.user.bean.ExchangeDiamondsBean;
import com.tortenex.user.net.NetService;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 收益: the user's earnings and diamonds, and the diamond packages the earnings buy. An exchange
 * loads both again; the mine tab reloads when this screen returns.
 */
public class BalanceActivity extends BaseActivity {
    /**
     * Shared by the activity and the inner ExchangeAdapter: loadIncome replaces its contents, and
     * the adapter reads it by position.
     */
    private final List<ExchangeDiamondsBean.ItemBean> items = new ArrayList<>();
    private RecyclerView.Adapter adapter;
    private TextView earningText, diamondsText;
    private LoadHelper loadHelper;

    public static Intent createIntent(Context context) {
        return new Intent(context, BalanceActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_balance;
    }

    @Override
    public void initData() {
        earningText = findViewById(R.id.tv_earning);
        diamondsText = findViewById(R.id.tv_diamonds);
        RecyclerView list = findViewById(R.id.rv_exchange);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ExchangeAdapter();
        list.setAdapter(adapter);
        // Registered on ll_parent before either load starts, since the balance callbacks report
        // their status to it.
        loadHelper = new LoadHelper();
        loadHelper.register(findViewById(R.id.ll_parent));
        loadBalance();
        loadIncome();
    }

    private void loadBalance() {
        NetService.getInstance(this).getBalanceInfo(DataHelper.INSTANCE.getLoginToken(), new Callback<BalanceInfoBean>() {
            @Override
            public void onSuccess(int nextPage, BalanceInfoBean bean, int status) {
                // The answer's status reaches the helper on success as well, not only on error.
                loadHelper.showState(status);
                // e.g. earning 12.5 with 300 diamonds shows 收益：12.5元 and 钻石：300.
                earningText.setText("收益：" + bean.getEarning() + "元");
                diamondsText.setText("钻石：" + bean.getDiamonds());
            }

            @Override
            public void onError(@NotNull String msg, @NotNull Throwable throwable, int status) {
                // No toast here: the helper receives the status and a retry action instead.
                loadHelper.setErrorCallback(status, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sets state 503 on the helper and then calls loadBalance again, so
                        // another failure repeats the same retry cycle.
                        loadHelper.showState(503);
                        loadBalance();
                    }
                });
            }

            @Override
            public boolean isAlive() {
                return isRunning();
            }
        });
    }

    private void loadIncome() {
        NetService.getInstance(this).getIncomeInfo(DataHelper.INSTANCE.getLoginToken(), new Callback<ExchangeDiamondsBean>() {
            @Override
            public void onSuccess(int nextPage, ExchangeDiamondsBean bean, int status) {
                // Only the package list changes here; earnings and diamonds come from loadBalance
                // alone.
                items.clear();
                items.addAll(bean.getList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(@NotNull String msg, @NotNull Throwable throwable, int status) {
                // A failed package load only shows a toast; the list keeps its last contents, and
                // nothing offers a retry.
                ToastUtil.INSTANCE.showShortToast(BalanceActivity.this, msg);
            }

            @Override
            public boolean isAlive() {
                return isRunning();
            }
        });
    }

    private void exchange(ExchangeDiamondsBean.ItemBean item) {
        // The raw Callback type delivers the answer as a plain Object, which is not read.
        NetService.getInstance(this).exchangeDiamonds(DataHelper.INSTANCE.getLoginToken(), item.getId(), new Callback() {
            @Override
            public void onSuccess(int nextPage, Object data, int status) {
                ToastUtil.INSTANCE.showShortToast(BalanceActivity.this, "兑换成功");
                // After an exchange only the balance is reloaded; the package list is left as it
                // is.
                loadBalance();
            }

            @Override
            public void onError(@NotNull String msg, @NotNull Throwable throwable, int status) {
                ToastUtil.INSTANCE.showShortToast(BalanceActivity.this, msg);
            }

            @Override
            public boolean isAlive() {
                return isRunning();
            }
        });
    }

    class ExchangeAdapter extends RecyclerView.Adapter<ExchangeAdapter.ItemHolder> {

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item_exchange, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            // final so the click listener below holds this row's item rather than a position read
            // later.
            final ExchangeDiamondsBean.ItemBean item = items.get(position);
            holder.diamondsText.setText(item.getDiamonds() + "钻石");
            // e.g. money 6.0 shows 6.0元兑换, because Java string concatenation prints the double
            // with its .0.
            holder.moneyText.setText(item.getMoney() + "元兑换");
            // Only the money label starts an exchange, with no confirmation step; the rest of the
            // row does nothing on a tap.
            holder.moneyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exchange(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            TextView diamondsText, moneyText;

            ItemHolder(View itemView) {
                super(itemView);
                diamondsText = itemView.findViewById(R.id.tv_diamonds);
                moneyText = itemView.findViewById(R.id.tv_money);
            }
        }
    }
}
