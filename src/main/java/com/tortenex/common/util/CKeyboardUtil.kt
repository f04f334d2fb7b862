/*
 * Asks the input method manager to hide the keyboard for the view's window token; flags 0 puts no
 * condition on hiding.
 */
package com.tortenex.common.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * 软键盘工具
 */
object CKeyboardUtil {

    /**
     * Hides the soft keyboard of the window the view is in.
     */
    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
