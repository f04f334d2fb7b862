/*
 * Every function here shows an XXHToast with LENGTH_SHORT using the given context, and does
 * nothing when the message is empty.
 */
package com.tortenex.common.util

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.tortenex.common.view.XXHToast

/**
 * Toast显示工具
 */
object ToastUtil {

    fun showToast(context: Context, msg: String) {
        if (!TextUtils.isEmpty(msg)) {
            XXHToast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    }

    fun showShortToast(context: Context, msg: String) {
        if (!TextUtils.isEmpty(msg)) {
            XXHToast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    }

    fun showLongToast(context: Context, msg: String) {
        if (!TextUtils.isEmpty(msg)) {
            XXHToast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    }

    fun showMessage(context: Context, msg: String) {
        if (!TextUtils.isEmpty(msg)) {
            XXHToast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    }

    fun showNotice(context: Context, msg: String) {
        if (!TextUtils.isEmpty(msg)) {
            XXHToast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    }

    object Companion {
        @JvmStatic
        fun showError(context: Context, msg: String) = showMessage(context, msg)

        @JvmStatic
        fun showSuccess(context: Context, msg: String) = showMessage(context, msg)
    }
}
