/*
 * Drives the profile editor end to end, and saving must finish the screen with RESULT_OK and write
 * all three edits to the server's user. The nickname is typed, and a birthday and a city are
 * picked on the picker dialogs' wheels. Each wheel comes from the latest dialog, is turned to a
 * shown label, and then 确定 is tapped. The city picker depends on data loaded in the background, so
 * the test waits for that data before opening it.
 */
package com.tortenex.user.view.editinfo;

import static com.tortenex.user.Screens.awaitText;
import static com.tortenex.user.Screens.tap;
import static com.tortenex.user.Screens.text;
import static com.tortenex.user.Screens.turn;
import static com.tortenex.user.Screens.wheels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.tortenex.host.TestServer;
import com.tortenex.stubs.server.User;
import com.tortenex.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditinfoActivityTest {

    @Test
    public void savesNameBirthdayAndCityPickedOnTheWheels() {
        User me = TestServer.newUser("old name");
        TestServer.loginAs(me);
        EditinfoActivity edit = Robolectric.buildActivity(EditinfoActivity.class,
                EditinfoActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        View root = edit.getWindow().getDecorView();
        // Waits for the profile fetched for me to fill the nickname field before the new name is
        // typed over it.
        awaitText(root, R.id.tv_nickname, "old name");

        ((EditText) edit.findViewById(R.id.tv_nickname)).setText("新名字");

        edit.findViewById(R.id.rl_birthday).performClick();
        Dialog birthday = ShadowDialog.getLatestDialog();
        List<NumberPicker> date = wheels(birthday);
        // Year, month and day each get a wheel, and the picked month and day come back
        // zero-padded, as in 1995-06-15.
        assertEquals(3, date.size());
        turn(date.get(0), "1995年");
        turn(date.get(1), "6月");
        turn(date.get(2), "15日");
        tap(birthday, "确定");
        assertEquals("1995-06-15", text(root, R.id.tv_birthday));

        // The cities load from assets/province.json off the main thread: 34 provinces.
        TestServer.await(() -> ReflectionHelpers.<List<?>>getField(edit, "districtNames").size() == 34);
        edit.findViewById(R.id.rl_city).performClick();
        Dialog city = ShadowDialog.getLatestDialog();
        List<NumberPicker> places = wheels(city);
        turn(places.get(0), "浙江省");
        turn(places.get(1), "杭州市");
        turn(places.get(2), "西湖区");
        tap(city, "确定");
        // The province is picked but not shown: the field joins only the city and the district,
        // with a dash.
        assertEquals("杭州市-西湖区", text(root, R.id.tv_city));

        edit.findViewById(R.id.tv_save).performClick();
        TestServer.await(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("新名字", me.nickname);
        assertEquals("1995-06-15", me.birth);
        assertEquals("杭州市-西湖区", me.city);
        // Gender is never touched on this screen, yet the saved value must still be 1 or 2.
        assertTrue(me.gender == 1 || me.gender == 2);
    }
}
