/*
 * Another MsgManager callback; neither onSuccess nor onError takes any action.
 */
package com.tortenex.chatting

import com.tortenex.common.core.msg.MsgManager

class LeaveChatSecondCallBack : MsgManager.MsgCallBack {

    override fun onError(code: Int, msg: String?) {

    }


    override fun onSuccess() {

    }

}
