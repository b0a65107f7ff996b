/*
 * Rescales a bitmap to a given pixel size by building a scale matrix and copying the source
 * through it.
 */
package com.belrero.cqgst.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图片处理
 */
public class BitmapUtils {

	/**
	 * 缩放到给定宽高（像素），返回新图
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		Matrix matrix = new Matrix();
		// The x and y factors are separate, so the aspect ratio can change. For example, 200x100
		// scaled to 100x100 gives factors 0.5 and 1.0.
		matrix.postScale((float) newWidth / width, (float) newHeight / height);
		return Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
	}
}
