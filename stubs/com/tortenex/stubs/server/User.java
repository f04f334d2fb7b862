/*
 * Stand-in for the app's HTTP API server (see ApiServer): one account. Fields are public so that
 * endpoints and tests read and set them directly (e.g. a test gives a user earnings).
 */
package com.tortenex.stubs.server;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class User {

    public final int id;
    /** The ID the app shows ("ID:..."); a password login accepts it, the mobile or the id. */
    public int good_number;
    public String mobile = "";
    public String password = "";
    public String nickname = "";
    public String face = "";
    /** 1 male, 2 female, 0 not given. */
    public int gender;
    public String birth = "";
    public String city = "";
    public String signature = "";
    /** Earnings in yuan (from gifts received); gift1005/exchange turns them into diamonds. */
    public double earning;
    public long diamonds;
    /** 0 unverified, 1 under review, 2 verified. */
    public int identify_status;
    public boolean system_message;
    /** The host app's user id for a type 5 login, 0 otherwise. */
    public int qiyu_uid;
    /** The IM user sig given at login. */
    public String sig = "";
    /** Ids of the users this user has blacklisted, in the order added. */
    public final Set<Integer> blacklist = new LinkedHashSet<>();

    User(int id) {
        this.id = id;
        this.good_number = 100000 + id;
    }

    /** The user's own profile, as chat1003/info gives it (LocalUserBean / MineBean fields). */
    public Map<String, Object> info() {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("user_id", id);
        info.put("good_number", good_number);
        info.put("nickname", nickname);
        info.put("face", face);
        info.put("gender", gender);
        info.put("birth", birth);
        info.put("city", city);
        info.put("signature", signature);
        info.put("mobile", mobile);
        info.put("diamonds", diamonds);
        info.put("earning", earning);
        info.put("identify_status", identify_status);
        info.put("system_message", system_message);
        return info;
    }
}
