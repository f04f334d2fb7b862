package com.tortenex.chatting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.tencent.TIMStandIn;
import com.tortenex.chatting.core.ChattingLib;
import com.tortenex.chatting.ui.NTMUSDK;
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

import java.util.ArrayList;
import java.util.List;

/**
 * The tests' side of the chat rooms: the platform's part in binding ChatService, rooms made on
 * their hosts' side, and the host screen.
 */
public final class ChattingHost {

    private static final List<ActivityController<MainActivity>> started = new ArrayList<>();
    private static ServiceController<ChatService> bound;

    private ChattingHost() {
    }

    /** A fresh IM service and ChatService; ChattingLib bound to it as the platform binds on a device. */
    public static ChatService bind() {
        TIMStandIn.reset();
        Application app = RuntimeEnvironment.getApplication();
        bound = Robolectric.buildService(ChatService.class).create();
        ChatService service = bound.get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatService.class), service.onBind(null));
        ChattingLib.INSTANCE.init(app);
        NTMUSDK.init(app, "", "/xiaoxiehou/main/liveList");
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /** host's room, with its IM group made on the host's side (after bind(); logs nobody in). */
    public static ChattingEndpoints.Room room(User host, String name, String password) {
        ChattingEndpoints.Room room = TestServer.get().chatting.createRoom(host, name, password);
        TestServer.loginAs(host);
        MsgManager.INSTANCE.createGroup(room.id, new MsgManager.MsgCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }
        });
        LoginHelper.INSTANCE.logout2();
        return room;
    }

    /** The host's main screen (MainActivity, no extras; it binds ChatService) showing fragment over its own. */
    public static ActivityController<MainActivity> start(Fragment fragment) {
        if (bound == null) bind();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commitNow();
        started.add(controller);
        return controller;
    }

    /** Lets the answers still on their way (a left room refreshes the lists and the earnings) land while the screens are there. */
    public static void settle() {
        Dispatcher http = BaseService.Companion.getInstance(RuntimeEnvironment.getApplication()).getMHttpClient().dispatcher();
        TestServer.await(() -> http.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ends what the test started (its screens leave EventBus and the room), as the platform would. */
    public static void tearDown() {
        settle();
        for (ActivityController<MainActivity> controller : started) controller.pause().stop().destroy();
        started.clear();
        if (bound != null) bound.destroy();
        bound = null;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
