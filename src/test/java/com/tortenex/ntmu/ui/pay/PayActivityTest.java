/*
 * Follows a diamond order from PayActivity through the test server. The screen places an order
 * that stays unpaid and leaves the balance alone. Once the server marks the order paid, a newly
 * built PayActivity shows it as paid along with the new balance.
 */
package com.tortenex.ntmu.ui.pay;

import static com.tortenex.user.Screens.awaitText;
import static com.tortenex.user.Screens.laidOut;
import static com.tortenex.user.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tortenex.host.TestServer;
import com.tortenex.ntmu.R;
import com.tortenex.stubs.server.NtmuEndpoints;
import com.tortenex.stubs.server.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    @Test
    public void anOrderStaysUnpaidAndTheDiamondsStayAsTheyWereUntilPaid() {
        User me = TestServer.newUser("充值者");
        // A balance of 50 differs from every good's amount, so the later 30050 can only come from
        // the credit.
        me.diamonds = 50;
        TestServer.loginAs(me);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        View root = pay.getWindow().getDecorView();
        awaitText(root, R.id.tv_balance, "50");
        RecyclerView goods = root.findViewById(R.id.rv_goods);
        // Four goods load; the one at position 1 is 30000 diamonds for 30 yuan.
        TestServer.await(() -> goods.getAdapter().getItemCount() == 4);

        laidOut(goods).findViewHolderForAdapterPosition(1).itemView.performClick();
        // WeChat is chosen before tv_pay places the order, so the order row names it.
        root.findViewById(R.id.tv_wechat).performClick();
        root.findViewById(R.id.tv_pay).performClick();
        RecyclerView history = root.findViewById(R.id.rv_history);
        TestServer.await(() -> history.getAdapter().getItemCount() == 1);
        View order = laidOut(history).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("30000钻石", text(order, R.id.tv_name));
        assertEquals("¥30 微信", text(order, R.id.tv_money));
        assertEquals("未支付", text(order, R.id.tv_status));

        List<NtmuEndpoints.Order> orders = TestServer.get().ntmu.orders();
        // The order just placed is the last in the server's list.
        NtmuEndpoints.Order made = orders.get(orders.size() - 1);
        assertEquals(me.id, made.user_id);
        assertFalse(made.paid);
        // Placing the order changes neither the stored diamonds nor the balance shown.
        assertEquals(50, me.diamonds);
        assertEquals("50", text(root, R.id.tv_balance));

        // Only the test's own call pays it (the payment's part): then the screen shows it paid.
        TestServer.get().ntmu.pay(made.order_no);
        // A newly built PayActivity loads the balance and the history again instead of reusing the
        // old screen.
        View again = Robolectric.buildActivity(PayActivity.class).setup().get().getWindow().getDecorView();
        // 30050 is the old 50 plus the order's 30000 diamonds.
        awaitText(again, R.id.tv_balance, "30050");
        RecyclerView paid = again.findViewById(R.id.rv_history);
        TestServer.await(() -> paid.getAdapter().getItemCount() == 1);
        assertEquals("已支付", text(laidOut(paid).findViewHolderForAdapterPosition(0).itemView, R.id.tv_status));
    }
}
