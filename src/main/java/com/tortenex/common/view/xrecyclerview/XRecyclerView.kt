/*
 * Coordinates three flows around one wrapped adapter. Touch moves drive refreshHeader while
 * canPull holds, and a release that the header accepts calls onRefresh. An idle scroll that ends
 * on the last row calls onLoadMore and sets isLoadingData, which blocks further load-mores until
 * loadMoreComplete or finishLoading. DataObserver forwards the user adapter's change notices to
 * WrapAdapter, shifted by headersCount. An AppBarLayout in an enclosing CoordinatorLayout reports
 * its state, so pulling waits until it is expanded.
 */
package com.tortenex.common.view.xrecyclerview

import android.content.Context
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

/**
 * A RecyclerView with a pull-to-refresh header (QGArrowRefreshHeader) before the items and a
 * load-more footer (LoadingMoreFooter) after them. The adapter given to setAdapter is wrapped:
 * position 0 is the refresh header, then the views of addHeaderView, then the adapter's items,
 * then the footer while loading more is enabled.
 */
class XRecyclerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    /**
     * onRefresh follows a released pull that the header accepts; onLoadMore follows an idle scroll
     * onto the last row.
     */
    interface LoadingListener {
        fun onRefresh()

        fun onLoadMore()
    }

    /**
     * A header's view type is derived from its index here, so these views keep their order, and
     * each one shifts the later items down by one.
     */
    private val headerViews = ArrayList<View>()
    /**
     * One instance serves as the view of position 0 in every layout.
     */
    private val refreshHeader = QGArrowRefreshHeader(context)
    private val footView = LoadingMoreFooter(context)
    /**
     * Null until setAdapter gets a non-null adapter.
     */
    private var wrapAdapter: WrapAdapter? = null
    private val dataObserver = DataObserver()
    private var loadingListener: LoadingListener? = null

    /**
     * Checked only when pulling; position 0 still holds the header when pulling is off.
     */
    private var pullRefreshEnabled = true
    private var loadingMoreEnabled = true
    // True from onLoadMore until loadMoreComplete, so one load-more runs at a time.
    private var isLoadingData = false

    // -1 until a gesture reaches onTouchEvent.
    private var lastY = -1f

    // Pulling is allowed only while an enclosing AppBarLayout is fully expanded.
    private var appbarState = AppBarStateChangeListener.State.EXPANDED
    private var appBarLayout: AppBarLayout? = null
    private val appBarListener = object : AppBarStateChangeListener() {
        override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
            appbarState = state
        }
    }

    init {
        // The footer shows only while a load-more runs.
        footView.setState(LoadingMoreFooter.stateComplete)
    }

    fun setLoadingListener(listener: LoadingListener) {
        loadingListener = listener
    }

    fun setPullRefreshEnabled(enabled: Boolean) {
        pullRefreshEnabled = enabled
    }

    fun setLoadingMoreEnabled(enabled: Boolean) {
        // The same value leaves the item count unchanged, so nothing is notified.
        if (loadingMoreEnabled == enabled) return
        loadingMoreEnabled = enabled
        if (!enabled) {
            footView.setState(LoadingMoreFooter.stateComplete)
        }
        // The footer item comes or goes.
        wrapAdapter?.notifyDataSetChanged()
    }

    fun addHeaderView(view: View) {
        headerViews.add(view)
        // Every position from 1 on moves, so the whole wrapper is refreshed.
        wrapAdapter?.notifyDataSetChanged()
    }

    /**
     * Ends a pull-to-refresh: the header shows complete, then collapses.
     */
    fun refreshComplete() {
        refreshHeader.onComplete()
    }

    fun loadMoreComplete() {
        // Clearing the flag lets the next idle scroll at the end load again.
        isLoadingData = false
        footView.setState(LoadingMoreFooter.stateComplete)
    }

    /**
     * Ends whichever of refresh and load-more is running.
     */
    fun finishLoading() {
        refreshComplete()
        loadMoreComplete()
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // The old user adapter stops reporting to this view before the new one is wrapped;
        // otherwise its changes would still reach the new wrapper.
        wrapAdapter?.adapter?.unregisterAdapterDataObserver(dataObserver)
        @Suppress("UNCHECKED_CAST")
        wrapAdapter = if (adapter == null) null else WrapAdapter(adapter as Adapter<ViewHolder>)
        super.setAdapter(wrapAdapter)
        // Registered on the user adapter, not on the wrapper, so that item changes reach
        // DataObserver.
        adapter?.registerAdapterDataObserver(dataObserver)
    }

    override fun setLayoutManager(layout: LayoutManager?) {
        super.setLayoutManager(layout)
        // Covers a grid manager set after the adapter; WrapAdapter.onAttachedToRecyclerView covers
        // the other order.
        wrapAdapter?.applySpanSizeLookup(layout)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        // A drag that began on a child reaches here first with a MOVE.
        if (lastY == -1f) {
            lastY = e.rawY
        }
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastY = e.rawY
            MotionEvent.ACTION_MOVE -> {
                // A finger move of 30 px down gives deltaY 30 and pulls the header 10 px; moving
                // up gives a negative delta.
                val deltaY = e.rawY - lastY
                lastY = e.rawY
                if (canPull()) {
                    refreshHeader.move(deltaY / DRAG_RATE)
                    // While the header is being pulled, the list itself does not scroll.
                    if (refreshHeader.visibleHeight > 0 && refreshHeader.getState() < BaseRefreshHeader.stateRefreshing) {
                        return false
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Reset so that the first event of the next gesture sets lastY afresh.
                lastY = -1f
                // onRefresh is called only when the header's onRelease returns true.
                if (canPull() && refreshHeader.onRelease()) {
                    loadingListener?.onRefresh()
                }
            }
        }
        // Every event still reaches RecyclerView's own scrolling, except the pulled MOVEs returned
        // above.
        return super.onTouchEvent(e)
    }

    /**
     * When scrolling stops with the last item shown, a list longer than the screen loads more.
     */
    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        val listener = loadingListener ?: return
        // Allows one load-more at a time, and only once the scroll has settled.
        if (state != SCROLL_STATE_IDLE || isLoadingData || !loadingMoreEnabled) return
        val manager = layoutManager as? LinearLayoutManager ?: return
        val lastVisibleItemPosition = manager.findLastVisibleItemPosition()
        // itemCount includes the refresh header, any added headers and the footer. With 20 items
        // and no added headers it is 22, so the last visible position must be 21. If all 22 fit on
        // screen, nothing loads.
        if (manager.childCount > 0
                && lastVisibleItemPosition >= manager.itemCount - 1
                && manager.itemCount > manager.childCount
                && refreshHeader.getState() < BaseRefreshHeader.stateRefreshing) {
            // The flag is set before the callback, so scroll-state changes during the callback do
            // not load again.
            isLoadingData = true
            footView.setState(LoadingMoreFooter.stateLoading)
            listener.onLoadMore()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        var p = parent
        // Walks up to the nearest enclosing CoordinatorLayout, if there is one.
        while (p != null && p !is CoordinatorLayout) {
            p = p.parent
        }
        if (p is CoordinatorLayout) {
            for (i in 0 until p.childCount) {
                val child = p.getChildAt(i)
                // Only the first AppBarLayout child is watched.
                if (child is AppBarLayout) {
                    child.addOnOffsetChangedListener(appBarListener)
                    appBarLayout = child
                    break
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Dropping the listener on detach leaves the AppBarLayout with no reference to this view.
        appBarLayout?.removeOnOffsetChangedListener(appBarListener)
        appBarLayout = null
    }

    private fun canPull(): Boolean {
        // The header has a parent only while position 0 is laid out, i.e. the list is at its top.
        return pullRefreshEnabled && refreshHeader.parent != null
                && appbarState == AppBarStateChangeListener.State.EXPANDED
    }

    /**
     * Marks the header and footer holders, whose lifecycle calls are not passed to the user
     * adapter.
     */
    private class SimpleViewHolder(itemView: View) : ViewHolder(itemView)

    private inner class WrapAdapter(val adapter: Adapter<ViewHolder>) : Adapter<ViewHolder>() {

        // The refresh header and the added header views.
        val headersCount: Int
            get() = headerViews.size + 1

        fun isRefreshHeader(position: Int) = position == 0

        fun isHeader(position: Int) = position in 1..headerViews.size

        /**
         * The footer exists only at the last position, and only while loading more is enabled.
         */
        fun isFooter(position: Int) = loadingMoreEnabled && position == itemCount - 1

        override fun getItemCount(): Int {
            // The refresh header is always counted, even with pulling off. Two added headers, 10
            // items and loading more on give 3 + 10 + 1 = 14. Position 0 is the refresh header, 1
            // to 2 are the headers, 3 to 12 are the items, and 13 is the footer.
            return headersCount + adapter.itemCount + if (loadingMoreEnabled) 1 else 0
        }

        override fun getItemViewType(position: Int): Int {
            // Continuing the example, position 2 gets type 10003. Item position 5 asks the user
            // adapter about its position 2.
            return when {
                isRefreshHeader(position) -> TYPE_REFRESH_HEADER
                isHeader(position) -> TYPE_HEADER_BASE + position - 1
                isFooter(position) -> TYPE_FOOTER
                else -> adapter.getItemViewType(position - headersCount)
            }
        }

        override fun getItemId(position: Int): Long {
            val adjPosition = position - headersCount
            // Header and footer rows have no stable id.
            return if (adjPosition >= 0 && adjPosition < adapter.itemCount) adapter.getItemId(adjPosition) else NO_ID
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return when {
                viewType == TYPE_REFRESH_HEADER -> SimpleViewHolder(refreshHeader)
                viewType == TYPE_FOOTER -> SimpleViewHolder(footView)
                // These checks come first, so a user view type equal to one of these values would
                // be built as the header or footer instead.
                viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headerViews.size ->
                    SimpleViewHolder(headerViews[viewType - TYPE_HEADER_BASE])
                else -> adapter.onCreateViewHolder(parent, viewType)
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val adjPosition = position - headersCount
            // Header and footer views carry their own content, so only item rows are bound.
            if (adjPosition >= 0 && adjPosition < adapter.itemCount) {
                adapter.onBindViewHolder(holder, adjPosition)
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
            val adjPosition = position - headersCount
            if (adjPosition >= 0 && adjPosition < adapter.itemCount) {
                adapter.onBindViewHolder(holder, adjPosition, payloads)
            }
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            applySpanSizeLookup(recyclerView.layoutManager)
            adapter.onAttachedToRecyclerView(recyclerView)
        }

        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            adapter.onDetachedFromRecyclerView(recyclerView)
        }

        override fun onViewAttachedToWindow(holder: ViewHolder) {
            // Skipping SimpleViewHolder keeps the user adapter from seeing holders it did not
            // create.
            if (holder !is SimpleViewHolder) adapter.onViewAttachedToWindow(holder)
        }

        override fun onViewDetachedFromWindow(holder: ViewHolder) {
            if (holder !is SimpleViewHolder) adapter.onViewDetachedFromWindow(holder)
        }

        override fun onViewRecycled(holder: ViewHolder) {
            if (holder !is SimpleViewHolder) adapter.onViewRecycled(holder)
        }

        /**
         * In a grid the headers and the footer take a whole row.
         */
        fun applySpanSizeLookup(manager: LayoutManager?) {
            // Replaces any span lookup already set on the manager; item rows take one span each.
            if (manager is GridLayoutManager) {
                manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return if (isRefreshHeader(position) || isHeader(position) || isFooter(position)) manager.spanCount else 1
                    }
                }
            }
        }
    }

    /**
     * Passes the user adapter's changes on to the wrapper, shifted past the headers.
     */
    private inner class DataObserver : AdapterDataObserver() {
        override fun onChanged() {
            // A full change of the items redraws the whole wrapper.
            wrapAdapter?.notifyDataSetChanged()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            val wrap = wrapAdapter ?: return
            // With one added header, headersCount is 2, so items 4 to 6 of the user adapter become
            // 6 to 8 here.
            wrap.notifyItemRangeChanged(positionStart + wrap.headersCount, itemCount)
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            val wrap = wrapAdapter ?: return
            wrap.notifyItemRangeChanged(positionStart + wrap.headersCount, itemCount, payload)
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            val wrap = wrapAdapter ?: return
            wrap.notifyItemRangeInserted(positionStart + wrap.headersCount, itemCount)
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            val wrap = wrapAdapter ?: return
            wrap.notifyItemRangeRemoved(positionStart + wrap.headersCount, itemCount)
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            val wrap = wrapAdapter ?: return
            // Both ends are shifted by headersCount.
            wrap.notifyItemMoved(fromPosition + wrap.headersCount, toPosition + wrap.headersCount)
        }
    }

    companion object {
        // A finger movement of 3 px pulls the header 1 px.
        private const val DRAG_RATE = 3f

        // View types above any an item adapter uses.
        private const val TYPE_REFRESH_HEADER = 10000
        private const val TYPE_FOOTER = 10001
        private const val TYPE_HEADER_BASE = 10002
    }
}
