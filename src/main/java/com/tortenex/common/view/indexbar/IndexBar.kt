/*
 * Converts each item's target to toneless upper-case pinyin with pinyin4j and takes the tag from
 * its first letter. It then sorts the list and builds the letters to show, either a fixed A to Z
 * plus # or the tags present. onDraw and onTouchEvent share one layout of the letters, an evenly
 * spaced block worked out by gapHeight and blockTop, so a touch maps back to the letter drawn
 * under it. The scroll goes through the LinearLayoutManager given to setLayoutManager, to the
 * first index of the tag in the sorted list.
 */
package com.tortenex.common.view.indexbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.tortenex.common.R
import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType

/**
 * The letter bar beside a list. setSourceData tags and sorts the list; touching a letter shows it
 * in the hint view and scrolls the list to the first item with that tag.
 */
class IndexBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var indexDatas: List<String> = DEFAULT_INDEX
    private var sourceDatas: List<BaseIndexPinyinBean> = ArrayList()
    private var hintTextView: TextView? = null
    /**
     * Without a layout manager, a touch still shows the hint but scrolls nothing.
     */
    private var layoutManager: LinearLayoutManager? = null
    // true: only the tags the data has; false: A to Z and #.
    private var needRealIndex = false

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val maxGapHeight = resources.getDimension(R.dimen.common_index_bar_item_height)
    private val pinyinFormat = HanyuPinyinOutputFormat()

    init {
        paint.textSize = resources.getDimension(R.dimen.common_index_bar_text_size)
        paint.color = ContextCompat.getColor(context, R.color.common_text_light)
        pinyinFormat.caseType = HanyuPinyinCaseType.UPPERCASE
        pinyinFormat.toneType = HanyuPinyinToneType.WITHOUT_TONE
    }

    fun setHintTextView(view: TextView): IndexBar {
        hintTextView = view
        return this
    }

    /**
     * Rebuilds the letters from the data set so far, so the order of this call and setSourceData
     * does not matter.
     */
    fun setNeedRealIndex(needRealIndex: Boolean): IndexBar {
        this.needRealIndex = needRealIndex
        initIndexDatas()
        return this
    }

    fun setLayoutManager(layoutManager: LinearLayoutManager): IndexBar {
        this.layoutManager = layoutManager
        return this
    }

    /**
     * Tags every item that needs pinyin and sorts the list in place: items that keep their own tag
     * first, in their order, then by pinyin, with "#" last. The caller's adapter shows the same
     * list, so it must be told of the change (it is, when it is notified before the next layout).
     */
    fun setSourceData(sourceDatas: MutableList<out BaseIndexPinyinBean>): IndexBar {
        for (bean in sourceDatas) {
            if (bean.isNeedToPinyin) {
                // A null target counts as empty and ends up under "#".
                val pinyin = toPinyin(bean.target ?: "")
                bean.setBaseIndexPinyin(pinyin)
                val first = if (pinyin.isEmpty()) '#' else pinyin[0]
                // A target starting with a character read zhang gives a pinyin starting ZHANG and
                // tag "Z". "alice" gives "ALICE" and tag "A". "123" keeps "123" and gets "#".
                bean.setBaseIndexTag(if (first in 'A'..'Z') first.toString() else "#")
            }
        }
        // Items that opt out come first, then lettered tags, then "#", each part in pinyin order.
        // For example, "bob" and "123" sort as "BOB" then "123", because "#" goes last even though
        // "123" is lower as a string.
        sourceDatas.sortWith(Comparator { l, r ->
            when {
                !l.isNeedToPinyin && !r.isNeedToPinyin -> 0
                !l.isNeedToPinyin -> -1
                !r.isNeedToPinyin -> 1
                l.baseIndexTag == "#" && r.baseIndexTag != "#" -> 1
                l.baseIndexTag != "#" && r.baseIndexTag == "#" -> -1
                else -> l.baseIndexPinyin.compareTo(r.baseIndexPinyin)
            }
        })
        this.sourceDatas = sourceDatas
        initIndexDatas()
        return this
    }

    private fun initIndexDatas() {
        // Tags are taken in sorted order and de-duplicated, so data under A, C and # shows exactly
        // those three letters.
        indexDatas = if (needRealIndex) sourceDatas.mapNotNull { it.baseIndexTag }.distinct() else DEFAULT_INDEX
    }

    private fun toPinyin(text: String): String {
        val sb = StringBuilder()
        for (c in text) {
            // pinyin4j returns null for a character with no Chinese reading. For a character with
            // several readings, only the first returned is used.
            val pinyins = PinyinHelper.toHanyuPinyinStringArray(c, pinyinFormat)
            if (pinyins != null && pinyins.isNotEmpty()) {
                sb.append(pinyins[0])
            } else {
                // Other characters are kept but upper-cased, so Latin letters still give their own
                // tag.
                sb.append(Character.toUpperCase(c))
            }
        }
        return sb.toString()
    }

    // The letters stand in a block centred in the height, at most maxGapHeight apart.
    private fun gapHeight(): Float {
        if (indexDatas.isEmpty()) return 0f
        // With height 1200, no padding, 27 letters and maxGapHeight 40, 1200 / 27 is about 44.4,
        // so the gap is 40.
        return Math.min(maxGapHeight, (height - paddingTop - paddingBottom).toFloat() / indexDatas.size)
    }

    private fun blockTop(): Float {
        // Continuing the example, the block is 1080 high and starts at 60, leaving 60 below it.
        return paddingTop + ((height - paddingTop - paddingBottom) - gapHeight() * indexDatas.size) / 2
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val gap = gapHeight()
        val top = blockTop()
        val fontMetrics = paint.fontMetrics
        for (i in indexDatas.indices) {
            val text = indexDatas[i]
            // Each letter is centred vertically in its slot and horizontally in the view.
            val baseline = top + gap * i + gap / 2 - (fontMetrics.ascent + fontMetrics.descent) / 2
            canvas.drawText(text, width / 2f - paint.measureText(text) / 2, baseline, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                if (indexDatas.isNotEmpty()) {
                    // With the example layout, a touch at y 150 gives (150 - 60) / 40 = 2.25,
                    // which is index 2, "C".
                    var index = ((event.y - blockTop()) / gapHeight()).toInt()
                    // Touches above or below the block clamp to the first or last letter.
                    index = Math.max(0, Math.min(index, indexDatas.size - 1))
                    val tag = indexDatas[index]
                    hintTextView?.visibility = View.VISIBLE
                    hintTextView?.text = tag
                    // Positions come from the sorted data, so they match the list only if the
                    // adapter shows it one to one from position 0.
                    val position = sourceDatas.indexOfFirst { it.baseIndexTag == tag }
                    if (position != -1) {
                        layoutManager?.scrollToPositionWithOffset(position, 0)
                    }
                }
            }
            else -> hintTextView?.visibility = View.GONE
        }
        // Every event is consumed, so the whole gesture stays with the bar.
        return true
    }

    companion object {
        private val DEFAULT_INDEX = ('A'..'Z').map { it.toString() } + "#"
    }
}
