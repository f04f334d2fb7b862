/*
 * Renders leaderboard entries from the fourth place on as list rows, one row per RankBean in the
 * list it is handed. RankListFragment shares its own rankList with this adapter, clearing and
 * refilling it and then calling notifyDataSetChanged, so the adapter keeps no copy and only has to
 * be told to redraw. Each row shows a rank number derived from its position, a circular avatar,
 * the nickname, the age styled by gender and a scaled earning total. The charm and contribution
 * icons both open LevelActivity.
 */
package com.tortenex.ntmu.ui.main.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenex.common.util.ImgUtil;
import com.tortenex.ntmu.R;
import com.tortenex.ntmu.bean.RankBean;
import com.tortenex.user.view.level.LevelActivity;

import java.util.List;

public class RankAdapter extends RecyclerView.Adapter {

    /**
     * The same list object the caller passed in, so changes its owner makes show up on the next
     * bind, and getItemCount follows its current size.
     */
    private List<RankBean> rankBeans;
    private Context context;

    /**
     * The cast holds because onCreateViewHolder only ever hands out this class's ViewHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public RankAdapter(List<RankBean> list, Context mContext) {
        this.rankBeans = list;
        context = mContext;
    }

    @NonNull
    public ViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.main_item_rank, parent, false));
    }

    public void bindItem(@NonNull ViewHolder holder, int position) {
        RankBean rankBean = rankBeans.get(position);
        // The list starts at the fourth place because RankListFragment shows the top three in its
        // header, so position 0 shows 4 and position 2 shows 6.
        holder.numberText.setText(String.valueOf(position + 4));
        ImgUtil.INSTANCE.loadCircle(context,rankBean.getFace(),holder.iconView,R.drawable.common_avter_placeholder);
        holder.contentText.setText(rankBean.getNickname());
        // The text after the first colon is parsed as an integer and written back times 100, e.g.
        // "x:12" becomes "x:1200". With no colon, indexOf gives -1, so the whole string is parsed,
        // and a non-numeric tail throws NumberFormatException. replace swaps every occurrence of
        // that tail, not only the last one.
        String value = rankBean.getEarning_total().substring(rankBean.getEarning_total().indexOf(":") + 1);
        holder.totalText.setText(rankBean.getEarning_total().replace(value, "" + (Integer.parseInt(value)*100)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.ageText.setText(String.valueOf(rankBean.getAge()));

        // Gender 1 gets the male symbol and background, and every other value falls to the female
        // styling. setCompoundDrawables draws with the drawable's own bounds, so they are set to
        // its minimum size first.
        if (rankBean.getGender() == 1) {
            Drawable drawable = context.getResources().getDrawable(com.tortenex.user.R.drawable.user_male_symbol);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.ageText.setBackgroundResource(com.tortenex.user.R.drawable.user_male_bg);
            holder.ageText.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = context.getResources().getDrawable(com.tortenex.user.R.drawable.user_female_symbol);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.ageText.setBackgroundResource(com.tortenex.user.R.drawable.user_female_bg);
            holder.ageText.setCompoundDrawables(drawable, null, null, null);
        }

        // Both level icons open the same LevelActivity screen, whichever one is tapped.
        holder.charmIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LevelActivity.start(context);
            }
        });

        holder.contributionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LevelActivity.start(context);
            }
        });

    }

    @Override
    public int getItemCount() {
        return rankBeans.size();
    }

    /**
     * Looks up the row's views once, when the row is created, so that binding only has to set
     * data.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView numberText;
        ImageView iconView;
        TextView contentText;
        TextView ageText;
        TextView totalText;
        ImageView charmIcon;
        ImageView contributionIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.tv_number);
            iconView = itemView.findViewById(R.id.tv_icon);
            contentText = itemView.findViewById(R.id.tv_content);
            ageText = itemView.findViewById(R.id.tv_age);
            totalText = itemView.findViewById(R.id.tv_total);
            charmIcon = itemView.findViewById(R.id.iv_meili);
            contributionIcon = itemView.findViewById(R.id.iv_gongxian);
        }
    }


}
