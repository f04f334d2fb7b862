/*
 * These tests run the shared GiftManager singleton over a real activity window: attach finds the
 * banner container, enqueueGift adds banners, and detach releases the window. The counts helper
 * reads the number text of every banner, row by row, and the wait conditions compare that list.
 * Since getInstance always returns the same manager, each test detaches at its end so the next one
 * can attach to a new activity. The last test clears the private instance field by reflection so
 * that getInstance constructs the manager again.
 */
package com.tortenex.gift;

import static com.tortenex.chatting.ChattingHost.frames;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.http.HttpResponseCache;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * GiftManager over a room's window as ChattingFragment uses it: attach, enqueueGift, detach.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftManagerTest {

    @Test
    public void eachSendersGiftShowsItsOwnBannerAndThenClears() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GiftManager.getInstance().attach(activity);
        ViewGroup banners = activity.getWindow().getDecorView().findViewById(R.id.ly_send_gift);
        // The rows appear only after layout, so enqueueing before this wait would have no row to
        // show a banner in.
        frames(() -> banners.getChildCount() == 3);                     // its three rows, once laid out

        // The shown count comes from the sixth argument: 1 here and 3 in the next call, which is
        // why the second banner reads x3. The two calls pass different sender strings and end up
        // in separate rows.
        GiftManager.getInstance().enqueueGift("", "", new View(activity), new View(activity), 1, 1, 7, "甲", "");
        frames(() -> counts(banners).equals(List.of("x1")));
        GiftManager.getInstance().enqueueGift("", "", new View(activity), new View(activity), 2, 3, 8, "乙", "");
        frames(() -> counts(banners).equals(List.of("x1", "x3")));         // not the first banner's x2
        // Taken once both banners are up. The assertion after detach then shows that more than two
        // seconds passed before the rows emptied.
        long shown = System.currentTimeMillis();
        frames(() -> counts(banners).isEmpty());

        GiftManager.getInstance().detach();
        assertTrue(System.currentTimeMillis() - shown > 2000);          // it stays about three seconds
    }

    @Test
    public void twoBannersPushedOutAtOnceAreBothRemoved() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GiftManager.getInstance().attach(activity);
        ViewGroup banners = activity.getWindow().getDecorView().findViewById(R.id.ly_send_gift);
        frames(() -> banners.getChildCount() == 3);
        // Three gifts from the same sender fill all three rows, with x1, x2 and x3.
        for (int i = 1; i <= 3; i++) {
            GiftManager.getInstance().enqueueGift("", "", new View(activity), new View(activity), i, i, i, "甲", "");
        }
        frames(() -> counts(banners).size() == 3);

        for (int i = 4; i <= 5; i++) {                                  // every row busy: the two oldest make way
            GiftManager.getInstance().enqueueGift("", "", new View(activity), new View(activity), i, i, i, "甲", "");
        }
        // The rows that held x1 and x2 now hold x4 and x5, while x3 keeps its row.
        frames(() -> counts(banners).equals(List.of("x4", "x5", "x3")));
        GiftManager.getInstance().detach();
    }

    @Test
    public void aBannerShownAsAnotherLeavesStays() throws InterruptedException {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GiftManager.getInstance().attach(activity);
        ViewGroup banners = activity.getWindow().getDecorView().findViewById(R.id.ly_send_gift);
        frames(() -> banners.getChildCount() == 3);
        GiftManager.getInstance().enqueueGift("", "", new View(activity), new View(activity), 1, 1, 7, "甲", "");
        frames(() -> counts(banners).equals(List.of("x1")));

        // Real time passes but the paused looper runs nothing, so the first banner's stay runs out
        // without any UI work being done.
        Thread.sleep(3100);                                             // its stay over while the UI thread is busy
        GiftManager.getInstance().enqueueGift("", "", new View(activity), new View(activity), 2, 3, 8, "乙", "");
        Thread.sleep(100);
        // Runs everything queued at once: the end of the first banner's stay and the showing of
        // the second.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup row = (ViewGroup) banners.getChildAt(0);
        // The last child of the first row is the newest banner. Its enabled flag tells whether it
        // is being sent off.
        assertTrue(row.getChildAt(row.getChildCount() - 1).isEnabled());  // the new banner is not sent off
        GiftManager.getInstance().detach();
    }

    @Test
    public void theHttpCacheIsInTheAppsOwnCacheDir() throws Exception {
        Field instance = GiftManager.class.getDeclaredField("instance");  // a manager made in this app
        instance.setAccessible(true);
        // A static field, so the target object is null; setting it to null makes the next
        // getInstance build the manager again.
        instance.set(null, null);
        GiftManager.getInstance();

        HttpResponseCache installed = HttpResponseCache.getInstalled();
        File own = new File(RuntimeEnvironment.getApplication().getCacheDir(), "http");
        // HttpResponseCache.install hands back the cache already installed when the directory and
        // size match. Getting the same object back therefore proves the cache lives in the app's
        // cache dir under "http".
        assertSame(installed, HttpResponseCache.install(own, installed.maxSize()));  // the same folder
    }

    /** The counts of the banners shown, row by row. */
    private static List<String> counts(ViewGroup banners) {
        // Rows are read in child order and banners within a row in child order. Each row must be a
        // ViewGroup and each banner must hold a tv_num TextView, or the casts fail.
        List<String> counts = new ArrayList<>();
        for (int i = 0; i < banners.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) banners.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                counts.add(((TextView) row.getChildAt(j).findViewById(R.id.tv_num)).getText().toString());
            }
        }
        return counts;
    }
}
