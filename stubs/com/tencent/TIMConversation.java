/*
 * Stand-in for the Tencent IM SDK's TIMConversation (old com.tencent API): one user's conversation
 * with a peer (a user for C2C, a group id for Group) and its local messages, oldest first. It acts
 * only for the user who is logged in; otherwise it answers error 6014 (not logged in).
 */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {

    private final String owner;
    private final TIMConversationType type;
    private final String peer;
    final List<TIMMessage> messages = new ArrayList<>();

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** Sends as the logged-in user: to the peer for C2C, to every member of the group for Group. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        if (!isLoggedInOwner()) {
            cb.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        int code = TIMManager.getInstance().deliver(owner, type, peer, msg);
        if (code != 0) {
            cb.onError(code, TIMManager.describe(code));
            return;
        }
        // cb answers before sendMessage returns, unlike the SDK, which answers only once the
        // server replies.
        cb.onSuccess(msg);
    }

    /** Up to count local messages older than last (or the newest when last is null), newest first. */
    public void getLocalMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        if (!isLoggedInOwner()) {
            cb.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        int end = last == null ? messages.size() : messages.indexOf(last);
        List<TIMMessage> list = new ArrayList<>();
        for (int i = end - 1; i >= 0 && list.size() < count; i--) {
            list.add(messages.get(i));
        }
        cb.onSuccess(list);
    }

    public long getUnreadMessageNum() {
        long unread = 0;
        for (TIMMessage message : messages) {
            if (!message.read) unread++;
        }
        return unread;
    }

    /** Marks msg and every older message read; all of them when msg is null. */
    public void setReadMessage(TIMMessage msg, TIMCallBack cb) {
        if (!isLoggedInOwner()) {
            cb.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        int end = msg == null ? messages.size() : messages.indexOf(msg) + 1;
        for (int i = 0; i < end; i++) {
            messages.get(i).read = true;
        }
        cb.onSuccess();
    }

    void add(TIMMessage msg) {
        msg.conversation = this;
        messages.add(msg);
    }

    private boolean isLoggedInOwner() {
        return !owner.isEmpty() && owner.equals(TIMManager.getInstance().getLoginUser());
    }
}
