/*
 * A centred one-line text footer for a RecyclerView that shows a loading, no-more or complete
 * hint, chosen by the state passed to setState. The constructors build the text view and fill in
 * default hints. Hints set afterwards replace those defaults and take effect on the next setState
 * call.
 */
package com.tortenex.common.view.xrecyclerview

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.tortenex.common.R

class LoadingMoreFooter : LinearLayout {

	lateinit private var footerText: TextView
	private var loadingHint: String? = null //加载中
	private var noMoreHint: String? = null  // 没有更多数据
	private var completeHint: String? = null //已加载完毕

	companion object {
		private val STATE_LOADING = 0
		private val STATE_COMPLETE = 1
		private val STATE_NO_MORE = 2

		val stateLoading: Int
			get() = STATE_LOADING

		val stateComplete: Int
			get() = STATE_COMPLETE

		val stateNoMore: Int
			get() = STATE_NO_MORE
	}

	constructor(context: Context) : super(context) {
		initView()
	}

	constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
		initView()
	}

	fun setLoadingHint(hint: String) {
		this.loadingHint = hint
	}

	fun setNoMoreHint(hint: String) {
		this.noMoreHint = hint
	}

	fun setCompleteHint(hint: String) {
		this.completeHint = hint
	}

	fun initView() {
		gravity = Gravity.CENTER //重力
		// These are RecyclerView.LayoutParams because the footer sits in a RecyclerView as an
		// item: full width, with the height of its text.
		layoutParams = RecyclerView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT) //布局参数（宽、高）

		footerText = TextView(context)

		footerText.setPadding(0, resources.getDimension(R.dimen.textandiconmargin).toInt(),
				0, resources.getDimension(R.dimen.textandiconmargin).toInt()) //内边距

		footerText.text = "正在加载"

		// initView runs from the constructors before any setter can be called, so these fallbacks
		// apply at first. An empty hint set later is shown as empty.
		if (loadingHint == null || loadingHint == "") {
			this.loadingHint = "正在加载"
		}
		if (noMoreHint == null || noMoreHint == "") {
			this.noMoreHint = "没有更多数据"
		}
		if (completeHint == null || completeHint == "") {
			this.completeHint = "加载完成"
		}

		val layoutParams = LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT)
		footerText.layoutParams = layoutParams //字的布局参数（宽，高）

		this.addView(footerText) //LinearLayout 下面包含 textView
	}

	//通过设置状态来设置UI
	fun setState(state: Int) {
		// Complete hides the footer entirely, while loading and no-more keep it visible. Any other
		// value leaves both text and visibility unchanged.
		when (state) {
			STATE_LOADING -> {
				footerText.text = loadingHint
				visibility = View.VISIBLE
			}

			STATE_COMPLETE -> {
				footerText.text = completeHint
				visibility = View.GONE
			}

			STATE_NO_MORE -> {
				footerText.text = noMoreHint
				visibility = View.VISIBLE
			}
			else -> {
			}
		}
	}

	fun reset() {}


}
