/*
 * Calls NetService and StatisticHelper against TestServer and checks both the callbacks and the
 * server's state. record logs each outcome into results, and tests wait for the first entry
 * because requests complete asynchronously. The tests cover a successful blacklist add, an unknown
 * login token, and a repeated launch report.
 */
package com.tortenex.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.tortenex.common.bean.BaseBean;
import com.tortenex.common.util.DataHelper;
import com.tortenex.common.util.StatisticHelper;
import com.tortenex.host.TestServer;
import com.tortenex.stubs.server.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();

    /**
     * isAlive returns true, so results are always delivered to this callback.
     */
    private final Callback<BaseBean> record = new Callback<BaseBean>() {
        @Override
        public boolean isAlive() {
            return true;
        }

        @Override
        public void onSuccess(int nextPage, BaseBean bean, int code) {
            results.add("ok");
        }

        @Override
        public void onError(String msg, Throwable throwable, int code) {
            results.add("error " + code);
        }
    };

    @Test
    public void addBlackPutsTheUserOnTheCallersBlacklist() {
        User me = TestServer.newUser("me");
        User other = TestServer.newUser("other");
        TestServer.loginAs(me);

        // The id goes out as a string; the server adds it to the logged-in caller's list.
        NetService.Companion.getInstance(context).addBlack(String.valueOf(other.id), record);
        TestServer.await(() -> !results.isEmpty());

        assertEquals(List.of("ok"), results);
        assertTrue(me.blacklist.contains(other.id));
    }

    @Test
    public void anUnknownTokenAnswers1001() {
        User me = TestServer.newUser("me");
        TestServer.loginAs(me);
        // Replacing the token with one the server never issued makes every request fail with code
        // 1001.
        DataHelper.INSTANCE.setLoginToken("forgotten");

        NetService.Companion.getInstance(context).addBlack(String.valueOf(me.id), record);
        TestServer.await(() -> !results.isEmpty());

        assertEquals(List.of("error 1001"), results);
        // The failed call leaves the blacklist untouched.
        assertFalse(me.blacklist.contains(me.id));
    }

    @Test
    public void launchReportsTheLoginLogOncePerDay() {
        User me = TestServer.newUser("me");
        TestServer.loginAs(me);
        // The server keeps its logs across tests, so the count is taken before reporting.
        int before = TestServer.get().common.loginLogs().size();

        StatisticHelper.INSTANCE.reportLaunch(context);
        StatisticHelper.INSTANCE.reportLaunch(context);
        TestServer.await(() -> TestServer.get().common.loginLogs().size() > before);

        // Two calls add exactly one log; the second adds nothing.
        assertEquals(before + 1, TestServer.get().common.loginLogs().size());
    }
}
