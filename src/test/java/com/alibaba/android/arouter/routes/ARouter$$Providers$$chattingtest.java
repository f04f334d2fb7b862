package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.tortenex.chatting.LostRoutes;

import java.util.Map;

/** The tests' provider index, as ARouter's compiler writes one: the lost-route fallback. */
public class ARouter$$Providers$$chattingtest implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        providers.put("com.alibaba.android.arouter.facade.service.DegradeService", RouteMeta.build(RouteType.PROVIDER,
                LostRoutes.class, "/chattingtest/lost", "chattingtest", null, -1, Integer.MIN_VALUE));
    }
}
