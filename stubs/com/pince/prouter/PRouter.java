/*
 * Stand-in for the company router helper com.pince.prouter (not public): hands a path on to
 * ARouter.
 */
package com.pince.prouter;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

public class PRouter {
    public static void navigate(Context context, String path) {
        ARouter.getInstance().build(path).navigation(context);
    }
}
