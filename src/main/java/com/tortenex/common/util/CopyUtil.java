/*
 * Writes text to the system clipboard and reads text from it, through the Context's clipboard
 * service.
 */
package com.tortenex.common.util;

import android.content.ClipboardManager;
import android.content.Context;

public class CopyUtil {


    /**
     * 设置剪切板内容
     */
    public static void copyText(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Surrounding whitespace is trimmed before the text is stored, so text must be non-null.
        cm.setText(text.trim());
    }

    public static CharSequence getClipboardText(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getText();

    }

}
