/*
 * Contract for a pull-to-refresh header driven by drag distance, finger lift and refresh
 * completion, plus the shared Int state values.
 */
package com.tortenex.common.view.xrecyclerview

interface BaseRefreshHeader {
	//滑动的时候调用，distance代表拉动距离
	fun move(distance: Float)

	//返回值代表是否需要刷新,手指抬起的时候调用
	fun onRelease(): Boolean

	//当数据刷新完成时调用，用于一些刷新完成操作，动画或隐藏等
	fun onComplete()

	companion object {

		// Values rise in the order idle, pull-ready, refreshing, complete, and
		// QGArrowRefreshHeader compares them with < and <=.
		private const val STATE_IDLE = 0
		private const val STATE_PULL_READY = 1
		private const val STATE_REFRESHING = 2
		private const val STATE_COMPLETE = 3

		val stateIdle: Int
			get() = STATE_IDLE

		val statePullReady: Int
			get() = STATE_PULL_READY

		val stateRefreshing: Int
			get() = STATE_REFRESHING

		val stateComplete: Int
			get() = STATE_COMPLETE
	}

}
