/*
 * Stand-in for the picker wheel library's ArrayWheelAdapter (the library can't be had here): the
 * items of a WheelView.
 */
package com.PickerView.widget;

public class ArrayWheelAdapter<T> {
	final T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}
}
