package com.tortenex.chatting

import com.tortenex.common.core.msg.MsgManager

class JoinChannelMsgCallBack : MsgManager.MsgCallBack {
    /**
     * msg is non-null here, unlike the leave callbacks, where it is nullable.
     */
    override fun onError2(code: Int, msg: String) {

    }


    override fun onSuccess3() {

    }

}
