/*
 * Exposes chat joining through the IChatService routing interface: each join request goes to the
 * ChatService instance held by ChattingLib, and its two outcomes are relayed to the caller's
 * common callback.
 */
package com.tortenex.chatting.core

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.tortenex.chatting.ChatService
import com.tortenex.common.core.api_service.IChatService
import com.tortenex.common.core.api_service.callback.JoinChatCallBack

@Route(path = "/chatting/ApiChatService")
class ApiChatService : IChatService {

    override fun init(context: Context?) {

    }

    override fun joinChat(context: Activity, chatId: String, callback: JoinChatCallBack) {
        // chatHelper is lateinit, so this needs the service connection to have arrived first;
        // otherwise Kotlin throws UninitializedPropertyAccessException.
        ChattingLib.chatHelper.joinChat(context, chatId, object : ChatService.JoinChatCallBack {
            override fun onJoined() {
                callback.onJoinSuccess()
            }

            override fun onJoinFailed(msg: String) {
                callback.onJoinFailed(msg)
            }

        })
    }
}
