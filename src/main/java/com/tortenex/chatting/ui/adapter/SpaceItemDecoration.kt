/*
 * Adds a bottom gap of space to every item, and the same left gap to items at odd layout positions
 * (1, 3, 5); even positions (0, 2, 4) get no left gap.
 */
package com.tortenex.chatting.ui.adapter

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

class SpaceItemDecoration(mSpace: Int) : RecyclerView.ItemDecoration() {
    private var space: Int = mSpace
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = space
        outRect.bottom = space
        if (parent.getChildLayoutPosition(view) % 2 == 0) {
            outRect.left = 0
        }
    }
}
