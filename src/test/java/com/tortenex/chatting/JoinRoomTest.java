/*
 * Drives joining a chat room from the hot list against TestServer, with the ChatService that setUp
 * binds. setUp empties the room list, binds the service and creates a host and a visitor. tapRoom
 * logs the visitor in, opens HotFragment, waits for the first room card and clicks it. The tests
 * then check one of three things: the room screen, the service's identity, or the password
 * dialog's refusal.
 */
package com.tortenex.chatting;

import static com.tortenex.user.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ServiceConnection;
import android.os.Looper;
import android.widget.EditText;

import com.tortenex.chatting.core.ChattingLib;
import com.tortenex.chatting.ui.dialog.PasswordDialog;
import com.tortenex.chatting.ui.fragment.ChattingFragment;
import com.tortenex.chatting.ui.fragment.HotFragment;
import com.tortenex.chatting.view.MicView;
import com.tortenex.common.view.xrecyclerview.XRecyclerView;
import com.tortenex.host.TestServer;
import com.tortenex.ntmu.ui.main.MainActivity;
import com.tortenex.stubs.server.ChattingEndpoints;
import com.tortenex.stubs.server.User;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Joining a room from the hot list: the room screen, a locked room's password, and the service not yet
 * there (leaving it: MainActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class JoinRoomTest {

    private User host;
    private User visitor;
    private ChatService service;

    @Before
    public void setUp() {
        // Emptying the rooms first leaves the test's own room as the only card, so adapter
        // position 1 is always that room.
        TestServer.get().chatting.clearRooms();
        // Kept so tests can check by identity that ChattingLib hands out this same bound instance.
        service = ChattingHost.bind();
        host = TestServer.newUser("房主甲");
        visitor = TestServer.newUser("访客乙");
    }

    /** The visitor taps the room's card in the hot list. */
    private ActivityController<MainActivity> tapRoom() {
        TestServer.loginAs(visitor);
        ActivityController<MainActivity> controller = ChattingHost.start(new HotFragment());
        XRecyclerView list = controller.get().findViewById(R.id.hot_rv);
        // The list fills asynchronously from TestServer, and findViewHolderForAdapterPosition
        // returns null until the card is bound. Position 1 is used because the list puts a header
        // ahead of the first room.
        TestServer.await(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        return controller;
    }

    @After
    public void tearDown() {
        ChattingHost.tearDown();
    }

    @Test
    public void joiningFromTheHotListShowsTheRoom() {
        // An empty password gives an open room; the locked-room test passes "1234" instead.
        ChattingEndpoints.Room room = ChattingHost.room(host, "甲的房间", "");
        // showRoom takes the controller from the tap together with the server room and returns the
        // ChattingFragment the tap led to.
        ChattingFragment fragment = ChattingHost.showRoom(tapRoom(), room);

        TestServer.await(() -> "甲的房间".equals(text(fragment.getView(), R.id.main_tv)));
        assertEquals("ID:" + room.id, text(fragment.getView(), R.id.room_id));
        assertEquals("房主甲", text(fragment.getView(), R.id.host_name_tv));
        // Two online: the host who made the room and the visitor who just joined.
        assertEquals("在线：2", text(fragment.getView(), R.id.chat_online_num));
        MicView seats = fragment.getView().findViewById(R.id.mic_rv);
        // There are always eight seats even when nobody sits on them; the first and last labels
        // check the numbering at both ends.
        assertEquals(8, seats.getUsers().size());
        assertEquals("1号麦", text(seats, R.id.mic_1_text));
        assertEquals("8号麦", text(seats, R.id.mic_8_text));
        // Confirms the join reached the server, not just the screen.
        assertTrue(room.members.contains(visitor.id));
        assertTrue(ChattingLib.chatHelper == service);
    }

    @Test
    public void aTapWhileTheServiceIsAwayTakesItsLoadingDown() {
        ChattingHost.room(host, "甲的房间", "");
        TestServer.loginAs(visitor);
        XRecyclerView list = ChattingHost.start(new HotFragment()).get().findViewById(R.id.hot_rv);
        TestServer.await(() -> list.findViewHolderForAdapterPosition(1) != null);
        // Every bound connection is told the service is gone, the way the platform reports a
        // crashed or killed service.
        for (ServiceConnection connection : shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()) {
            connection.onServiceDisconnected(null);                     // the service went away
        }
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The tap still shows a dialog, so getLatestDialog is not null. By the time performClick
        // returns, that dialog is already dismissed, because the missing service is handled within
        // the click itself.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theRoomCardsGetNoServiceUntilItIsConnected() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the static helper makes getChatHelperOrBind start a fresh bind instead of
        // returning a cached instance.
        ChattingLib.chatHelper = null;                                  // a process just started
        ChattingLib.INSTANCE.init(app);
        // Binding reports through a callback posted to the main looper, so the first call cannot
        // have a helper yet and returns null.
        assertNull(ChattingLib.INSTANCE.getChatHelperOrBind(app, false));
        shadowOf(Looper.getMainLooper()).idle();                        // the platform connects it
        // After the connection callback runs, the helper is the same service setUp bound, so later
        // calls reuse what the connection delivered.
        assertSame(service, ChattingLib.INSTANCE.getChatHelperOrBind(app, false));
    }

    @Test
    public void aLockedRoomAsksForItsPasswordAndRefusesAWrongOne() {
        // The room's password is "1234"; the visitor types "0000" below, so the join must be
        // refused.
        ChattingEndpoints.Room room = ChattingHost.room(host, "上锁的房间", "1234");
        tapRoom();

        PasswordDialog dialog = ChattingHost.dialog(PasswordDialog.class);
        ((EditText) dialog.findViewById(R.id.chat_password_et)).setText("0000");
        // tv_right is the dialog's confirm button, the same id CommonDialog uses for its right
        // button.
        dialog.findViewById(R.id.tv_right).performClick();

        // The refusal arrives as a toast once the server answers, so the test waits for it rather
        // than asserting at once.
        TestServer.await(() -> "房间密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused join adds nothing on the server, and the service never takes up the room's id.
        assertFalse(room.members.contains(visitor.id));
        assertEquals("", service.getChatId());
    }
}
