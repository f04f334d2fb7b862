/*
 * Adapts MsgManager results to ChatService.BaseCallBack; errors pass only their message to
 * onFailure, not the code.
 */
package com.tortenex.chatting

import com.tortenex.common.core.msg.MsgManager

class ReconnectMsgCallBack(private val cb: ChatService.BaseCallBack) : MsgManager.MsgCallBack {

    override fun onSuccess() {
        cb.onSuccess()
    }

    override fun onError(code: Int, msg: String) {
        cb.onFailure(msg)
    }

}
