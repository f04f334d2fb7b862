/*
 * Tests CreateChatActivity against TestServer in its two modes. Opened plainly, it creates a room
 * that its host joins and that then appears in HotFragment's list. Opened through newIntent with a
 * room id, it loads that room, saves the edited name and notice, and finishes with RESULT_OK. Each
 * test binds ChatService through ChattingHost, and tearDown destroys whatever ChattingHost
 * started.
 */
package com.tortenex.chatting;

import static com.tortenex.user.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.tortenex.chatting.ui.CreateChatActivity;
import com.tortenex.chatting.ui.fragment.HotFragment;
import com.tortenex.common.view.xrecyclerview.XRecyclerView;
import com.tortenex.host.TestServer;
import com.tortenex.stubs.server.ChattingEndpoints;
import com.tortenex.stubs.server.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** CreateChatActivity: a new room, and a room's settings changed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class CreateRoomTest {

    /**
     * The server's chat endpoints. The tests read and change its rooms directly, both to set up
     * state and to check it.
     */
    private final ChattingEndpoints chatting = TestServer.get().chatting;

    @After
    public void tearDown() {
        ChattingHost.tearDown();
    }

    @Test
    public void aCreatedRoomIsJoinedAndInTheHotList() {
        // Rooms from earlier tests are cleared so they can't take rows in the hot list.
        chatting.clearRooms();
        ChatService service = ChattingHost.bind();
        User host = TestServer.newUser("开房的");
        TestServer.loginAs(host);
        Activity activity = Robolectric.buildActivity(CreateChatActivity.class).setup().get();
        RecyclerView labels = activity.findViewById(R.id.rv_chat_type);
        // The wait lasts until at least three label rows are bound, so that position 2 exists to
        // be tapped.
        TestServer.await(() -> labels.getAdapter() != null && labels.findViewHolderForAdapterPosition(2) != null);

        ((EditText) activity.findViewById(R.id.chat_name_et)).setText("夜聊");
        ((RadioGroup) activity.findViewById(R.id.mic_radio)).check(R.id.four_mic);
        ((EditText) activity.findViewById(R.id.chat_notice_et)).setText("早点睡");
        // This taps the third label, at position 2, which the server stores as labelId 3, as
        // asserted below.
        labels.findViewHolderForAdapterPosition(2).itemView.performClick();
        activity.findViewById(R.id.create_chat).performClick();

        String id = String.valueOf(host.id);
        // A new room's id is its host's id, so the join is finished once the service reports that
        // id as its chat.
        TestServer.await(() -> id.equals(service.getChatId()));
        ChattingEndpoints.Room room = chatting.room(id);
        assertEquals("夜聊", room.name);
        assertEquals(0, room.type);
        assertEquals("早点睡", room.note);
        assertEquals(3, room.labelId);
        assertTrue(room.members.contains(host.id));
        // The activity asked for the room screen with show_chat, the same mark
        // ChattingHost.showRoom checks.
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("show_chat", false));

        // The hot list is checked only after the server marks the room ready.
        TestServer.await(() -> room.ready);
        XRecyclerView hot = ChattingHost.start(new HotFragment()).get().findViewById(R.id.hot_rv);
        TestServer.await(() -> hot.findViewHolderForAdapterPosition(1) != null);
        assertEquals("夜聊", text(hot.findViewHolderForAdapterPosition(1).itemView, R.id.chat_name));
    }

    @Test
    public void editingSavesTheNameAndNotice() {
        ChattingHost.bind();
        User host = TestServer.newUser("改房的");
        // The room is made straight on the server, with an empty password and a note and label
        // set, so the edit screen has values to load.
        ChattingEndpoints.Room room = chatting.createRoom(host, "旧名", "");
        room.note = "旧公告";
        room.labelId = 2;
        TestServer.loginAs(host);
        Activity activity = Robolectric.buildActivity(CreateChatActivity.class,
                CreateChatActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), room.id)).setup().get();
        EditText name = activity.findViewById(R.id.chat_name_et);
        EditText notice = activity.findViewById(R.id.chat_notice_et);
        // The fields fill asynchronously, and the notice appearing shows that loading is done.
        TestServer.await(() -> "旧公告".equals(notice.getText().toString()));
        assertEquals("旧名", name.getText().toString());

        name.setText("新名");
        notice.setText("新公告");
        activity.findViewById(R.id.create_chat).performClick();

        // Saving finishes the activity. labelId stays 2 because no label was tapped.
        TestServer.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("新名", room.name);
        assertEquals("新公告", room.note);
        assertEquals(2, room.labelId);
    }
}
