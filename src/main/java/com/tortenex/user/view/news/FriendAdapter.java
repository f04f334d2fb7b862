/*
 * Turns a list of friend records into rows showing avatar, nickname, signature, an age badge and
 * an optional status label, and sends each row's taps to other screens. RecyclerView calls
 * onCreateViewHolder and onBindViewHolder, and these hand off to inflateItemHolder and bindItem.
 * ItemHolder finds the row's child views once, so each bind only sets data and listeners. The
 * constructor keeps references to the caller's Context and list, so the owner must change that
 * same list and then notify the adapter.
 */
package com.tortenex.user.view.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tortenex.common.core.api_service.IChatService;
import com.tortenex.common.core.api_service.callback.JoinChatCallBack;
import com.tortenex.common.util.ImgUtil;
import com.tortenex.common.util.ToastUtil;
import com.tortenex.user.R;
import com.tortenex.user.bean.FriendsBean;
import com.tortenex.user.view.level.LevelActivity;
import com.tortenex.user.view.user_homepage.UserHomepageActivity;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FriendAdapter extends RecyclerView.Adapter {
    /**
     * Used for inflating, image loading, resources and starting screens; it is also cast to
     * Activity when joining a chat, so it must be an Activity for that tap to work.
     */
    private Context context;
    private List<FriendsBean> friends;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever returns an ItemHolder; viewType is
        // ignored and there is one row type.
        bindItem((ItemHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateItemHolder(parent, viewType);
    }

    public FriendAdapter(Context context, List<FriendsBean> friends) {
        this.context = context;
        this.friends = friends;
    }

    @NonNull
    public ItemHolder inflateItemHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false lets the parent supply layout params while RecyclerView itself attaches
        // the row.
        View itemView = LayoutInflater.from(context).inflate(R.layout.user_item_friend, parent, false);
        return new ItemHolder(itemView);
    }

    public void bindItem(@NonNull ItemHolder holder, int position) {
        holder.contentText.setText(friends.get(position).getSignature());
        holder.nameText.setText(friends.get(position).getNickname());
        // The placeholder drawable is handed to ImgUtil together with the friend's face URL.
        ImgUtil.INSTANCE.loadCircle(context, friends.get(position).getFace(), holder.avatarView, R.drawable.common_avter_placeholder);
        // A state of 1 shows the label with a join-chat tap. Any other value hides it with GONE,
        // which is needed because a recycled row may still show the label from an earlier friend.
        if (friends.get(position).getState() == 1) {
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText("热聊中");
            holder.statusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ARouter resolves the path to a chat service object, which is cast to
                    // IChatService.
                    IChatService chatService = (IChatService) ARouter.getInstance().build("/chatting/ApiChatService").navigation();
                    // The friend is looked up with the position captured when the row was bound,
                    // and the room id comes from that friend.
                    chatService.joinChat((Activity) context, friends.get(position).getRoom_id(), new JoinChatCallBack() {
                        @Override
                        public void onJoinSuccess() {

                        }

                        @Override
                        public void onJoinFailed(@NotNull String msg) {
                            // A failed join only shows the returned message to the user.
                            ToastUtil.INSTANCE.showMessage(context, msg);
                        }
                    });
                }
            });
        } else {
            holder.statusText.setVisibility(View.GONE);
        }
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the friend's homepage, passing their user id under "user_id".
                Intent intent = new Intent(context, UserHomepageActivity.class);
                intent.putExtra("user_id", friends.get(position).getUser_id());
                context.startActivity(intent);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap anywhere else on the row opens a private chat and passes the friend's id,
                // nickname and face URL as string extras.
                ARouter.getInstance().build("/chatting/privatechat")
                        .withString("CHAT_ID", friends.get(position).getUser_id())
                        .withString("FROM_USER_NICKNAME", friends.get(position).getNickname())
                        .withString("FROM_USER_AVTER", friends.get(position).getFace())
                        .navigation();
            }
        });

        holder.ageText.setText(String.valueOf(friends.get(position).getAge()));
        // Gender 1 gets the male symbol and background; any other value, including 0, gets the
        // female ones.
        if (friends.get(position).getGender() == 1) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.user_male_symbol);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size. For example, a 24×24 icon gets bounds (0,0,24,24); without this the
            // icon has zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.ageText.setBackgroundResource(R.drawable.user_male_bg);
            holder.ageText.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.user_female_symbol);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.ageText.setBackgroundResource(R.drawable.user_female_bg);
            holder.ageText.setCompoundDrawables(drawable, null, null, null);
        }

        // Both the charm icon and the contribution icon open the same LevelActivity.
        holder.charmIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LevelActivity.start(context);
            }
        });

        holder.contributionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LevelActivity.start(context);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the shared list, which the owning fragment refills in place.
        return friends.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView contentText;
        TextView nameText;
        TextView statusText;
        TextView ageText;
        ImageView charmIcon;
        ImageView contributionIcon;

        public ItemHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avter);
            contentText = itemView.findViewById(R.id.tv_content);
            nameText = itemView.findViewById(R.id.tv_name);
            statusText = itemView.findViewById(R.id.tv_status);
            ageText = itemView.findViewById(R.id.tv_age);
            charmIcon = itemView.findViewById(R.id.iv_meili);
            contributionIcon = itemView.findViewById(R.id.iv_gongxian);
        }
    }
}
