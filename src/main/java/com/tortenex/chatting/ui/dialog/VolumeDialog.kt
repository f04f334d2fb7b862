/*
 * Builds a volume dialog with a bgm seek bar and a record seek bar, each paired with a checkbox
 * and backed by the shared chatHelper from ChattingLib. Listeners are attached first, so each
 * progress callback from a bar updates its checkbox and calls the helper's matching apply method.
 * Only after that is the bgm bar's drawable and seekability chosen from isMusicActive, and both
 * bars are set to the helper's saved volumes.
 */
package com.tortenex.chatting.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.CheckBox
import com.tortenex.chatting.R
import com.tortenex.chatting.core.ChattingLib
import com.tortenex.chatting.view.SeekProgressBar

class VolumeDialog(context: Context) : Dialog(context, R.style.common_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.chatting_dialog_volume)

        val chatHelper = ChattingLib.chatHelper

        // When statusValue is 2 the record bar is locked, though it still gets its listener and
        // saved value below.
        if (chatHelper.statusValue == 2) {
            findViewById<SeekProgressBar>(R.id.record_volume_seekbar).setSeekable(false)
        }

        findViewById<SeekProgressBar>(R.id.bgm_volume_seekbar).setProgressListen(object : SeekProgressBar.ProgressListen {
            override fun onProgressChanged(progress: Int) {
                val checkBox = findViewById<CheckBox>(R.id.bgm_volume_checkbox)
                // Checked means audible: progress 0 clears the box, and any positive value such as
                // 1 sets it.
                checkBox.isChecked = progress > 0
                chatHelper.applyMusicVolume(progress)
            }
        })

        findViewById<SeekProgressBar>(R.id.record_volume_seekbar).setProgressListen(object : SeekProgressBar.ProgressListen {
            override fun onProgressChanged(progress: Int) {
                val checkBox = findViewById<CheckBox>(R.id.record_volume_checkbox)
                checkBox.isChecked = progress > 0
                chatHelper.applyRecordVolume(progress)
            }
        })

        var drawable: Drawable? = null

        if (chatHelper.isMusicActive) {
            drawable = context.resources.getDrawable(R.drawable.chatting_volume_seekbar)
        } else {
            drawable = context.resources.getDrawable(R.drawable.chatting_volume_seekbar_disable)
        }

        findViewById<SeekProgressBar>(R.id.bgm_volume_seekbar).progressDrawable = drawable
        findViewById<SeekProgressBar>(R.id.bgm_volume_seekbar).setSeekable(chatHelper.isMusicActive)
        findViewById<SeekProgressBar>(R.id.bgm_volume_seekbar).progress = chatHelper.savedMusicVolume

        findViewById<SeekProgressBar>(R.id.record_volume_seekbar).progress = chatHelper.savedRecordVolume
    }
}
