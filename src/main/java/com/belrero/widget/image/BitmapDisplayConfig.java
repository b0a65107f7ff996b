/*
 * Holds a target decode size in pixels; ImageLoader downsamples only when both width and height
 * are above 0, and both start at 0.
 */
package com.belrero.widget.image;

/**
 * 图片解码尺寸（像素）；0 表示按原图
 */
public class BitmapDisplayConfig {
	private int bitmapWidth;
	private int bitmapHeight;

	public int getBitmapWidth() {
		return bitmapWidth;
	}

	public void setBitmapWidth(int bitmapWidth) {
		this.bitmapWidth = bitmapWidth;
	}

	public int getBitmapHeight() {
		return bitmapHeight;
	}

	public void setBitmapHeight(int bitmapHeight) {
		this.bitmapHeight = bitmapHeight;
	}
}
