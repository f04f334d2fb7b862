/*
 * Keeps process-wide state for binding to ChatService: the application context, the service object
 * taken from the binder, and a bound flag. init starts the first bind, and getChatHelperOrBind
 * binds again once a disconnect has cleared the flag. Both connection objects set chatHelper only
 * in onServiceConnected, which runs after bindService has returned. Until that callback runs, the
 * service cannot be read.
 */
package com.tortenex.chatting.core

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.tortenex.chatting.ChatService
import com.tortenex.common.util.LogUtil
import com.tortenex.common.util.ToastUtil

object ChattingLib {

    lateinit var context: Application
    lateinit var chatHelper: ChatService
    /** Whether the service is connected, so chatHelper can be read. */
    val isConnected get() = ::chatHelper.isInitialized
    /**
     * Comes from bindService's return value, which says whether the bind request was accepted, not
     * whether it has connected; onServiceDisconnected sets it back to false.
     */
    var isBound = false


    // Returns the bound chat service, or null when not connected yet (starting to bind again when
    // not bound).
    fun getChatHelperOrBind(context: Application, tip: Boolean = false): ChatService? {
        if (!isBound) {
            // This branch returns null even when the bind is accepted, because chatHelper is only
            // assigned later in onServiceConnected, so callers must call again.
            isBound = context.bindService(Intent(context.applicationContext, ChatService::class.java),
                    object : ServiceConnection {
                        override fun onServiceDisconnected(name: ComponentName?) {
                            LogUtil.logWarning("onServiceDisconnected")
                            ToastUtil.showMessage(context, "启动服务失败")
                            isBound = false
                        }

                        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                            // The cast requires the binder to be a ChatService.ChatBinder; a
                            // disconnect leaves chatHelper assigned, so isConnected stays true
                            // afterwards.
                            chatHelper = (service as ChatService.ChatBinder).service
                        }

                    }, Context.BIND_AUTO_CREATE)
            // tip only decides whether a toast is shown for this new bind attempt.
            if (tip) {
                ToastUtil.showMessage(context, "服务启动出了点小问题，请重试~")
            }
            return null
        } else {
            return if (isConnected) chatHelper else null
        }
    }


    /**
     * Stores the context and starts binding without waiting for the connection.
     */
    fun init(context: Application) {
        this.context = context
        isBound = context.bindService(Intent(context.applicationContext, ChatService::class.java),
                object : ServiceConnection {
                    override fun onServiceDisconnected(name: ComponentName?) {
                        LogUtil.logWarning("onServiceDisconnected")
                        ToastUtil.showMessage(context, "启动服务失败")
                        isBound = false
                    }

                    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                        chatHelper = (service as ChatService.ChatBinder).service
                    }

                }, Context.BIND_AUTO_CREATE)
    }
}
