/*
 * Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, not served): told the
 * positions picked on the options wheels when 确定 is tapped.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
