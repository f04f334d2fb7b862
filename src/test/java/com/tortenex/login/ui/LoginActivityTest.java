/*
 * These tests drive LoginActivity and the two find-password screens against the shared TestServer,
 * typing into fields and tapping buttons. They then check both the server's records and the login
 * the app stored. login ticks the agreement and waits out the tap filter before logging in.
 * awaitStarted runs the main looper until an activity start has been recorded. assertLoggedInAs
 * checks every place a login shows: MainActivity started, the login screen finishing, the token
 * resolving on the server, the stored id and nickname, and the login user of TIMManager.
 */
package com.tortenex.login.ui;

import static com.tortenex.user.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tencent.TIMManager;
import com.tortenex.common.net.BaseService;
import com.tortenex.common.util.DataHelper;
import com.tortenex.host.TestServer;
import com.tortenex.login.R;
import com.tortenex.ntmu.ui.main.MainActivity;
import com.tortenex.stubs.server.ApiServer;
import com.tortenex.stubs.server.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Initialised before any activity is built, so the app's server address is already set when
     * the first screen comes up.
     */
    private final ApiServer server = TestServer.get();

    /** Ticks the agreement and taps login; NoFastClickUtils drops a tap within 1 s of the last one. */
    private static void login(Activity activity) throws InterruptedException {
        activity.findViewById(R.id.agreement_check).performClick();
        Thread.sleep(1010);
        activity.findViewById(R.id.login_btn).performClick();
    }

    private static Intent awaitStarted(Activity activity) {
        // peek leaves the recorded start in place; get then takes it, so a later call sees the
        // next start.
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertLoggedInAs(User user, LoginActivity activity) {
        assertEquals(MainActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // assertSame shows the token the app stored resolves on the server to this very account.
        assertSame(user, server.users.byToken(DataHelper.INSTANCE.getLoginToken()));
        assertEquals(user.id, DataHelper.INSTANCE.getUserId());
        assertEquals(user.nickname, DataHelper.INSTANCE.getLocalUser().getNickname());
        // TIMManager's login user is the account id written as text.
        assertEquals(String.valueOf(user.id), TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void passwordLoginStoresTheLoginAndOpensTheMainRoute() throws Exception {
        User user = TestServer.newUser("pwd");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.phone_edit, user.mobile);
        type(activity, R.id.pwd_edit, "password1");
        login(activity);

        assertLoggedInAs(user, activity);
    }

    @Test
    public void smsCodeLoginLogsInWithTheCodeSent() throws Exception {
        User user = TestServer.newUser("sms");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switches the screen to code login before the phone is typed.
        activity.findViewById(R.id.phone_login_btn).performClick();
        type(activity, R.id.phone_edit, user.mobile);
        activity.findViewById(R.id.send_vcode_btn).performClick();
        // Waits until the server has issued a code for this mobile; the test then types that code.
        TestServer.await(() -> server.login.smsCode(user.mobile) != null);
        type(activity, R.id.vcode_edit, server.login.smsCode(user.mobile));
        login(activity);

        assertLoggedInAs(user, activity);
        // The server forgets the code once it has been used.
        assertNull(server.login.smsCode(user.mobile));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndKeepsTheScreen() throws Exception {
        User user = TestServer.newUser("wrong");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.phone_edit, user.mobile);
        type(activity, R.id.pwd_edit, "password2");
        login(activity);
        // The message comes from the server's answer, so the test waits for it rather than
        // checking right after the tap.
        TestServer.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // The progress dialog is closed again, and the asserts below show that no screen was
        // opened and no token was stored.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", DataHelper.INSTANCE.getLoginToken());
    }

    @Test
    public void anEmptyPhoneIsRefusedBeforeAnyRequest() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The OkHttp cache counts every HTTP request that passes through the client. An unchanged
        // count after the tap proves that no request was made.
        int requests = BaseService.Companion.getInstance(RuntimeEnvironment.getApplication()).getMHttpClient().cache().requestCount();
        type(activity, R.id.pwd_edit, "password1");
        login(activity);

        assertEquals("手机号和密码不可为空", ShadowToast.getTextOfLatestToast());
        // No dialog at all was shown, not even a progress dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(requests, BaseService.Companion.getInstance(activity).getMHttpClient().cache().requestCount());
    }

    @Test
    public void findPasswordInTwoStepsThenTheNewPasswordLogsIn() throws Exception {
        User user = TestServer.newUser("forgot");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.tv_forget_pwd).performClick();
        // The tap only records the start intent, so the test builds FindPwdActivity from that
        // intent itself.
        FindPwdActivity step1 = Robolectric.buildActivity(FindPwdActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        type(step1, R.id.et_phone_number, user.mobile);
        step1.findViewById(R.id.send_vcode_btn).performClick();
        TestServer.await(() -> server.login.smsCode(user.mobile) != null);
        type(step1, R.id.vcode_edit, server.login.smsCode(user.mobile));
        step1.findViewById(R.id.tv_save).performClick();

        // Built from the intent that step one started after its save, and saving also finishes
        // step one.
        FindPwdStep2Activity step2 = Robolectric.buildActivity(FindPwdStep2Activity.class, awaitStarted(step1)).setup().get();
        assertTrue(step1.isFinishing());
        type(step2, R.id.et_pwd, "newpass88");
        step2.findViewById(R.id.tv_save).performClick();
        // Step two finishes only after the server has accepted the new password, which the next
        // line reads back.
        TestServer.await(step2::isFinishing);
        assertEquals("newpass88", user.password);

        // The first login screen is still open, so the new password is tried right there.
        type(activity, R.id.phone_edit, user.mobile);
        type(activity, R.id.pwd_edit, "newpass88");
        login(activity);
        assertLoggedInAs(user, activity);
    }
}
