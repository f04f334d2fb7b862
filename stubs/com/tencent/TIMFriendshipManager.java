/*
 * Stand-in for the Tencent IM SDK's TIMFriendshipManager (old com.tencent API): the blacklist of
 * the in-process IM service (see TIMManager). Nothing in the app adds to it, so it is always empty.
 */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMFriendshipManager {

    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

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
        cb.onSuccess(new ArrayList<String>());
    }
}
