package com.tortenex.common.view.xrecyclerview

import android.view.View

/**
 * Hooks for when a custom footer is attached, changes visibility, or is detached.
 */
interface CustomFooterViewCallBack {
    /**
     * footer已经被挂载

     * @param footerView Footer
     */
    fun onFooterAttached(footerView: View)


    /**
     * footer显示/隐藏 于父视图改变之时

     * @param footerView Footer
     */
    fun onFooterVisibilityChanged(footerView: View, siteYInParent: Boolean)


    /**
     * footer片被移除
     * @param footerView  footer view
     */
    fun onFooterDetached(footerView: View)
}
