/*
 * Works in three passes that share the tag lookups. getItemOffsets leaves titleHeight of room
 * above each group's first item. onDraw paints the title into that room, beneath the items.
 * onDrawOver paints the pinned title on top of everything. All three map a view's layout position
 * straight to an index in datas, so the list must show datas one to one from position 0.
 */
package com.tortenex.common.view.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.tortenex.common.R
import com.tortenex.common.view.indexbar.BaseIndexPinyinBean

/**
 * Group titles for a list tagged by IndexBar: a title bar with the tag above the first item of
 * each tag, and the title of the top group pinned at the top of the list (pushed up by the next
 * title as it arrives). Positions in the list are positions in datas.
 */
class SuspensionDecoration(context: Context, private var datas: List<BaseIndexPinyinBean>) : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The height in pixels of both the inline title bars and the pinned one.
     */
    private val titleHeight = context.resources.getDimensionPixelSize(R.dimen.common_suspension_height)
    private val textPaddingLeft = context.resources.getDimensionPixelSize(R.dimen.common_suspension_padding_left)
    private val backgroundColor = ContextCompat.getColor(context, R.color.common_suspension_bg)
    private val textColor = ContextCompat.getColor(context, R.color.common_text_light)

    init {
        paint.textSize = context.resources.getDimension(R.dimen.common_suspension_text_size)
    }

    /**
     * Returns this for chaining; the new list is used from the next layout and draw on.
     */
    fun setData(datas: List<BaseIndexPinyinBean>): SuspensionDecoration {
        this.datas = datas
        return this
    }

    /**
     * Null outside datas, which also covers the -1 that findFirstVisibleItemPosition returns when
     * nothing is shown.
     */
    private fun tagAt(position: Int): String? {
        return if (position >= 0 && position < datas.size) datas[position].baseIndexTag else null
    }

    private fun isGroupStart(position: Int): Boolean {
        val tag = tagAt(position) ?: return false
        // Tags A, A, B give group starts at 0 and 2. An item with a null tag never starts a group.
        return position == 0 || tag != tagAt(position - 1)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
        if (isGroupStart(position)) {
            // RecyclerView clears outRect before asking, so items that start no group get no
            // offset.
            outRect.set(0, titleHeight, 0, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val position = params.viewLayoutPosition
            if (isGroupStart(position)) {
                // The title sits in the gap that getItemOffsets made, just above the child's top
                // margin.
                val bottom = child.top - params.topMargin
                // isGroupStart has already shown that the tag is non-null.
                drawTitle(c, left, bottom - titleHeight, right, bottom, tagAt(position)!!)
            }
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Pinning needs the first visible position, so any other kind of layout manager gets no
        // pinned title.
        val manager = parent.layoutManager as? LinearLayoutManager ?: return
        val position = manager.findFirstVisibleItemPosition()
        val tag = tagAt(position) ?: return
        // The holder lookup fails for a position that is not laid out, and then nothing is pinned.
        val child = parent.findViewHolderForLayoutPosition(position)?.itemView ?: return
        val top = parent.paddingTop
        // The next group's title pushes this one up once it reaches it.
        var offset = 0
        val nextTag = tagAt(position + 1)
        // With titleHeight 60 and paddingTop 0, a last-of-group child whose bottom is at 40 gives
        // offset -20. The pinned title then spans -20 to 40, so its bottom follows the child out
        // of view while the next title takes its place.
        if (nextTag != null && nextTag != tag && child.bottom < top + titleHeight) {
            offset = child.bottom - (top + titleHeight)
        }
        drawTitle(c, parent.paddingLeft, top + offset, parent.width - parent.paddingRight, top + offset + titleHeight, tag)
    }

    private fun drawTitle(c: Canvas, left: Int, top: Int, right: Int, bottom: Int, tag: String) {
        paint.color = backgroundColor
        c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint)
        paint.color = textColor
        val fontMetrics = paint.fontMetrics
        // Ascent is negative and descent is positive, so subtracting their mean puts the middle of
        // the glyphs on the middle of the bar.
        val baseline = (top + bottom) / 2f - (fontMetrics.ascent + fontMetrics.descent) / 2
        c.drawText(tag, (left + textPaddingLeft).toFloat(), baseline, paint)
    }
}
