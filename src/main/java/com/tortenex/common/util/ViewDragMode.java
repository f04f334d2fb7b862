/*
 * Makes a view draggable inside its parent and, on release, snaps it to the nearer side edge. The
 * listener consumes every event and tracks the finger in screen coordinates. It moves the view by
 * the delta of each move event, clamped to the parent's bounds, and treats a press and release
 * with almost no movement as a click. The start point and parent size recorded on ACTION_DOWN are
 * read by the later events of the same gesture.
 */
package com.tortenex.common.util;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;

public class ViewDragMode implements View.OnTouchListener {
    private View target;
    private int downRawX, downRawY;
    private int lastRawX, lastRawY;
    private int parentWidth, parentHeight;



    public ViewDragMode(View target) {
        this.target = target;
        // Registering in the constructor means that creating the object is enough to enable
        // dragging.
        this.target.setOnTouchListener(this);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                target.setPressed(true);
                ViewParent viewParent = target.getParent();
                // Keeps the parent from taking over the gesture during a drag.
                viewParent.requestDisallowInterceptTouchEvent(true);
                lastRawX = rawX;
                lastRawY = rawY;
                downRawX = rawX;
                downRawY = rawY;
                // The parent must be a ViewGroup; its size is captured once per gesture.
                ViewGroup parent = (ViewGroup) viewParent;
                parentHeight = parent.getHeight();
                parentWidth = parent.getWidth();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // A move of less than 20 px on both axes counts as a tap. The listener returns
                // true, so a click happens only through this call.
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(rawX - downRawX) < 20
                        && Math.abs(rawY - downRawY) < 20) {
                    target.performClick();
                }


                target.setPressed(false);



                // rawX is a screen coordinate compared with the parent's width. Example: with a
                // parent 1080 wide and a view 100 wide, a release at 600 animates x to 980, and a
                // release at 400 animates it to 0.
                if (rawX >= parentWidth / 2) {
                    target.animate().setInterpolator(new DecelerateInterpolator())
                            .setDuration(500).x(parentWidth - target.getWidth())
                            .start();

                } else {
                    target.animate().setInterpolator(new DecelerateInterpolator())
                            .setDuration(500).x(0)
                            .start();

                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int deltaRawX = rawX - lastRawX;
                int deltaRawY = rawY - lastRawY;
                float currentLeft = target.getX();
                float currentTop = target.getY();
                // Adds the finger's movement since the last event, not since the press, to the
                // view's current position.
                float finalLeft = deltaRawX + currentLeft;
                float finalTop = deltaRawY + currentTop;

                if (finalLeft < 0) {
                    finalLeft = 0;
                } else if (finalLeft > parentWidth - target.getWidth()) {
                    finalLeft = parentWidth - target.getWidth();
                }

                if (finalTop < 0) {
                    finalTop = 0;
                } else if (finalTop + target.getHeight() > parentHeight) {
                    finalTop = parentHeight - target.getHeight();
                }

                target.setX(finalLeft);
                target.setY(finalTop);

                lastRawX = rawX;
                lastRawY = rawY;
                break;
            }
        }

        return true;
    }
}
