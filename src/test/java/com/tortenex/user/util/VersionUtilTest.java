/*
 * Checks VersionUtil.checkVersion against a server whose version is first equal to, then one
 * above, the installed version code. Equal codes must end in the up-to-date toast with no activity
 * started. A higher code must start VersionActivity, carrying the server's download URL as
 * download_url.
 */
package com.tortenex.user.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tortenex.common.util.AppUtils;
import com.tortenex.host.TestServer;
import com.tortenex.stubs.server.ApiServer;
import com.tortenex.stubs.server.User;
import com.tortenex.user.view.version.VersionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VersionUtilTest {

    @Test
    public void offersTheUpdateOnlyWhenTheServersCodeIsNewer() {
        User me = TestServer.newUser("me");
        TestServer.loginAs(me);
        ApiServer server = TestServer.get();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int installed = AppUtils.INSTANCE.getVersionCode();

        // The same code as installed, say 5 against 5, is not newer, so only the toast is
        // expected.
        server.login.version = String.valueOf(installed);
        VersionUtil.INSTANCE.checkVersion(activity);
        TestServer.await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        server.login.version = String.valueOf(installed + 1);
        server.user.downloadUrl = server.address() + "/app/ntmu.apk";
        VersionUtil.INSTANCE.checkVersion(activity);
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity on the
        // next line still returns it.
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent offer = shadowOf(activity).getNextStartedActivity();
        assertEquals(VersionActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals(server.address() + "/app/ntmu.apk", offer.getStringExtra("download_url"));
        // Puts the server's version back to 0 once both cases are checked, so the newer code does
        // not stay on the object TestServer.get() returned.
        server.login.version = "0";
    }
}
