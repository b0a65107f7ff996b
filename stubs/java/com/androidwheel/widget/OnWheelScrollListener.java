/*
 * Stand-in for the wheel widget library's OnWheelScrollListener (the library can't be had here).
 */
package com.androidwheel.widget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
