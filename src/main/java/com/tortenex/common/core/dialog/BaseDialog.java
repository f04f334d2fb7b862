/*
 * Dialog with a title, a left and a right button, and a frame that hosts a layout supplied by the
 * subclass. The setters only store strings. onCreate, which runs when the dialog is first shown,
 * reads them, so the setters must be called before that. Clicks on either button go to the
 * abstract onLeftClick and onRightClick.
 */
package com.tortenex.common.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tortenex.common.R;

/**
 * @description: 带标题和左右按钮的基础dialog
 */
public abstract class BaseDialog extends Dialog {
    private Context context;

    View.OnClickListener leftClickListener;
    View.OnClickListener rightClickListener;

    private TextView leftTextView;
    private TextView rightTextView;
    private TextView titleTextView;
    FrameLayout contentFrame;
    private View contentView;

    private String leftText;
    private String rightText;
    private String titleText;


    public BaseDialog(@NonNull Context context) {
        super(context, R.style.common_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_base_dialog);
        contentFrame = findViewById(R.id.fl_content);
        // Inflated with no parent, so the layout_ attributes on the layout's root are dropped and
        // addView applies the frame's default layout parameters.
        contentView = LayoutInflater.from(context).inflate(getContentLayoutId(), null);
        contentFrame.addView(contentView);
        leftTextView = findViewById(R.id.tv_left);
        rightTextView = findViewById(R.id.tv_right);
        titleTextView = findViewById(R.id.tv_title);

        // A button with null or empty text is hidden rather than shown blank.
        if (!TextUtils.isEmpty(rightText)) {
            rightTextView.setText(rightText);
        } else {
            rightTextView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(leftText)) {
            leftTextView.setText(leftText);
        } else {
            leftTextView.setVisibility(View.GONE);
        }
        // An empty title leaves whatever text the layout defines, and the title view stays
        // visible.
        if (!TextUtils.isEmpty(titleText)) {
            titleTextView.setText(titleText);
        }
        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLeftClick();
            }
        });
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRightClick();
            }
        });
    }

    /**
     * contentView is set only in onCreate, so calling this before then throws a
     * NullPointerException.
     */
    protected View findContentViewById(int id) {
        return contentView.findViewById(id);
    }

    /**
     * Changes made after onCreate are not pushed to the views.
     */
    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public abstract int getContentLayoutId();

    public abstract void onLeftClick();

    public abstract void onRightClick();

}
