/*
 * Dialog configured through chainable setters that store the title, content, button texts,
 * listeners, colors and background. onCreate, run on first show, copies the stored values onto the
 * views. Views whose text is empty are hidden, except the right button, which then keeps its
 * layout text. setTitleText, setCancelButton and setConfirmButton are aliases for the title, left
 * and right setters.
 */
package com.tortenex.common.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortenex.common.R;

/**
 * @description: 通用dialog
 */
public class CommonDialog extends Dialog {

    View.OnClickListener leftClickListener;
    View.OnClickListener rightClickListener;
    private TextView leftButton;
    private TextView rightButton;
    private TextView contentTextView;
    private TextView titleTextView;

    private String leftText;
    private String leftTextColor;
    private String rightText;
    private String rightTextColor;
    private String contentText;
    private String titleText;
    private RelativeLayout rootView;
    private int backgroundResId;

    public CommonDialog(@NonNull Context context) {
        super(context, R.style.common_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog);
        leftButton = findViewById(R.id.tv_left);
        rightButton = findViewById(R.id.tv_right);
        contentTextView = findViewById(R.id.tv_content);
        titleTextView = findViewById(R.id.tv_title);
        rootView = findViewById(R.id.root_view);

        // Lets text taller than the view scroll inside the TextView instead of being clipped.
        contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The right button is never hidden, so an empty value keeps the layout's default label.
        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setText(rightText);
        }
        if (!TextUtils.isEmpty(leftText)) {
            leftButton.setText(leftText);
        } else {
            leftButton.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(contentText)) {
            contentTextView.setText(contentText);
        } else {
            contentTextView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(titleText)) {
            titleTextView.setText(titleText);
        } else {
            titleTextView.setVisibility(View.GONE);
        }
        // Nothing here dismisses the dialog: a button closes it only if the supplied listener does
        // so, and a null listener leaves the button without a handler.
        if (rightClickListener != null) {
            rightButton.setOnClickListener(rightClickListener);
        }
        if (leftClickListener != null) {
            leftButton.setOnClickListener(leftClickListener);
        }
        // 0 means no background was set, which leaves the layout's own background.
        if (backgroundResId != 0) {
            rootView.setBackgroundResource(backgroundResId);
        }
        // Color.parseColor accepts forms such as "#FF0000" or "#80FF0000" and throws
        // IllegalArgumentException on anything else, which would abort onCreate.
        if (!TextUtils.isEmpty(leftTextColor)) {
            leftButton.setTextColor(Color.parseColor(leftTextColor));
        }
        if (!TextUtils.isEmpty(rightTextColor)) {
            rightButton.setTextColor(Color.parseColor(rightTextColor));
        }
    }

    /**
     * Stores values only; calling it after the dialog has been shown once does not update the
     * visible button.
     */
    public CommonDialog setRightButton(String rightText, View.OnClickListener listener) {
        this.rightText = rightText;
        this.rightClickListener = listener;
        return this;
    }

    /**
     * Returns void, unlike most other setters, so it cannot be chained.
     */
    public void setLeftTextColor(String leftTextColor) {
        this.leftTextColor = leftTextColor;
    }

    public void setRightTextColor(String rightTextColor) {
        this.rightTextColor = rightTextColor;
    }

    public CommonDialog setLeftButton(String leftText, View.OnClickListener listener) {
        this.leftText = leftText;
        this.leftClickListener = listener;
        return this;
    }

    public CommonDialog setContentText(String content) {
        this.contentText = content;
        return this;
    }

    public CommonDialog setDialogTitle(String title) {
        this.titleText = title;
        return this;
    }




    public CommonDialog setTitleText(String title) {
        return setDialogTitle(title);
    }

    public CommonDialog setCancelButton(String leftText, View.OnClickListener listener) {
        return setLeftButton(leftText, listener);
    }

    public CommonDialog setConfirmButton(String rightText, View.OnClickListener listener) {
        return setRightButton(rightText, listener);
    }

    public CommonDialog setBackgroundRes(int resId) {
        this.backgroundResId = resId;
        return this;
    }

}
