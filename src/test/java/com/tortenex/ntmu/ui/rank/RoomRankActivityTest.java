/*
 * Checks a room's contribution board: two senders give castles in one room and one of them also
 * gives in another room, and RoomRankActivity ranks only the gifts sent in its own room.
 */
package com.tortenex.ntmu.ui.rank;

import static com.tortenex.user.Screens.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.tortenex.host.TestServer;
import com.tortenex.ntmu.Gifts;
import com.tortenex.ntmu.R;
import com.tortenex.stubs.server.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoomRankActivityTest {

    @Test
    public void roomBoardListsWhoSentTheMostInThatRoom() {
        User host = TestServer.newUser("房主");
        User big = TestServer.newUser("大方");
        User small = TestServer.newUser("小气");
        // Each sender gets 100000 diamonds, well above the two castles, 6688 diamonds, that the
        // most any sender spends here.
        big.diamonds = small.diamonds = 100_000;
        String room = "rank" + host.id;
        Gifts.send(small, host, 1, room);
        Gifts.send(big, host, 2, room);
        // Sent elsewhere: not on this room's board.
        Gifts.send(small, host, 1, "other" + host.id);

        Intent intent = new Intent().putExtra(RoomRankActivity.ROOM_ID_KEY, room);
        View root = Robolectric.buildActivity(RoomRankActivity.class, intent).setup().get().getWindow().getDecorView();
        TestServer.await(() -> "大方".equals(text(root, R.id.tv_name_one)));
        // Two castles are 6688 diamonds, shown as 6600; the smaller sender's one castle in this
        // room, 3344, shows as 3300.
        assertEquals("贡献值:6600", text(root, R.id.tv_content_one));
        assertEquals("小气", text(root, R.id.tv_name_two));
        assertEquals("贡献值:3300", text(root, R.id.tv_content_two));
        // With only two senders, the third slot and the full-list link are hidden.
        assertEquals(View.GONE, root.findViewById(R.id.ll__rank_three).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.tv_rank_all).getVisibility());
    }
}
