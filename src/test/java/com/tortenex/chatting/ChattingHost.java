/*
 * Static helpers that put a Robolectric test into the state the chat tests need, then drive it.
 * bind and serve make ChatService and register its binder so that the app's bindService reaches
 * it, and they must run before room, enter or start. room, seat and say act on TestServer and
 * TIMStandIn as other clients would, while enter, join and showRoom walk the app's own user into a
 * room screen. started and bound hold every activity and the service made here, so that tearDown
 * can destroy them once settle has let outstanding HTTP calls finish.
 */
package com.tortenex.chatting;

import static com.tortenex.user.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.Gson;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;
import com.tencent.TIMStandIn;
import com.tencent.TIMTextElem;
import com.tortenex.chatting.bean.MsgBean;
import com.tortenex.chatting.bean.UserInfo;
import com.tortenex.chatting.core.ChattingLib;
import com.tortenex.chatting.ui.NTMUSDK;
import com.tortenex.chatting.ui.fragment.ChattingFragment;
import com.tortenex.common.core.msg.MsgManager;
import com.tortenex.common.net.BaseService;
import com.tortenex.common.util.LoginHelper;
import com.tortenex.host.TestServer;
import com.tortenex.ntmu.ui.main.MainActivity;
import com.tortenex.stubs.server.ChattingEndpoints;
import com.tortenex.stubs.server.User;

import okhttp3.Dispatcher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The tests' side of the chat rooms: the platform's part in binding ChatService, rooms made on
 * their hosts' side, and the host screen.
 */
public final class ChattingHost {

    /**
     * Every MainActivity controller set up by enter or start. tearDown destroys each one and
     * empties the list, so this static list carries nothing from one test into the next.
     */
    private static final List<ActivityController<MainActivity>> started = new ArrayList<>();
    /**
     * The controller from the last bind. It is null before any bind and after tearDown, which is
     * how start knows whether it must bind first.
     */
    private static ServiceController<ChatService> bound;

    private ChattingHost() {
    }

    /** A fresh IM service and ChatService; ChattingLib bound to it as the platform binds on a device. */
    public static ChatService bind() {
        // The reset comes first so that groups, members and connection state left by an earlier
        // test can't leak into this one.
        TIMStandIn.reset();
        Application app = RuntimeEnvironment.getApplication();
        // The binder is registered before ChattingLib and NTMUSDK are initialised, so any
        // bindService made from here on is answered by this service.
        bound = serve();
        ChatService service = bound.get();
        ChattingLib.INSTANCE.init(app);
        NTMUSDK.init(app, "", "/xiaoxiehou/main/liveList");
        // Idling runs whatever the init calls posted to the main thread before the caller starts
        // using the service.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /** A created ChatService that answers the app's bindService, as the platform's would. */
    public static ServiceController<ChatService> serve() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<ChatService> service = Robolectric.buildService(ChatService.class).create();
        // onBind is called once, with a null Intent, and that same binder is handed to every
        // bindService for this component.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatService.class), service.get().onBind(null));
        return service;
    }

