/*
 * Stand-in for the Tencent IM SDK's TIMManager (old com.tencent API). The IM service cannot be had,
 * so this is one in-memory IM service for the whole process: logins, each user's conversations and
 * local messages, groups (TIMGroupManager) and blacklists (TIMFriendshipManager). One process may
 * act as several users in turn; messages are kept per (user, conversation), so a user who is not
 * logged in still receives them and finds them in its history and conversation list at its next
 * login (its message listeners are not called for them).
 *
 * Callbacks are called synchronously on the caller's thread (the real SDK calls back on the main
 * thread); nothing here is thread-safe.
 *
 * Test hooks (another user's message, forced offline, expired sig, reset): see TIMStandIn.
 */
package com.tencent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TIMManager {

    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_NOT_GROUP_MEMBER = 10007;
    static final int ERR_GROUP_NOT_FOUND = 10010;
    static final int ERR_GROUP_ID_USED_BY_OTHER = 10021;
    static final int ERR_GROUP_ID_USED_BY_YOU = 10025;

    private static final TIMManager instance = new TIMManager();

    private String loginUser = "";
    // The user logged in when the connection was lost, "" when it is not lost.
    private String lostUser = "";
    private TIMUserStatusListener userStatusListener;
    private TIMConnListener connectionListener;
    private TIMRefreshListener refreshListener;
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    // user id -> ("type/peer" -> conversation)
    private final Map<String, Map<String, TIMConversation>> conversations = new LinkedHashMap<>();

    public static TIMManager getInstance() {
        return instance;
    }

    /** Any non-empty id and sig log in (replacing the user logged in before, if any). */
    public void login(String identifier, String userSig, TIMCallBack cb) {
        // Unlike the real SDK, whose server checks the sig and refuses a bad or expired one, any
        // non-empty sig is accepted here.
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            cb.onError(ERR_INVALID_PARAMETERS, describe(ERR_INVALID_PARAMETERS));
            return;
        }
        loginUser = identifier;
        if (connectionListener != null) connectionListener.onConnected();
        cb.onSuccess();
        if (refreshListener != null) refreshListener.onRefresh();
    }

    public void logout(TIMCallBack cb) {
        loginUser = "";
        cb.onSuccess();
    }

    /** The logged-in user's id, or "" when nobody is logged in. */
    public String getLoginUser() {
        return loginUser;
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
    }

    public void setConnectionListener(TIMConnListener listener) {
        connectionListener = listener;
    }

    public void setRefreshListener(TIMRefreshListener listener) {
        refreshListener = listener;
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    /** The logged-in user's conversations that hold messages, in the order they began. */
    public List<TIMConversation> getConversionList() {
        List<TIMConversation> list = new ArrayList<>();
        for (TIMConversation conversation : conversationsOf(loginUser).values()) {
            if (!conversation.messages.isEmpty()) list.add(conversation);
        }
        return list;
    }

    /** The logged-in user's conversation with peer, made empty when new. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return conversation(loginUser, type, peer);
    }

    /** Drops the logged-in user's conversation with peer and its messages; false if there was none. */
    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        return conversationsOf(loginUser).remove(type + "/" + peer) != null;
    }

    // Sends msg as sender: the sender's copy goes into its own conversation, and one unread copy into
    // the conversation of each receiver (the peer for C2C, every other member for Group). Copies for
    // the logged-in user go to the message listeners. Returns 0 or an error code.
    int deliver(String sender, TIMConversationType type, String peer, TIMMessage msg) {
        List<String> receivers = new ArrayList<>();
        if (type == TIMConversationType.C2C) {
            if (peer == null || peer.isEmpty()) return ERR_INVALID_PARAMETERS;
            receivers.add(peer);
        } else {
            Set<String> members = TIMGroupManager.getInstance().members(peer);
            if (members == null) return ERR_GROUP_NOT_FOUND;
            if (!members.contains(sender)) return ERR_NOT_GROUP_MEMBER;
            receivers.addAll(members);
        }
        msg.sender = sender;
        // The time comes from this machine's clock, whereas the real SDK stamps a sent message
        // with the server's time.
        msg.timestamp = System.currentTimeMillis() / 1000;
        msg.read = true;
        conversation(sender, type, peer).add(msg);
        for (String receiver : receivers) {
            if (receiver.equals(sender)) continue;
            TIMMessage copy = msg.copyForReceiver();
            conversation(receiver, type, type == TIMConversationType.C2C ? sender : peer).add(copy);
            if (receiver.equals(loginUser)) notifyNewMessage(copy);
        }
        return 0;
    }

    // The connection is dropped: nobody is logged in afterwards.
    void dropSession() {
        loginUser = "";
        if (userStatusListener != null) userStatusListener.onForceOffline();
    }

    void loseConnection() {
        lostUser = loginUser;
        loginUser = "";
        TIMGroupManager.getInstance().leaveChatRooms(lostUser);
        if (connectionListener != null) connectionListener.onDisconnected(0, "network lost");
    }

    void restoreConnection() {
        if (lostUser.isEmpty()) return;
        loginUser = lostUser;
        lostUser = "";
        if (connectionListener != null) connectionListener.onConnected();
    }

    // Forgets all users' data and the login; the listeners stay registered.
    void clear() {
        loginUser = "";
        lostUser = "";
        conversations.clear();
    }

    static String describe(int code) {
        switch (code) {
            case ERR_NOT_LOGGED_IN:
                return "not logged in";
            case ERR_INVALID_PARAMETERS:
                return "invalid parameters";
            case ERR_NOT_GROUP_MEMBER:
                return "not a member of the group";
            case ERR_GROUP_NOT_FOUND:
                return "group not found";
            case ERR_GROUP_ID_USED_BY_OTHER:
                return "group id used by another user";
            case ERR_GROUP_ID_USED_BY_YOU:
                return "group id already used by you";
            default:
                return "error " + code;
        }
    }

    private void notifyNewMessage(TIMMessage msg) {
        // Each delivered message reaches the listeners alone, in a one-element list, whereas the
        // real SDK may pass several messages in one call.
        List<TIMMessage> msgs = new ArrayList<>();
        msgs.add(msg);
        for (TIMMessageListener listener : new ArrayList<>(messageListeners)) {
            if (listener.onNewMessages(msgs)) break;
        }
    }

    private Map<String, TIMConversation> conversationsOf(String user) {
        Map<String, TIMConversation> map = conversations.get(user);
        if (map == null) {
            map = new LinkedHashMap<>();
            conversations.put(user, map);
        }
        return map;
    }

    private TIMConversation conversation(String user, TIMConversationType type, String peer) {
        Map<String, TIMConversation> map = conversationsOf(user);
        TIMConversation conversation = map.get(type + "/" + peer);
        if (conversation == null) {
            conversation = new TIMConversation(user, type, peer);
            map.put(type + "/" + peer, conversation);
        }
        return conversation;
    }
}
