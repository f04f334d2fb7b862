/*
 * Stand-in for the Tencent IM SDK's TIMFriendshipManager (old com.tencent API): each user's
 * blacklist in the in-process IM service (see TIMManager). Nothing in the app adds to it; a test
 * does with TIMStandIn.addToBlackList.
 */
package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TIMFriendshipManager {

    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    // user id -> the ids that user has blacklisted
    private final Map<String, Set<String>> blackLists = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    /** The logged-in user's blacklist. */
    public void getBlackList(TIMValueCallBack<List<String>> cb) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user.isEmpty()) {
            cb.onError(TIMManager.ERR_NOT_LOGGED_IN, TIMManager.describe(TIMManager.ERR_NOT_LOGGED_IN));
            return;
        }
        Set<String> blackList = blackLists.get(user);
        cb.onSuccess(blackList == null ? new ArrayList<String>() : new ArrayList<>(blackList));
    }

    void addToBlackList(String user, String peer) {
        Set<String> blackList = blackLists.get(user);
        if (blackList == null) {
            blackList = new LinkedHashSet<>();
            blackLists.put(user, blackList);
        }
        blackList.add(peer);
    }

    void clear() {
        blackLists.clear();
    }
}
