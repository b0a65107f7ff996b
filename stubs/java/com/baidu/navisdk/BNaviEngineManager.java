/*
 * Stand-in for the Baidu navigation SDK's BNaviEngineManager (the SDK can't be had here).
 */
package com.baidu.navisdk;

public class BNaviEngineManager {
	public interface NaviEngineInitListener {
		void engineInitStart();

		void engineInitSuccess();

		void engineInitFail();
	}
}
