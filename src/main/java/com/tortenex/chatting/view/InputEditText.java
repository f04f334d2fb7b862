/*
 * Intercepts back in onKeyPreIme, which sees the key before the keyboard does, so a listener can
 * act instead of the keyboard just closing.
 */
package com.tortenex.chatting.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * An EditText that reports the back key pressed while it has the keyboard.
 */
public class InputEditText extends AppCompatEditText {

    public interface OnBackListener {
        void onBack();
    }

    private OnBackListener onBackListener;

    public InputEditText(Context context) {
        super(context);
    }

    public InputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackListener(OnBackListener onBackListener) {
        this.onBackListener = onBackListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key release is taken; without a listener, back behaves as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && onBackListener != null) {
            onBackListener.onBack();
            // true consumes the release, so it is not passed on to the keyboard.
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
