/*
 * Stand-in for the app's HTTP API server (see ApiServer): the endpoints of
 * com.tortenex.ntmu.net.IService (the host app's home screen): earnings and their exchange.
 */
package com.tortenex.stubs.server;

import java.util.LinkedHashMap;
import java.util.Map;

public class NtmuEndpoints implements ApiServer.Endpoints {

    /** Diamonds for one yuan of earnings (HomeFragment: "12.5元=12500.0金币"). */
    public static final int DIAMONDS_PER_YUAN = 1000;
    /** The least earnings that can be exchanged (HomeFragment refuses less itself). */
    public static final double EXCHANGE_MINIMUM = 10;

    @Override
    public void register(ApiServer server) {
        server.api("balance/info", this::balanceInfo);
        server.api("gift1005/exchange", this::exchange);
    }

    private Object balanceInfo(ApiRequest request) {
        return balance(request.user());
    }

    /** Turns all the caller's earnings into diamonds. */
    private Object exchange(ApiRequest request) {
        User user = request.user();
        if (user.earning < EXCHANGE_MINIMUM) throw ApiException.refuse("收益金额大于等于10元才可以兑换");
        user.diamonds += Math.round(user.earning * DIAMONDS_PER_YUAN);
        user.earning = 0;
        return balance(user);
    }

    private static Map<String, Object> balance(User user) {
        Map<String, Object> balance = new LinkedHashMap<>();
        balance.put("earning", user.earning);
        balance.put("diamonds", user.diamonds);
        return balance;
    }
}
