/*
 * Lists the diamond packages and keeps a single selection as an index into the list. PayActivity
 * reads that selection through getSelected when buying. A tap stores the row's position and
 * redraws every row, so the old row drops its selected state and the new one takes it.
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
import com.tortenex.ntmu.bean.GoodsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The diamond packages; a tap selects one.
 */
public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.ItemHodler> {
    private Context context;
    private List<GoodsBean> items = new ArrayList<>();
    /**
     * Index of the selected package, -1 while none is chosen.
     */
    private int selected = -1;

    public GoodsAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<GoodsBean> data) {
        items.clear();
        items.addAll(data);
        // An old index would point at a different package in the new list, so the selection starts
        // over.
        selected = -1;
        notifyDataSetChanged();
    }

    /** The package selected, or null. */
    public GoodsBean getSelected() {
        return selected < 0 ? null : items.get(selected);
    }

    @NonNull
    @Override
    public ItemHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHodler(LayoutInflater.from(context).inflate(R.layout.item_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHodler holder, final int position) {
        // e.g. a package with 60 diamonds and price 6 shows 60钻石 and ¥6.
        holder.diamondsText.setText(items.get(position).getDiamonds() + "钻石");
        holder.priceText.setText("¥" + items.get(position).getPrice());
        // Set on every bind because a reused holder may still carry the selected state of another
        // row.
        holder.itemView.setSelected(position == selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ItemHodler extends RecyclerView.ViewHolder {
        TextView diamondsText, priceText;

        public ItemHodler(View itemView) {
            super(itemView);
            diamondsText = itemView.findViewById(R.id.tv_diamonds);
            priceText = itemView.findViewById(R.id.tv_price);
        }
    }
}
