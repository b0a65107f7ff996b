/*
 * Stand-in for the iFlytek speech SDK's SpeechError (the SDK can't be had here).
 */
package com.iflytek.speech;

public class SpeechError extends Exception {
	public SpeechError(String description) {
		super(description);
	}
}
