/*
 * A pull-to-refresh header that shows itself by changing the layout height of an inflated inner
 * view. headerHeight, measured during construction, is both the pull threshold and the height kept
 * while refreshing. move grows or shrinks that height and toggles between idle and pull-ready.
 * onRelease chooses refreshing or collapse and animates there. onComplete marks the header
 * complete, collapses it after 200 ms and returns it to idle after another 500 ms.
 */
package com.tortenex.common.view.xrecyclerview

import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.tortenex.common.R

class QGArrowRefreshHeader : LinearLayout, BaseRefreshHeader {
    //头部View
    lateinit private var refreshView: View
    //指示器
    lateinit private var loadingIndicator: QGLoadingIndicatorView

    private var state: Int = 0

    // 头部高度
    var headerHeight: Int = 0

    /**
     * This is the layout height of the inner view, not a measured size. It is 0 at first because
     * initView adds that view with height 0.
     */
    val visibleHeight: Int
        get() = (refreshView.layoutParams as LinearLayout.LayoutParams).height

    constructor(context: Context) : super(context) {
        state = BaseRefreshHeader.stateIdle
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        state = BaseRefreshHeader.stateIdle
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        state = BaseRefreshHeader.stateIdle
        initView()
    }

    /**
     * Negative heights clamp to 0, which leaves the header hidden.
     */
    fun setVisibleHeight(height: Int) {
        var height = height
        if (height < 0)
            height = 0
        val lp = refreshView.layoutParams as LinearLayout.LayoutParams
        lp.height = height
        refreshView.layoutParams = lp
    }

    fun getState(): Int {
        return state
    }

    // 改变头部的状态
    fun setState(newState: Int) {
        // Repeating the current state does nothing, so re-entering refreshing does not restart the
        // height animation.
        if (newState == getState()) return

        if (newState == BaseRefreshHeader.stateRefreshing) { //刷新中显示指示器
            loadingIndicator.visibility = View.VISIBLE
            animateHeight(headerHeight)//高度重置为实际的高度
        } else if (newState == BaseRefreshHeader.stateComplete) {
            loadingIndicator.visibility = View.VISIBLE
        } else {
            loadingIndicator.visibility = View.VISIBLE
        }

        if (newState == BaseRefreshHeader.stateIdle) {
            if (getState() == BaseRefreshHeader.statePullReady) { //从准备刷新到闲置状态
            } else if (getState() == BaseRefreshHeader.stateRefreshing) { //从刷新到闲置状态

            }
        } else if (newState == BaseRefreshHeader.statePullReady) {
            if (getState() != BaseRefreshHeader.statePullReady) { // 从闲置到准备刷新状态

            }
        } else if (newState == BaseRefreshHeader.stateRefreshing) {

        } else if (newState == BaseRefreshHeader.stateComplete) {
        }
        state = newState
    }

    // header 布局
    fun initView() {
        refreshView = LayoutInflater.from(context).inflate(R.layout.common_xrecyclerview_refresh_header, null)

        val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(0, 0, 0, 0) //外边距
        this.layoutParams = params
        setPadding(0, 0, 0, 0)
        loadingIndicator = refreshView.findViewById(R.id.load_view)
        addView(refreshView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0))
        gravity = Gravity.BOTTOM

        // 为了获取到刷新头的实际高度，这里直接用View.measure（） 计算出控件的实际高度
        measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) //计算控件大小

        headerHeight = measuredHeight //获取到了控件的高度
    }

    fun stopIndicator() {
        loadingIndicator.release()
    }

    // 手指滑动时调用
    override fun move(delta: Float) {
        // Upward drags are ignored while the header is hidden. Example with headerHeight 60:
        // visibleHeight 40 plus delta 25 gives 65, which exceeds 60 and switches to pull-ready. A
        // later delta of -10 gives 55 and switches back to idle.
        if (visibleHeight > 0 || delta > 0) {//头部已可见或正在下拉
            setVisibleHeight(delta.toInt() + visibleHeight)//将上次之后的高度加上
            // This relies on idle (0) and pull-ready (1) being below refreshing and complete.
            // Dragging during a refresh therefore changes the height but not the state.
            if (getState() <= BaseRefreshHeader.statePullReady) {//根据头部当前的高度决定状态
                if (visibleHeight > headerHeight) {//头部高度大于实际高度，进入准备刷新状态
                    setState(BaseRefreshHeader.statePullReady)
                } else {//低于实际高度，回到闲置状态
                    setState(BaseRefreshHeader.stateIdle)
                }
            }
        }
    }

    // 手指抬起时调用，处理释放后的高度变化
    override fun onRelease(): Boolean {
        var refreshing = false //记录是否有刷新动作
        // Only a release from idle or pull-ready can start a refresh, and setState then already
        // begins animating toward headerHeight.
        if (visibleHeight > headerHeight && getState() < BaseRefreshHeader.stateRefreshing) {//当前高度大于实际高度时进入刷新状态
            refreshing = true
            setState(BaseRefreshHeader.stateRefreshing)
        }
        var destHeight = 0
        if (getState() == BaseRefreshHeader.stateRefreshing) {
            destHeight = headerHeight
        }

        // Below the threshold the header collapses to 0. A release while already refreshing
        // returns false but springs back to headerHeight.
        if (state != BaseRefreshHeader.stateRefreshing) {//执行动画改变高度的操作
            animateHeight(0)
        }

        if (getState() == BaseRefreshHeader.stateRefreshing) {//执行动画改变高度的操作
            animateHeight(headerHeight)
        }
        return refreshing //返回是否进入刷新状态
    }

    fun resetToIdle() {
        animateHeight(0)
        // The 500 ms delay outlasts the 300 ms collapse animation. Handler() binds to the calling
        // thread's looper, so this needs a looper thread such as the main one.
        Handler().postDelayed({ setState(BaseRefreshHeader.stateIdle) }, 500)
    }

    override fun onComplete() {
        setState(BaseRefreshHeader.stateComplete)
        Handler().postDelayed({ this@QGArrowRefreshHeader.resetToIdle() }, 200)
    }

    //动画改变头部的高度，从当前高度到 finalHeight
    private fun animateHeight(finalHeight: Int) {
        // The animation starts from the current visible height, and each frame writes its value
        // through setVisibleHeight over 300 ms.
        val animator = ValueAnimator.ofInt(visibleHeight, finalHeight)
        animator.setDuration(300L).start()
        animator.addUpdateListener { animation -> setVisibleHeight(animation.animatedValue as Int) }
        animator.start()
    }
}
