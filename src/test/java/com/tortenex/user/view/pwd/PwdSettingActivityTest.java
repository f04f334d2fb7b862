/*
 * Checks the password screen's rules. Saving with nothing typed, and saving with a password that
 * is too short, must each show its own toast. A valid password must finish the screen and be
 * stored for the user.
 */
package com.tortenex.user.view.pwd;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.tortenex.host.TestServer;
import com.tortenex.stubs.server.User;
import com.tortenex.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PwdSettingActivityTest {

    @Test
    public void setsAPasswordOf8To16Characters() {
        User me = TestServer.newUser("me");
        TestServer.loginAs(me);
        PwdSettingActivity screen = Robolectric.buildActivity(PwdSettingActivity.class).setup().get();
        EditText pwd = screen.findViewById(R.id.et_pwd);

        screen.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // short1 has 6 characters, below the minimum of 8.
        pwd.setText("short1");
        screen.findViewById(R.id.tv_save).performClick();
        assertEquals("请使用8~16位数字，字母组合密码", ShadowToast.getTextOfLatestToast());

        // newpass123 has 10 characters and mixes letters with digits, so it passes.
        pwd.setText("newpass123");
        screen.findViewById(R.id.tv_save).performClick();
        TestServer.await(screen::isFinishing);
        assertEquals("newpass123", me.password);
    }
}
