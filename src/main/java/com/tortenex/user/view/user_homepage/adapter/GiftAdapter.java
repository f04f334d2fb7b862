/*
 * Binds a list of GiftBean items to cells that show each icon, its name and "x" plus its count.
 * setData replaces both the list and the Context used for image loading, then redraws; until that
 * first call the list is empty, so nothing is bound.
 */
package com.tortenex.user.view.user_homepage.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenex.common.util.ImgUtil;
import com.tortenex.user.R;
import com.tortenex.user.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift wall of a profile page: each kind of gift received, with its count.
 */
public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.ItemHolder> {
    private List<UserInfoBean.GiftBean> gifts = new ArrayList<>();
    private Context context;

    public void setData(List<UserInfoBean.GiftBean> gifts, Context context) {
        // Stores the caller's list itself, not a copy, so later changes to it appear after the
        // next notify.
        this.gifts = gifts;
        // Stays null until setData, but binding needs items, and items exist only after setData,
        // so load never gets a null context here.
        this.context = context;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item_gift, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        UserInfoBean.GiftBean gift = gifts.get(position);
        ImgUtil.INSTANCE.load(context, gift.getIcon(), holder.giftImage, R.drawable.common_default);
        holder.nameText.setText(gift.getName());
        // A number of 3 shows "x3".
        holder.numberText.setText("x" + gift.getNumber());
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView giftImage;
        TextView nameText, numberText;

        ItemHolder(View itemView) {
            super(itemView);
            giftImage = itemView.findViewById(R.id.iv_gift);
            nameText = itemView.findViewById(R.id.tv_gift_name);
            numberText = itemView.findViewById(R.id.tv_gift_number);
        }
    }
}