    /** host's room, with its IM group made on the host's side (after bind(); logs nobody in). */
    public static ChattingEndpoints.Room room(User host, String name, String password) {
        // The room is made on TestServer first, so room.id exists when the IM group is created
        // under it.
        ChattingEndpoints.Room room = TestServer.get().chatting.createRoom(host, name, password);
        // The group is made while host is logged in, and the logout afterwards leaves nobody
        // logged in. A later enter or loginAs therefore decides who the app's user is.
        TestServer.loginAs(host);
        MsgManager.INSTANCE.createGroup(room.id, new MsgManager.MsgCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
                // Any error turns into an AssertionError carrying desc; success needs no action.
                throw new AssertionError(desc);
            }
        });
        LoginHelper.INSTANCE.logout();
        return room;
    }

    /** member, whose client is not the app, in room on seat (from 1; 0 none) and in its IM group. */
    public static void seat(User member, ChattingEndpoints.Room room, int seat) {
        // The server's room object is changed directly, with no request involved.
        room.members.add(member.id);
        if (seat > 0) {
            // Seats count from 1, so seat 1 writes seats[0]. A seat of 0 or less leaves the seats
            // alone.
            room.seats[seat - 1] = member.id;
        }
        // The IM group id is "xxh_" plus the room id, the same form that say and the tests' group
        // checks use.
        TIMStandIn.joinGroup(String.valueOf(member.id), "xxh_" + room.id);
    }

    /** member's client sends a message of opt to room's IM group. */
    public static void say(User member, ChattingEndpoints.Room room, int opt, String content) {
        // The body is a MsgBean holding opt, the sender's id and nickname, and content. It is
        // turned into JSON by Gson and sent as the text of a single TIMTextElem.
        UserInfo from = new UserInfo();
        from.setUser_id(member.id);
        from.setNickname(member.nickname);
        MsgBean bean = new MsgBean();
        bean.setOpt(opt);
        bean.setFromUserInfo(from);
        bean.setContent(content);
        TIMTextElem text = new TIMTextElem();
        text.setText(new Gson().toJson(bean));
        TIMMessage msg = new TIMMessage();
        msg.addElement(text);
        // The message goes out under member's id, so seat must have put member in the group first.
        // Any nonzero result is reported as not being in the group.
        if (TIMStandIn.send(String.valueOf(member.id), TIMConversationType.Group, "xxh_" + room.id, msg) != 0) {
            throw new AssertionError("not in the room's group");
        }
    }

    /** user, logged in now, joins room as a room card does, and the room screen comes up. */
    public static ChattingFragment enter(User user, ChattingEndpoints.Room room) {
        // The login happens before setup so that MainActivity is created for this user.
        TestServer.loginAs(user);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The controller is recorded before the join, so tearDown still destroys it if a later
        // step fails.
        started.add(controller);
        join(controller.get(), room);
        ChattingFragment fragment = showRoom(controller, room);
        // The title showing the room's name is the sign that the fragment has loaded the room.
        // getView is read on each poll.
        frames(() -> room.name.equals(text(fragment.getView(), R.id.main_tv)));
        return fragment;
    }

    /** A tap on room's card in activity: the join is asked for, and must not fail. */
    public static void join(Activity activity, ChattingEndpoints.Room room) {
        ChattingLib.chatHelper.joinChat(activity, room.id, new ChatService.JoinChatCallBack() {
            @Override
            public void onJoined() {
            }

            @Override
            public void onJoinFailed(String msg) {
                throw new AssertionError(msg);
            }
        });
    }

    /** Once the app is in room, shows the room screen where the join asked MainActivity for it. */
    public static ChattingFragment showRoom(ActivityController<MainActivity> controller, ChattingEndpoints.Room room) {
        // This blocks until chatHelper reports room.id as the current chat, and only then looks
        // for the Intent the join started.
        TestServer.await(() -> room.id.equals(ChattingLib.chatHelper.getChatId()));
        // getNextStartedActivity consumes the Intent, so a second showRoom for the same join finds
        // none.
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("show_chat", false));
        // The Intent goes to the existing MainActivity rather than a second one. Idling then lets
        // it add the fragment tagged "chatting" before the lookup below.
        controller.newIntent(opened);
        shadowOf(Looper.getMainLooper()).idle();
        return (ChattingFragment) controller.get().getSupportFragmentManager().findFragmentByTag("chatting");
    }

    /** The dialog shown last, once one of type is showing. */
    public static <T extends Dialog> T dialog(Class<T> type) {
        // The type and isShowing are both checked because the latest dialog may be an older or an
        // already dismissed one.
        frames(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** The dialog shown last, once it is showing and has a view of that id. */
    public static Dialog dialogWith(int id) {
        frames(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the main looper, frames included, until done holds. */
    public static void frames(BooleanSupplier done) {
        TestServer.await(() -> {
            // Each poll moves the main looper's clock forward 20 ms, so delayed posts and frames
            // run, not just work that is already due. A 300 ms animation, for example, ends after
            // about 15 polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return done.getAsBoolean();
        });
    }

    /** The host's main screen (MainActivity, no extras; it binds ChatService) showing fragment over its own. */
    public static ActivityController<MainActivity> start(Fragment fragment) {
        // The bind is lazy, so a test that called bind itself keeps its own service.
        if (bound == null) bind();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // commitNow adds the fragment synchronously, so its views exist when start returns.
        controller.get().getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commitNow();
        started.add(controller);
        return controller;
    }

    /** Lets the answers still on their way (a left room refreshes the lists and the earnings) land while the screens are there. */
    public static void settle() {
        Dispatcher http = BaseService.Companion.getInstance(RuntimeEnvironment.getApplication()).getMHttpClient().dispatcher();
        // The wait is for the shared client to have no running calls, then the idle runs the
        // callbacks they posted while the screens still exist.
        TestServer.await(() -> http.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits, leaving the main looper alone, until the answers on their way are queued on it. */
    public static void answered() throws InterruptedException {
        Dispatcher http = BaseService.Companion.getInstance(RuntimeEnvironment.getApplication()).getMHttpClient().dispatcher();
        // This polls every 10 ms for up to 10 seconds and never idles the main looper. Answers
        // stay queued there and the screen does not show them yet.
        for (long end = System.currentTimeMillis() + 10_000; http.runningCallsCount() > 0; Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
        }
    }

    /** Ends what the test started (its screens leave EventBus and the room), as the platform would. */
    public static void tearDown() {
        settle();
        for (ActivityController<MainActivity> controller : started) controller.pause().stop().destroy();
        started.clear();
        // The service is destroyed only after every activity has been destroyed.
        if (bound != null) bound.destroy();
        bound = null;
    }
}
