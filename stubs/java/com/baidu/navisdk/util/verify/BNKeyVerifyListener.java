/*
 * Stand-in for the Baidu navigation SDK's BNKeyVerifyListener (the SDK can't be had here).
 */
package com.baidu.navisdk.util.verify;

public interface BNKeyVerifyListener {
	void onVerifySucc();

	void onVerifyFailed(int code, String message);
}
