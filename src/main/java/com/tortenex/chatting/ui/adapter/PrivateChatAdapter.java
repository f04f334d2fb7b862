/*
 * Renders a one-to-one chat as a list of text and image bubbles. getItemViewType returns each
 * message's type, onCreateViewHolder picks a layout from it, and onBindViewHolder dispatches to
 * bindTextMessage or bindImageMessage by holder class. Both binders choose the side by comparing
 * the sender with the logged-in user's id from DataHelper. They wire avatar taps to the sender's
 * home page and image taps to a full-size viewer route. A time header shows above a message only
 * when it opens the list or follows the previous message by more than 60 time units.
 */
package com.tortenex.chatting.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tortenex.chatting.R;
import com.tortenex.common.bean.event.C2CMsgBean;
import com.tortenex.common.util.DataHelper;
import com.tortenex.common.util.ImgUtil;
import com.tortenex.common.util.TimeUtil;
import com.tortenex.user.view.user_homepage.UserHomepageActivity;

import java.util.ArrayList;
import java.util.List;

public class PrivateChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Messages in list order; the time-header logic compares each message with the one before it,
     * so the order matters.
     */
    private List<C2CMsgBean> messageList;

    public PrivateChatAdapter(Context context, List<C2CMsgBean> messageList) {
        this.context = context;
        this.messageList = messageList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 gets the text layout and type 2 the image layout; any other type falls back to
        // the text layout, so unknown message types still render, as text.
        if (viewType == 1) {
            return new TextViewHolder(LayoutInflater.from(context).inflate(R.layout.chatting_item_chat_private_text, parent, false));
        } else if (viewType == 2) {
            return new ImageHolder(LayoutInflater.from(context).inflate(R.layout.chatting_item_chat_private_image, parent, false));
        } else {
            return new TextViewHolder(LayoutInflater.from(context).inflate(R.layout.chatting_item_chat_private_text, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The raw message type is used as the view type, so RecyclerView only recycles rows
        // between messages of the same type.
        return messageList.get(position).getMsgType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The two holder classes are unrelated, so exactly one of these checks matches any given
        // holder.
        if (holder instanceof TextViewHolder) {
            bindTextMessage((TextViewHolder) holder, position);
        }
        if (holder instanceof ImageHolder) {
            bindImageMessage((ImageHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    private void bindTextMessage(TextViewHolder holder, final int position) {
        // Both avatars open the home page of the message's sender; only one is visible in a given
        // row, so either tap means the same user.
        holder.meAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserHomepageActivity.class);
                intent.putExtra("user_id", messageList.get(position).getSender());
                context.startActivity(intent);
            }
        });
        holder.otherAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserHomepageActivity.class);
                intent.putExtra("user_id", messageList.get(position).getSender());
                context.startActivity(intent);
            }
        });

        // A message whose sender equals the logged-in user's id goes on the "me" side with the
        // local user's avatar; all others go on the "other" side with the face carried on the
        // message. Both layouts live in one row, so each bind hides one and shows the other, or a
        // recycled row could show both.
        if (DataHelper.INSTANCE.getUserId() == Integer.valueOf(messageList.get(position).getSender()).intValue()) {
            holder.otherLayout.setVisibility(View.GONE);
            holder.meLayout.setVisibility(View.VISIBLE);
            holder.meText.setText(messageList.get(position).getContent());
            ImgUtil.INSTANCE.loadCircle(context, DataHelper.INSTANCE.getLocalUser().getFace(), holder.meAvatar, R.drawable.common_avter_placeholder);
        } else {
            holder.meLayout.setVisibility(View.GONE);
            holder.otherLayout.setVisibility(View.VISIBLE);
            holder.otherText.setText(messageList.get(position).getContent());
            ImgUtil.INSTANCE.loadCircle(context, messageList.get(position).getFace(), holder.otherAvatar, R.drawable.common_avter_placeholder);
        }

        //长按复制
        holder.meText.setTextIsSelectable(true);
        holder.otherText.setTextIsSelectable(true);

        // The first message always shows its time. Later ones show it only when they come more
        // than 60 units after the previous message: with times 100, 150 and 220, rows 0 and 2 show
        // a header and row 1 hides it. The GONE branch matters because a recycled row may still
        // have its header visible.
        if (position == 0) {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(TimeUtil.formatRelativeTime(messageList.get(position).getTime()));
        } else if (messageList.get(position).getTime() - messageList.get(position - 1).getTime() > 60L) {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(TimeUtil.formatRelativeTime(messageList.get(position).getTime()));
        } else {
            holder.timeView.setVisibility(View.GONE);
        }
    }

    private void bindImageMessage(ImageHolder holder, final int position) {
        holder.meAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserHomepageActivity.class);
                intent.putExtra("user_id", messageList.get(position).getSender());
                context.startActivity(intent);
            }
        });

        // An image tap opens the /user/bigimg route with a one-element list holding the message
        // content as the image URL, and with is_click set to false.
        holder.meImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> list = new ArrayList<>();
                list.add(messageList.get(position).getContent());
                ARouter.getInstance().build("/user/bigimg").withStringArrayList("imgUrl_list", list)
                        .withBoolean("is_click", false)
                        .navigation();
            }
        });

        holder.otherImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> list = new ArrayList<>();
                list.add(messageList.get(position).getContent());
                ARouter.getInstance().build("/user/bigimg").withStringArrayList("imgUrl_list", list)
                        .withBoolean("is_click", false)
                        .navigation();
            }
        });

        holder.otherAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserHomepageActivity.class);
                intent.putExtra("user_id", messageList.get(position).getSender());
                context.startActivity(intent);
            }
        });

        // The side is chosen exactly as it is for text rows.
        if (DataHelper.INSTANCE.getUserId() == Integer.valueOf(messageList.get(position).getSender()).intValue()) {
            holder.otherLayout.setVisibility(View.GONE);
            holder.meLayout.setVisibility(View.VISIBLE);
            // For image messages the content is the image URL itself, passed to ImgUtil with
            // common_banner_plachodler as the placeholder resource.
            ImgUtil.INSTANCE.load(context, messageList.get(position).getContent(), holder.meImage, R.drawable.common_banner_plachodler);
            ImgUtil.INSTANCE.loadCircle(context, DataHelper.INSTANCE.getLocalUser().getFace(), holder.meAvatar, R.drawable.common_avter_placeholder);
        } else {
            holder.meLayout.setVisibility(View.GONE);
            holder.otherLayout.setVisibility(View.VISIBLE);
            ImgUtil.INSTANCE.load(context, messageList.get(position).getContent(), holder.otherImage, R.drawable.common_banner_plachodler);
            ImgUtil.INSTANCE.loadCircle(context, messageList.get(position).getFace(), holder.otherAvatar, R.drawable.common_avter_placeholder);
        }

        // This is the same header rule as for text rows, so headers stay consistent when text and
        // image messages are mixed.
        if (position == 0) {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(TimeUtil.formatRelativeTime(messageList.get(position).getTime()));
        } else if (messageList.get(position).getTime() - messageList.get(position - 1).getTime() > 60L) {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(TimeUtil.formatRelativeTime(messageList.get(position).getTime()));
        } else {
            holder.timeView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds both sides of a text row plus the time header; binding toggles which side is visible.
     */
    class TextViewHolder extends RecyclerView.ViewHolder {

        LinearLayout otherLayout;
        TextView otherText;
        ImageView otherAvatar;
        RelativeLayout meLayout;
        TextView meText;
        ImageView meAvatar;
        TextView timeView;

        public TextViewHolder(View itemView) {
            super(itemView);
            otherLayout = itemView.findViewById(R.id.ll_other);
            otherText = itemView.findViewById(R.id.tv_other);
            otherAvatar = itemView.findViewById(R.id.iv_other);

            meLayout = itemView.findViewById(R.id.ll_me);
            meText = itemView.findViewById(R.id.tv_me);
            meAvatar = itemView.findViewById(R.id.iv_me);

            timeView = itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * Mirrors TextViewHolder for image rows, using the same view ids, with ImageViews in place of
     * the two text views.
     */
    class ImageHolder extends RecyclerView.ViewHolder {

        LinearLayout otherLayout;
        ImageView otherImage;
        ImageView otherAvatar;
        RelativeLayout meLayout;
        ImageView meImage;
        ImageView meAvatar;
        TextView timeView;

        public ImageHolder(View itemView) {
            super(itemView);
            otherLayout = itemView.findViewById(R.id.ll_other);
            otherImage = itemView.findViewById(R.id.tv_other);
            otherAvatar = itemView.findViewById(R.id.iv_other);

            meLayout = itemView.findViewById(R.id.ll_me);
            meImage = itemView.findViewById(R.id.tv_me);
            meAvatar = itemView.findViewById(R.id.iv_me);

            timeView = itemView.findViewById(R.id.tv_time);
        }
    }
}
