/*
 * A View.OnClickListener kept as its own class, holding a single CommonDialog given at
 * construction, so one instance serves one dialog.
 */
package com.tortenex.chatting.ui.fragment

import android.view.View
import com.tortenex.common.core.dialog.CommonDialog

/**
 * Click handler that dismisses the given dialog and does nothing else.
 */
internal class ChattingFragmentDownFromMicCancelListener(private val dialog: CommonDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
