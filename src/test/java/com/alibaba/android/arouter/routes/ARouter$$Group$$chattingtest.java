package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.tortenex.chatting.ChatHostActivity;
import com.tortenex.chatting.LostRoutes;

import java.util.Map;

/** The tests' routes: the host app's main screen and the lost-route fallback (see ARouter$$Root$$chattingtest). */
public class ARouter$$Group$$chattingtest implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put(ChatHostActivity.ROUTE, RouteMeta.build(RouteType.ACTIVITY, ChatHostActivity.class,
                ChatHostActivity.ROUTE, "chattingtest", null, -1, Integer.MIN_VALUE));
        atlas.put("/chattingtest/lost", RouteMeta.build(RouteType.PROVIDER, LostRoutes.class,
                "/chattingtest/lost", "chattingtest", null, -1, Integer.MIN_VALUE));
    }
}
