/*
 * A single shared Runnable object whose run does nothing when executed.
 */
package com.tortenex.chatting

internal object InitErrorTask : Runnable {

    override fun run() {
    }

}
