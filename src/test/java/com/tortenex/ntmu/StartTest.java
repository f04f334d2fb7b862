/*
 * Starts the app under Robolectric and checks what a launch depends on: the application class and
 * the context CommonLib holds, the launcher intent resolving to SplashActivity with its layout
 * inflated, and ARouter resolving a route path to its activity class.
 */
package com.tortenex.ntmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tortenex.common.album.AlbumActivity;
import com.tortenex.common.core.CommonLib;
import com.tortenex.ntmu.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensThroughTheApplicationAndShowsTheSplash() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof NtmuApplication);
        assertEquals(context, CommonLib.appContext);

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs create, start and resume, so the splash layout is inflated before
        // findViewById is called.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertNotNull(splash.findViewById(R.id.splash_name));

        // ARouter found the generated route tables.
        Postcard album = ARouter.getInstance().build("/common/album");
        // completion looks the path up in the route tables and fills in the destination class that
        // the next line checks.
        LogisticsCenter.completion(album);
        assertEquals(AlbumActivity.class, album.getDestination());
    }
}
