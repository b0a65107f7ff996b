/*
 * Frame layout holding an ImageView and a small progress spinner, loading urls through one
 * ImageLoader shared by all instances. Every setImageUrl variant ends in load, which passes the
 * decode size from a BitmapDisplayConfig and the spinner when wanted. A click opens the current
 * drawable in a full-screen dialog unless either scale flag is off.
 */
package com.belrero.widget.image;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belrero.imageUtil.ImageLoader;

/**
 * 网络图片控件：里面一个 ImageView 和一个加载中的圆圈。
 * 默认点一下全屏看图，setScaleEnable(false) 或 setScaleEnabled(false) 后不响应点击（调用方可再设自己的点击）。
 */
public class BelreroImageView extends FrameLayout {
	/**
	 * Static and built from the application context, so its memory cache outlives any one view or
	 * activity.
	 */
	private static ImageLoader loader;
	private ImageView imageView;
	private ProgressBar pbLoading;
	private BitmapDisplayConfig config;
	private boolean circle = false;
	private boolean scaleEnable = true;
	private boolean scaleEnabled = true;
	private Dialog fullScreenDialog;

	public BelreroImageView(Context context) {
		this(context, null);
	}

	public BelreroImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (loader == null) {
			loader = new ImageLoader(context.getApplicationContext());
		}
		imageView = new ImageView(context) {
			@Override
			protected void onDraw(Canvas canvas) {
				// Clips to a circle centered in the view, with the smaller side as its diameter.
				if (circle) {
					Path path = new Path();
					path.addCircle(getWidth() / 2f, getHeight() / 2f,
							Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
					canvas.clipPath(path);
				}
				super.onDraw(canvas);
			}
		};
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pbLoading = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		pbLoading.setVisibility(View.GONE);
		addView(pbLoading, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		updateClick();
	}

	public ImageView getImageView() {
		return imageView;
	}

	/**
	 * 之后加载的图按这个尺寸解码
	 */
	public void setConfig(BitmapDisplayConfig config) {
		this.config = config;
	}

	public void setBaseScaleType(ImageView.ScaleType scaleType) {
		imageView.setScaleType(scaleType);
	}

	/**
	 * 圆形显示（头像）
	 */
	public void setCircle(boolean circle) {
		this.circle = circle;
		// invalidate redraws with the new clip at once.
		imageView.invalidate();
	}

	public void setScaleEnable(boolean state) {
		scaleEnable = state;
		updateClick();
	}

	public void setScaleEnabled(boolean state) {
		scaleEnabled = state;
		updateClick();
	}

	private void updateClick() {
		// Both flags must be true; they are kept separately and either one turns the click off.
		if (scaleEnable && scaleEnabled) {
			setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleFillScreen();
				}
			});
		} else {
			setOnClickListener(null);
			// setOnClickListener makes the view clickable even for a null listener, so
			// clickability is cleared explicitly.
			setClickable(false);
		}
	}

	public void setImageUrl(String url) {
		load(url, 0, true, true, config);
	}

	/**
	 * resId 不为 0 时加载期间先显示它；showLoading 为 false 时不显示加载圆圈
	 */
	public void setImageUrl(String url, int resId, boolean showLoading) {
		load(url, resId, showLoading, true, config);
	}

	/**
	 * This config applies to this call only and is not stored.
	 */
	public void setImageUrlCus(String url, BitmapDisplayConfig config) {
		load(url, 0, true, true, config);
	}

	/**
	 * 只用内存缓存，不写文件
	 */
	public void setImageUrlMemoryCache(String url) {
		load(url, 0, true, false, config);
	}

	public void setImageUrlNoLoading(String url) {
		load(url, 0, false, true, config);
	}

	private void load(String url, int resId, boolean showLoading, boolean fileCache,
			BitmapDisplayConfig cfg) {
		// Hides a spinner left by an earlier request, since DisplayImage only touches the spinner
		// it is given and the earlier callback no longer matches the view's key.
		pbLoading.setVisibility(View.GONE);
		// A config without a set size passes 0, which leaves the image at full size.
		loader.DisplayImage(url, imageView, resId, showLoading ? pbLoading : null,
				cfg == null ? 0 : cfg.getBitmapWidth(), cfg == null ? 0 : cfg.getBitmapHeight(),
				fileCache);
	}

	/**
	 * 全屏显示当前图片，再调用或点全屏图关闭
	 */
	public void toggleFillScreen() {
		if (fullScreenDialog != null && fullScreenDialog.isShowing()) {
			fullScreenDialog.dismiss();
			return;
		}
		ImageView full = new ImageView(getContext());
		full.setBackgroundColor(Color.BLACK);
		// Shares the current drawable, so it shows whatever is loaded now, or the placeholder if
		// loading has not finished.
		full.setImageDrawable(imageView.getDrawable());
		full.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleFillScreen();
			}
		});
		fullScreenDialog = new Dialog(getContext(),
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		fullScreenDialog.setContentView(full);
		fullScreenDialog.show();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Dismissed here so the dialog does not outlive the view.
		if (fullScreenDialog != null && fullScreenDialog.isShowing()) {
			fullScreenDialog.dismiss();
		}
		super.onDetachedFromWindow();
	}
}
