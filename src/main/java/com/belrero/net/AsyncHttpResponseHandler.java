/*
 * Empty callbacks that AsyncHttpClient calls; subclasses override only the ones they need.
 */
package com.belrero.net;

/**
 * AsyncHttpClient 的回调，全部在主线程中执行
 */
public class AsyncHttpResponseHandler {

	public void onStart() {
	}

	public void onSuccess(String content) {
	}

	public void onFailure(Throwable error, String content) {
	}

	public void onFinish() {
	}
}
