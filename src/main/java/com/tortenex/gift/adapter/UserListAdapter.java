/*
 * Multi-select list of users, each row showing a circular avatar, a label derived from the entry's
 * type, and a check marker with a highlighted name when selected. setItems copies the entries into
 * the adapter's own list, though the beans and their selected flags are still shared with the
 * caller. A tap toggles one entry's flag, rebinds all rows and reports the current selection from
 * getSelectedItems to the listener. selectAll and deselectAll change every flag without calling
 * the listener, and callers can read the state through isAllSelected and getSelectedItems.
 */
package com.tortenex.gift.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenex.common.util.ImgUtil;
import com.tortenex.gift.R;
import com.tortenex.gift.bean.GiftInfoBean;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter {

    private List<GiftInfoBean.ListBean> items = new ArrayList<>();

    private Context context;

    OnSeletedChangeListener selectedChangeListener;

    public UserListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clearing before adding makes repeated calls replace the contents rather than append, and the
     * caller's list object itself is not kept.
     */
    public void setItems(List<GiftInfoBean.ListBean> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    /**
     * This only redraws rows and does not call selectedChangeListener, so a caller that needs the
     * new selection must read getSelectedItems afterwards; the same holds for deselectAll.
     */
    public void selectAll() {
        for (GiftInfoBean.ListBean info : items) {
            info.setSelected(true);
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        for (GiftInfoBean.ListBean info : items) {
            info.setSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns true for an empty list, since no entry fails the check.
     */
    public boolean isAllSelected() {
        for (GiftInfoBean.ListBean info : items) {
            if (!info.isSelected()) {
                return false;
            }
        }
        return true;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHodler) holder, position);
    }

    @NonNull
    public ViewHodler createItemHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHodler(LayoutInflater.from(context).inflate(R.layout.gift_item_user, parent, false));
    }

    /**
     * Builds a new list in display order on each call, so later toggles do not change which
     * entries an earlier result holds.
     */
    public List<GiftInfoBean.ListBean> getSelectedItems() {
        List<GiftInfoBean.ListBean> selectedList = new ArrayList<>();
        for (GiftInfoBean.ListBean info : items) {
            if (info.isSelected())
                selectedList.add(info);
        }
        return selectedList;
    }

    public void bindItem(@NonNull ViewHodler holder, final int position) {

        // Both branches set the marker and colour because recycled holders keep whatever the
        // previous row bound.
        if (items.get(position).isSelected()) {
            holder.checkView.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(Color.parseColor("#EA7C7C"));
        } else {
            holder.checkView.setVisibility(View.GONE);
            holder.nameView.setTextColor(Color.parseColor("#FFFFFF"));
        }

        // Type 0 gets a fixed label; any other type shows as its number followed by a fixed
        // suffix, so type 3 shows 3 and then the suffix.
        if (items.get(position).getType() == 0)
            holder.nameView.setText("房主");
        else
            holder.nameView.setText(items.get(position).getType() + "麦");

        // Setting the avatar's selected state lets a state-based drawable on it reflect the
        // selection.
        holder.avatarView.setSelected(items.get(position).isSelected());
        ImgUtil.INSTANCE.loadCircle(context.getApplicationContext(), items.get(position).getFace(), holder.avatarView, R.drawable.common_avter_placeholder);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only this entry is toggled and the others keep their flags, so several users can
                // be selected at once.
                if (items.get(position).isSelected()) {
                    items.get(position).setSelected(false);
                } else {
                    items.get(position).setSelected(true);
                }
                notifyDataSetChanged();

                if (selectedChangeListener != null) {
                    // The list is built after the toggle, so it already includes or excludes the
                    // tapped entry.
                    selectedChangeListener.onSelectionChanged(getSelectedItems());
                }
            }
        });
    }

    public void setSelectedChangeListener(OnSeletedChangeListener selectedChangeListener) {
        this.selectedChangeListener = selectedChangeListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView avatarView;
        ImageView checkView;

        public ViewHodler(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            avatarView = itemView.findViewById(R.id.iv_avter);
            checkView = itemView.findViewById(R.id.iv_selected);
        }
    }

    public interface OnSeletedChangeListener {
        void onSelectionChanged(List<GiftInfoBean.ListBean> selectedList);
    }
}
