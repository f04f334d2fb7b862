/*
 * Checks the hot and followed room lists against TestServer rooms: their order, their online
 * counts, and paging to the rest. Each test creates rooms, logs in and shows the fragment in the
 * host activity. Counts are then awaited on the adapter, which also holds the header ahead of the
 * cards and a trailing item while more pages remain. card scrolls a position into view before
 * reading it, and loadMore imitates reaching the end so the list asks for the next page.
 */
package com.tortenex.chatting;

import static com.tortenex.user.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.tortenex.chatting.ui.fragment.FollowFragment;
import com.tortenex.chatting.ui.fragment.HotFragment;
import com.tortenex.common.view.xrecyclerview.XRecyclerView;
import com.tortenex.host.TestServer;
import com.tortenex.stubs.server.ChattingEndpoints;
import com.tortenex.stubs.server.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The hot and followed room lists: a page of 20, then the rest when scrolled to the end. The
 * lists' adapters sit behind XRecyclerView's refresh header (position 0).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class RoomListsTest {

    /**
     * Shared server endpoints; the rooms persist on it until cleared.
     */
    private final ChattingEndpoints chatting = TestServer.get().chatting;

    @After
    public void tearDown() {
        ChattingHost.tearDown();
    }

    @Test
    public void hotListShowsTheFullestRoomsFirstAndPages() {
        // Only the hot test clears rooms. The follow test needs no clearing, because only rooms
        // the fan follows may appear there.
        chatting.clearRooms();
        for (int i = 1; i <= 25; i++) {
            ChattingEndpoints.Room room = chatting.createRoom(TestServer.newUser("主播" + i), "房间" + i, "");
            // Room 1 gets one listener besides its host, making it the only room with two online,
            // so it must sort first.
            if (i == 1) room.members.add(TestServer.newUser("听众").id);
        }
        TestServer.loginAs(TestServer.newUser("看热门"));
        XRecyclerView list = show(new HotFragment(), R.id.hot_rv);

        // 1 + 20 + 1 is the header, the first page of 20 cards, and a trailing item that is gone
        // once all 25 are loaded (1 + 25 below).
        TestServer.await(() -> list.getAdapter().getItemCount() == 1 + 20 + 1);
        assertEquals("房间1", text(card(list, 1), R.id.chat_name));
        assertEquals("2人在线", text(card(list, 1), R.id.online_num));
        // Rooms 2 to 25 tie at one member each. Among them the last created, room 25, comes right
        // after room 1.
        assertEquals("房间25", text(card(list, 2), R.id.chat_name));

        loadMore(list);
        TestServer.await(() -> list.getAdapter().getItemCount() == 1 + 25);
        // Position 25 is the last card, and there the earliest of the ties, room 2, ends the list.
        assertEquals("房间2", text(card(list, 25), R.id.chat_name));
    }

    @Test
    public void followListShowsTheFollowedRoomsAndPages() {
        User fan = TestServer.newUser("粉丝");
        for (int i = 1; i <= 22; i++) {
            chatting.createRoom(TestServer.newUser("主播" + i), "收藏" + i, "").followers.add(fan.id);
        }
        // An unfollowed room; the final count of 1 + 22 proves it never shows up in the follow
        // list.
        chatting.createRoom(TestServer.newUser("别人"), "没收藏", "");
        TestServer.loginAs(fan);
        XRecyclerView list = show(new FollowFragment(), R.id.follow_rv);

        TestServer.await(() -> list.getAdapter().getItemCount() == 1 + 20 + 1);
        // Followed rooms appear in creation order, so 收藏1 is first and 收藏22 is last at position
        // 22.
        assertEquals("收藏1", text(card(list, 1), R.id.chat_name));

        loadMore(list);
        TestServer.await(() -> list.getAdapter().getItemCount() == 1 + 22);
        assertEquals("收藏22", text(card(list, 22), R.id.chat_name));
    }

    private static XRecyclerView show(android.support.v4.app.Fragment fragment, int listId) {
        return ChattingHost.start(fragment).get().findViewById(listId);
    }

    /** The card at adapter position (scrolled into view). */
    private static android.view.View card(XRecyclerView list, int position) {
        // Holders exist only for laid-out positions, so the list is scrolled and the looper idled
        // before the lookup. Without this, an off-screen card would come back null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls to the end and stops there, as a fling that reaches it does. */
    private static void loadMore(XRecyclerView list) {
        // Scrolls to the last item, at index count - 1.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric's scroll does not report the idle state on its own. Calling
        // onScrollStateChanged directly runs the list's end-of-scroll check, which requests the
        // next page.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }
}
