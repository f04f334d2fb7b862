/*
 * Sets per-cell offsets for a grid, working out the column from the adapter position. The left and
 * right offsets are slices of spacing, chosen so that the two sides of every cell always add up to
 * the same amount.
 */
package com.tortenex.common.view

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Even gaps between the cells of a grid of spanCount columns. The spacing is split over the
 * columns so that every cell keeps the same width. With includeEdge the outer edges get the gap
 * too; without it only the gaps between cells are left.
 */
class GridSpacingItemDecoration(private val spanCount: Int, private val spacing: Int, private val includeEdge: Boolean) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        if (includeEdge) {
            // With spanCount 3 and spacing 30, column 0 gets 30 and 10, column 1 gets 20 and 20,
            // and column 2 gets 10 and 30. Every cell gives up 40, and neighbours meet at 30.
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            // Only the first row gets a gap above it; every row gets one below.
            if (position < spanCount) {
                outRect.top = spacing
            }
            outRect.bottom = spacing
        } else {
            // With spanCount 3 and spacing 30, the columns get 0/20, 10/10 and 20/0. Each cell
            // gives up 20, neighbours meet at 30, and the outer edges get none.
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            // Only rows after the first get a gap above them, so no gap lies above the first row
            // or below the last.
            if (position >= spanCount) {
                outRect.top = spacing
            }
        }
    }
}
