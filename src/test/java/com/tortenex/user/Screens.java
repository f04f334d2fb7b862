/*
 * Helpers that let tests act on Robolectric screens as a user would and wait for the results. text
 * and texts return null or an empty list while views are missing, so awaitText and
 * TestServer.await can poll until data arrives. Navigation follows the intents an activity has
 * started, and fragments are hosted in a plain FragmentActivity. Lists are laid out at a fixed
 * size so that their view holders exist. The wheel and tap helpers find NumberPickers and labelled
 * views inside a dialog's window.
 */
package com.tortenex.user;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.tortenex.host.TestServer;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the tests do on screens: read and wait for texts, type, open the screen asked for, host a fragment, turn wheels. */
public final class Screens {
    private Screens() {
    }

    /** The text of the TextView id under root, or null while there is none (not laid out yet). */
    public static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** The texts of the TextViews id in the rows of list that have one; none while there is no list. */
    public static List<String> texts(ViewGroup list, int id) {
        List<String> texts = new ArrayList<>();
        // Only direct children count as rows, and a child without view id is skipped, so the
        // result can be shorter than the list.
        if (list == null) return texts;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) texts.add(text(list.getChildAt(i), id));
        }
        return texts;
    }

    /** Puts text into the EditText id of activity, as typing would. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Starts the screen activity from asked for, as the system would. */
    public static <T extends Activity> T opened(Activity from, Class<T> screen) {
        // getNextStartedActivity takes the next started intent off the queue, so each call sees a
        // later one; the name check fails the test if a different screen was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from that same intent, so the extras it was sent reach it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits until the TextView id under root shows text. */
    public static void awaitText(View root, int id, String text) {
        // text gives null while the view is missing, and comparing from the expected side keeps
        // the poll going instead of throwing.
        TestServer.await(() -> text.equals(text(root, id)));
    }

    /** A plain activity hosting fragment, as a host app's screen would. */
    public static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its view exists when this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** Lays the list out so that its rows exist. */
    public static RecyclerView laidOut(RecyclerView list) {
        // The width is exactly 1080 and the height at most 1920; rows below that height are not
        // created, so only positions that fit can be fetched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The wheels of a picker dialog, left to right. */
    public static List<NumberPicker> wheels(Dialog dialog) {
        List<NumberPicker> wheels = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), wheels);
        return wheels;
    }

    private static void collect(View view, List<NumberPicker> wheels) {
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            // Goes depth-first over the children in order, so the wheels come in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), wheels);
        }
    }

    /** Turns wheel to the value shown as text, as a swipe would. */
    public static void turn(NumberPicker wheel, String text) {
        // The position of text among the displayed values becomes the value; for example, the
        // third label sets value 2.
        int value = Arrays.asList(wheel.getDisplayedValues()).indexOf(text);
        if (value < 0) throw new AssertionError(text + " not on the wheel");
        int old = wheel.getValue();
        // setValue does not notify the listener, so the listener is called here with the old and
        // new values, as a swipe would.
        wheel.setValue(value);
        NumberPicker.OnValueChangeListener listener = shadowOf(wheel).getOnValueChangeListener();
        if (listener != null) listener.onValueChange(wheel, old, value);
    }

    /** Taps the view of dialog showing text. */
    public static void tap(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains text, ignoring case, so the loop
        // keeps only the view whose text is exactly text.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (text.equals(((TextView) view).getText().toString())) {
                view.performClick();
                return;
            }
        }
        // When no view's text matches exactly, the test fails here.
        throw new AssertionError("no " + text);
    }
}
