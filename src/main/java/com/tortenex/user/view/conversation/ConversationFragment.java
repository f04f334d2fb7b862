/*
 * Lists the private conversations with each peer's profile and unread count. initViews registers
 * with EventBus and asks MsgManager to post the conversation list. onConversationList joins the
 * peer ids into one comma string, fetches their profiles and replaces the shown rows with the
 * reply. Each incoming C2CMsgBean repeats that post and then tells the OnNewMsgListener. Unread
 * counts come from TIMManager at bind time, not from the beans, and the EventBus subscription
 * lasts from initViews until onDestroyView.
 */
package com.tortenex.user.view.conversation;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tortenex.common.bean.event.C2CMsgBean;
import com.tortenex.common.bean.event.ConversationBean;
import com.tortenex.common.core.BaseFragment;
import com.tortenex.common.core.msg.MsgManager;
import com.tortenex.common.net.Callback;
import com.tortenex.common.util.ImgUtil;
import com.tortenex.user.R;
import com.tortenex.user.net.NetService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * 消息: the private conversations (MsgManager's list, with each peer's name and face from
 * chat1002/user_batch_info) and their unread counts. A new message (or a read mark) reloads the
 * list and tells the OnNewMsgListener; a tap opens the private chat.
 */
public class ConversationFragment extends BaseFragment {

    /** Told when a private message arrives or conversations are marked read. */
    public interface OnNewMsgListener {
        /**
         * Called on the main thread for every C2CMsgBean event, after the list reload has been
         * requested.
         */
        void onNewMessage();
    }

    /**
     * Rows as returned by getConversation, not the list MsgManager posts; order and membership
     * follow the server reply.
     */
    private final List<ConversationBean> conversations = new ArrayList<>();
    private RecyclerView.Adapter adapter;
    private TextView emptyText;
    /**
     * Optional; while it is null, new messages only reload the list.
     */
    private OnNewMsgListener onNewMsgListener;

    public static ConversationFragment newInstance() {
        return new ConversationFragment();
    }

    public void setOnNewMsgListener(OnNewMsgListener onNewMsgListener) {
        this.onNewMsgListener = onNewMsgListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_fragment_conversation;
    }

    @Override
    public void initViews(@NotNull View view) {
        RecyclerView list = view.findViewById(R.id.rv_conversation);
        emptyText = view.findViewById(R.id.tv_no_conversation);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ConversationAdapter();
        list.setAdapter(adapter);
        // Registration comes before the post request, because a non-sticky event posted earlier
        // would find no subscriber.
        EventBus.getDefault().register(this);
        MsgManager.INSTANCE.postConversationList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initViews, so events stop reaching a fragment whose views
        // are gone.
        EventBus.getDefault().unregister(this);
    }

    /** The C2C conversations MsgManager posts: fetch their peers' profiles. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationList(List<ConversationBean> list) {
        // For conversations with user ids "a", "b" and "c", the loop builds "a,b,c"; the comma
        // goes only between entries.
        StringBuilder ids = new StringBuilder();
        for (ConversationBean bean : list) {
            if (ids.length() > 0) ids.append(",");
            ids.append(bean.getUser_id());
        }
        // With no conversations there is no request; the empty list is shown at once and the empty
        // text appears.
        if (ids.length() == 0) {
            showConversations(new ArrayList<ConversationBean>());
            return;
        }
        NetService.getInstance(getHostContext()).getConversation(ids.toString(), new Callback<List<ConversationBean>>() {
            @Override
            public void onSuccess(int nextPage, List<ConversationBean> beans, int status) {
                // The reply replaces every row, so a peer the server returns nothing for drops out
                // of the list.
                showConversations(beans);
            }

            @Override
            public void onError(@NotNull String msg, @NotNull Throwable throwable, int status) {
            }

            @Override
            public boolean isAlive() {
                // Delivery is tied to the fragment being attached.
                return isAttached();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessage(C2CMsgBean message) {
        // The whole list is reloaded instead of one row being patched, and rebinding reads fresh
        // unread counts.
        MsgManager.INSTANCE.postConversationList();
        if (onNewMsgListener != null) onNewMsgListener.onNewMessage();
    }

    private void showConversations(List<ConversationBean> beans) {
        conversations.clear();
        conversations.addAll(beans);
        adapter.notifyDataSetChanged();
        // The empty text follows the list after every replacement, including the no-request path.
        emptyText.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ItemHolder> {

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item_conversation, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            final ConversationBean bean = conversations.get(position);
            // When the nickname is empty or null, the user id is shown as the name.
            holder.nameText.setText(TextUtils.isEmpty(bean.getNickname()) ? bean.getUser_id() : bean.getNickname());
            ImgUtil.INSTANCE.loadCircle(holder.itemView.getContext(), bean.getFace(), holder.avatarView, R.drawable.common_avter_placeholder);
            // Queried from the IM SDK on each bind, so any notifyDataSetChanged shows current
            // counts.
            long unread = TIMManager.getInstance().getConversation(TIMConversationType.C2C, bean.getUser_id()).getUnreadMessageNum();
            holder.unreadText.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            // The count is set even when zero, but the view is hidden then.
            holder.unreadText.setText(String.valueOf(unread));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the conversation read through MsgManager before navigating away.
                    MsgManager.INSTANCE.markConversationReadNotify(bean.getUser_id());
                    // Opens the private chat route with the peer id, nickname and face as string
                    // extras; the nickname is passed raw, without the row title's fallback to the
                    // id.
                    ARouter.getInstance().build("/chatting/privatechat")
                            .withString("CHAT_ID", bean.getUser_id())
                            .withString("FROM_USER_NICKNAME", bean.getNickname())
                            .withString("FROM_USER_AVTER", bean.getFace())
                            .navigation();
                }
            });
        }

        @Override
        public int getItemCount() {
            return conversations.size();
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            ImageView avatarView;
            TextView nameText, unreadText;

            ItemHolder(View itemView) {
                super(itemView);
                avatarView = itemView.findViewById(R.id.iv_avter);
                nameText = itemView.findViewById(R.id.tv_name);
                unreadText = itemView.findViewById(R.id.tv_unread);
            }
        }
    }
}
