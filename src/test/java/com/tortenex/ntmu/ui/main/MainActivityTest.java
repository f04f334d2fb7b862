/*
 * Tests MainActivity the way a host app starts it, with uid, phone and nickname extras. start
 * opens the activity and waits until the pager adapter and the earnings line are in, and the tests
 * then act through the tabs, the exchange dialogs, a room opened from the hot list, and a forced
 * logout. The chatting service is bound before each test. The controller kept in a field is
 * paused, stopped and destroyed between settling and tearing down the chatting host. A counter
 * shared by the class gives each user a host uid of its own.
 */
package com.tortenex.ntmu.ui.main;

import static com.tortenex.user.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.TIMStandIn;
import com.tortenex.chatting.ChatService;
import com.tortenex.chatting.ChattingHost;
import com.tortenex.chatting.ui.fragment.ChattingFragment;
import com.tortenex.common.util.DataHelper;
import com.tortenex.common.view.xrecyclerview.XRecyclerView;
import com.tortenex.host.TestServer;
import com.tortenex.login.ui.LoginActivity;
import com.tortenex.ntmu.R;
import com.tortenex.ntmu.ui.main.fragment.HomeFragment;
import com.tortenex.stubs.server.ApiServer;
import com.tortenex.stubs.server.ChattingEndpoints;
import com.tortenex.stubs.server.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start as the host app does it: MainActivity with uid, phone and nickname logs in, shows the
 * earnings and the 热门/收藏 tabs; the exchange; a room opened from the hot list; forced offline.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MainActivityTest {

    /**
     * Pre-incremented on each use, so the first host uid handed out is 70001 and no two calls in a
     * run share one.
     */
    private static int hostUids = 70000;

    private final ApiServer server = TestServer.get();
    /**
     * Bound fresh in setUp; the hot-room test reads its chat id after leaving a room.
     */
    private ChatService service;
    /**
     * Set by start; tearDown closes it only when a test has set it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // Clearing the rooms keeps other tests' rooms off the hot list, so firstCard finds the
        // room this test made.
        server.chatting.clearRooms();
        service = ChattingHost.bind();
    }

    @After
    public void tearDown() {
        // Settles the chatting host before the activity is destroyed, and tears the host down only
        // after that.
        ChattingHost.settle();
        if (controller != null) controller.pause().stop().destroy();
        ChattingHost.tearDown();
    }

    /** A user the host app has logged in here before, with earnings in yuan. */
    private static User hostUser(double earning) {
        User user = TestServer.newUser("宿主用户");
        // start(User) sends qiyu_uid as the host uid, so the server finds this user, with its
        // earning, rather than making a new one.
        user.qiyu_uid = ++hostUids;
        user.earning = earning;
        return user;
    }

    /** Opens MainActivity with the host's extras and waits until the tabs and the earnings are in. */
    private MainActivity start(Intent extras) {
        // setClass points the given intent at MainActivity and keeps the extras it already
        // carries.
        controller = Robolectric.buildActivity(MainActivity.class,
                extras.setClass(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        MainActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.content_vp);
        // A pager adapter and a non-empty earnings text together show that the login and the first
        // loads are done.
        TestServer.await(() -> pager.getAdapter() != null && text(activity.getWindow().getDecorView(), R.id.earnings_tv).length() > 0);
        return activity;
    }

    private MainActivity start(User user) {
        return start(new Intent().putExtra("uid", user.qiyu_uid).putExtra("phone", user.mobile).putExtra("nickname", user.nickname));
    }

    /** The list's first card, once shown. */
    private static View firstCard(MainActivity activity, int listId) {
        XRecyclerView list = activity.findViewById(listId);
        // Position 1 is the first card because position 0 of an XRecyclerView is its refresh
        // header.
        TestServer.await(() -> list.findViewHolderForAdapterPosition(1) != null);
        return list.findViewHolderForAdapterPosition(1).itemView;
    }

    private static void awaitEarnings(MainActivity activity, String yuan) {
        // Matches the whole earnings line; for example, yuan "9.5" must give 我的收益：9.5元.
        TestServer.await(() -> ("我的收益：" + yuan + "元").equals(text(activity.getWindow().getDecorView(), R.id.earnings_tv)));
    }

    @Test
    public void theHostsStartLogsInAndShowsTheEarningsAndTheHotList() {
        // The room is made before start so it is on the hot list when the list first loads.
        ChattingHost.room(TestServer.newUser("房主"), "热门房间", "");
        int uid = ++hostUids;
        MainActivity activity = start(new Intent().putExtra("uid", uid).putExtra("phone", "13912345678").putExtra("nickname", "宿主新人"));

        // For an unknown host uid, the server made a user from the phone and nickname extras.
        User user = server.users.byHostUid(uid);
        assertEquals("13912345678", user.mobile);
        assertEquals("宿主新人", user.nickname);
        // The login token the app stored belongs to that same user.
        assertSame(user, server.users.byToken(DataHelper.INSTANCE.getLoginToken()));
        assertEquals("宿主新人", DataHelper.INSTANCE.getLocalUser().getNickname());
        awaitEarnings(activity, "0.0");
        assertEquals("热门房间", text(firstCard(activity, R.id.hot_rv), R.id.chat_name));
    }

    @Test
    public void aStartWithoutPhoneOrNicknameStillLogsIn() {
        int uid = ++hostUids;
        start(new Intent().putExtra("uid", uid));

        // With no phone or nickname, the uid alone still gives a user whose token the app holds.
        assertSame(server.users.byHostUid(uid), server.users.byToken(DataHelper.INSTANCE.getLoginToken()));
    }

    @Test
    public void theCollectionTabShowsTheFollowedRooms() {
        User user = hostUser(0);
        // The user follows the room on the server before start, so the collection tab lists it.
        server.chatting.createRoom(TestServer.newUser("房主"), "收藏的房间", "").followers.add(user.id);
        MainActivity activity = start(user);

        ViewGroup tabs = activity.findViewById(R.id.tab_layout);
        assertEquals("热门", ((TextView) tabs.getChildAt(0)).getText().toString());
        // The second tab's label begins with a space.
        assertEquals(" 收藏", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        // Running the main looper lets the tab click move the pager.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.content_vp)).getCurrentItem());
        assertEquals("收藏的房间", text(firstCard(activity, R.id.follow_rv), R.id.chat_name));
    }

    @Test
    public void aRecreatedScreenOrAReattachedHomeKeepsOneHomeWithItsTwoTabs() {
        start(hostUser(0));
        // recreate rebuilds the activity from saved state, and exactly one HomeFragment must
        // remain afterwards.
        controller.recreate();
        MainActivity activity = controller.get();
        FragmentManager manager = activity.getSupportFragmentManager();
        assertEquals(1, manager.getFragments().stream().filter(f -> f instanceof HomeFragment).count());

        Fragment home = manager.findFragmentById(R.id.content);
        // Detaching and attaching the home fragment rebuilds its view, which must come back with
        // two pages and two tab views, not more.
        manager.beginTransaction().detach(home).commitNow();
        manager.beginTransaction().attach(home).commitNow();
        TestServer.await(() -> ((ViewPager) activity.findViewById(R.id.content_vp)).getAdapter() != null);
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.content_vp)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.tab_layout)).getChildCount());
    }

    @Test
    public void underTenYuanTheExchangeIsRefused() {
        User user = hostUser(9.5);
        MainActivity activity = start(user);
        awaitEarnings(activity, "9.5");

        // Opens the help dialog and closes it, so the latest dialog checked after the exchange tap
        // is this closed one unless a new one appears.
        activity.findViewById(R.id.explain_iv).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertEquals("帮助", text(help.getWindow().getDecorView(), R.id.tv_title));
        help.findViewById(R.id.tv_right).performClick();

        activity.findViewById(R.id.exchange_tv).performClick();
        assertEquals("收益金额大于等于10元才可以兑换，快去交友互动收礼物吧", ShadowToast.getTextOfLatestToast());
        // No new dialog was shown, and the 9.5 yuan earning, under the 10 yuan floor, stays as it
        // was.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(9.5, user.earning, 0);
    }

    @Test
    public void fromTenYuanTheExchangeTurnsTheEarningsIntoCoins() {
        User user = hostUser(12.5);
        long diamonds = user.diamonds;
        MainActivity activity = start(user);
        awaitEarnings(activity, "12.5");

        activity.findViewById(R.id.exchange_tv).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm text shows the rate: 12.5 yuan × 1000 = 12500 coins.
        assertEquals("12.5元=12500.0金币", text(confirm.getWindow().getDecorView(), R.id.tv_content));
        // Confirming exchanges the whole earning: it drops to 0.0 and diamonds rise by 12500.
        confirm.findViewById(R.id.tv_right).performClick();

        awaitEarnings(activity, "0.0");
        assertEquals("恭喜你兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, user.earning, 0);
        assertEquals(diamonds + 12500, user.diamonds);
    }

    @Test
    public void aTapOnAHotRoomOpensTheRoomViewAndBackClosesIt() {
        User user = hostUser(0);
        ChattingEndpoints.Room room = ChattingHost.room(TestServer.newUser("房主"), "热门房间", "");
        MainActivity activity = start(user);

        firstCard(activity, R.id.hot_rv).performClick();
        // ChattingHost.showRoom gives the ChattingFragment for the room the tap opened.
        ChattingFragment roomView = ChattingHost.showRoom(controller, room);
        TestServer.await(() -> "热门房间".equals(text(roomView.getView(), R.id.main_tv)));
        // Entering adds the user to the room's members on the server.
        assertTrue(room.members.contains(user.id));

        // Back asks first, and the dialog's right button confirms leaving.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        TestServer.await(() -> !room.members.contains(user.id));
        shadowOf(Looper.getMainLooper()).idle();
        // After leaving, the chat id is empty and the room view is hidden, while MainActivity
        // stays open.
        assertEquals("", service.getChatId());
        assertTrue(roomView.isHidden());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void forcedOfflineFinishesTheScreensAndOpensLogin() {
        MainActivity activity = start(hostUser(0));

        TIMStandIn.forceOffline();

        assertTrue(activity.isFinishing());
        // The next activity started is LoginActivity, and a toast about the other device is shown.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("账号在其他设备登陆", ShadowToast.getTextOfLatestToast());
    }
}
