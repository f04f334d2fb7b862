package com.tortenex.common.core.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.TIMConversationType;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;
import com.tencent.TIMStandIn;
import com.tencent.TIMTextElem;
import com.tortenex.common.bean.LocalUserBean;
import com.tortenex.common.bean.event.C2CMsgBean;
import com.tortenex.common.bean.event.ConversationBean;
import com.tortenex.common.util.LoginHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MsgManagerTest {
    /**
     * Filled by EventBus delivery, read by the assertions.
     */
    private final List<C2CMsgBean> received = new ArrayList<>();
    private final List<List<ConversationBean>> conversationLists = new ArrayList<>();
    private final List<String> results = new ArrayList<>();

    @Subscribe
    public void onC2C(C2CMsgBean bean) {
        received.add(bean);
    }

    /**
     * Subscribed on ArrayList because that is the event type posted; a List parameter would not
     * receive it.
     */
    @Subscribe
    public void onConversations(ArrayList<ConversationBean> list) {
        conversationLists.add(list);
    }

    /**
     * Records "ok" or "error <code>", so several calls can be checked in order with a single list
     * assertion.
     */
    private final MsgManager.MsgCallBack recordResult = new MsgManager.MsgCallBack() {
        @Override
        public void onSuccess() {
            results.add("ok");
        }

        @Override
        public void onError(int code, String desc) {
            results.add("error " + code);
        }
    };

    @Before
    public void setUp() {
        // TIMStandIn keeps its state across tests, so it is reset before each one.
        TIMStandIn.reset();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering keeps a finished test's instance from still collecting events in later
        // tests.
        EventBus.getDefault().unregister(this);
    }

    private static TIMMessage text(String text) {
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        return message;
    }

    @Test
    public void privateMessagesArriveOnEventBusAndCountAsUnreadUntilRead() {
        // A message waiting before login: the conversation list is posted once, after login.
        TIMStandIn.send("8", TIMConversationType.C2C, "7", text("before"));
        // Logging in as 7 finds the waiting "before" message and posts the conversation list once.
        LoginHelper.INSTANCE.saveLogin(7, "token", "sig", new LocalUserBean());
        MsgManager.INSTANCE.sendC2CTextMessage("8", "hello", recordResult);
        assertEquals(1, conversationLists.size());
        assertEquals("8", conversationLists.get(0).get(0).getUser_id());

        TIMStandIn.send("8", TIMConversationType.C2C, "7", text("hi 7"));
        TIMMessage picture = new TIMMessage();
        TIMImageElem image = new TIMImageElem();
        image.setPath("/sdcard/a.jpg");
        picture.addElement(image);
        TIMStandIn.send("8", TIMConversationType.C2C, "7", picture);

        // Only the two messages sent after login arrive as C2C events; the pre-login one does not.
        assertEquals(2, received.size());
        assertEquals("8", received.get(0).getSender());
        // msgType 1 is the text message and 2 the picture, whose content is its file path.
        assertEquals(1, received.get(0).getMsgType());
        assertEquals("hi 7", received.get(0).getContent());
        assertEquals(2, received.get(1).getMsgType());
        assertTrue(received.get(1).getContent().endsWith("a.jpg"));
        // Three unread from user 8: "before", "hi 7" and the picture.
        assertEquals(3, MsgManager.INSTANCE.getUnreadTotal());

        MsgManager.INSTANCE.markConversationRead("8");
        assertEquals(0, MsgManager.INSTANCE.getUnreadTotal());

        // Logging in again posts no second list; the sent message is in the local history.
        LoginHelper.INSTANCE.logout();
        LoginHelper.INSTANCE.saveLogin(7, "token", "sig", new LocalUserBean());
        // Asks for up to 10 local messages from conversation 8.
        MsgManager.INSTANCE.getLocalMessages("8", 10, new MsgManager.GetLocalMessageCallBack() {
            @Override
            public void onMessages(List<C2CMsgBean> messages, long unreadCount) {
                results.add(messages.size() + " in history");
            }

            @Override
            public void onError(int code, String desc) {
                results.add("error " + code);
            }
        });
        // Still one list, so logging out and back in posts no second conversation list.
        assertEquals(1, conversationLists.size());
        // "ok" is the earlier send. The four in history are "before", "hello", "hi 7" and the
        // picture.
        assertEquals(List.of("ok", "4 in history"), results);
    }

    @Test
    public void groupMessagesReachTheListenerOfTheirRoomOnly() {
        LoginHelper.INSTANCE.saveLogin(7, "token", "sig", new LocalUserBean());
        List<String> roomTexts = new ArrayList<>();
        MsgListener room = new MsgListener() {
            @Override
            public boolean shouldHandle(String id) {
                // Only room 7's group id "xxh_7" is accepted by this listener.
                return id.equals("xxh_7");
            }

            @Override
            public void onMessage(C2CMsgBean message) {
                roomTexts.add(message.getSender() + ":" + message.getContent());
            }
        };
        MsgManager.INSTANCE.addListener(room);
        try {
            MsgManager.INSTANCE.createGroup("7", recordResult);
            assertEquals(0, TIMStandIn.joinGroup("8", "xxh_7"));
            MsgManager.INSTANCE.sendGroupTextMessage("7", "welcome", recordResult);
            TIMStandIn.send("8", TIMConversationType.Group, "xxh_7", text("thanks"));
            // Only 8's message arrives; the manager's own "welcome" does not reach the listener.
            assertEquals(List.of("8:thanks"), roomTexts);
            // Group messages go to listeners only, never onto EventBus as C2C events.
            assertTrue(received.isEmpty());

            MsgManager.INSTANCE.quitGroup("7", recordResult);
            MsgManager.INSTANCE.joinGroup("7", recordResult);
            // One "ok" each for createGroup, sendGroupTextMessage, quitGroup and joinGroup.
            assertEquals(List.of("ok", "ok", "ok", "ok"), results);
        } finally {
            // MsgManager is a singleton, so the listener is removed even on failure to keep it out
            // of later tests.
            MsgManager.INSTANCE.removeListener(room);
        }
    }
}
