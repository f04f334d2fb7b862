/*
 * Stand-in for the app's HTTP API server (see ApiServer): one account. Fields are public so that
 * endpoints and tests read and set them directly (e.g. a test gives a user earnings).
 */
package com.tortenex.stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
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
    /** When the account was made. */
    public final String create_time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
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
    /** Ids of the users this user follows, in the order followed. */
    public final Set<Integer> follows = new LinkedHashSet<>();
    /** The photo wall: picture URLs, oldest first. */
    public final List<String> photos = new ArrayList<>();
    /** The profile page's cover URL, "" for none. */
    public String background = "";
    public String family_id = "";
    public String family_name = "";
    public int charm_grade = 1;
    public int wealth_grade = 1;
    /** The real-name verification submitted last, or null. */
    public Identity identity;
    /** System messages and cash-outs, newest first. */
    public final List<Message> messages = new ArrayList<>();
    public final List<CashOut> cashouts = new ArrayList<>();

    /** identify/update_info's fields; type 1 Alipay, 2 bank card. */
    public static class Identity {
        public String name;
        public String idcard;
        public int type;
        public String alipay_account;
        public String bank_account;
        public String bank_name;
        public String bank_address;
    }

    public static class Message {
        public String title;
        public String content;
        public String time;
    }

    /** status 0 under review, 1 paid. */
    public static class CashOut {
        public double money;
        public int status;
        public String time;
    }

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
