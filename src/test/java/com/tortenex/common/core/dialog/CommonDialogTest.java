/*
 * Checks CommonDialog's chained setters: the title and content texts, the two buttons, and which
 * views hide when left unset. The first test uses one dialog for two rounds. Each button listener
 * records its side and dismisses, so both clicks and their order can be asserted. The second test
 * sets content only and checks visibilities.
 */
package com.tortenex.common.core.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.tortenex.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    @Test
    public void showsTitleAndContentAndEachButtonActsAndDismisses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        CommonDialog dialog = new CommonDialog(activity);
        // Each setter returns the dialog, so the whole setup chains. The listeners dismiss the
        // dialog themselves after recording their side.
        dialog.setDialogTitle("提示").setContentText("确定退出房间吗？")
                .setLeftButton("取消", v -> {
                    clicks.add("left");
                    dialog.dismiss();
                })
                .setRightButton("确定", v -> {
                    clicks.add("right");
                    dialog.dismiss();
                });
        dialog.show();

        assertEquals("提示", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("确定退出房间吗？", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // performClick returns true only when a click listener is attached, proving the button was
        // wired.
        assertTrue(dialog.findViewById(R.id.tv_right).performClick());
        assertFalse(dialog.isShowing());

        // The same dialog is shown again to show it can be reused after a dismiss.
        dialog.show();
        assertTrue(dialog.findViewById(R.id.tv_left).performClick());
        assertFalse(dialog.isShowing());
        assertEquals(List.of("right", "left"), clicks);
    }

    @Test
    public void withoutTitleOrLeftTextThoseViewsAreHidden() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // With only content set, the title and left button go GONE while the right button stays
        // visible.
        CommonDialog dialog = new CommonDialog(activity).setContentText("只有内容");
        dialog.show();

        assertEquals(View.GONE, dialog.findViewById(R.id.tv_title).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_left).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_right).getVisibility());
    }
}
