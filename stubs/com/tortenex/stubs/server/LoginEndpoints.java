/*
 * Stand-in for the app's HTTP API server (see ApiServer): the endpoints of
 * com.tortenex.login.net.IService (also called through ntmu's and user's services): login,
 * SMS codes, password reset and the user's own info.
 *
 * The stand-in "sends" an SMS code by keeping it (smsCode(mobile)) and
 * printing it: "[ApiServer] SMS code for <mobile>: <code>".
 */
package com.tortenex.stubs.server;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class LoginEndpoints implements ApiServer.Endpoints {

    /** user/login types (LoginActivity, HomeFragment). */
    public static final int TYPE_SMS = 1;
    public static final int TYPE_PASSWORD = 4;
    public static final int TYPE_HOST_APP = 5;
    /** sms/send_verify_code type for a password reset (FindPwdActivity). */
    public static final int SMS_FIND_PASSWORD = 3;

    private static final SecureRandom RANDOM = new SecureRandom();

    /** The newest app version code; chat1003/info gives it as "version". */
    public String version = "0";
    public String customServiceQq = "";
    public String familyEntryQq = "";

    private ApiServer server;
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Users whose mobile passed chat1005/sms_validation: each may change its password once. */
    private final Set<Integer> resetAllowed = new HashSet<>();

    @Override
    public void register(ApiServer server) {
        this.server = server;
        server.api("user/login", this::login);
        server.api("sms/send_verify_code", this::sendVerifyCode);
        server.api("chat1005/sms_validation", this::smsValidation);
        server.api("chat1005/change_pwd", this::changePwd);
        server.api("chat1003/info", this::info);
    }

    private Object login(ApiRequest request) {
        User user;
        switch (request.intField("type", 0)) {
            case TYPE_SMS: {
                String mobile = request.required("username");
                takeCode(mobile, request.field("verify_code"));
                user = server.users.byMobile(mobile);
                if (user == null) {
                    String nickname = request.field("nickname");
                    user = server.users.add(mobile, "", nickname.isEmpty() ? "用户" + mobile.substring(Math.max(0, mobile.length() - 4)) : nickname);
                }
                break;
            }
            case TYPE_PASSWORD:
                user = server.users.byAccount(request.required("username"));
                if (user == null || user.password.isEmpty() || !user.password.equals(request.field("pwd"))) {
                    throw ApiException.refuse("账号或密码错误");
                }
                break;
            case TYPE_HOST_APP: {
                int qiyuUid = request.intField("qiyu_uid", 0);
                if (qiyuUid <= 0) throw ApiException.refuse("缺少参数 qiyu_uid");
                user = server.users.byHostUid(qiyuUid);
                if (user == null) {
                    user = server.users.add(request.field("username"), "", request.field("nickname"));
                    user.qiyu_uid = qiyuUid;
                }
                break;
            }
            default:
                throw ApiException.refuse("不支持的登录方式");
        }
        String token = server.users.login(user);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        data.put("user_id", user.id);
        data.put("sig", user.sig);
        return data;
    }

    private Object sendVerifyCode(ApiRequest request) {
        String mobile = request.required("mobile");
        if (request.intField("type", 0) == SMS_FIND_PASSWORD && server.users.byMobile(mobile) == null) {
            throw ApiException.refuse("该手机号未注册");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[ApiServer] SMS code for " + mobile + ": " + code);
        return ApiServer.empty();
    }

    /** Checks the code "sent" to mobile and uses it up. */
    void takeCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) throw ApiException.refuse("验证码错误");
        smsCodes.remove(mobile);
    }

    private Object smsValidation(ApiRequest request) {
        String mobile = request.required("mobile");
        User user = server.users.byMobile(mobile);
        if (user == null) throw ApiException.refuse("该手机号未注册");
        takeCode(mobile, request.field("verify_code"));
        resetAllowed.add(user.id);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_id", String.valueOf(user.id));
        return data;
    }

    /** Sets user_id's password: the logged-in user's own, or after an SMS validation. */
    private Object changePwd(ApiRequest request) {
        User user = server.users.get(request.intField("user_id", 0));
        if (user == null) throw ApiException.refuse("用户不存在");
        String pwd = request.required("pwd");
        if (server.users.byToken(request.field("token")) != user && !resetAllowed.remove(user.id)) {
            throw ApiException.refuse("请先验证手机号");
        }
        user.password = pwd;
        return ApiServer.empty();
    }

    private Object info(ApiRequest request) {
        Map<String, Object> info = request.user().info();
        info.put("version", version);
        info.put("custom_service_qq", customServiceQq);
        info.put("family_entry_qq", familyEntryQq);
        return info;
    }

    /** Test hook: the code last "sent" to mobile and not used yet, or null. */
    public String smsCode(String mobile) {
        synchronized (server) {
            return smsCodes.get(mobile);
        }
    }
}
