/*
 * A MsgManager callback whose success and error handlers both do nothing.
 */
package com.tortenex.chatting

import com.tortenex.common.core.msg.MsgManager

class LeaveChatFirstCallBack : MsgManager.MsgCallBack {

    override fun onError(code: Int, msg: String?) {

    }

    override fun onSuccess() {

    }

}
