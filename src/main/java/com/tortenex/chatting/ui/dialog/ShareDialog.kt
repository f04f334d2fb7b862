/*
 * A bottom dialog that only inflates the share layout, with no views bound and no listeners set.
 */
package com.tortenex.chatting.ui.dialog

import android.view.View

import com.tortenex.chatting.R
import com.tortenex.common.core.dialog.BaseBottomDialog

class ShareDialog : BaseBottomDialog() {

    override fun getLayoutRes() = R.layout.chatting_dialog_share

    override fun initContentView(v: View) {

    }
}
