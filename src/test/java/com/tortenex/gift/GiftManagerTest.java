package com.tortenex.gift;

import static com.tortenex.chatting.ChattingHost.frames;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        frames(() -> banners.getChildCount() == 3);                     // its three rows, once laid out

        GiftManager.getInstance().enqueueGift("", "", new View(activity), new View(activity), 1, 1, 7, "甲", "");
        frames(() -> counts(banners).equals(List.of("x1")));
        GiftManager.getInstance().enqueueGift("", "", new View(activity), new View(activity), 2, 3, 8, "乙", "");
        frames(() -> counts(banners).equals(List.of("x1", "x3")));         // not the first banner's x2
        long shown = System.currentTimeMillis();
        frames(() -> counts(banners).isEmpty());

        GiftManager.getInstance().detach();
        assertTrue(System.currentTimeMillis() - shown > 2000);          // it stays about three seconds
    }

    /** The counts of the banners shown, row by row. */
    private static List<String> counts(ViewGroup banners) {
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
