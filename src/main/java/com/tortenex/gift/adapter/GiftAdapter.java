/*
 * Shows gifts in a RecyclerView with single selection: each row shows a name, a rounded icon and a
 * price, and a marker follows the bean's selected flag. A click clears the flag on every gift,
 * sets it on the clicked one, rebinds all rows and then passes that gift to the click listener if
 * one is set. The selected flags live on the beans in the caller's list, which the adapter holds
 * directly without copying.
 */
package com.tortenex.gift.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenex.common.util.ImgUtil;
import com.tortenex.gift.R;
import com.tortenex.gift.bean.GiftBean;
import com.tortenex.gift.listener.OnGiftItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter {

    private List<GiftBean.ListBean.DataBean> gifts = new ArrayList<>();

    private Context context;

    private OnGiftItemClickListener clickListener;

    private int selectedPosition;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setClickListener(OnGiftItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public GiftAdapter(Context context, List<GiftBean.ListBean.DataBean> list) {
        this.context = context;
        // Keeps the caller's list itself, so flags set on click are visible to the caller, and the
        // caller's later changes to the list show after a notify call.
        this.gifts = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemHolder) holder, position);
    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.gift_item_gift, parent, false));
    }

    public void bindItem(ItemHolder holder, final int position) {

        // The marker depends only on the bean's flag, so the full rebind after a click recomputes
        // it for every row, including the one that lost the selection.
        if (gifts.get(position).isSelected()) {
            holder.selectedView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedView.setVisibility(View.GONE);
        }

        holder.contentView.setText(gifts.get(position).getName());
        ImgUtil.INSTANCE.loadRounded(context.getApplicationContext(), gifts.get(position).getIcon(), holder.iconView, 4.0F, R.drawable.common_default);

        // The price is formatted with %d, so getPrice must return an integral type; a price of 12
        // shows as 12 followed by the fixed suffix.
        holder.priceView.setText(String.format("%d金币", gifts.get(position).getPrice()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every flag first keeps at most one gift selected, and the full
                // notifyDataSetChanged below is what redraws the previously selected row, which
                // notifying only the clicked item would miss.
                for (GiftBean.ListBean.DataBean gift : gifts) {
                    gift.setSelected(false);
                }
                gifts.get(position).setSelected(true);
                notifyDataSetChanged();
                if (clickListener != null) {
                    clickListener.onGiftItemClick(gifts.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        TextView priceView;
        TextView contentView;
        ImageView iconView;
        ImageView selectedView;

        ItemHolder(View itemView) {
            super(itemView);
            priceView = itemView.findViewById(R.id.tv_price);
            contentView = itemView.findViewById(R.id.tv_content);
            iconView = itemView.findViewById(R.id.iv_icon);
            selectedView = itemView.findViewById(R.id.iv_seleted);
        }
    }
}
