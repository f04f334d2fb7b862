/*
 * Stand-in for the app's HTTP API server (see ApiServer): the endpoints of
 * com.tortenex.common.net.IService: the blacklist and the login log.
 */
package com.tortenex.stubs.server;

import java.util.ArrayList;
import java.util.List;

public class CommonEndpoints implements ApiServer.Endpoints {

    /** One user/login_log call. */
    public static class LoginLog {
        public final int user_id;
        public final String device_id;
        public final String channel;
        public final String version_code;
        public final long time;

        LoginLog(int userId, String deviceId, String channel, String versionCode, long time) {
            this.user_id = userId;
            this.device_id = deviceId;
            this.channel = channel;
            this.version_code = versionCode;
            this.time = time;
        }
    }

    private ApiServer server;
    private final List<LoginLog> loginLogs = new ArrayList<>();

    @Override
    public void register(ApiServer server) {
        this.server = server;
        server.api("chat1003/black_operate", this::blackOperate);
        server.api("user/login_log", this::loginLog);
    }

    /** Puts user_id on the caller's blacklist. */
    private Object blackOperate(ApiRequest request) {
        User user = request.user();
        User other = server.users.get(request.intField("user_id", 0));
        if (other == null) throw ApiException.refuse("用户不存在");
        if (other == user) throw ApiException.refuse("不能拉黑自己");
        user.blacklist.add(other.id);
        return ApiServer.empty();
    }

    private Object loginLog(ApiRequest request) {
        User user = request.user();
        loginLogs.add(new LoginLog(user.id, request.field("device_id"), request.field("channel"),
                request.field("version_code"), System.currentTimeMillis()));
        return ApiServer.empty();
    }

    /** Test hook: the login logs recorded, oldest first. */
    public List<LoginLog> loginLogs() {
        synchronized (server) {
            return new ArrayList<>(loginLogs);
        }
    }
}
