/*
 * Declares the common contract for image views. It covers loading from a resource ID, URI or URL
 * with several cache choices, scaling, full-screen toggling, cancelling loads and disposal.
 * Implementations supply all behaviour, and the interface holds no state.
 */
package com.belrero.widget.image;

import android.content.Context;
import android.net.Uri;

/**
 * 统一ImageView的接口
 */
public interface IImageView {
	public void loadRes(int resID);

	public void loadUri(String uri);

	public void loadUri(Uri uri);
	
	public void dispose(boolean clearCache);

	public void setScaleEnable(boolean state);

	public void toggleFillScreen();
	
	public void toggleFillScreen(String imgurl);
	
	public void setImageUrl(String imgurl, int resourceID);
	
	public void setImageUrl(String imgurl);
	
	public void setImageUrlNotCache(String imgurl);
	
	public void cancelLoadingTask();
	
	public void setImageUrlMemoryCache(String imgurl);
	
	public void clientRender(int imgResID);
	
	public void hideFullScreen(Context context);
}
