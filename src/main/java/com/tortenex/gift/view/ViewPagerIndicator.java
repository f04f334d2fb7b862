/*
 * Draws one dot per page of a ViewPager, with a separate cursor image laid over the dots that
 * slides as the pager scrolls. bindPager must be called first: it registers this view as the
 * pager's listener, stores the page count and builds the dots and the cursor that onPageScrolled
 * moves. Scroll and selection events are passed on to an optional OnSelectedPageListener;
 * scroll-state changes are not.
 */
package com.tortenex.gift.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tortenex.gift.R;

//ViewPager的指示器
public class ViewPagerIndicator extends FrameLayout implements ViewPager.OnPageChangeListener {
    ImageView cursor;
    OnSelectedPageListener pageListener;
    private float offset;

    public void setPageListener(OnSelectedPageListener pageListener) {
        this.pageListener = pageListener;
    }

    private int pageCount;
    private Context context;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    public ViewPagerIndicator(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 绑定ViewPager
     *
     * @param viewPager 待绑定的ViewPager
     * @param pageCount 页面数
     */
    public void bindPager(ViewPager viewPager, int pageCount) {
        // setOnPageChangeListener replaces any listener set on the pager earlier, so other code
        // receives these events through pageListener.
        viewPager.setOnPageChangeListener(this);
        this.pageCount = pageCount;
        buildIndicators();  // 构建指示器
    }

    /**
     * 搭建指示器
     */
    public void buildIndicators() {
        // A second bind replaces the dots and cursor of the first.
        removeAllViews();
        LinearLayout indicators = new LinearLayout(context);
        ViewGroup.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        indicators.setLayoutParams(layoutParams);
        indicators.setGravity(Gravity.CENTER_VERTICAL);
        indicators.setOrientation(LinearLayout.HORIZONTAL);

        // 一页的话不显示
        if (pageCount == 1) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
        }

        // 添加占位符
        for (int i = 0; i < pageCount; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, not dp.
            params.setMargins(4, 4, 4, 4);

            ImageView dot = new ImageView(context);
            dot.setImageDrawable(
                    context.getResources().getDrawable(R.drawable.gift_yuandian_bai));
            dot.setScaleType(ImageView.ScaleType.CENTER_CROP);

            dot.setLayoutParams(params);

            indicators.addView(dot);
        }
        cursor = new ImageView(context);
        cursor.setImageDrawable(
                context.getResources().getDrawable(R.drawable.gift_yuandian_hong));
        cursor.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams cursorParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The cursor uses the same margins as the dots, so at zero translation it sits over the
        // first dot when both drawables are the same size.
        cursorParams.setMargins(4, 4, 4, 4);
        cursor.setLayoutParams(cursorParams);

        // The cursor is added last, so the FrameLayout draws it above the dots.
        addView(indicators);
        addView(cursor);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // Each page moves the cursor by an equal share of the view width, and the integer division
        // happens first. For example, a width of 310 over 3 pages gives 103, and position 1 at
        // offset 0.5 gives 154.5 px. A pageCount of 0 makes this line throw ArithmeticException.
        offset = getWidth() / pageCount * (position + positionOffset);
        cursor.setTranslationX(offset);
        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    /**
     * Scroll-state changes are ignored and not forwarded to pageListener.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public interface OnSelectedPageListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);
    }
}
