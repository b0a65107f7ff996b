/*
 * Stand-in for the iFlytek speech SDK's RecognizerDialog (the SDK can't be had here, and it
 * listens through a device's microphone). Once shown, it hears the words in the system property
 * iflytek.speech: the listener gets them as the last result, then onEnd(null). While the property
 * is unset, it hears nothing: the listener gets onEnd with a no-speech error. Either way the
 * dialog then closes; the listener is called on the main thread.
 */
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

public class RecognizerDialog extends Dialog {
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, String initParams) {
		super(context);
	}

	public void setEngine(String engine, String params, String grammar) {
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String words = System.getProperty("iflytek.speech");
				dismiss();
				if (words == null) {
					listener.onEnd(new SpeechError("您好像没有说话哦"));
				} else {
					ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
					results.add(new RecognizerResult(words));
					listener.onResults(results, true);
					listener.onEnd(null);
				}
			}
		});
	}
}
