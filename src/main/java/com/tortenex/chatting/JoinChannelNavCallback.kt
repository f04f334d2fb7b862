/*
 * An ARouter navigation callback whose onArrival takes no action after routing.
 */
package com.tortenex.chatting

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback

class JoinChannelNavCallback : NavCallback() {

    override fun onArrival(postcard: Postcard?) {

    }

}
