/*
 * Loads network images into ImageView instances through a memory cache and a file cache.
 * DisplayImage records the key each view wants, shows a memory hit at once, and otherwise runs
 * getBitmap on the shared pool to read or download the bytes and decode them. The main-thread
 * callback shows the result only if the view still wants that key.
 */
package com.belrero.imageUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.belrero.widget.image.SimpleHttpDownloader;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片异步加载：内存缓存 + 文件缓存（应用缓存目录下的 images），后台线程下载，主线程显示。
 * 一个 ImageView 只显示最后一次交给它的地址。
 */
public class ImageLoader {
	/**
	 * Static, so all instances share these five worker threads.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(5);
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Capacity is in bytes: one eighth of the heap limit.
	 */
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// E.g. a 100x100 ARGB_8888 bitmap counts as 400 row bytes times 100 = 40000.
			return value.getRowBytes() * value.getHeight();
		}
	};
	/**
	 * Weak keys let discarded views drop out; each value is the latest key requested for that
	 * view.
	 */
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	/**
	 * res 不为 0 时加载期间先显示这张图
	 */
	public void DisplayImage(String url, ImageView imageView, int res) {
		DisplayImage(url, imageView, res, null, 0, 0, true);
	}

	/**
	 * loadingView 在加载期间显示，完成后隐藏
	 */
	public void DisplayImage(String url, ImageView imageView, int res, View loadingView) {
		DisplayImage(url, imageView, res, loadingView, 0, 0, true);
	}

	/**
	 * width、height 大于 0 时按这个尺寸缩小解码；fileCache 为 false 时只放内存缓存
	 */
	public void DisplayImage(final String url, final ImageView imageView, int res,
			final View loadingView, final int width, final int height, final boolean fileCache) {
		// E.g. width 200 and height 100 give url + "#200x100"; if either is 0 the plain url is the
		// key.
		final String key = url + (width > 0 && height > 0 ? "#" + width + "x" + height : "");
		// Set before the lookup so an older pending load for this view no longer matches.
		imageViews.put(imageView, key);
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			if (loadingView != null)
				loadingView.setVisibility(View.GONE);
			return;
		}
		if (res != 0)
			imageView.setImageResource(res);
		if (loadingView != null)
			loadingView.setVisibility(View.VISIBLE);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = getBitmap(url, width, height, fileCache);
				// Failures are not cached, so the next request retries.
				if (bmp != null)
					memoryCache.put(key, bmp);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A newer request owns this view now, including its loading view.
						if (!key.equals(imageViews.get(imageView)))
							return;
						if (loadingView != null)
							loadingView.setVisibility(View.GONE);
						if (bmp != null)
							imageView.setImageBitmap(bmp);
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url, int width, int height, boolean fileCache) {
		try {
			// One file per url hash, holding the undecoded bytes, so every requested size shares
			// it.
			File file = new File(cacheDir, String.valueOf(url.hashCode()));
			byte[] data;
			if (fileCache && file.exists()) {
				data = new byte[(int) file.length()];
				DataInputStream in = new DataInputStream(new FileInputStream(file));
				in.readFully(data);
				in.close();
			} else {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				if (!new SimpleHttpDownloader().downloadToLocalStreamByUrl(url, out))
					return null;
				data = out.toByteArray();
				if (fileCache) {
					FileOutputStream fos = new FileOutputStream(file);
					try {
						fos.write(data);
						fos.close();
					} catch (Exception e) {
						try {
							fos.close();
						} catch (Exception ignored) {
						}
						// Keeps a truncated file from being read later.
						file.delete();
					}
				}
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (width > 0 && height > 0) {
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, options);
				int scale = 1;
				// E.g. 1000x800 for a 200x100 target: scale reaches 4 (250x200) and stops before 8
				// (125 < 200), so the decode never falls below the target.
				while (options.outWidth / (scale * 2) >= width
						&& options.outHeight / (scale * 2) >= height) {
					scale *= 2;
				}
				options.inJustDecodeBounds = false;
				options.inSampleSize = scale;
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			// Any I/O or decode exception yields null.
			return null;
		}
	}

	/**
	 * 去掉这张图的缓存，下次显示时重新下载
	 */
	public void remove(String url) {
		memoryCache.remove(url);
		// A snapshot is iterated so entries can be removed while looping.
		for (String key : memoryCache.snapshot().keySet()) {
			if (key.startsWith(url + "#"))
				memoryCache.remove(key);
		}
		new File(cacheDir, String.valueOf(url.hashCode())).delete();
	}

	public void clearCache() {
		memoryCache.evictAll();
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
