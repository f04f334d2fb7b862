package com.tortenex.chatting;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.service.DegradeService;

import java.util.ArrayList;
import java.util.List;

/**
 * The tests' fallback for routes no screen in the build has (ARouter's DegradeService, in the
 * tests' route table): it keeps each route asked for, with its extras.
 */
public class LostRoutes implements DegradeService {

    public static final List<Postcard> lost = new ArrayList<>();

    @Override
    public void onLost(Context context, Postcard postcard) {
        lost.add(postcard);
    }

    @Override
    public void init(Context context) {
    }
}
