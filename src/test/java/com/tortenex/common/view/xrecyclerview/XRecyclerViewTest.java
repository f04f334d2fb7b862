/*
 * These tests put an XRecyclerView in a bare Robolectric activity and drive it with synthetic
 * touch streams. They advance the paused main looper by fixed time slices so that header
 * animations, flings and scroll callbacks get to run. setUp builds the list and a listener that
 * only counts onRefresh and onLoadMore calls into refreshes and loadMores, which each test then
 * asserts on. Every test calls setUp first, because recyclerView is null until then. Adapter
 * position 0 is the refresh header and the last position is the footer, as the grid and header
 * tests check.
 */
package com.tortenex.common.view.xrecyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Drives XRecyclerView with real touch gestures: a pull past the header's threshold refreshes,
 * scrolling to the end loads more.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class XRecyclerViewTest {

    private XRecyclerView recyclerView;
    /**
     * Raised only by the listener set in setUp. JUnit builds a new instance for each test method,
     * so both counters start at zero in every test.
     */
    private int refreshes;
    private int loadMores;

    /**
     * Gives the list fixed 100 px rows. At mdpi one dp is one px, so the window is 640 px tall,
     * and 30 items make 3000 px of content: several screens of scrolling before the end.
     */
    static class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int count;

        ItemAdapter(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is the smallest
            // holder that can wrap the row.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("item " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    private void setUp(int items) {
        // setup() takes the activity through create, start and resume, so it has a window before
        // the list is set as its content.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new XRecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new ItemAdapter(items));
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loadMores++;
            }
        });
        activity.setContentView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Lets the first layout pass run so that view holders exist before header() looks up
        // adapter position 0.
        idle(100);
    }

    private void idle(long ms) {
        // In paused looper mode, posted work and animations run only when the clock is advanced
        // like this. Without it, nothing the view posts would ever happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger put down at fromY, moved in steps of 10 px to toY, 50 ms apart, then lifted. */
    private void drag(float fromY, float toY) {
        // Every event shares downTime, so the view treats DOWN, the MOVEs and UP as one gesture.
        long downTime = SystemClock.uptimeMillis();
        long t = downTime;
        float x = 100;
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(downTime, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        float y = fromY;
        float step = toY > fromY ? 10 : -10;
        // Stops once the finger is less than 10 px from toY. For example, drag(100, 500) sends 40
        // moves ending at 500, drag(100, 190) sends 9, and drag(600, 100) sends 50 moves upward.
        while (Math.abs(toY - y) >= 10) {
            y += step;
            t += 50;
            recyclerView.dispatchTouchEvent(MotionEvent.obtain(downTime, t, MotionEvent.ACTION_MOVE, x, y, 0));
            // Runs about one 60 Hz frame of posted work between moves, so the header can follow
            // the finger as it would on a device.
            idle(16);
        }
        t += 50;
        // Lifts at the last position reached, so the UP adds no extra travel of its own.
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(downTime, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    private QGArrowRefreshHeader header() {
        // Throws NullPointerException if position 0 has not been laid out yet, which is why setUp
        // idles before returning.
        return (QGArrowRefreshHeader) recyclerView.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void pullPastThresholdRefreshes() {
        setUp(30);
        QGArrowRefreshHeader header = header();
        assertTrue(header.getHeaderHeight() > 0);
        // 400 px of finger travel; at the one-third ratio noted in shortPullDoesNotRefresh, that
        // pulls the header well past its height.
        drag(100, 500);
        assertEquals(1, refreshes);
        assertEquals(BaseRefreshHeader.Companion.getStateRefreshing(), header.getState());
        // Gives the header's open animation time to settle before its visible height is compared.
        idle(400);
        // While refreshing, the header stays open at its own height.
        assertEquals(header.getHeaderHeight(), header.getVisibleHeight());

        recyclerView.refreshComplete();
        // A full second lets the collapse animation finish, so the visible height has reached 0
        // and the state is idle.
        idle(1000);
        assertEquals(0, header.getVisibleHeight());
        assertEquals(BaseRefreshHeader.Companion.getStateIdle(), header.getState());
    }

    @Test
    public void shortPullDoesNotRefresh() {
        setUp(30);
        // 90 px of finger pull the header 30 px, short of its height.
        drag(100, 190);
        assertEquals(0, refreshes);
        idle(1000);
        assertEquals(0, header().getVisibleHeight());
    }

    @Test
    public void pullDisabledDoesNotRefresh() {
        setUp(30);
        // Disabled before the gesture, so the whole pull runs with refreshing off.
        recyclerView.setPullRefreshEnabled(false);
        drag(100, 500);
        assertEquals(0, refreshes);
    }

    @Test
    public void scrollingToTheEndLoadsMore() {
        setUp(30);
        // Each swipe moves 500 px up, and the two seconds of idling let the fling settle. It takes
        // up to ten swipes to cover the 3000 px of items, and the loop stops as soon as the first
        // load is heard.
        for (int i = 0; i < 10 && loadMores == 0; i++) {
            drag(600, 100);
            idle(2000);
        }
        assertEquals(1, loadMores);
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // getAdapter() counts the header and the footer too, so this is the footer's position: the
        // list really is at its end.
        assertEquals(recyclerView.getAdapter().getItemCount() - 1, manager.findLastVisibleItemPosition());

        // Another drag at the end while loading does not load again.
        drag(600, 100);
        idle(2000);
        assertEquals(1, loadMores);

        // Clears the loading state; without it the next drag at the end would stay ignored, as the
        // previous drag shows.
        recyclerView.loadMoreComplete();
        drag(600, 100);
        idle(2000);
        assertEquals(2, loadMores);
    }

    @Test
    public void loadMoreDisabledDoesNotLoad() {
        setUp(30);
        recyclerView.setLoadingMoreEnabled(false);
        // No early exit here: all ten swipes run, so the list surely reaches its end with loading
        // disabled.
        for (int i = 0; i < 10; i++) {
            drag(600, 100);
            idle(2000);
        }
        assertEquals(0, loadMores);
    }

    @Test
    public void gridHeadersAndFooterTakeTheWholeRow() {
        setUp(5);
        GridLayoutManager manager = new GridLayoutManager(recyclerView.getContext(), 2);
        // The layout manager is replaced after the adapter is set. The span lookup checked below
        // is therefore the one XRecyclerView puts on the new manager, and idle(100) lays the list
        // out again.
        recyclerView.setLayoutManager(manager);
        idle(100);
        // refresh header, 5 items, footer
        assertEquals(2, manager.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, manager.getSpanSizeLookup().getSpanSize(1));
        assertEquals(1, manager.getSpanSizeLookup().getSpanSize(5));
        // With 5 items, position 6 is the footer and gets both spans, just like the header at 0.
        assertEquals(2, manager.getSpanSizeLookup().getSpanSize(6));
    }

    @Test
    public void headersComeBeforeTheItems() {
        setUp(3);
        TextView head = new TextView(recyclerView.getContext());
        head.setText("head");
        // Added after setUp has laid the list out, so the adapter count has to follow the added
        // header.
        recyclerView.addHeaderView(head);
        idle(100);
        // refresh header, added header, 3 items, footer
        assertEquals(6, recyclerView.getAdapter().getItemCount());
        View second = recyclerView.findViewHolderForAdapterPosition(1).itemView;
        // Compares by identity: the row at position 1 is the very view that was added, not a copy.
        assertTrue(second == head);
        assertEquals("item 0", ((TextView) recyclerView.findViewHolderForAdapterPosition(2).itemView).getText().toString());
    }
}
