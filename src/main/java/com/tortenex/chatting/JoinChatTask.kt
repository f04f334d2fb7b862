/*
 * A shared Runnable whose run only clears ChatService's joining flag.
 */
package com.tortenex.chatting

internal object JoinChatTask : Runnable {

    override fun run() {
        ChatService.setJoining(false)
    }

}
