/*
 * Callback reporting a click on a user, with the clicked view and that user's data.
 */
package com.tortenex.chatting.ui.callback

import android.view.View
import com.tortenex.chatting.bean.UserInfo

interface UserClickListener {
    fun onUserClick(view: View, data: UserInfo)
}
