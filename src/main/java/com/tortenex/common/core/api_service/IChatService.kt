/*
 * Declares an ARouter provider that other modules use to join a chat by ID; the outcome comes back
 * through JoinChatCallBack.
 */
package com.tortenex.common.core.api_service

import android.app.Activity

import com.alibaba.android.arouter.facade.template.IProvider
import com.tortenex.common.core.api_service.callback.JoinChatCallBack

interface IChatService : IProvider {

    /**
     * 利用ID加入聊天，结果通过callback返回
     */
    fun joinChat(activity: Activity, id: String, callback: JoinChatCallBack)

}
