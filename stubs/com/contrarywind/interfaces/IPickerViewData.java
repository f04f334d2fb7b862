/*
 * Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, not served): an item that
 * tells an options wheel the text to show for it.
 */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
