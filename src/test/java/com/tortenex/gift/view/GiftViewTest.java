/*
 * These tests open a GiftView in a bare activity against the shared TestServer, using three fresh
 * accounts. me sends and starts with 100 diamonds, host owns the room, and guest sits on the
 * room's first seat. The listener turns every callback into one line in heard, so tests can assert
 * on the exact order and arguments of the calls. openPanel waits until the visible gift page shows
 * eight gifts and the user list shows two entries, so every test starts with its data loaded.
 * shownPage and users look the views up by id on each call.
 */
package com.tortenex.gift.view;

import static com.tortenex.chatting.ChattingHost.frames;
import static com.tortenex.user.Screens.text;
import static com.tortenex.user.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tortenex.gift.R;
import com.tortenex.gift.bean.GiftBean;
import com.tortenex.gift.listener.OnGiftListener;
import com.tortenex.host.TestServer;
import com.tortenex.stubs.server.GiftEndpoints;
import com.tortenex.stubs.server.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift panel hosted as chatting's GiftDialog hosts it: a GiftView with an OnGiftListener,
 * opened on a room whose mic users the server knows.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftViewTest {
    /**
     * One line per listener callback, in the order they arrive; it is empty at the start of each
     * test.
     */
    private final List<String> heard = new ArrayList<>();
    private User me;
    private User host;
    private User guest;
    private GiftView panel;

    @Before
    public void openPanel() {
        me = TestServer.newUser("me");
        host = TestServer.newUser("host");
        guest = TestServer.newUser("guest");
        me.diamonds = 100;
        // The room is created by the host, and its id is what openRoom is given.
        String room = TestServer.get().chatting.createRoom(host, "room", "").id;
        // Puts the guest on a mic, which makes the user list show two people: the room owner and
        // the guest.
        TestServer.get().chatting.room(room).seats[0] = guest.id;
        // Saved before the panel is built, so every request the panel makes is sent as me.
        TestServer.loginAs(me);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        panel = new GiftView(activity);
        activity.setContentView(panel);
        panel.setOnGiftListener(new OnGiftListener() {
            @Override
            public void onGiftSent(@NonNull GiftBean.ListBean.DataBean dataBean, @NonNull String userName, int toUserId, String toFace, int giftNum) {
                heard.add("sent " + giftNum + " " + dataBean.getName() + " to " + userName);
            }

            @Override
            public void onSendFailed(@NonNull String error) {
                heard.add("failed " + error);
            }

            @Override
            public void onRechargeClick() {
                heard.add("recharge");
            }
        });
        panel.openRoom(room, "", 0);
        frames(() -> texts(shownPage(), R.id.tv_content).size() == 8 && texts(users(), R.id.tv_name).size() == 2);
    }

    @Test
    public void loadsTheGiftPagesTheMicUsersAndTheBalance() {
        assertEquals("100", text(panel, R.id.tv_money));
        assertEquals(List.of("房主", "1麦"), texts(users(), R.id.tv_name));
        assertEquals(List.of("棒棒糖", "玫瑰", "爱心", "啤酒", "蛋糕", "香水", "钻戒", "跑车"), texts(shownPage(), R.id.tv_content));
        assertEquals("1金币", texts(shownPage(), R.id.tv_price).get(0));
        // Two pages; the first one shows eight gifts.
        assertEquals(2, ((ViewPager) panel.findViewById(R.id.vp_gift)).getAdapter().getCount());
    }

    @Test
    public void sendingOneGiftToBothMicUsersTakesPriceTimesCountTimesTwo() {
        shownPage().getChildAt(1).performClick();                     // 玫瑰, 2 each
        panel.findViewById(R.id.iv_all_selected).performClick();
        panel.findViewById(R.id.ll_num).performClick();
        RecyclerView counts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.spiner_rv);
        frames(() -> texts(counts, R.id.tv_content).size() == 8);
        // Picks the second entry of the count list, which gives 10.
        counts.getChildAt(1).performClick();                          // 10
        panel.findViewById(R.id.tv_send).performClick();
        frames(() -> heard.size() == 2);

        // Worked cost: price 2 × count 10 × two recipients = 40, so the balance falls from 100 to
        // 60.
        assertEquals(100 - 2 * 10 * 2, me.diamonds);
        assertEquals(String.valueOf(me.diamonds), text(panel, R.id.tv_money));
        // One callback per recipient, in the order of the user list: host first, then guest.
        assertEquals(List.of("sent 10 玫瑰 to host", "sent 10 玫瑰 to guest"), heard);
        assertEquals(0.02, host.earning, 1e-9);
        assertEquals(0.02, guest.earning, 1e-9);
        List<GiftEndpoints.Send> sends = TestServer.get().gift.sends();
        GiftEndpoints.Send last = sends.get(sends.size() - 1);
        // The last recorded send is the guest's. Its value, 20, is price 2 × count 10, and room_id
        // is the host's id as text, which is also how
        // aSendOverTheBalanceOffersARechargeWithoutAsking opens the room.
        assertEquals(List.of(me.id, guest.id, 10, 20L, String.valueOf(host.id)),
                List.of(last.sender, last.recipient, last.count, last.value, last.room_id));
    }

    @Test
    public void aSendOverTheBalanceOffersARechargeWithoutAsking() {
        me.diamonds = 1;
        // Reopening makes the panel fetch the balance again; the wait below holds until it shows
        // 1.
        panel.openRoom(String.valueOf(host.id), "", 0);
        frames(() -> "1".equals(text(panel, R.id.tv_money)));
        int sends = TestServer.get().gift.sends().size();
        panel.findViewById(R.id.iv_all_selected).performClick();      // 2 × 1 × 1 > 1
        panel.findViewById(R.id.tv_send).performClick();

        // The dialog appears straight from the click. The unchanged send count and balance below
        // show that no request was made.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("余额不足", ((TextView) dialog.findViewById(com.tortenex.common.R.id.tv_content)).getText().toString());
        // The dialog's right button is the one that ends in onRechargeClick.
        dialog.findViewById(com.tortenex.common.R.id.tv_right).performClick();
        assertEquals(List.of("recharge"), heard);
        assertEquals(sends, TestServer.get().gift.sends().size());
        assertEquals(1, me.diamonds);
    }

    @Test
    public void theServersShortOfDiamondsAnswerAlsoOffersARecharge() {
        me.diamonds = 0;                                              // spent since it showed 100
        // The panel still shows 100, so it sends, and the refusal comes from the server. The
        // listener hears onSendFailed with the server's message, and a dialog is shown too.
        panel.findViewById(R.id.tv_send).performClick();
        frames(() -> !heard.isEmpty());

        assertEquals(List.of("failed 余额不足"), heard);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, me.diamonds);
        assertEquals(0.0, host.earning, 0);
    }

    @Test
    public void reopenedForAUserNotInTheRoomItSendsToNobody() {
        String other = TestServer.get().chatting.createRoom(TestServer.newUser("other"), "other", "").id;
        // The list now holds only one entry, and sending produces the toast checked below instead
        // of a request.
        panel.openRoom(other, "", guest.id);                          // guest is on no mic there
        frames(() -> texts(users(), R.id.tv_name).size() == 1);
        panel.findViewById(R.id.tv_send).performClick();

        assertEquals("请选择收礼人", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCountListOpensHalfItsWidthLeftOfItsButton() {
        View button = panel.findViewById(R.id.ll_num);
        button.performClick();
        PopupWindow counts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        frames(() -> counts.getContentView().getWidth() > 0);

        int[] at = new int[2];
        button.getLocationOnScreen(at);
        WindowManager.LayoutParams placed = (WindowManager.LayoutParams) counts.getContentView().getRootView().getLayoutParams();
        // Worked example: a button at x = 300 with a list 200 px wide gives placed.x = 300 − 100 =
        // 200.
        assertEquals(at[0] - counts.getContentView().getWidth() / 2, placed.x);
    }

    private RecyclerView users() {
        return panel.findViewById(R.id.rv_user);
    }

    /** The gift grid of the page the pager shows. */
    private RecyclerView shownPage() {
        // Pages are looked up on every call instead of being kept, so the result is always the
        // page on screen now.
        ViewPager pager = panel.findViewById(R.id.vp_gift);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page whose left edge equals the pager's scroll offset is the one on screen.
            // Pages with zero width are not laid out yet, and null comes back when no page
            // matches.
            if (page.getWidth() > 0 && page.getLeft() == pager.getScrollX()) return page.findViewById(R.id.gift_rv);
        }
        return null;
    }

}
