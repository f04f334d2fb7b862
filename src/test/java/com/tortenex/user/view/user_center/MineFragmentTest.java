/*
 * Tests the user centre fragment. The first test gives a user earnings, diamonds, grades and one
 * notification, and checks that the fragment shows them. It then follows the profit, level and
 * message entries to the screens they open and checks that each shows the same data. The other two
 * tests check two cases: the name must still load after the pager detaches and reattaches the
 * fragment. A visible hint set before any view exists, with nobody logged in, must still let the
 * view be made.
 */
package com.tortenex.user.view.user_center;

import static com.tortenex.user.Screens.awaitText;
import static com.tortenex.user.Screens.host;
import static com.tortenex.user.Screens.opened;
import static com.tortenex.user.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tortenex.chatting.ChattingHost;
import com.tortenex.host.TestServer;
import com.tortenex.stubs.server.User;
import com.tortenex.user.R;
import com.tortenex.user.view.balance.BalanceActivity;
import com.tortenex.user.view.level.LevelActivity;
import com.tortenex.user.view.message.SystemMessageActivity;
import com.tortenex.user.view.user_center.fragment.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Test
    public void showsTheUserAndOpensBalanceLevelAndMessagesEachWithItsData() {
        User me = TestServer.newUser("小明");
        me.earning = 25.5;
        me.diamonds = 300;
        me.charm_grade = 3;
        me.wealth_grade = 7;
        TestServer.get().user.notify(me, "欢迎", "欢迎来到语音房");
        TestServer.loginAs(me);

        MineFragment mine = MineFragment.newInstance();
        FragmentActivity host = host(mine);
        View root = mine.getView();
        awaitText(root, R.id.tv_user_name, "小明");
        // The ID line shows good_number, not the user's id.
        assertEquals("ID:" + me.good_number, text(root, R.id.tv_user_id));
        assertEquals("300", text(root, R.id.tv_diamonds));
        assertEquals("25.5", text(root, R.id.tv_profit));
        assertEquals("未认证", text(root, R.id.tv_authentication));

        root.findViewById(R.id.tv_profit).performClick();
        // The balance screen shows the same 25.5 as the fragment, with a label and the currency
        // added.
        View balance = opened(host, BalanceActivity.class).getWindow().getDecorView();
        awaitText(balance, R.id.tv_earning, "收益：25.5元");
        RecyclerView packages = balance.findViewById(R.id.rv_exchange);
        TestServer.await(() -> packages.getAdapter().getItemCount() == 3);

        root.findViewById(R.id.rl_level).performClick();
        View level = opened(host, LevelActivity.class).getWindow().getDecorView();
        awaitText(level, R.id.tv_charm, "Lv.3");
        assertEquals("Lv.7", text(level, R.id.tv_wealth));

        root.findViewById(R.id.iv_system_message).performClick();
        View messages = opened(host, SystemMessageActivity.class).getWindow().getDecorView();
        RecyclerView list = messages.findViewById(R.id.rv_message);
        TestServer.await(() -> list.getAdapter().getItemCount() == 1);
        // Opening the message list must leave the user's system_message flag false.
        assertFalse(me.system_message);
    }

    @Test
    public void aPagerMakingTheViewAgainKeepsTheTab() {
        TestServer.loginAs(TestServer.newUser("小明"));
        MineFragment mine = MineFragment.newInstance();
        FragmentActivity host = host(mine);
        // Detaching destroys the fragment's view and attaching makes a new one, so the name has to
        // load again onto the new view. commitNow finishes each step before the next line runs.
        host.getSupportFragmentManager().beginTransaction().detach(mine).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(mine).commitNow();
        awaitText(mine.getView(), R.id.tv_user_name, "小明");
    }

    @Test
    public void aPagerShowingTheTabBeforeItsViewIsMadeWithNoLoginKeepsIt() {
        MineFragment mine = MineFragment.newInstance();
        // The hint arrives while getView() is still null.
        mine.setUserVisibleHint(true);
        host(mine);
        assertNotNull(mine.getView());
        // Its refused load logs out once answered: let that happen here, not in the next test.
        ChattingHost.settle();
    }
}
