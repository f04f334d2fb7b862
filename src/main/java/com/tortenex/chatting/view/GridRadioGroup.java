/*
 * GridLayout does not keep radio buttons exclusive, so each RadioButton added gets one shared
 * listener that, when a button turns on, records its id and turns every other RadioButton child
 * off. Children that are not RadioButtons are left alone.
 */
package com.tortenex.chatting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.RadioButton;

/**
 * RadioButtons laid out in a grid (android:columnCount), one of them checked at a time.
 */
public class GridRadioGroup extends GridLayout {

    private int checkedId = View.NO_ID;

    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking fires this too; returning here stops the chain that setChecked(false) on
            // each sibling would start.
            if (!isChecked) return;
            checkedId = buttonView.getId();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != buttonView && child instanceof RadioButton) {
                    ((RadioButton) child).setChecked(false);
                }
            }
        }
    };

    public GridRadioGroup(Context context) {
        this(context, null);
    }

    public GridRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof RadioButton) {
            RadioButton button = (RadioButton) child;
            button.setOnCheckedChangeListener(childListener);
            // A button added already checked is handled as if clicked, so it wins over any checked
            // before it.
            if (button.isChecked()) childListener.onCheckedChanged(button, true);
        }
    }

    /** The checked button's id, or View.NO_ID. */
    public int getCheckedId() {
        return checkedId;
    }
}
