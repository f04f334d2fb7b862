/*
 * Displays incoming gift messages as animated banners stacked in rows, and merges repeat sends
 * from the same user into one banner whose count grows. Gifts go through enqueueGift into a
 * blocking queue, and a worker thread takes them and posts showGift to the UI thread. showGift
 * finds or clones a cached copy per gift id and user id, then either refreshes that pair's live
 * banner or adds a new one, evicting one banner when every row is busy. A fixed-delay tick posts
 * an expiry check that plays the out animation for banners past their stay time, and a banner is
 * removed when that animation ends. Enabled views are live banners, disabled ones are leaving, and
 * release stops both threads.
 */
package com.tortenex.gift.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortenex.common.util.ImgUtil;
import com.tortenex.gift.R;
import com.tortenex.gift.anim.NumAnim;
import com.tortenex.gift.bean.GiftMsgBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Shows gift banners in up to MAX_ROWS rows. enqueueGift may be called from any thread. One taker
 * thread blocks on the basket and hands each gift to the UI thread. A scheduler has the UI thread
 * check every 20 ms for banners whose stay time has passed.
 */
public class SendGiftLayout extends LinearLayout {

    private static final int MAX_ROWS = 3;
    public static final int DEFAULT_MODE = 1;

    private int itemLayoutId = R.layout.gift_send_success;//不可变的
    /**
     * Width and height of one sample banner including its margins, filled in by onMeasure.
     */
    private int measuredItemWidth;
    private int measuredItemHeight;

    private Context context;

    /**
     * One cached copy per gift id and user id pair. These same objects are set as banner tags, so
     * changing a banner's gift also changes the cached entry, and counts add up across sends.
     */
    private List<GiftMsgBean> gifts;

    private ScheduledExecutorService clearScheduler;
    private ExecutorService takerExecutor;

    private GiftInterface clearCallback;
    private GiftInterface takeCallback;

    private GiftClearer clearer;
    /**
     * Holds gifts from enqueueGift until the taker thread takes them.
     */
    private GiftBasket basket;
    /**
     * Receives gifts whose URL ends in .svga, in addition to the main basket.
     */
    private GiftBasket svgaBasket;
    private GiftTaker taker;

    private int pendingCount;

    private AnimationSet secondAnimation = null;
    private AnimationSet thirdAnimation = null;

    OnSVGPlayListener svgaListener;
    public final String className = getClass().getSimpleName();

