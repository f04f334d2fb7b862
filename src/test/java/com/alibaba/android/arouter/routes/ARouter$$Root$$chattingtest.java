package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The tests' part of ARouter's route table, written as its compiler writes one: the group of the
 * route that the host app's main screen has (see ChatHostActivity).
 */
public class ARouter$$Root$$chattingtest implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("chattingtest", ARouter$$Group$$chattingtest.class);
    }
}
