/*
 * A click listener that closes the CommonDialog given at construction, whichever view was clicked.
 */
package com.tortenex.chatting

import android.view.View
import com.tortenex.common.core.dialog.CommonDialog

internal class MicCtrlDismissListener(private val dialog: CommonDialog) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.dismiss()
    }

}
