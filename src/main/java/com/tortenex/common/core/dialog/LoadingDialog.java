/*
 * A Dialog whose style and layout are fixed in the constructor, so callers need only show it.
 */
package com.tortenex.common.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.tortenex.common.R;

/**
 * @description: 加载中dialog, a spinner on a dark rounded box
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.common_dialog);
        setContentView(R.layout.common_dialog_loading);
    }
}
