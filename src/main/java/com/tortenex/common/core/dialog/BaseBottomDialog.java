/*
 * Base for bottom sheets built on a support DialogFragment: subclasses give a layout and bind it,
 * and this class places it at the bottom of the screen at full width. onCreate applies the dialog
 * style, onCreateView inflates the layout and hands it to initContentView, and onStart, once the
 * window exists, sets dim, size and gravity from the overridable getters.
 */
package com.tortenex.common.core.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.tortenex.common.R;

/**
 * @Description: 统一样式 底部弹出Dialog
 */
public abstract class BaseBottomDialog extends DialogFragment {

    private static final String TAG = "base_bottom_dialog";
    /**
     * 默认背景变暗程度
     */
    private static final float DIM_AMOUNT = 0.2f;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //dialog弹出效果底部
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialog);
    }

    @LayoutRes
    public abstract int getLayoutRes();

    public abstract void initContentView(View contentView);

    /**
     * MATCH_PARENT is -1, so with this default the positive-height check in onStart fails and the
     * window is sized WRAP_CONTENT. Override with a positive pixel value for a fixed height.
     */
    public int getDialogHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    public float getDialogDimAmount() {
        return DIM_AMOUNT;
    }

    public boolean shouldCancelOnTouchOutside() {
        return true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window feature requests have to come before content is set on the window, so this runs
        // before the layout is inflated and returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(shouldCancelOnTouchOutside());
        View rootView = inflater.inflate(getLayoutRes(), container, false);
        initContentView(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = getDialogDimAmount();
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        if (getDialogHeight() > 0) {
            windowParams.height = getDialogHeight();
        } else {
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        windowParams.gravity = Gravity.BOTTOM;
        window.setAttributes(windowParams);
    }

    /**
     * 未添加时才显示
     *
     * @see DialogFragment#show(FragmentManager, String)
     */
    public void showIfNotAdded(FragmentManager manager) {
        // An already added instance is skipped, so a repeated call does not add the same fragment
        // twice.
        if (isAdded()) return;
        show(manager, getDialogTag());
    }

    /**
     * All subclasses share this tag unless they override it.
     */
    public String getDialogTag() {
        return TAG;
    }


}
