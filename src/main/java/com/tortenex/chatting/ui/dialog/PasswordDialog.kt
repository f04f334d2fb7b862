/*
 * Shows a password prompt that passes the typed text to the ClickListener on confirm and reports
 * cancel through the same listener. Neither button dismisses the dialog here, which leaves that to
 * the listener.
 */
package com.tortenex.chatting.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import com.tortenex.chatting.R

class PasswordDialog(private val context: Context, private var listener: ClickListener) : Dialog(context, R.style.common_dialog) {
    interface ClickListener{
        fun onCancel(dialog: PasswordDialog)
        fun onConfirm(dialog: PasswordDialog, password: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chatting_dialog_chat_password)
        // Back presses and outside touches cannot close it, so closing depends on the listener
        // reacting to the buttons.
        setCancelable(false)
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            listener.onConfirm(this,findViewById<EditText>(R.id.chat_password_et).text.toString())
        }
        findViewById<TextView>(R.id.tv_left).setOnClickListener {
            listener.onCancel(this)
        }
    }
}
