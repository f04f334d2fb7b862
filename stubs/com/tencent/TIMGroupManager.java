/*
 * Stand-in for the Tencent IM SDK's TIMGroupManager (old com.tencent API): the groups of the
 * in-process IM service (see TIMManager). A group has an owner and members; its creator is its owner
 * and first member, joining needs no approval, and a group message reaches every member.
 */
package com.tencent;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class TIMGroupManager {

    private static final TIMGroupManager instance = new TIMGroupManager();

    // group id -> members, and group id -> owner
    private final Map<String, Set<String>> groups = new HashMap<>();
    private final Map<String, String> owners = new HashMap<>();
    private final Map<String, String> types = new HashMap<>();
    private int createdGroups;

    public static TIMGroupManager getInstance() {
        return instance;
    }

    public class CreateGroupParam {

        private String groupType;
        private String groupName;
        private String groupId;

        public void setGroupType(String groupType) {
            this.groupType = groupType;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }
    }

    /** Creates the group for the logged-in user and gives its id (a new one when none is set). */
    public void createGroup(CreateGroupParam param, TIMValueCallBack<String> cb) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user.isEmpty()) {
            cb.onError(TIMManager.ERR_NOT_LOGGED_IN, TIMManager.describe(TIMManager.ERR_NOT_LOGGED_IN));
            return;
        }
        String groupId = param.groupId;
        if (groupId == null || groupId.isEmpty()) {
            // Made ids run @TGS#1, @TGS#2 and so on, counted from the last clear; the real server
            // gives a random id after the same prefix.
            groupId = "@TGS#" + (++createdGroups);
        }
        Set<String> members = groups.get(groupId);
        if (members != null) {
            int code = owners.get(groupId).equals(user)
                    ? TIMManager.ERR_GROUP_ID_USED_BY_YOU : TIMManager.ERR_GROUP_ID_USED_BY_OTHER;
            cb.onError(code, TIMManager.describe(code));
            return;
        }
        members = new LinkedHashSet<>();
        members.add(user);
        groups.put(groupId, members);
        owners.put(groupId, user);
        types.put(groupId, param.groupType);
        cb.onSuccess(groupId);
    }

    /** The logged-in user joins the group at once; reason is not used. */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        int code = join(TIMManager.getInstance().getLoginUser(), groupId);
        if (code != 0) {
            cb.onError(code, TIMManager.describe(code));
            return;
        }
        cb.onSuccess();
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        String user = TIMManager.getInstance().getLoginUser();
        Set<String> members = groups.get(groupId);
        int code = user.isEmpty() ? TIMManager.ERR_NOT_LOGGED_IN
                : members == null ? TIMManager.ERR_GROUP_NOT_FOUND
                : !members.contains(user) ? TIMManager.ERR_NOT_GROUP_MEMBER : 0;
        if (code != 0) {
            cb.onError(code, TIMManager.describe(code));
            return;
        }
        members.remove(user);
        cb.onSuccess();
    }

    int join(String user, String groupId) {
        if (user.isEmpty()) return TIMManager.ERR_NOT_LOGGED_IN;
        Set<String> members = groups.get(groupId);
        if (members == null) return TIMManager.ERR_GROUP_NOT_FOUND;
        members.add(user);
        return 0;
    }

    // The user, gone offline, leaves the AVChatRoom groups.
    void leaveChatRooms(String user) {
        for (Map.Entry<String, Set<String>> group : groups.entrySet()) {
            if ("AVChatRoom".equals(types.get(group.getKey()))) group.getValue().remove(user);
        }
    }

    // The members of a group, or null when there is no such group.
    Set<String> members(String groupId) {
        return groups.get(groupId);
    }

    void clear() {
        groups.clear();
        owners.clear();
        types.clear();
        createdGroups = 0;
    }
}
