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
import com.tortenex.common.util.LoginHelper;
import com.tortenex.host.TestServer;
import com.tortenex.stubs.server.ChattingEndpoints;
import com.tortenex.stubs.server.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The tests' side of the chat rooms: the platform's part in binding ChatService, rooms made on
 * their hosts' side, and the host screen.
 */
public final class ChattingHost {

    private ChattingHost() {
    }

    /** A fresh IM service and ChatService; ChattingLib bound to it as the platform binds on a device. */
    public static ChatService bind() {
        TIMStandIn.reset();
        Application app = RuntimeEnvironment.getApplication();
        ChatService service = Robolectric.buildService(ChatService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatService.class), service.onBind(null));
        ChattingLib.INSTANCE.init(app);
        NTMUSDK.init(app, "", ChatHostActivity.ROUTE);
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

    /** The host screen showing fragment. */
    public static ActivityController<ChatHostActivity> start(Fragment fragment) {
        ActivityController<ChatHostActivity> controller = Robolectric.buildActivity(ChatHostActivity.class).setup();
        controller.get().show(fragment);
        return controller;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
