/*
 * Stand-in for the iFlytek speech SDK's RecognizerResult (the SDK can't be had here): the words
 * heard.
 */
package com.iflytek.speech;

public class RecognizerResult {
	public String text;

	public RecognizerResult(String text) {
		this.text = text;
	}
}
