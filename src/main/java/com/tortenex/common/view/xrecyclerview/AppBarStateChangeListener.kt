/*
 * Maps an AppBarLayout's vertical offset to one of three states and calls onStateChanged only when
 * the state differs from the last one kept in state.
 */
package com.tortenex.common.view.xrecyclerview

import android.support.design.widget.AppBarLayout

abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener
{

    enum class State
    {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    private var state = State.IDLE

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int)
    {
        // Example with totalScrollRange 300: offset 0 is expanded, -300 is collapsed and -120 is
        // idle. Because state starts as idle, offsets in between report nothing until the bar has
        // been fully expanded or collapsed.
        if (verticalOffset == 0)
        {
            if (state != State.EXPANDED)
            {
                onStateChanged(appBarLayout, State.EXPANDED)
            }
            state = State.EXPANDED
        }
        else if (Math.abs(verticalOffset) >= appBarLayout.totalScrollRange)
        {
            if (state != State.COLLAPSED)
            {
                onStateChanged(appBarLayout, State.COLLAPSED)
            }
            state = State.COLLAPSED
        }
        else
        {
            if (state != State.IDLE)
            {
                onStateChanged(appBarLayout, State.IDLE)
            }
            state = State.IDLE
        }
    }

    abstract fun onStateChanged(appBarLayout: AppBarLayout, state: State)
}
