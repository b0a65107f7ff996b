/*
 * Stand-in for the iFlytek speech SDK's SynthesizerPlayer (the SDK can't be had here, and it
 * speaks through a device). Each text given to playText is added to SPOKEN and logged; the
 * listener then gets onPlayBegin and onEnd(null) on the main thread, and the state is PLAYING
 * between the two.
 */
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.iflytek.record.PcmPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SynthesizerPlayer {
	/** Every text spoken, in order, for tests to read. */
	public static final List<String> SPOKEN = Collections.synchronizedList(new ArrayList<String>());
	private static SynthesizerPlayer player;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PcmPlayer.PLAY_STATE state = PcmPlayer.PLAY_STATE.INIT;

	public static SynthesizerPlayer createSynthesizerPlayer(Context context, String params) {
		player = new SynthesizerPlayer();
		return player;
	}

	public static SynthesizerPlayer getSynthesizerPlayer() {
		return player;
	}

	public void setVoiceName(String name) {
	}

	public void playText(String text, String params, final SynthesizerPlayerListener listener) {
		SPOKEN.add(text);
		Log.i("SynthesizerPlayer", text);
		state = PcmPlayer.PLAY_STATE.PLAYING;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onPlayBegin();
			}
		});
		handler.post(new Runnable() {
			@Override
			public void run() {
				state = PcmPlayer.PLAY_STATE.INIT;
				listener.onEnd(null);
			}
		});
	}

	/** Stops the text being spoken: its onPlayBegin and onEnd no longer come. */
	public void cancel() {
		handler.removeCallbacksAndMessages(null);
		state = PcmPlayer.PLAY_STATE.INIT;
	}

	public void pause() {
	}

	public void resume() {
	}

	public PcmPlayer.PLAY_STATE getState() {
		return state;
	}
}
