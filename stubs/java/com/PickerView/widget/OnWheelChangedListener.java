/*
 * Stand-in for the picker wheel library's OnWheelChangedListener (the library can't be had here).
 */
package com.PickerView.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
