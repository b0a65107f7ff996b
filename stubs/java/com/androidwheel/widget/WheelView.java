/*
 * Stand-in for the wheel widget library's WheelView (the library can't be had here): shows the
 * adapter's items around the current one, the current one in the middle. Dragging up or down
 * turns it one item per item height; the scrolling listeners hear when a drag starts and ends.
 */
package com.androidwheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ArrayWheelAdapter<?> adapter;
	private int currentItem;
	private int visibleItems = 5;
	private float downY;
	private int downItem;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Stores any index; the library ignores one outside the items unless the wheel is cyclic.
	 */
	public void setCurrentItem(int index) {
		currentItem = index;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private float itemHeight() {
		return getHeight() / (float) visibleItems;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null)
			return;
		paint.setColor(adapter.textColor);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, adapter.textSize,
				getResources().getDisplayMetrics()));
		boolean centre = (adapter.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL;
		paint.setTextAlign(centre ? Paint.Align.CENTER : Paint.Align.LEFT);
		float baseline = getHeight() / 2f - (paint.ascent() + paint.descent()) / 2;
		for (int i = -visibleItems / 2; i <= visibleItems / 2; i++) {
			int index = currentItem + i;
			if (index >= 0 && index < adapter.items.length)
				canvas.drawText(String.valueOf(adapter.items[index]), centre ? getWidth() / 2f : 0,
						baseline + i * itemHeight(), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null)
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			downItem = currentItem;
			// Heard on touch down, even for a tap; the library reports a start only once the wheel
			// moves.
			for (OnWheelScrollListener listener : scrollingListeners)
				listener.onScrollingStarted(this);
			break;
		case MotionEvent.ACTION_MOVE:
			int item = downItem + Math.round((downY - event.getY()) / itemHeight());
			setCurrentItem(Math.max(0, Math.min(adapter.items.length - 1, item)));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Heard at once on lift, with no fling or settling after it, unlike the library.
			for (OnWheelScrollListener listener : scrollingListeners)
				listener.onScrollingFinished(this);
			break;
		}
		return true;
	}
}
