/*
 * Bottom dialog for typing and sending a text chat message. The show methods set the starting
 * text, empty or a prefix, which onViewStateRestored puts into the edit field. Input is capped at
 * 100 characters, and the soft keyboard is kept visible with the window resized. The IME send
 * action or the button hands non-empty text to ChattingLib.chatHelper.sendText, clears the field
 * and dismisses. Back in the field also dismisses, and each dismissal hides the keyboard.
 */
package com.tortenex.chatting.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.text.InputFilter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.tortenex.chatting.R
import com.tortenex.chatting.core.ChattingLib
import com.tortenex.chatting.view.InputEditText
import com.tortenex.common.core.dialog.BaseBottomDialog
import com.tortenex.common.util.CKeyboardUtil

class InputDialog : BaseBottomDialog() {

    private var wordText: String = ""

    private lateinit var wordEdit: InputEditText
    private lateinit var sendBtn: TextView

    override fun getLayoutRes(): Int {
        return R.layout.chatting_activity_chatting_input_layout_real
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The dialog's window only exists by this point, so the always-visible, resizing soft
        // input mode is set here.
        val window = dialog!!.window
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun initContentView(v: View) {
        wordEdit = v.findViewById(R.id.word_chat_btn)
        wordEdit.filters = arrayOf(InputFilter.LengthFilter(100))
        sendBtn = v.findViewById(R.id.send_btn)

        wordEdit.setOnEditorActionListener(object : TextView.OnEditorActionListener {

            override fun onEditorAction(view: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendMessage(wordEdit.text.toString())
                }
                // Returns false so the action is not reported as consumed, even after a send.
                return false
            }
        })
        sendBtn.setOnClickListener {
            // Empty text is ignored here; sendMessage checks again because the IME path calls it
            // without this guard.
            if (!TextUtils.isEmpty(wordEdit.text.toString())) {
                sendMessage(wordEdit.text.toString())
            }
        }

        wordEdit.setOnBackListener(object : InputEditText.OnBackListener {

            override fun onBack() {
                dismiss()
            }
        })
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Applies wordText from the last show call, for example a prefix given to showWithPrefix.
        wordEdit.setText(wordText)
    }

    private fun sendMessage(word: String) {
        if (TextUtils.isEmpty(word)) return
        ChattingLib.chatHelper.sendText(word)
        wordEdit.setText("")
        dismiss()
    }

    override fun showIfNotAdded(manager: FragmentManager?) {
        super.showIfNotAdded(manager)
        wordText = ""
    }

    fun showWithPrefix(prefix: String, fragmentManager: FragmentManager) {
        super.showIfNotAdded(fragmentManager)
        // Prefills the field with prefix when the view is restored; a plain showIfNotAdded resets
        // it to empty.
        wordText = prefix
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // The window keeps the keyboard visible, so it is hidden explicitly on every dismissal.
        CKeyboardUtil.hideKeyboard(wordEdit)
        super.onDismiss(dialog)
    }
}
