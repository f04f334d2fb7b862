/*
 * Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, not served): told the date
 * picked when the time picker's 确定 is tapped.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
