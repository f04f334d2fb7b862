/*
 * Loads the first page of system messages, shows an empty state when there are none, and clears
 * them all after confirmation. initData wires the list, one reused CommonDialog for the clear
 * button and a LoadHelper registered on the RecyclerView, then calls loadMessages. Both a load and
 * a successful clear end in showList, which picks between the empty state and the list. The
 * messages list is shared by reference with MessageAdapter, so every update is a clear or add on
 * it followed by notifyDataSetChanged.
 */
package com.tortenex.user.view.message;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortenex.common.core.BaseActivity;
import com.tortenex.common.core.dialog.CommonDialog;
import com.tortenex.common.net.Callback;
import com.tortenex.common.util.DataHelper;
import com.tortenex.common.util.LoadHelper;
import com.tortenex.common.util.ToastUtil;
import com.tortenex.user.R;
import com.tortenex.user.bean.MessageBean;
import com.tortenex.user.net.NetService;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 系统消息: the user's system messages, newest first, and clearing them. Reading them clears the
 * unread mark, so the screen reports RESULT_OK once they are loaded and the mine tab reloads.
 */
public class SystemMessageActivity extends BaseActivity {
    /**
     * The same instance is handed to MessageAdapter, so it must be changed in place and never
     * reassigned.
     */
    private final List<MessageBean.ItemBean> messages = new ArrayList<>();
    private RecyclerView.Adapter adapter;
    private LoadHelper loadHelper;
    /**
     * Created once; its title, text and buttons are set again on each click before it is shown.
     */
    private CommonDialog clearDialog;

    public static Intent createIntent(Context context) {
        return new Intent(context, SystemMessageActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_system_message;
    }

    @Override
    public void initData() {
        RecyclerView list = findViewById(R.id.rv_message);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter(messages);
        list.setAdapter(adapter);
        clearDialog = new CommonDialog(this);
        findViewById(R.id.tv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDialog.setDialogTitle("清空消息");
                clearDialog.setContentText("您确定要清空全部系统消息吗？");
                clearDialog.setLeftButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearDialog.dismiss();
                    }
                });
                // The dialog closes first; the clear request then reports through its own
                // callback.
                clearDialog.setRightButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearDialog.dismiss();
                        clearMessages();
                    }
                });
                clearDialog.show();
            }
        });
        loadHelper = new LoadHelper();
        // Registered on the list itself, not on a parent layout.
        loadHelper.register(list);
        loadMessages();
    }

    private void loadMessages() {
        // Only page 1 is requested; nextPage is ignored.
        NetService.getInstance(this).getMessageInfo(DataHelper.INSTANCE.getLoginToken(), 1, new Callback<MessageBean>() {
            @Override
            public void onSuccess(int nextPage, MessageBean bean, int status) {
                // Set on the first successful load, before the rows are filled; a failed load
                // leaves the result unset.
                setResult(RESULT_OK);
                messages.clear();
                messages.addAll(bean.getList());
                adapter.notifyDataSetChanged();
                showList();
            }

            @Override
            public void onError(@NotNull String msg, @NotNull Throwable throwable, int status) {
                loadHelper.setErrorCallback(status, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadHelper.showState(503);
                        loadMessages();
                    }
                });
            }

            @Override
            public boolean isAlive() {
                return isRunning();
            }
        });
    }

    private void showList() {
        if (messages.isEmpty()) {
            // An empty list, after either a load or a clear, shows the empty state with its text.
            loadHelper.setEmptyCallback(R.drawable.common_error_bg, "暂无系统消息");
        } else {
            // With rows present, state 0 is shown instead of the empty view.
            loadHelper.showState(0);
        }
    }

    private void clearMessages() {
        NetService.getInstance(this).clearMessage(DataHelper.INSTANCE.getLoginToken(), new Callback() {
            @Override
            public void onSuccess(int nextPage, Object data, int status) {
                // Rows are cleared locally only after the server succeeds; on failure they stay
                // and a toast shows msg.
                messages.clear();
                adapter.notifyDataSetChanged();
                showList();
            }

            @Override
            public void onError(@NotNull String msg, @NotNull Throwable throwable, int status) {
                ToastUtil.INSTANCE.showShortToast(SystemMessageActivity.this, msg);
            }

            @Override
            public boolean isAlive() {
                return isRunning();
            }
        });
    }

    /**
     * Static, so it gets the list through its constructor; it holds the activity's list instance,
     * not a copy.
     */
    static class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ItemHolder> {
        private final List<MessageBean.ItemBean> messages;

        MessageAdapter(List<MessageBean.ItemBean> messages) {
            this.messages = messages;
        }

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item_message, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            MessageBean.ItemBean message = messages.get(position);
            holder.titleText.setText(message.getTitle());
            holder.timeText.setText(message.getTime());
            holder.contentText.setText(message.getContent());
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        static class ItemHolder extends RecyclerView.ViewHolder {
            TextView titleText, timeText, contentText;

            ItemHolder(View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.tv_title);
                timeText = itemView.findViewById(R.id.tv_time);
                contentText = itemView.findViewById(R.id.tv_content);
            }
        }
    }
}
