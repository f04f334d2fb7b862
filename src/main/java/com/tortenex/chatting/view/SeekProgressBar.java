/*
 * A ProgressBar that changes its progress when dragged vertically and reports changes through an
 * optional ProgressListen. When seekable is false, touches fall through to the normal ProgressBar
 * handling.
 */
package com.tortenex.chatting.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ProgressBar;

public class SeekProgressBar extends ProgressBar {
    ProgressListen progressListen = null;

    public SeekProgressBar(Context context) {
        super(context);
    }

    public SeekProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setProgressListen(ProgressListen progressListen) {
        this.progressListen = progressListen;
    }


    boolean seekable = true;

    public boolean isSeekable() {
        return seekable;
    }

    public void setSeekable(boolean seekable) {
        this.seekable = seekable;
    }

    public interface ProgressListen {
        public void onProgressChanged(int progress);
    }

    /**
     * Every setProgress call, whether from a touch or from code, notifies the listener with
     * getProgress(), which reads the value after super has applied it.
     */
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        if (progressListen != null) {
            progressListen.onProgressChanged(getProgress());
        }

    }

    /**
     * Y of the previous touch event. It is reset after each move so each step adds only the change
     * since the last event.
     */
    float lastTouchY;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isSeekable()) {
            return super.onTouchEvent(event);
        }
        //计算触摸位置
        int action = event.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            lastTouchY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            float moveY = event.getY() - lastTouchY;
            // Upward drags have negative moveY and raise progress. With height 200, max 100 and a
            // 20px upward move: (1+20)/200*100 = 10.5, cast to 10. A 20px downward move gives
            // (1-20)/200*100 = -9.5, cast to -9.
            float newSpan=(1-moveY)/getHeight() * getMax();
            setProgress(getProgress() + (int) newSpan);
            lastTouchY = event.getY();
            if (progressListen != null) {
                progressListen.onProgressChanged(getProgress());
            }
            break;
        case MotionEvent.ACTION_UP:
            break;
        }
        // Returning true consumes the whole gesture, so the MOVE events keep arriving after DOWN.
        return true;
    }
}
