/*
 * Builds a charm board from real gifts and checks its order and values: one fan sends four users
 * 40, 30, 20 and 10 castles, and RankFragment's first board lists them from highest to lowest.
 */
package com.tortenex.ntmu.ui.main.fragment;

import static com.tortenex.user.Screens.host;
import static com.tortenex.user.Screens.laidOut;
import static com.tortenex.user.Screens.text;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tortenex.host.TestServer;
import com.tortenex.ntmu.Gifts;
import com.tortenex.ntmu.R;
import com.tortenex.stubs.server.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankFragmentTest {

    @Test
    public void charmBoardListsUsersByTheGiftsTheyReceived() {
        User fan = TestServer.newUser("榜单粉丝");
        // Enough for all 100 castles: 100 × 3344 = 334400 diamonds.
        fan.diamonds = 1_000_000;
        User[] stars = {TestServer.newUser("魅力一"), TestServer.newUser("魅力二"), TestServer.newUser("魅力三"), TestServer.newUser("魅力四")};
        // 40, 30, 20 and 10 castles, sent out of order: more than the other tests send anyone.
        Gifts.send(fan, stars[2], 20, "");
        // Sending out of order checks that the board sorts by value, not by when the gifts were
        // sent.
        Gifts.send(fan, stars[0], 40, "");
        Gifts.send(fan, stars[3], 10, "");
        Gifts.send(fan, stars[1], 30, "");

        RankFragment rank = RankFragment.newInstance();
        // Hosts the fragment in a plain activity, as a host app's screen would.
        host(rank);
        // The pager's first page, the charm board of today, comes with the first layout.
        TestServer.await(() -> !rank.getChildFragmentManager().getFragments().isEmpty());
        RankListFragment charm = (RankListFragment) rank.getChildFragmentManager().getFragments().get(0);
        View root = charm.getView();
        TestServer.await(() -> "魅力一".equals(text(root, R.id.tv_name_one)));
        // 40 × 3344 diamonds, sent in whole hundreds and shown times 100.
        assertEquals("魅力值:133700", text(root, R.id.tv_content_one));
        assertEquals("魅力二", text(root, R.id.tv_name_two));
        assertEquals("魅力三", text(root, R.id.tv_name_three));
        // Laying the list out creates the rows below the top three.
        RecyclerView list = laidOut(root.findViewById(R.id.rv_rank_list));
        // After the refresh header and the top three's header, rank 4.
        View fourth = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("4", text(fourth, R.id.tv_number));
        assertEquals("魅力四", text(fourth, R.id.tv_content));
        // Likewise, 10 × 3344 = 33440 shows as 33400.
        assertEquals("魅力值:33400", text(fourth, R.id.tv_total));
    }
}
