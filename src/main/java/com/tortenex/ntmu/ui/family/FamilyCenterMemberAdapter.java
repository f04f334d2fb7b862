/*
 * Shows a family's members in a RecyclerView, capped at the first four. setItems copies the given
 * list into the adapter's own list and refreshes it. Each row shows a role badge, the nickname and
 * a round avatar, and tapping a row opens that member's homepage with their user id.
 */
package com.tortenex.ntmu.ui.family;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenex.common.util.ImgUtil;
import com.tortenex.ntmu.R;
import com.tortenex.ntmu.bean.FamilyCenterInfoBean;
import com.tortenex.user.view.user_homepage.UserHomepageActivity;

import java.util.ArrayList;
import java.util.List;

public class FamilyCenterMemberAdapter extends RecyclerView.Adapter<FamilyCenterMemberAdapter.ItemHodler> {
    private Context context;
    /**
     * The adapter's own list; setItems refills it instead of keeping the caller's list.
     */
    private List<FamilyCenterInfoBean.FamilyInfoBean> items = new ArrayList<>();

    public FamilyCenterMemberAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears and then copies, so a later change to the caller's list is not seen until setItems is
     * called again.
     */
    public void setItems(List<FamilyCenterInfoBean.FamilyInfoBean> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHodler(LayoutInflater.from(context).inflate(R.layout.item_family_member_in_center, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHodler holder, final int position) {
        // Type 2 gets the leader badge, type 1 the manager badge, and any other type hides the
        // badge; every branch sets visibility because a recycled holder may still show the
        // previous row's badge.
        if (items.get(position).getType() == 2) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText("族长");
            holder.statusView.setBackgroundResource(R.drawable.bg_family_member_leader);
        } else {
            if (items.get(position).getType() == 1) {
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText("管理");
                holder.statusView.setBackgroundResource(R.drawable.bg_family_member_maneger);
            } else {
                holder.statusView.setVisibility(View.GONE);
            }
        }

        holder.nameView.setText(items.get(position).getNickname());
        ImgUtil.INSTANCE.loadCircle(context, items.get(position).getFace(), holder.iconView, R.drawable.common_avter_placeholder);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserHomepageActivity.class);
                // The id is sent as a String under "user_id", whatever numeric type getUser_id
                // returns.
                intent.putExtra("user_id", String.valueOf(items.get(position).getUser_id()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Caps the rows at four: 10 members give 4 rows and 2 members give 2, so items beyond the
        // fourth are never bound.
        if (items.size() < 4) {
            return items.size();
        }
        return 4;
    }

    /**
     * Looks up the row's three views once per created holder so binding does not repeat
     * findViewById.
     */
    class ItemHodler extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView iconView;
        TextView statusView;

        public ItemHodler(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            iconView = itemView.findViewById(R.id.iv_icon);
            statusView = itemView.findViewById(R.id.tv_status);
        }
    }
}
