/*
 * Stand-in for the wheel widget library's ArrayWheelAdapter (the library can't be had here): the
 * items of a WheelView and how their texts look (size in sp).
 */
package com.androidwheel.widget;

import android.content.Context;
import android.view.Gravity;

public class ArrayWheelAdapter<T> {
	final T[] items;
	int textSize = 24;
	int textColor = 0xff101010;
	int gravity = Gravity.LEFT;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}
}
