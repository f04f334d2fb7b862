/*
 * Makes a view draggable inside its parent and snaps it to the nearer side edge on release. The
 * constructor installs itself as the view's touch listener. ACTION_DOWN records the start point
 * and the parent size, and each ACTION_MOVE shifts the view by the finger's delta, clamped to the
 * parent. ACTION_UP or CANCEL animates the view to the left or right edge, and a release within 20
 * pixels of the down point on both axes also counts as a click.
 */
package com.tortenex.ntmu.util;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;

public class ViewDragMode implements View.OnTouchListener {
    //执行拖动移动的View
    private View dragView;
    //上一次触摸的位置（拖动实时获取）
    private int lastRawX;
    private int lastRawY;
    //按下的位置
    private int downRawX;
    private int downRawY;
    //执行拖动的view盛装容器的高度
    private int parentHeight;
    //执行拖动的view盛装容器的宽度
    private int parentWidth;

    public ViewDragMode(View view) {
        this.dragView = view;
        this.dragView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        // Masking strips the pointer index bits from the action code before matching.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                this.dragView.setPressed(true);
                final ViewParent parent = this.dragView.getParent();
                // Stops the parent from intercepting the rest of this gesture, so a scrolling
                // container does not take over the drag.
                parent.requestDisallowInterceptTouchEvent(true);
                this.lastRawX = rawX;
                this.lastRawY = rawY;
                this.downRawX = rawX;
                this.downRawY = rawY;
                // The parent size is sampled once per gesture and serves as the clamp bounds for
                // every move; the cast requires the parent to be a ViewGroup.
                this.parentHeight = ((ViewGroup) parent).getHeight();
                this.parentWidth = ((ViewGroup) parent).getWidth();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(rawX - this.downRawX) < 20 && Math.abs(rawY - this.downRawY) < 20) {
                    //执行点击事件
                    this.dragView.performClick();
                }
                //释放
                this.dragView.setPressed(false);
                // The side comes from the raw screen x against half the parent width: with a
                // 1080-wide parent, a release at raw x 540 or more snaps to x = 1080 minus the
                // view width.
                int xInterval = rawX - (parentWidth / 2);
                if (xInterval >= 0) {
                    this.dragView.animate()
                            .setInterpolator(new DecelerateInterpolator())
                            .setDuration(500)
                            .x(parentWidth - this.dragView.getWidth())
                            .start();
                } else {
                    this.dragView.animate()
                            .setInterpolator(new DecelerateInterpolator())
                            .setDuration(500)
                            .x(0)
                            .start();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                final float reviseX;
                final float reviseY;
                //计算与上一次触摸的相对距离
                int dX = rawX - this.lastRawX;
                int dY = rawY - this.lastRawY;
                //获取移动后预期x位置
                float movedX = dX + this.dragView.getX();
                //获取移动后预期y位置
                float movedY = dY + this.dragView.getY();
                //纠正预期位置，使按钮不脱离屏幕范围
                if (movedX < 0) {
                    reviseX = 0;
                } else if (movedX > parentWidth - this.dragView.getWidth()) {
                    reviseX = this.parentWidth - this.dragView.getWidth();
                } else {
                    reviseX = movedX;
                }

                if (movedY < 0) {
                    reviseY = 0;
                } else if (((movedY + dragView.getHeight()) > parentHeight)) {
                    reviseY = this.parentHeight - this.dragView.getHeight();
                } else {
                    reviseY = movedY;
                }
                this.dragView.setX(reviseX);
                this.dragView.setY(reviseY);
                //更新上一次触摸的位置点
                this.lastRawX = rawX;
                this.lastRawY = rawY;
                break;
        }
        return true;
    }
}
