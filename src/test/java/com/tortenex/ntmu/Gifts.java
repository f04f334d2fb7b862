/*
 * Sends castle gifts through the app's own NetService call as a given user and blocks until the
 * server confirms, so tests can build charm and room boards from real gift records.
 */
package com.tortenex.ntmu;

import com.tortenex.common.bean.DiamondsBean;
import com.tortenex.common.net.Callback;
import com.tortenex.gift.net.NetService;
import com.tortenex.host.TestServer;
import com.tortenex.stubs.server.User;

import org.robolectric.RuntimeEnvironment;

/** Gifts sent as the gift panel sends them, for the boards made from them. */
public final class Gifts {
    /** The dearest gift of the server's catalogue: 3344 diamonds. */
    public static final String CASTLE = "10";

    private Gifts() {
    }

    /** sender, logged in, sends count castles to recipient in room. */
    public static void send(User sender, User recipient, int count, String room) {
        // Logs in as sender first so the request goes out under the sender's session.
        TestServer.loginAs(sender);
        // A one-slot array lets the anonymous callback set a flag that the enclosing method can
        // poll.
        final boolean[] done = {false};
        NetService.getInstance(RuntimeEnvironment.getApplication()).give(room, count, "3344", String.valueOf(sender.id),
                "[" + recipient.id + "]", CASTLE, new Callback<DiamondsBean>() {
                    @Override
                    public void onSuccess(int nextPage, DiamondsBean bean, int code) {
                        done[0] = true;
                    }

                    @Override
                    public void onError(String msg, Throwable throwable, int code) {
                        // A failed send fails the test with the server's message instead of
                        // leaving await to wait.
                        throw new AssertionError(msg);
                    }

                    @Override
                    public boolean isAlive() {
                        return true;
                    }
                });
        // Blocks until onSuccess has run, so the gift is on the server before the caller opens a
        // board.
        TestServer.await(() -> done[0]);
    }
}
