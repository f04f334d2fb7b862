/*
 * Shows the caller's orders as a plain list with no clicks, which PayActivity refills after every
 * history load. Each row is filled from one PayHistroyBean: the trade name, the money with the pay
 * way, the time and the paid state.
 */
package com.tortenex.ntmu.ui.pay;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortenex.ntmu.R;
import com.tortenex.ntmu.bean.PayHistroyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The caller's orders: package, money, how paid, time and whether paid.
 */
public class PayHistoryAdapter extends RecyclerView.Adapter<PayHistoryAdapter.ItemHodler> {
    private Context context;
    private List<PayHistroyBean> items = new ArrayList<>();

    public PayHistoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces all rows; PayActivity calls it with every new history answer.
     */
    public void setItems(List<PayHistroyBean> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHodler(LayoutInflater.from(context).inflate(R.layout.item_pay_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHodler holder, int position) {
        PayHistroyBean item = items.get(position);
        holder.nameText.setText(item.getTrade_name());
        // pay_type 2 reads as 微信 and any other value as 支付宝, e.g. money 30 with type 2 shows ¥30
        // 微信.
        holder.moneyText.setText("¥" + item.getPay_money() + (item.getPay_type() == 2 ? " 微信" : " 支付宝"));
        holder.timeText.setText(item.getTime());
        // Only status 1 counts as paid; 0 or any other value shows 未支付.
        holder.statusText.setText(item.getStatus() == 1 ? "已支付" : "未支付");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ItemHodler extends RecyclerView.ViewHolder {
        TextView nameText, moneyText, timeText, statusText;

        public ItemHodler(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            moneyText = itemView.findViewById(R.id.tv_money);
            timeText = itemView.findViewById(R.id.tv_time);
            statusText = itemView.findViewById(R.id.tv_status);
        }
    }
}
