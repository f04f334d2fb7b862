/*
 * Bridges a MsgManager result into the join-chat flow: on error, only the message goes to the
 * JoinChatCallBack, while success hands the activity, bean and callback to
 * ChatService.onChannelJoined.
 */
package com.tortenex.chatting

import android.app.Activity
import com.tortenex.chatting.bean.JoinChatBean
import com.tortenex.common.core.msg.MsgManager

class JoinChannelMsgCallBack(private val service: ChatService, private val activity: Activity,
                             private val bean: JoinChatBean, private val back: ChatService.JoinChatCallBack) : MsgManager.MsgCallBack {
    override fun onError(code: Int, msg: String) {
        back.onJoinFailed(msg)

    }


    override fun onSuccess() {
        service.onChannelJoined(activity, bean, back)

    }

}
