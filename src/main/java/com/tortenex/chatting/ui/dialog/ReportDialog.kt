/*
 * Shows a report form whose title depends on reportObject, and passes either the chosen reason
 * index or a cancel to the CallBack. The dialog does not dismiss itself in either case.
 */
package com.tortenex.chatting.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.tortenex.chatting.R
import com.tortenex.chatting.view.GridRadioGroup

class ReportDialog(context: Context, private val reportObject: Int, private val callback: CallBack)
    : Dialog(context, R.style.common_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chatting_report)
        // A reportObject of 0 selects the room title, and any other value selects the user title.
        if (reportObject == 0){
            findViewById<TextView>(R.id.report_title).text = "举报房间"
        }else{
            findViewById<TextView>(R.id.report_title).text = "举报用户"
        }
        findViewById<TextView>(R.id.cancel_btn).setOnClickListener {
            callback.onCancel(this)
        }
        findViewById<TextView>(R.id.submit_btn).setOnClickListener {
            // The four radio ids map to reasons 0 to 3. With nothing checked or an unknown id, the
            // reason falls back to 0, the same as the first option.
            val index = when(findViewById<GridRadioGroup>(R.id.report_radio_group).getCheckedId()){
                R.id.report_1 -> 0
                R.id.report_2 -> 1
                R.id.report_3 -> 2
                R.id.report_4 -> 3
                else -> 0
            }
            callback.onSubmit(this,index)
        }
    }

    interface CallBack{
        fun onCancel(dialog: ReportDialog)
        fun onSubmit(dialog: ReportDialog, reason: Int)
    }

}
