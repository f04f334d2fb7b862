/*
 * Drop-down list adapter with two modes fixed at construction. In user mode each row shows a check
 * marker and toggles a multi-selection, and the last row toggles all entries at once; every change
 * passes a freshly built list of selected entries to the OnSelectedListener. In the other mode
 * rows have no marker, and a click passes the tapped entry to the OnSpinerItemClickListener. Both
 * modes show the nickname and mirror each entry's selected flag onto the name and check views,
 * with the flags kept on the beans of the caller's list, which is held without copying.
 */
package com.tortenex.gift.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortenex.gift.R;
import com.tortenex.gift.bean.GiftInfoBean;
import com.tortenex.gift.listener.OnSpinerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SpinerAdapter extends RecyclerView.Adapter {
    private List<GiftInfoBean.ListBean> items = new ArrayList<>();

    private Context context;

    /**
     * Never changes after construction; it picks both the row layout through getItemViewType and
     * the click behaviour in bindItem.
     */
    private boolean userMode = false;

    private OnSpinerItemClickListener itemClickListener;

    OnSelectedListener selectedListener;

    public SpinerAdapter(Context context, List<GiftInfoBean.ListBean> list, boolean isUserMode) {
        this.context = context;
        this.items = list;
        this.userMode = isUserMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemHolder) holder, position);
    }

    public void setItemClickListener(OnSpinerItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        // Type 1 comes only from user mode; any other value, including the 2 returned in the other
        // mode, gets the number layout.
        if (viewType == 1)
            return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.gift_item_spiner_user, parent, false));
        else
            return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.gift_item_spiner_num, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one type, so the mode alone decides the layout.
        if (userMode) return 1;
        else return 2;
    }

    public void bindItem(ItemHolder holder, final int position) {
        holder.nameView.setText(items.get(position).getNickname());

        if (userMode) {
            holder.checkView.setVisibility(View.VISIBLE);
            // The last entry toggles the selection of all entries at once
            if (position == getItemCount() - 1) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<GiftInfoBean.ListBean> selectedLists = new ArrayList<>();
                        // The last entry's own flag sets the direction: if it is set, every entry
                        // including itself is cleared and an empty list is reported; otherwise
                        // every entry is set and the reported list holds all of them except those
                        // whose user id is -1.
                        if (items.get(position).isSelected()) {
                            for (GiftInfoBean.ListBean info : items) {
                                info.setSelected(false);
                            }
                        } else {
                            for (GiftInfoBean.ListBean info : items) {
                                info.setSelected(true);
                                if (info.getUser_id() != -1)
                                    selectedLists.add(info);
                            }
                        }
                        notifyDataSetChanged();
                        if (selectedListener != null) {
                            selectedListener.onSelectionChanged(selectedLists);
                        }
                    }
                });
            } else {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Deselecting any row also clears the last entry's flag, so the toggle row
                        // stops showing as selected once one entry is off; selecting a row never
                        // sets the last entry, even when every other entry is now selected.
                        if (items.get(position).isSelected()) {
                            items.get(getItemCount() - 1).setSelected(false);
                            items.get(position).setSelected(false);
                        } else {
                            items.get(position).setSelected(true);
                        }
                        // Unlike the toggle-all path, this list comes from scanning every flag and
                        // does not skip entries whose user id is -1.
                        List<GiftInfoBean.ListBean> selectedLists = new ArrayList<>();
                        for (GiftInfoBean.ListBean info : items) {
                            if (info.isSelected())
                                selectedLists.add(info);
                        }
                        // A full rebind is needed because the last row's flag may have changed,
                        // and it also re-creates each row's click handler with its current
                        // position.
                        notifyDataSetChanged();
                        if (selectedListener != null) {
                            selectedListener.onSelectionChanged(selectedLists);
                        }
                    }
                });
            }
        } else {
            holder.checkView.setVisibility(View.GONE);
            // In this mode no flag is changed; the tapped entry goes straight to the listener, and
            // the click does nothing if none is set.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onSpinerItemClick(items.get(position));
                    }
                }
            });
        }

        // This runs in both modes, so in the number mode a flag set by the caller still shows as
        // selected text.
        if (items.get(position).isSelected()) {
            holder.nameView.setSelected(true);
            holder.checkView.setSelected(true);
        } else {
            holder.nameView.setSelected(false);
            holder.checkView.setSelected(false);
        }
    }

    public void setSelectedListener(OnSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView checkView;

        ItemHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_content);
            checkView = itemView.findViewById(R.id.tv_check);
        }
    }

    /**
     * Called with a newly built list on every change in user mode; the list is empty after the
     * toggle-all row turns selection off.
     */
    public interface OnSelectedListener {
        void onSelectionChanged(List<GiftInfoBean.ListBean> selectList);
    }
}
