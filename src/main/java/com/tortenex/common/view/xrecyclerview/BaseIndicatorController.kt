/*
 * Base for animated loading indicators: a subclass supplies its animators and drawing, and this
 * class keeps the host view and the animator list. initAnimators must run before applyAnimStatus
 * has any effect. release detaches the view, then cancels and discards the animators.
 */
package com.tortenex.common.view.xrecyclerview

import android.animation.Animator
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View

abstract class BaseIndicatorController {

	var view: View? = null  //每个动画都是View完成的
	private var animators: MutableList<Animator>? = null //绘制的动画，是一个list


	/**
	 * Reads 0 while no view is attached or after release.
	 */
	val viewWidth: Int
		get() = view?.width ?: 0

	val viewHeight: Int
		get() = view?.height ?: 0

	//动画
	abstract fun createAnimators(): MutableList<Animator>

	//绘制
	abstract fun draw(canvas: Canvas, paint: Paint)

	//释放
	fun release() {
		view = null
		cancelAnimators()
		animators = null
	}

	//重绘的时候可以调用到这里
	fun invalidateView() {
		view?.postInvalidate()
	}

	fun initAnimators() {
		this.animators = this.createAnimators() //制造动画
	}

	//取消动画
	private fun cancelAnimators() {
		// Each animator is cancelled and stripped of its listeners before the list is cleared and
		// dropped.
		val animators = this.animators ?: return

		for (i in animators.indices) {
			val animator = animators[i]
			animator.cancel()
			animator.removeAllListeners()
		}
		animators.clear()
		this.animators = null
	}

	/***
	 * 动画状态控制：启动，结束，取消
	 */
	fun applyAnimStatus(animStatus: AnimStatus) {
		val animators = this.animators ?: return
		for (i in animators.indices) {
			val animator = animators[i]
			val isRunning = animator.isRunning
			when (animStatus) {
				AnimStatus.START ->
					if (!isRunning) {
						animator.start()
					}
				AnimStatus.END ->
					if (isRunning) {
						animator.end()
					}
				AnimStatus.CANCEL -> if (isRunning) {
					animator.cancel()
				}
				else -> {
				}
			}
		}
	}

	enum class AnimStatus {
		START, END, CANCEL
	}
}
