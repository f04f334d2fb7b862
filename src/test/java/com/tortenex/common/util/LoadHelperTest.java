/*
 * Checks LoadHelper, which wraps a content view in a LoadLayout and switches between it and state
 * layers. The first test registers a view that is already in a page, then steps through the states
 * in order. The second shows that state 1001 shows the content and also logs the user out.
 */
package com.tortenex.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kingja.loadsir.core.LoadLayout;
import com.tortenex.common.R;
import com.tortenex.common.bean.LocalUserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadHelperTest {

    @Test
    public void switchesBetweenLoadingEmptyErrorAndContent() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        TextView content = new TextView(activity);
        page.addView(content);
        activity.setContentView(page);

        LoadHelper helper = new LoadHelper();
        // register puts the LoadLayout where the content view was, at child 0 of the page, with
        // the content inside it.
        LoadLayout layout = helper.register(content);
        assertEquals(layout, page.getChildAt(0));
        // Right after registering, the content is hidden and another layer, child 1, is shown.
        assertFalse(content.isShown());
        assertTrue(layout.getChildAt(1).isShown());

        // The empty state shows the given text and hides the child-1 layer.
        helper.setEmptyCallback(R.drawable.common_default, "还没有人");
        assertTrue(layout.findViewById(R.id.tv_empty).isShown());
        assertFalse(layout.getChildAt(1).isShown());
        assertEquals("还没有人", ((TextView) layout.findViewById(R.id.tv_empty)).getText().toString());

        // A one-element array lets the lambda count retries.
        int[] retries = {0};
        helper.setErrorCallback(500, v -> {
            retries[0]++;
            // The retry calls showState(0), which shows the content and hides the error layer.
            helper.showState(0);
        });
        assertTrue(layout.findViewById(R.id.error_view).isShown());
        layout.findViewById(R.id.error_view).performClick();
        assertEquals(1, retries[0]);
        assertTrue(content.isShown());
        assertFalse(layout.findViewById(R.id.error_view).isShown());
    }

    @Test
    public void code1001ShowsTheContentAndLogsOut() {
        LoginHelper.INSTANCE.saveLogin(7, "token", "sig", new LocalUserBean());
        assertTrue(LoginHelper.INSTANCE.isLoggedIn());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LoadHelper helper = new LoadHelper();
        TextView content = new TextView(activity);
        // This content view is not attached to the activity, so the test checks its visibility
        // flag rather than isShown.
        helper.register(content);

        // 1001 is the code the server answers for an unknown token. It shows the content, clears
        // the login token and logs the user out.
        helper.showState(1001);

        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals("", DataHelper.INSTANCE.getLoginToken());
        assertFalse(LoginHelper.INSTANCE.isLoggedIn());
    }
}