    public SendGiftLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SendGiftLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SendGiftLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Rebuilds MAX_ROWS empty row containers on every size change, each as wide as the content
     * area and one third of its height. For example, a measured height of 330 with 15 px top and
     * bottom padding gives rows 100 px tall. Any banners present are removed together with the old
     * rows.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int childCount = getChildCount();
        if (childCount != 0) {
            removeAllViews();
        }
        for (int i = 0; i < MAX_ROWS; i++) {
            FrameLayout child = new FrameLayout(getContext());
            child.setLayoutParams(new FrameLayout.LayoutParams(getMeasuredWidth()
                    - getPaddingLeft() - getPaddingRight(), (getMeasuredHeight()
                    - getPaddingTop() - getPaddingBottom()) / MAX_ROWS));
            addView(child);

        }
    }

    /**
     * Sizes the layout from one sample banner: one banner's width plus horizontal padding, and
     * MAX_ROWS banners' height plus vertical padding. For example, a 250 by 60 banner without
     * margins and 10 px padding on every side asks for 270 by 200.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View childAt = createGiftItemView();
        measureChild(childAt, widthMeasureSpec, heightMeasureSpec);

        // The cast holds because createGiftItemView gives the sample LinearLayout params, which
        // are margin params.
        MarginLayoutParams params = (MarginLayoutParams) childAt
                .getLayoutParams();
        measuredItemWidth = childAt.getMeasuredWidth() + params.leftMargin
                + params.rightMargin;
        measuredItemHeight = childAt.getMeasuredHeight() + params.topMargin
                + params.bottomMargin;

        // 预想的宽度
        int expectedWidth = measuredItemWidth + getPaddingLeft()
                + getPaddingRight();
        int expectedHeight = measuredItemHeight * MAX_ROWS
                + getPaddingTop() + getPaddingBottom();

        int desiredWidth = resolveWidth(widthMeasureSpec, expectedWidth,
                childAt.getLayoutParams().width);
        int desiredHeight = resolveHeight(heightMeasureSpec, expectedHeight,
                childAt.getLayoutParams().height);
        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    /**
     * Under AT_MOST, as with wrap_content, the expected size is used but capped at the spec size,
     * unless the banner's own width is MATCH_PARENT. EXACTLY and UNSPECIFIED return the spec size
     * as is. With AT_MOST 1080 and expected 270, the result is 270.
     */
    private int resolveWidth(int measureSpec, int expectedSize, int childSize) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        return specMode == MeasureSpec.AT_MOST && childSize != LayoutParams.MATCH_PARENT
                ? Math.min(expectedSize, specSize) : specSize;
    }

    /**
     * Same rule as resolveWidth, applied to the height spec and the banner's own height.
     */
    private int resolveHeight(int measureSpec, int expectedSize, int childSize) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        return specMode == MeasureSpec.AT_MOST && childSize != LayoutParams.MATCH_PARENT
                ? Math.min(expectedSize, specSize) : specSize;
    }


    /**
     * Starts both background tasks as soon as the view is constructed, so ticks and takes can run
     * before any rows exist. Until onSizeChanged adds rows, the expiry check finds nothing and a
     * new banner is attached to no row.
     */
    private void init() {
        gifts = new ArrayList<>();
        clearCallback = new GiftInterface() {
            @Override
            public void onTick() {
                // The rows are walked on the UI thread, which alone adds and removes banners.
                post(new Runnable() {
                    @Override
                    public void run() {
                        checkExpiredGifts();
                    }
                });
            }
        };
        // Runs on the taker thread and does not return until takeGifts leaves its loop, so this
        // one task holds the single pool thread.
        takeCallback = new GiftInterface() {
            @Override
            public void onTick() {
                takeGifts();
            }
        };

        clearer = new GiftClearer(clearCallback);
        basket = new GiftBasket();
        svgaBasket = new GiftBasket();
        taker = new GiftTaker(takeCallback);

        clearScheduler = Executors.newScheduledThreadPool(1);
        takerExecutor = Executors.newFixedThreadPool(1);

        scheduleClearing();
        startTaking();

    }

    public void setSvgaListener(OnSVGPlayListener svgaListener) {
        this.svgaListener = svgaListener;
    }

    /**
     * shutdownNow interrupts the taker while it is blocked in basket.take, which ends its loop.
     * Nulling basket makes later enqueueGift calls do nothing.
     */
    public void release() {
        if (clearScheduler != null) {
            clearScheduler.shutdownNow();
            clearScheduler = null;
        }
        if (takerExecutor != null) {
            takerExecutor.shutdownNow();
            takerExecutor = null;
        }
        clearCallback = null;
        takeCallback = null;

        clearer = null;
        taker = null;
        basket = null;
    }

    /**
     * A null gift makes LinkedBlockingQueue.put throw NullPointerException. An interrupt while
     * putting drops the gift without notice.
     */
    public void enqueueGift(GiftMsgBean gift) {
        if (basket != null) {
            try {
                basket.put(gift);
                // A gift with an .svga URL goes into both baskets, so the taker still shows it as
                // a banner.
                if (gift.getGiftUrl() != null && gift.getGiftUrl().endsWith(".svga")) {
                    svgaBasket.put(gift);
                }
            } catch (InterruptedException e) {
            }
        }
    }


    /**
     * Requires the view's context to be an Activity; any other context makes the cast throw
     * ClassCastException.
     */
    private Activity getActivity() {
        if (getContext() != null) {
            return (Activity) getContext();
        } else {
            return null;
        }
    }

    /**
     * Runs on the UI thread. A banner expires once the current time minus its last refresh time
     * reaches its stay time. For example, a banner refreshed at 1000 ms with a stay of 3000 ms
     * expires at the first tick at or after 4000 ms.
     */
    private void checkExpiredGifts() {
        final int rowCount = getChildCount();
        for (int i = 0; i < rowCount; i++) {
            ViewGroup child = (ViewGroup) getChildAt(i);
            for (int j = 0; j < child.getChildCount(); j++) {
                View view = child.getChildAt(j);
                if (view.getTag() == null) {
                    continue;
                }
                if (!view.isEnabled()) {
                    continue;
                }
                GiftMsgBean gift = (GiftMsgBean) view.getTag();
                if (System.currentTimeMillis() - gift.getLatestRefreshTime() >= gift.getGiftStayTime()) {
                    final int rowIndex = i;
                    if (getActivity() != null) {
                        // Because this is called from the UI thread, runOnUiThread runs the task
                        // at once, so the banner is disabled before the next tick and is not sent
                        // out twice.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                playOutAnimationAt(rowIndex);
                            }
                        });
                    }

                }
            }
        }
    }

    /**
     * Blocks on the basket for each gift and hands it to the UI thread. Any exception, including
     * the interrupt from release, ends the loop, and no more gifts are shown. A gift taken while
     * getActivity returns null is dropped.
     */
    private void takeGifts() {
        try {
            while (true) {
                final GiftMsgBean gift = basket.take();
                if (gift != null && getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showGift(gift);
                        }
                    });
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null when cloning is refused; showGift turns that into a NullPointerException.
     */
    private GiftMsgBean cloneGift(GiftMsgBean gift) {
        try {
            return (GiftMsgBean) gift.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs on the UI thread. The incoming gift is never shown itself: a clone is cached per gift
     * and user, and later sends of the same pair update that clone. So a send of 3 following a
     * send of 5 shows x8.
     */
    private void showGift(GiftMsgBean gift) {
        GiftMsgBean theGift = null;
        GiftMsgBean copy = null;
        // If several entries match, the last one wins.
        for (GiftMsgBean g : gifts) {
            if (isSameGift(g, gift)) {
                copy = g;
            }
        }
        if (copy == null) {
            copy = cloneGift(gift);
            if (copy == null) {
                throw new NullPointerException("clone return null");
            }
            gifts.add(copy);
        }

        View eView = findGiftView(copy);
        // A banner of this gift on its way out counts as none: the gift gets a new banner.
        if (eView == null || !eView.isEnabled()) {
            // More than two live banners means every row is occupied, so the banner that
            // GiftMsgBean's ordering puts first is sent out. It is disabled synchronously, which
            // lets addViewToRow place the new banner in that row on top of the one leaving.
            if (countEnabledGifts() > 2) {
                List<GiftMsgBean> theGifts = new ArrayList<>();
                for (int i = 0; i < getChildCount(); i++) {
                    ViewGroup child = (ViewGroup) getChildAt(i);
                    for (int j = 0; j < child.getChildCount(); j++) {
                        if (child.getChildAt(j).isEnabled()) {
                            theGift = (GiftMsgBean) child.getChildAt(j).getTag();
                            // Each gift's row index is stored before sorting; the order itself
                            // comes from GiftMsgBean's compareTo.
                            theGift.setCurrentIndex(i);
                            theGifts.add(theGift);
                        }
                    }
                }
                Collections.sort(theGifts);
                if (theGifts.size() > 0) {
                    playOutAnimation(findGiftView(theGifts.get(0)));
                }

                addGiftView(copy);
            } else {
                addGiftView(copy);
            }

            theGift = copy;
        } else if (eView.isEnabled()) {
            theGift = (GiftMsgBean) eView.getTag();
            theGift.setTheGiftSendSize(gift.getTheGiftSendSize());
            eView = updateGiftView(eView, theGift);
            theGift.setLatestRefreshTime(System.currentTimeMillis());
            eView.setTag(theGift);
            ((ViewGroup) eView.getParent()).setTag(theGift.getLatestRefreshTime());
        }


        // The listener sees the merged copy. An .svga gift always triggers onPlaySvga, and also
        // onPlayGift when the send size is at least 10. Any other gift triggers onPlayGift only
        // from 66 upward, so a send of 10 of such a gift triggers nothing.
        if (svgaListener != null) {
            if (theGift == null) return;
            if (theGift.getGiftUrl() != null && theGift.getGiftUrl().endsWith(".svga")) {
                svgaListener.onPlaySvga(theGift.getGiftUrl());
                if (theGift.getTheGiftSendSize() >= 10)
                    svgaListener.onPlayGift(theGift);

            } else {
                if (theGift.getTheGiftSendSize() >= 66)
                    svgaListener.onPlayGift(theGift);
            }
        }

    }

    /**
     * Two messages belong to the same banner when both gift id and user id match, so the same gift
     * from different users gets separate banners.
     */
    private boolean isSameGift(GiftMsgBean g1, GiftMsgBean g2) {
        return g1.getGiftId() == g2.getGiftId() && g1.getUserId() == g2.getUserId();
    }

    /**
     * Adds the send size to the running count, so a count of 5 and a send of 3 show x8 and store
     * 8. It then reloads both images, bounces the number and stamps the refresh time.
     */
    private View updateGiftView(View convertView, GiftMsgBean gift) {
        ImageView ivAvter = convertView.findViewById(R.id.iv_avter);
        ImageView ivGift = convertView.findViewById(R.id.iv_gift);
        TextView tvNum = convertView.findViewById(R.id.tv_num);
        int totalNum = gift.getTheGiftCount() + gift.getTheGiftSendSize();
        tvNum.setText("x" + totalNum);
        ImgUtil.INSTANCE.loadCircle(context, gift.getAvter(), ivAvter, R.drawable.common_avter_placeholder);
        ImgUtil.INSTANCE.loadCircle(context, gift.getGiftIcon(), ivGift, R.drawable.common_avter_placeholder);

        NumAnim anim = new NumAnim();
        anim.bounceScale(tvNum);

        // 无需更新gift到gifts集合, 因为会修改我们缓存的gift, 集合中的相应gift亦会被修改
        gift.setTheGiftCount(totalNum);

        gift.setLatestRefreshTime(System.currentTimeMillis());
        convertView.setTag(gift);
        return convertView;
    }

    /**
     * Inflates the banner with its wrapper FrameLayout as parent but not attached, so the XML
     * layout params are generated. It then wraps the banner in that FrameLayout, which carries
     * LinearLayout params of the same width and height. The result serves both as the measuring
     * sample and as each new banner.
     */
    private View createGiftItemView() {
        FrameLayout layout = new FrameLayout(getContext());
        View child = LayoutInflater.from(getContext()).inflate(itemLayoutId,
                layout, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                child.getLayoutParams().width, child.getLayoutParams().height);
        layout.setLayoutParams(layoutParams);
        layout.addView(child);
        return layout;
    }


    /**
     * Fills a new banner and resets the running count to the gift's send size, so a new banner
     * starts counting over instead of continuing an earlier banner's total.
     */
    private View bindGiftView(View convertView, GiftMsgBean gift) {
        ImageView ivAvter = convertView.findViewById(R.id.iv_avter);
        ImageView ivGift = convertView.findViewById(R.id.iv_gift);
        TextView tvNum = convertView.findViewById(R.id.tv_num);
        TextView tvName = convertView.findViewById(R.id.tv_nick_name);
        TextView tvGiftName = convertView.findViewById(R.id.tv_gift_name);

        ImgUtil.INSTANCE.loadCircle(context, gift.getAvter(), ivAvter, R.drawable.common_avter_placeholder);
        ImgUtil.INSTANCE.loadCircle(context, gift.getGiftIcon(), ivGift, R.drawable.common_avter_placeholder);
        tvNum.setText("x" + gift.getTheGiftSendSize());
        gift.setTheGiftCount(gift.getTheGiftSendSize());
        tvName.setText(gift.getNickname());
        tvGiftName.setText(gift.getGiftname());


        return convertView;

    }


    /**
     * The refresh time is stamped before addViewToRow, which copies it to the row's tag. Enabled
     * marks the banner as live for the expiry check and for row selection.
     */
    private void addGiftView(GiftMsgBean gift) {

        View item = createGiftItemView();

        item = bindGiftView(item, gift);
        gift.setLatestRefreshTime(System.currentTimeMillis());
        item.setTag(gift);
        item.setEnabled(true);

        addViewToRow(item);

        invalidate();
        playEnterAnimation(item);

    }

    /**
     * Removes the oldest view of the given row. An index past the last row, or an empty row,
     * changes nothing.
     */
    private void removeFirstChildAt(int index) {
        if (index < getChildCount()) {
            if (getChildAt(index) instanceof ViewGroup) {
                ViewGroup row = (ViewGroup) getChildAt(index);
                if (row.getChildCount() > 0) {
                    row.removeViewAt(0);
                }
            }
        }
    }

    /**
     * Detaches the banner from whichever row holds it. It also drops every cached entry with its
     * gift id, whatever the user, so the next send of any of those pairs starts from a new clone.
     * A view found in no row changes nothing.
     */
    private void removeGiftView(View item) {
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup row = (ViewGroup) getChildAt(i);
            int index = row.indexOfChild(item);
            if (index >= 0) {
                int giftId = ((GiftMsgBean) item.getTag()).getGiftId();
                Iterator<GiftMsgBean> iterator = gifts.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getGiftId() == giftId) {
                        iterator.remove();
                    }
                }
                row.removeView(item);
                item = null;
            }
        }

    }

    /**
     * Returns the last enabled view in the row, or null if the row is empty or all its views are
     * leaving.
     */
    private View findEnabledViewAt(int index) {
        ViewGroup row = (ViewGroup) getChildAt(index);
        View enabledView = null;
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i).isEnabled()) {
                enabledView = row.getChildAt(i);
            }
        }
        return enabledView;
    }


    /**
     * Puts the banner in the first row, top to bottom, that is empty or holds only leaving
     * banners. If every row has a live banner, the item is attached to no row.
     */
    private void addViewToRow(View item) {
        for (int n = 0; n < getChildCount(); n++) {
            boolean isEnableAll = true;
            if (((ViewGroup) getChildAt(n)).getChildCount() == 0) {
                ((ViewGroup) getChildAt(n)).addView(item);
                getChildAt(n).setTag(((GiftMsgBean) item.getTag()).getLatestRefreshTime());
                break;
            }
            for (int m = 0; m < ((ViewGroup) getChildAt(n)).getChildCount(); m++) {
                if (((ViewGroup) getChildAt(n)).getChildAt(m).isEnabled()) {
                    isEnableAll = false;
                    break;
                }
            }
            if (isEnableAll) {
                ((ViewGroup) getChildAt(n)).addView(item);
                getChildAt(n).setTag(((GiftMsgBean) item.getTag()).getLatestRefreshTime());
                break;
            }
        }
    }

    /**
     * Counts live banners across all rows; while each row holds at most one live banner, the count
     * is at most MAX_ROWS.
     */
    private int countEnabledGifts() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            for (int j = 0; j < ((ViewGroup) getChildAt(i)).getChildCount(); j++) {
                if (((ViewGroup) getChildAt(i)).getChildAt(j).isEnabled()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Returns the first banner in row order whose tag matches the gift and user, whether live or
     * leaving, or null if none matches.
     */
    private View findGiftView(GiftMsgBean gift) {
        for (int i = 0; i < getChildCount(); i++) {
            for (int j = 0; j < ((ViewGroup) getChildAt(i)).getChildCount(); j++) {
                if (isSameGift((GiftMsgBean) ((ViewGroup) getChildAt(i)).getChildAt(j).getTag(),
                        gift)) {
                    return ((ViewGroup) getChildAt(i)).getChildAt(j);
                }
            }
        }
        return null;
    }

    /**
     * Hides the number while the banner slides in, then shows it and bounces it once the entry
     * animation ends.
     */
    private void playEnterAnimation(View item) {
        final TextView tvNum = item.findViewById(R.id.tv_num);
        final ImageView ivGift = item.findViewById(R.id.iv_gift);
        Animation enterAnimation = AnimationUtils.loadAnimation(context, R.anim.gift_in);
        final NumAnim anim = new NumAnim();
        enterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                tvNum.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvNum.setVisibility(VISIBLE);
                anim.bounceScale(tvNum);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        item.startAnimation(enterAnimation);

    }

    /**
     * Sends out the given row's live banner, if there is one. Disabling it first keeps later
     * expiry ticks and addViewToRow from treating it as live. Fill-after holds the final frame
     * until the view is removed.
     */
    private void playOutAnimationAt(final int index) {
        final View target = findEnabledViewAt(index);
        if (target != null) {
            // Each banner that leaves has its own out animation, and so its own end listener.
            final AnimationSet outAnimation = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.gift_out);
            target.setEnabled(false);
            outAnimation.setFillAfter(true);
            outAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removal is posted so the view leaves its parent after the animation callback
                    // returns, not while the parent is still drawing it.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            removeGiftView(target);
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        target.startAnimation(outAnimation);
                    }
                });
            }

        }
    }

    /**
     * Same steps as playOutAnimationAt, but for a given view; showGift uses it to evict a banner.
     * A null target does nothing.
     */
    private void playOutAnimation(final View target) {
        if (target != null) {
            final AnimationSet outAnimation = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.gift_out);
            target.setEnabled(false);
            outAnimation.setFillAfter(true);
            outAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            removeGiftView(target);
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        target.startAnimation(outAnimation);
                    }
                });
            }

        }
    }

    /**
     * Ticks start at once, and each begins 20 ms after the previous one ends. A scheduler that has
     * been shut down is replaced before scheduling.
     */
    private void scheduleClearing() {
        if (!clearScheduler.isShutdown()) {
            clearScheduler.scheduleWithFixedDelay(clearer, 0, 20,
                    TimeUnit.MILLISECONDS);
        } else {
            clearScheduler = Executors.newScheduledThreadPool(1);
            clearScheduler.scheduleWithFixedDelay(clearer, 0, 20,
                    TimeUnit.MILLISECONDS);
        }

    }

    /**
     * The taker does not return on its own, so it keeps the single pool thread until shutdownNow
     * interrupts it.
     */
    private void startTaking() {
        if (!takerExecutor.isShutdown()) {
            takerExecutor.execute(taker);
        } else {
            takerExecutor = Executors.newFixedThreadPool(1);
            takerExecutor.execute(taker);
        }
    }

    /**
     * onPlaySvga receives the URL of each shown .svga gift. onPlayGift receives the merged gift
     * once the send-size thresholds in showGift are met.
     */
    public interface OnSVGPlayListener {
        void onPlaySvga(String url);

        void onPlayGift(GiftMsgBean gift);
    }

    /**
     * callback run by the clearing scheduler or the taking executor
     */
    public interface GiftInterface {
        /**
         * will be called when the scheduler or taker runs
         */
        public void onTick();
    }

    /**
     * a class used to implements {@linkplain Runnable} for the clearing task
     */
    public class GiftClearer implements Runnable {
        private GiftInterface callback;

        public GiftClearer(GiftInterface callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            if (callback != null) {
                callback.onTick();
            }
        }
    }

    /**
     * a class used to implements {@linkplain Runnable} for the taking task
     */
    public class GiftTaker implements Runnable {
        private String takerName = "TakeGifter";
        private GiftInterface callback;

        public GiftTaker(GiftInterface callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            if (callback != null) {
                callback.onTick();
            }
        }

    }

    /**
     * a class used to store the gift which need to show on this layout
     */
    public class GiftBasket {
        private String basketName = "GiftBasket";
        /**
         * Unbounded queue: put returns without waiting, and take blocks until a gift arrives or
         * the thread is interrupted.
         */
        BlockingQueue<GiftMsgBean> queue = new LinkedBlockingQueue<GiftMsgBean>();

        public void put(GiftMsgBean gift) throws InterruptedException {
            queue.put(gift);
        }

        public GiftMsgBean take() throws InterruptedException {
            return queue.take();
        }

    }


}
