/*
 * Looks up a drawable resource by its name in the app's package and loads it as a Bitmap or a
 * Drawable.
 */
package com.belrero.cqgst.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

/**
 * 按名字取应用里的图片资源（drawable），没有这个名字时返回 null
 */
public class FileHelper {

	public static Bitmap GetBitmapByFileName(Context context, String name) {
		int id = getId(context, name);
		// getIdentifier returns 0 when no drawable has that name, and that case gives null instead
		// of a resource error.
		return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
	}

	public static Drawable GetDrawableByFileName(Context context, String name) {
		int id = getId(context, name);
		return id == 0 ? null : context.getResources().getDrawable(id);
	}

	/**
	 * name is the resource name without a file extension.
	 */
	private static int getId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable",
				context.getPackageName());
	}
}
