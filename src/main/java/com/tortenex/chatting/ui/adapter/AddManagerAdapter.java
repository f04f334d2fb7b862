/*
 * Shows a list of users as rows, each with avatar, nickname, ID, age badge, signature and an
 * action button, and hands the tapped user's id to a registered listener. RecyclerView calls
 * onCreateViewHolder and onBindViewHolder, which forward to createItemHolder and bindItemHolder.
 * ItemHolder looks up a row's views once so that rebinding can reuse them. The list is held by
 * reference and read at bind time and at click time, so a caller that changes it must notify the
 * adapter itself.
 */
package com.tortenex.chatting.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenex.chatting.R;
import com.tortenex.chatting.bean.UserInfo;
import com.tortenex.common.util.ImgUtil;

import java.util.List;

public class AddManagerAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<UserInfo> userList;
    /**
     * Stays null until setSettingListener is called; while it is null, taps on the action button
     * do nothing.
     */
    OnSettingListener settingListener;

    public AddManagerAdapter(Context context, List<UserInfo> userList) {
        this.context = context;
        this.userList = userList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ItemHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    @NonNull
    public ItemHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; parent is
        // still passed so the layout's params are resolved against it.
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.chatting_item_add_manager, parent, false));
    }

    public void bindItemHolder(@NonNull ItemHolder viewholder, final int position) {
        viewholder.userId.setText("ID:" + String.valueOf(userList.get(position).getUser_id()));
        viewholder.userAge.setText(String.valueOf(userList.get(position).getAge()));
        viewholder.userSign.setText(userList.get(position).getSignature());
        // Only gender 1 gets the male icon and background; every other value, including 0 or an
        // unknown code, falls to the female style.
        if (userList.get(position).getGender() == 1) {
            Drawable sexMan = context.getResources().getDrawable(R.drawable.chatting_sex_man);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; left unset, the icon would have zero size.
            sexMan.setBounds(0, 0, sexMan.getMinimumWidth(), sexMan.getMinimumHeight());
            viewholder.userAge.setBackgroundResource(R.drawable.chatting_sex_man_bg);
            viewholder.userAge.setCompoundDrawables(sexMan, null, null, null);
        } else {
            Drawable sexWomen = context.getResources().getDrawable(R.drawable.chatting_sex_women);
            sexWomen.setBounds(0, 0, sexWomen.getMinimumWidth(), sexWomen.getMinimumHeight());
            viewholder.userAge.setBackgroundResource(R.drawable.chatting_sex_women_bg);
            viewholder.userAge.setCompoundDrawables(sexWomen, null, null, null);
        }
        // Role 0 labels the button "设置" and any other role labels it "解除". The same click path
        // runs in both cases, and the listener receives only the user id.
        if (userList.get(position).getUser_role() == 0){
            viewholder.settingView.setText("设置");
        }else {
            viewholder.settingView.setText("解除");
        }

        // The face is loaded as a circle, with common_default passed as the placeholder resource.
        ImgUtil.INSTANCE.loadCircle(context, userList.get(position).getFace(), viewholder.userIcon, R.drawable.common_default);
        viewholder.userNick.setText(userList.get(position).getNickname());
        viewholder.settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settingListener != null) {
                    // The numeric user id is converted to a String before it is handed to the
                    // listener.
                    settingListener.onSettingClicked(String.valueOf(userList.get(position).getUser_id()));
                }
            }
        });

    }

    public void setSettingListener(OnSettingListener settingListener) {
        this.settingListener = settingListener;
    }

    /**
     * Holds the six views of a row, found once when the row is inflated.
     */
    class ItemHolder extends RecyclerView.ViewHolder {

        ImageView userIcon;
        TextView userNick;
        TextView userAge;
        TextView userId;
        TextView userSign;
        TextView settingView;

        public ItemHolder(View itemView) {
            super(itemView);
            userIcon = itemView.findViewById(R.id.user_icon);
            userNick = itemView.findViewById(R.id.user_nick);
            userAge = itemView.findViewById(R.id.user_age);
            userId = itemView.findViewById(R.id.user_id);
            userSign = itemView.findViewById(R.id.user_sign);
            settingView = itemView.findViewById(R.id.tv_setting);
        }
    }

    public interface OnSettingListener {
        void onSettingClicked(String userId);
    }
}
