/*
 * Binds ApplyListBean rows for the application list: registration time, nickname, total earnings,
 * and a circular avatar, plus agree and reject buttons. The adapter keeps its own list, and
 * setItems replaces it entirely. Agree and reject clicks turn the row's user id into a String and
 * pass it to the single OnApplyClickListener, if one is set. Both level icons open LevelActivity.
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
import com.tortenex.ntmu.bean.ApplyListBean;
import com.tortenex.user.view.level.LevelActivity;

import java.util.ArrayList;
import java.util.List;

public class ApplyListAdapter extends RecyclerView.Adapter<ApplyListAdapter.ItemHodler> {

    /**
     * The adapter owns this list. setItems copies rows into it rather than keeping the caller's
     * list.
     */
    private List<ApplyListBean> items = new ArrayList<>();
    private Context context;
    OnApplyClickListener listener;

    public ApplyListAdapter(Context context){
        this.context = context;
    }

    /**
     * Clears and copies, then redraws every row. An empty list clears the screen, and a null list
     * fails in addAll.
     */
    public void setItems(List<ApplyListBean> data){
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHodler(LayoutInflater.from(context).inflate(R.layout.item_apply_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemHodler hodler, final int position) {
        // For example, a create time of "2020-01-01" shows as "注册时间：2020-01-01". Earnings of 12
        // show as "累计收益：12钻".
        hodler.registerTimeText.setText("注册时间：" + items.get(position).getCreate_time());
        hodler.nickText.setText(items.get(position).getNickname());
        hodler.incomeText.setText("累计收益：" + items.get(position).getEarning_total() + "钻");
        // Avatar loading goes through ImgUtil with the face value, the target view, and a
        // placeholder drawable.
        ImgUtil.INSTANCE.loadCircle(context, items.get(position).getFace(), hodler.iconImage, R.drawable.common_avter_placeholder);
        hodler.agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, the tap does nothing. position is fixed at bind time, and
                // the row is looked up again only when the button is clicked.
                if (listener != null)
                    listener.onAgree(String.valueOf(items.get(position).getUser_id()));
            }
        });
        hodler.rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onReject(String.valueOf(items.get(position).getUser_id()));

            }
        });
        // Both level icons open the same LevelActivity with no extras, whatever row they belong
        // to.
        hodler.meiliImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LevelActivity.start(context);
            }
        });
        hodler.gongxianImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LevelActivity.start(context);
            }
        });
    }

    /**
     * Only one listener is kept, and a new call replaces the previous one.
     */
    public void setOnApplyClickListener(OnApplyClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Runs the view lookups once per holder.
     */
    class ItemHodler extends RecyclerView.ViewHolder {
        TextView registerTimeText, nickText, incomeText;
        ImageView iconImage, gongxianImage, meiliImage;
        TextView agreeButton, rejectButton;

        public ItemHodler(View itemView) {
            super(itemView);
            agreeButton = itemView.findViewById(R.id.tv_agree);
            rejectButton = itemView.findViewById(R.id.tv_unagree);
            registerTimeText = itemView.findViewById(R.id.user_register_time);
            nickText = itemView.findViewById(R.id.user_nick);
            iconImage = itemView.findViewById(R.id.user_icon);
            incomeText = itemView.findViewById(R.id.tv_income);
            // These two ids come from the user module's R class, so item_apply_list must contain
            // views with those ids.
            meiliImage = itemView.findViewById(com.tortenex.user.R.id.iv_meili);
            gongxianImage = itemView.findViewById(com.tortenex.user.R.id.iv_gongxian);
        }
    }

    /**
     * Both methods receive the user id as a String, produced by String.valueOf on the bean's
     * value.
     */
    public interface OnApplyClickListener{
        void onAgree(String userId);
        void onReject(String userId);
    }
}
