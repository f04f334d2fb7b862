/*
 * Shows a ranked list of families and hands taps back to whoever set the listener. setItems
 * replaces the whole list. onBindViewHolder fills one row from its ListBean and wires two clicks.
 * The listener gets only the family id: a tap on the join label goes to onJoin, and a tap anywhere
 * else on the row goes to onOpen. The rank shown is the row's position, so the order of the list
 * given to setItems decides each family's rank.
 */
package com.tortenex.ntmu.ui.family;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenex.common.util.ImgUtil;
import com.tortenex.ntmu.R;
import com.tortenex.ntmu.bean.FamilyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Family rows: rank, icon, name, members and the diamonds their members received, and a join
 * button that turns to 已申请 once asked.
 */
public class FamilyListAdapter extends RecyclerView.Adapter<FamilyListAdapter.ItemHodler> {
    private Context context;
    /**
     * The adapter's own list: setItems copies the caller's elements into it, so later changes to
     * the caller's list do not reach the rows.
     */
    private List<FamilyBean.ListBean> items = new ArrayList<>();
    private OnFamilyClickListener listener;

    public FamilyListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces every row and redraws the whole list; an empty list leaves no rows.
     */
    public void setItems(List<FamilyBean.ListBean> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnFamilyClickListener(OnFamilyClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ItemHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHodler(LayoutInflater.from(context).inflate(R.layout.item_family, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHodler holder, int position) {
        final FamilyBean.ListBean item = items.get(position);
        // Rank counts from one: position 0 shows 1 and position 4 shows 5.
        holder.rankText.setText(String.valueOf(position + 1));
        ImgUtil.INSTANCE.loadCircle(context, item.getIcon(), holder.iconView, R.drawable.common_avter_placeholder);
        holder.nameText.setText(item.getFamily_name());
        holder.numText.setText("成员 " + item.getNum() + "  魅力 " + item.getTotal());
        // Both the label and the enabled state are set on every bind because holders are reused; a
        // holder that last showed an applied family must be enabled again for one that is not.
        boolean applied = item.getApplied() == 1;
        holder.joinText.setText(applied ? "已申请" : "申请加入");
        holder.joinText.setEnabled(!applied);
        // The listener must be set before any row is tapped; both clicks pass only the family id
        // of the item bound here.
        holder.joinText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onJoin(item.getFamily_id());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOpen(item.getFamily_id());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ItemHodler extends RecyclerView.ViewHolder {
        TextView rankText, nameText, numText, joinText;
        ImageView iconView;

        public ItemHodler(View itemView) {
            super(itemView);
            rankText = itemView.findViewById(R.id.tv_rank);
            iconView = itemView.findViewById(R.id.iv_icon);
            nameText = itemView.findViewById(R.id.tv_name);
            numText = itemView.findViewById(R.id.tv_num);
            joinText = itemView.findViewById(R.id.tv_join);
        }
    }

    public interface OnFamilyClickListener {
        void onOpen(String familyId);

        void onJoin(String familyId);
    }
}
