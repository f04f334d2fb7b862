/*
 * Decorates a JoinChatCallBack so that both outcomes first clear ChatService's joining flag, then
 * forward to the wrapped callback.
 */
package com.tortenex.chatting

class JoinChatCallBackWrapper(private val back: ChatService.JoinChatCallBack) : ChatService.JoinChatCallBack {

    override fun onJoined() {
        ChatService.setJoining(false)
        back.onJoined()
    }

    override fun onJoinFailed(msg: String) {
        ChatService.setJoining(false)
        back.onJoinFailed(msg)
    }

}
