/*
 * Checks the follow and fan lists that FriendFragment loads into its RecyclerView. open hosts a
 * fragment, waits for the adapter to hold the expected number of rows and returns the list laid
 * out, so that name can read the view holders. One test builds three follows, one of them sitting
 * in someone's room, plus a fan. The other test unfollows and reloads.
 */
package com.tortenex.user.view.news;

import static com.tortenex.user.Screens.host;
import static com.tortenex.user.Screens.laidOut;
import static com.tortenex.user.Screens.text;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tortenex.host.TestServer;
import com.tortenex.stubs.server.User;
import com.tortenex.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendFragmentTest {

    private static RecyclerView open(FriendFragment fragment, int rows) {
        host(fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.follow_rv);
        TestServer.await(() -> list.getAdapter().getItemCount() == rows);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so callers
        // need the laid-out list.
        return laidOut(list);
    }

    private static String name(RecyclerView list, int position) {
        return text(list.findViewHolderForAdapterPosition(position).itemView, R.id.tv_name);
    }

    @Test
    public void followsAreIndexedByNameWithThoseInARoomOnTopAndFansAreListed() {
        User me = TestServer.newUser("me");
        User zhang = TestServer.newUser("张三");
        User li = TestServer.newUser("李四");
        User wang = TestServer.newUser("王五");
        // 王五 becomes a member of a room owned by a fresh user, which must put him on top with his
        // status view shown.
        TestServer.get().chatting.createRoom(TestServer.newUser("房主"), "房间", "").members.add(wang.id);
        User fan = TestServer.newUser("粉丝甲");
        me.follows.add(zhang.id);
        me.follows.add(li.id);
        me.follows.add(wang.id);
        fan.follows.add(me.id);
        TestServer.loginAs(me);

        RecyclerView follows = open(FriendFragment.newInstance(FriendFragment.TYPE_FOLLOW), 3);
        assertEquals("王五", name(follows, 0));
        View inRoom = follows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_status);
        assertEquals(View.VISIBLE, inRoom.getVisibility());
        // Below the one in a room, 李四 comes before 张三, although 张三 was followed first, so the
        // order is not the order of following.
        assertEquals("李四", name(follows, 1));
        assertEquals("张三", name(follows, 2));
        assertEquals(View.GONE, follows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_status).getVisibility());

        RecyclerView fans = open(FriendFragment.newInstance(FriendFragment.TYPE_FANS), 1);
        assertEquals("粉丝甲", name(fans, 0));
    }

    @Test
    public void someoneNoLongerFollowedLeavesTheListWhenItLoadsAgain() {
        User me = TestServer.newUser("me");
        me.follows.add(TestServer.newUser("张三").id);
        TestServer.loginAs(me);
        FriendFragment fragment = FriendFragment.newInstance(FriendFragment.TYPE_FOLLOW);
        RecyclerView follows = open(fragment, 1);

        me.follows.clear();
        // Emptied follows must leave the adapter with no rows, so a reload replaces the old rows
        // rather than adding to them.
        fragment.loadFriends();
        TestServer.await(() -> follows.getAdapter().getItemCount() == 0);
    }
}
