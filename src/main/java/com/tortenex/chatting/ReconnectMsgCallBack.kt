package com.tortenex.chatting

import com.tortenex.common.core.msg.MsgManager

class ReconnectMsgCallBack : MsgManager.MsgCallBack {

    override fun onSuccess3() {
    }

    /**
     * Takes a non-null msg, unlike the nullable leave callback signatures.
     */
    override fun onError2(code: Int, msg: String) {
    }

}
