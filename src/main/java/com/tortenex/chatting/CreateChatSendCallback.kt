package com.tortenex.chatting

import com.tortenex.common.bean.BaseBean
import com.tortenex.common.net.Callback

internal class CreateChatSendCallback : Callback<BaseBean> {

    override fun onError(msg: String, throwable: Throwable, code: Int) {

    }

    override fun onSuccess(code: Int, body: BaseBean, extra: Int) {
        // A null body or one that is not a BaseBean throws here, before onBeanReceived runs.
        onBeanReceived(code, body as BaseBean, extra)
    }

    fun onBeanReceived(code: Int, baseBean: BaseBean, extra: Int) {
    }

    override fun isAlive(): Boolean {
        return true
    }
}
