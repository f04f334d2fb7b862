/*
 * Drives the host's room-manager and blacklist screens against TestServer, changing server state
 * directly and reading it back. Each test seeds users and rooms on the server, logs in, builds the
 * activity, then waits for rows to appear or vanish after each click. The rows helper tells "no
 * adapter yet" apart from "empty list", so waits for an empty list do not pass too early.
 */
package com.tortenex.chatting;

import static com.tortenex.user.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.tortenex.chatting.ui.BlackListActivity;
import com.tortenex.chatting.ui.ChatManagerActivity;
import com.tortenex.host.TestServer;
import com.tortenex.stubs.server.ChattingEndpoints;
import com.tortenex.stubs.server.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host's managers and blacklist screens. */
@RunWith(RobolectricTestRunner.class)
public class ManagersAndBlacklistTest {

    /**
     * Returns -1 while the adapter is unset. A wait for 0 rows therefore passes only once the list
     * has loaded and come back empty.
     */
    private static int rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void theHostMakesARoomUserAManagerAndTakesItBack() {
        User host = TestServer.newUser("管房的");
        User member = TestServer.newUser("小管");
        ChattingEndpoints.Room room = TestServer.get().chatting.createRoom(host, "管理", "");
        // The member is added on the server directly, so the manager search below can find it in
        // the room.
        room.members.add(member.id);
        TestServer.loginAs(host);
        Activity activity = Robolectric.buildActivity(ChatManagerActivity.class,
                ChatManagerActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), room.id)).setup().get();
        RecyclerView list = activity.findViewById(R.id.manager_rv);
        // The manager list starts empty: the room has no managers yet.
        TestServer.await(() -> rows(activity, R.id.manager_rv) == 0);

        ((EditText) activity.findViewById(R.id.search_et)).setText("小管");
        activity.findViewById(R.id.search_btn).performClick();
        // Waits both for the single search result and for its holder to be bound, since reading
        // the row before binding would give null.
        TestServer.await(() -> rows(activity, R.id.manager_rv) == 1 && list.findViewHolderForAdapterPosition(0) != null);
        // Before promotion the row offers "设置"; after the server records the manager, the same
        // button reads "解除".
        assertEquals("设置", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_setting));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_setting).performClick();

        TestServer.await(() -> room.managers.contains(member.id) && list.findViewHolderForAdapterPosition(0) != null
                && "解除".equals(text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_setting)));
        assertEquals("小管", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.user_nick));
        // The same button now revokes the role. The row leaves the list once the server no longer
        // counts the member as a manager.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_setting).performClick();

        TestServer.await(() -> !room.managers.contains(member.id) && rows(activity, R.id.manager_rv) == 0);
    }

    @Test
    public void aBlacklistedUserIsShownAndTakenOff() {
        User host = TestServer.newUser("拉黑的");
        User other = TestServer.newUser("捣乱的");
        // The blacklist is seeded on the server user, so the screen must fetch it to show the row.
        host.blacklist.add(other.id);
        TestServer.loginAs(host);

        Activity activity = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.black_rv);
        TestServer.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, rows(activity, R.id.black_rv));
        assertEquals("捣乱的", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.user_nick));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_btn).performClick();

        TestServer.await(() -> rows(activity, R.id.black_rv) == 0);
        assertFalse(host.blacklist.contains(other.id));
    }
}
