/*
 * Handles a network Callback typed as BaseBean; onSuccess passes the page number, bean and code
 * unchanged to onBeanReceived.
 */
package com.tortenex.chatting

import com.tortenex.common.bean.BaseBean
import com.tortenex.common.net.Callback

internal class CreateChatSendCallback : Callback<BaseBean> {

    override fun onError(msg: String, throwable: Throwable, code: Int) {

    }

    override fun onSuccess(nextPage: Int, bean: BaseBean, code: Int) {
        onBeanReceived(nextPage, bean, code)
    }

    fun onBeanReceived(nextPage: Int, bean: BaseBean, code: Int) {
    }

    /**
     * Returns true in every case.
     */
    override fun isAlive(): Boolean {
        return true
    }
}
