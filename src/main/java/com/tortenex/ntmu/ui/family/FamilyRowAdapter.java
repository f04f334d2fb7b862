/*
 * Feeds one list from either the family members or the contribution ranking. Each source is
 * flattened into four parallel lists indexed by position: user id, face, nickname and a right-hand
 * label. setMembers and setRanks each clear all four lists and refill them through add, so the two
 * sources never mix. onBindViewHolder reads the same index from every list. The only click opens
 * the tapped user's homepage.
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
import com.tortenex.ntmu.bean.FamilyMemberBean;
import com.tortenex.ntmu.bean.FamilyRankBean;
import com.tortenex.user.view.user_homepage.UserHomepageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The family center's lower list: the members with their role, or the contribution board with
 * each member's diamonds. A tap opens the member's homepage.
 */
public class FamilyRowAdapter extends RecyclerView.Adapter<FamilyRowAdapter.ItemHodler> {
    private Context context;
    /**
     * The four lists stay the same length: only clear and add change them, and each touches all
     * four together.
     */
    private List<Integer> userIds = new ArrayList<>();
    private List<String> faces = new ArrayList<>();
    private List<String> names = new ArrayList<>();
    private List<String> values = new ArrayList<>();

    public FamilyRowAdapter(Context context) {
        this.context = context;
    }

    public void setMembers(List<FamilyMemberBean> members) {
        clear();
        for (FamilyMemberBean member : members) {
            // Type 2 shows as 族长 and 1 as 管理; any other value shows as 成员, e.g. type 0 or 5.
            add(member.getUser_id(), member.getFace(), member.getNickname(),
                    member.getType() == 2 ? "族长" : member.getType() == 1 ? "管理" : "成员");
        }
        notifyDataSetChanged();
    }

    public void setRanks(List<FamilyRankBean> ranks) {
        clear();
        for (FamilyRankBean rank : ranks) {
            // The label carries the member's total, e.g. a total of 120 shows 贡献 120.
            add(rank.getUser_id(), rank.getFace(), rank.getNickname(), "贡献 " + rank.getTotal());
        }
        notifyDataSetChanged();
    }

    private void clear() {
        userIds.clear();
        faces.clear();
        names.clear();
        values.clear();
    }

    private void add(int userId, String face, String name, String value) {
        userIds.add(userId);
        faces.add(face);
        names.add(name);
        values.add(value);
    }

    @NonNull
    @Override
    public ItemHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHodler(LayoutInflater.from(context).inflate(R.layout.item_family_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHodler holder, final int position) {
        ImgUtil.INSTANCE.loadCircle(context, faces.get(position), holder.iconView, R.drawable.common_avter_placeholder);
        holder.nameView.setText(names.get(position));
        holder.valueView.setText(values.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The int user id is turned into a String for the homepage intent, e.g. 10086
                // becomes "10086".
                context.startActivity(UserHomepageActivity.createIntent(context, String.valueOf(userIds.get(position))));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counting names is enough because all four lists have the same length.
        return names.size();
    }

    class ItemHodler extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView valueView;

        public ItemHodler(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            valueView = itemView.findViewById(R.id.tv_value);
        }
    }
}
