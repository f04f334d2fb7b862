/*
 * Wraps a LoadSir load service so one view can switch between loading, content, empty, error and
 * token-invalid layouts by numeric status code. register must run first: it stores the service
 * that every other method uses. Its convertor sends each code given to showWithConvertor through
 * getCallbackClass. Code 1001 is intercepted in showState and setErrorCallback, which show the
 * content and then log the user out through LoginHelper.
 */
package com.tortenex.common.util

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tortenex.common.R
import com.tortenex.common.view.EmptyView
import com.tortenex.common.view.ErrorView
import com.tortenex.common.view.LoadingView
import com.tortenex.common.view.TokenInvalidView
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.callback.SuccessCallback
import com.kingja.loadsir.core.Convertor
import com.kingja.loadsir.core.LoadLayout
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir

/**
 * 包装多布局管理器
 */
class LoadHelper {
    /**
     * Null until register runs and kept per instance, so each registered view needs its own
     * LoadHelper.
     */
    private var loadService: LoadService<Any>? = null

    /**
     * 注册多布局状态
     * 默认显示加载布局
     */
    fun register(view: View): LoadLayout {
        // The reload listener does nothing; retry handling comes only from the click listener that
        // setErrorCallback attaches to the error text.
        loadService = LoadSir.getDefault().register(view, Callback.OnReloadListener { _ -> },
                Convertor<Any> { t -> getCallbackClass((t as Number).toInt()) })
        loadService!!.showCallback(LoadingView::class.java)
        return loadService!!.loadLayout
    }

    /**
     * 切换到状态码对应的布局，1001 时退出登录
     */
    @SuppressLint("WrongConstant")
    fun showState(code: Int) {
        // Called before register, this only logs a warning and changes no layout.
        if (null == loadService) {
            LogUtil.logWarning("使用多状态管理，先注册registerLoad")
            return
        }
        if (code == 1001) {
            loadService!!.showWithConvertor(0)
            LoginHelper.INSTANCE.logout()
            return
        }
        loadService!!.showWithConvertor(code)
    }

    /**
     * 数据加载失败
     */
    @SuppressLint("WrongConstant")
    fun setErrorCallback(code: Int, listener: View.OnClickListener) {
        // Unlike showState, this throws if register has not run first.
        if (code == 1001) {
            loadService!!.showWithConvertor(0)
            LoginHelper.INSTANCE.logout()
            return
        }
        // 1000 matches no case in getCallbackClass, so it falls through to ErrorView, which is
        // shown before its text gets the listener.
        showState(1000)
        loadService!!.setCallBack(ErrorView::class.java) { context, view ->
            val errorText = view!!.findViewById<TextView>(R.id.error_view)
            errorText.setOnClickListener(listener)
        }
    }

    /**
     * 数据为空
     */
    @SuppressLint("WrongConstant")
    fun setEmptyCallback(imageRes: Int, content: String) {
        // imageRes is a drawable resource, used as the empty image's background.
        showState(501)
        loadService!!.setCallBack(EmptyView::class.java) { context, view ->
            val ivEmpty = view!!.findViewById<ImageView>(R.id.iv_empty)
            ivEmpty.setBackgroundResource(imageRes)
            val textView = view.findViewById<TextView>(R.id.tv_empty)
            textView.text = content
        }
    }

    /**
     * For example, 503 gives LoadingView, 501 EmptyView and 0 the real content, while any unlisted
     * code such as 404 or 1000 gives ErrorView.
     */
    private fun getCallbackClass(code: Int): Class<out Callback> {
        return when (code) {
            0 -> SuccessCallback::class.java
            503 -> LoadingView::class.java
            501 -> EmptyView::class.java
            1001 -> TokenInvalidView::class.java
            else -> ErrorView::class.java
        }
    }
}
