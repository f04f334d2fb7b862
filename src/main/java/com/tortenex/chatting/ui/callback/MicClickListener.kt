/*
 * Callback reporting a click on a mic entry, with its view, user and list position.
 */
package com.tortenex.chatting.ui.callback

import android.view.View
import com.tortenex.chatting.bean.UserInfo

interface MicClickListener {
    fun onMicClick(view: View, data: UserInfo, position: Int)
}
