/*
 * Runs SyncHttpClient.post on a new thread for each call and reports through the handler on the
 * main thread: onStart first, then onSuccess or onFailure, then onFinish in every case.
 */
package com.belrero.net;

import android.os.Handler;
import android.os.Looper;

/**
 * 后台线程请求，结果通过 AsyncHttpResponseHandler 回调到主线程
 */
public class AsyncHttpClient {

	private static Handler handler = new Handler(Looper.getMainLooper());

	public void post(final String url, final RequestParams params, final AsyncHttpResponseHandler responseHandler) {
		// Posted before the thread starts, so it is queued ahead of the result callbacks.
		handler.post(new Runnable() {
			@Override
			public void run() {
				responseHandler.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				String content = null;
				Throwable error = null;
				try {
					content = new SyncHttpClient().post(url, params);
				} catch (Throwable e) {
					// Catching Throwable means even errors end in onFailure and onFinish.
					error = e;
				}
				final String result = content;
				final Throwable failure = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null) {
							responseHandler.onSuccess(result);
						} else {
							responseHandler.onFailure(failure, failure.toString());
						}
						responseHandler.onFinish();
					}
				});
			}
		}).start();
	}
}
