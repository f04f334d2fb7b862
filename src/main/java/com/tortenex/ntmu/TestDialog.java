/*
 * A BaseDialog subclass that supplies R.layout.test as its content and does nothing when either
 * the left or the right button is clicked.
 */
package com.tortenex.ntmu;

import android.content.Context;
import android.support.annotation.NonNull;

import com.tortenex.common.core.dialog.BaseDialog;

public class TestDialog extends BaseDialog{
    public TestDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.test;
    }

    @Override
    public void onLeftClick() {

    }

    @Override
    public void onRightClick() {

    }
}
