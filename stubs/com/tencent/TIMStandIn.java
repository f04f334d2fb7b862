/*
 * Stand-in test hooks for the in-process IM service that replaces the Tencent IM SDK (see
 * TIMManager). Not part of the SDK's API: tests and runs use these to play the other side.
 *
 *   TIMStandIn.reset();                                   // empty service, nobody logged in
 *   TIMManager.getInstance().login("7", "sig", cb);       // the app's user
 *   TIMMessage msg = new TIMMessage();
 *   TIMTextElem text = new TIMTextElem();
 *   text.setText("hi");
 *   msg.addElement(text);
 *   TIMStandIn.send("8", TIMConversationType.C2C, "7", msg);   // "8" writes to "7": listeners fire
 *   TIMStandIn.joinGroup("8", "room");                    // "8" joins a group made by the app
 *   TIMStandIn.send("8", TIMConversationType.Group, "room", msg2);
 *   TIMStandIn.forceOffline();                            // onForceOffline, nobody logged in
 *   TIMStandIn.loseConnection();                          // the network goes: onDisconnected
 *   TIMStandIn.restoreConnection();                       // and comes back: onConnected
 */
package com.tencent;

import java.util.Set;

public final class TIMStandIn {

    private TIMStandIn() {
    }

    /**
     * Sends msg as user from, who need not be logged in: to user peer for C2C, to group peer for
     * Group (from must be a member). It is delivered as TIMConversation.sendMessage delivers: the
     * logged-in user's copy goes to the message listeners. Returns 0 or the SDK error code.
     */
    public static int send(String from, TIMConversationType type, String peer, TIMMessage msg) {
        return TIMManager.getInstance().deliver(from, type, peer, msg);
    }

    /** User joins an existing group. Returns 0 or the SDK error code. */
    public static int joinGroup(String user, String groupId) {
        return TIMGroupManager.getInstance().join(user, groupId);
    }

    /** Whether user is a member of the group. */
    public static boolean inGroup(String user, String groupId) {
        Set<String> members = TIMGroupManager.getInstance().members(groupId);
        return members != null && members.contains(user);
    }

    /** The account logged in elsewhere: logs the user out and calls onForceOffline. */
    public static void forceOffline() {
        TIMManager.getInstance().dropSession();
    }

    /**
     * The network goes: the user is logged out until restoreConnection, and out of the AVChatRoom
     * groups it was in (they keep no offline members); onDisconnected.
     */
    public static void loseConnection() {
        TIMManager.getInstance().loseConnection();
    }

    /** The network is back: the SDK logs the user in again by itself; onConnected. */
    public static void restoreConnection() {
        TIMManager.getInstance().restoreConnection();
    }

    /** Forgets every user's conversations and groups and logs out; listeners stay. */
    public static void reset() {
        TIMManager.getInstance().clear();
        TIMGroupManager.getInstance().clear();
    }
}
