/*
 * Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, not served): up to three
 * linked wheels of options (the second shows the options of the first's pick, the third those of
 * the second's); 确定 hands the picked positions to the listener.
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;
    private NumberPicker wheel1, wheel2, wheel3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int cancelColor, int submitColor,
                             int textColorCenter, int contentTextSize) {
        super(context, cancelColor, submitColor, textColorCenter, contentTextSize);
        this.listener = listener;
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        wheel1 = addWheel();
        wheel1.setOnValueChangedListener((wheel, oldValue, newValue) -> refresh(2));
        if (options2Items != null) {
            wheel2 = addWheel();
            wheel2.setOnValueChangedListener((wheel, oldValue, newValue) -> refresh(3));
        }
        if (options3Items != null) wheel3 = addWheel();
        setValues(wheel1, texts(options1Items), 0);
        refresh(2);
    }

    /** Fills the wheels from the given one on with the options under the picks before it. */
    private void refresh(int from) {
        if (from <= 2 && wheel2 != null) setValues(wheel2, texts(options2Items.get(wheel1.getValue())), 0);
        if (wheel3 != null) setValues(wheel3, texts(options3Items.get(wheel1.getValue()).get(wheel2.getValue())), 0);
    }

    private static String[] texts(List<?> items) {
        String[] texts = new String[Math.max(1, items.size())];
        texts[0] = "";
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        return texts;
    }

    @Override
    protected void onSubmit(View v) {
        listener.onOptionsSelect(wheel1.getValue(), wheel2 != null ? wheel2.getValue() : 0, wheel3 != null ? wheel3.getValue() : 0, v);
    }
}
