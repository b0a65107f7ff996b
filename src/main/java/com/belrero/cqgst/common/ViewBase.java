/*
 * Declares two no-argument callbacks, onLoad and onReLoad, for implementers.
 */
package com.belrero.cqgst.common;

public interface ViewBase {
	void onLoad();

	void onReLoad();
}
