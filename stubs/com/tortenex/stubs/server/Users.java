/*
 * Stand-in for the app's HTTP API server (see ApiServer): the accounts and their login tokens.
 */
package com.tortenex.stubs.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Users {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<Integer, User> byId = new LinkedHashMap<>();
    private final Map<String, User> byToken = new HashMap<>();

    /** A new account; a test seeds users with it. */
    public synchronized User add(String mobile, String password, String nickname) {
        User user = new User(byId.size() + 1);
        user.mobile = mobile;
        user.password = password;
        user.nickname = nickname;
        byId.put(user.id, user);
        return user;
    }

    public synchronized User get(int id) {
        return byId.get(id);
    }

    public synchronized List<User> all() {
        return new ArrayList<>(byId.values());
    }

    public synchronized User byMobile(String mobile) {
        if (mobile.isEmpty()) return null;
        for (User user : byId.values()) {
            if (user.mobile.equals(mobile)) return user;
        }
        return null;
    }

    /** The account named by a mobile number, the shown ID (good_number) or the user id. */
    public synchronized User byAccount(String account) {
        User user = byMobile(account);
        if (user != null) return user;
        for (User each : byId.values()) {
            String id = String.valueOf(each.id);
            if (account.equals(String.valueOf(each.good_number)) || account.equals(id)) return each;
        }
        return null;
    }

    public synchronized User byHostUid(int qiyuUid) {
        for (User user : byId.values()) {
            if (user.qiyu_uid == qiyuUid) return user;
        }
        return null;
    }

    public synchronized User byToken(String token) {
        return byToken.get(token);
    }

    /** Logs the user in: a new token and IM sig. */
    public synchronized String login(User user) {
        String token = random();
        byToken.put(token, user);
        user.sig = random();
        return token;
    }

    static String random() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
