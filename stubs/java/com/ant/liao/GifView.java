/*
 * Stand-in for the GifView widget library (the library can't be had here): plays a GIF resource
 * in a loop through android.graphics.Movie, stretched to the size set with setShowDimension.
 */
package com.ant.liao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class GifView extends View {
	/** WAIT_FINISH: the image shows once wholly decoded; the stand-in always decodes it wholly first. */
	public enum GifImageType {
		WAIT_FINISH
	}

	private Movie movie;
	private long start;
	private int showWidth = -1;
	private int showHeight = -1;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImage(int resId) {
		movie = Movie.decodeStream(getResources().openRawResource(resId));
		start = 0;
		invalidate();
	}

	public void setGifImageType(GifImageType type) {
	}

	public void setShowDimension(int width, int height) {
		showWidth = width;
		showHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (showWidth > 0)
			setMeasuredDimension(showWidth, showHeight);
		else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null || movie.width() <= 0 || movie.height() <= 0)
			return;
		long now = SystemClock.uptimeMillis();
		if (start == 0)
			start = now;
		movie.setTime(movie.duration() > 0 ? (int) ((now - start) % movie.duration()) : 0);
		canvas.save();
		canvas.scale(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
		movie.draw(canvas, 0, 0);
		canvas.restore();
		invalidate();
	}
}
