/*
 * Builds, without showing it, a platform Toast whose view is the common_toast layout carrying the
 * text, centred on screen; the caller calls show.
 */
package com.tortenex.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tortenex.common.R;

/**
 * A toast with the app's own look: white text on a dark rounded box, in the middle of the screen.
 */
public class XXHToast {

    private XXHToast() {
    }

    public static Toast makeText(Context context, String text, int duration) {
        // The application context is used both for the toast and for the inflation, so the toast
        // holds no activity.
        Context appContext = context.getApplicationContext();
        Toast toast = Toast.makeText(appContext, text, duration);
        // Inflated without a parent; setView then replaces the toast's default view.
        View view = LayoutInflater.from(appContext).inflate(R.layout.common_toast, null);
        ((TextView) view.findViewById(R.id.common_toast_text)).setText(text);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
