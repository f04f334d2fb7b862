/*
 * Receives the result of a join-chat request: success, or failure with a message.
 */
package com.tortenex.common.core.api_service.callback

interface JoinChatCallBack {
    fun onJoinSuccess()
    fun onJoinFailed(msg: String)
}
