/*
 * Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, not served): a date picker,
 * one wheel for each of year, month, day, hour, minute and second that the type asks for, kept
 * within the range; 确定 hands the picked date to the listener.
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener listener;
    private final Calendar start;
    private final Calendar end;
    private final String[] labels;
    /** The date the wheels show. */
    private final Calendar shown;
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    /** The first value of each wheel. */
    private final int[] firsts = new int[FIELDS.length];

    public TimePickerView(Context context, OnTimeSelectListener listener, Calendar date, Calendar start, Calendar end,
                          boolean[] type, String[] labels, int cancelColor, int submitColor, int textColorCenter, int contentTextSize) {
        super(context, cancelColor, submitColor, textColorCenter, contentTextSize);
        this.listener = listener;
        this.start = start;
        this.end = end;
        this.labels = labels;
        shown = (Calendar) (date != null ? date : Calendar.getInstance()).clone();
        clamp();
        for (int i = 0; i < FIELDS.length; i++) {
            if (type[i]) {
                final int field = i;
                wheels[i] = addWheel();
                wheels[i].setOnValueChangedListener((wheel, oldValue, newValue) -> {
                    set(field, firsts[field] + newValue);
                    refresh();
                });
            }
        }
        refresh();
    }

    private void set(int i, int value) {
        if (FIELDS[i] == Calendar.YEAR || FIELDS[i] == Calendar.MONTH) {
            // A shorter month keeps the day within it.
            int day = shown.get(Calendar.DAY_OF_MONTH);
            shown.set(Calendar.DAY_OF_MONTH, 1);
            shown.set(FIELDS[i], value);
            shown.set(Calendar.DAY_OF_MONTH, Math.min(day, shown.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            shown.set(FIELDS[i], value);
        }
        clamp();
    }

    private void clamp() {
        if (start != null && shown.before(start)) shown.setTimeInMillis(start.getTimeInMillis());
        if (end != null && shown.after(end)) shown.setTimeInMillis(end.getTimeInMillis());
    }

    /** Whether the wheels before i all stand at the value of bound. */
    private boolean atBound(int i, Calendar bound) {
        if (bound == null) return false;
        for (int j = 0; j < i; j++) {
            if (shown.get(FIELDS[j]) != bound.get(FIELDS[j])) return false;
        }
        return true;
    }

    private void refresh() {
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] == null) continue;
            int first = atBound(i, start) ? start.get(FIELDS[i]) : shown.getActualMinimum(FIELDS[i]);
            int last = atBound(i, end) ? end.get(FIELDS[i]) : shown.getActualMaximum(FIELDS[i]);
            if (FIELDS[i] == Calendar.YEAR) {
                // With no bound, the years run 100 either side of the shown year, whereas the
                // library's default range is 1900 to 2100.
                first = start != null ? start.get(Calendar.YEAR) : shown.get(Calendar.YEAR) - 100;
                last = end != null ? end.get(Calendar.YEAR) : shown.get(Calendar.YEAR) + 100;
            }
            // Months are 0-based in Calendar and shown from 1.
            int shift = FIELDS[i] == Calendar.MONTH ? 1 : 0;
            String label = labels != null && labels.length > i && labels[i] != null ? labels[i] : "";
            String[] values = new String[last - first + 1];
            for (int v = first; v <= last; v++) values[v - first] = (v + shift) + label;
            firsts[i] = first;
            setValues(wheels[i], values, shown.get(FIELDS[i]) - first);
        }
    }

    @Override
    protected void onSubmit(View v) {
        listener.onTimeSelect(shown.getTime(), v);
    }
}
