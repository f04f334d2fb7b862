package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.tortenex.chatting.ChatHostActivity;

import java.util.Map;

/** The tests' route of the host app's main screen (see ARouter$$Root$$chattingtest). */
public class ARouter$$Group$$chattingtest implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put(ChatHostActivity.ROUTE, RouteMeta.build(RouteType.ACTIVITY, ChatHostActivity.class,
                ChatHostActivity.ROUTE, "chattingtest", null, -1, Integer.MIN_VALUE));
    }
}
