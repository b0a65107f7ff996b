/*
 * Stand-in for the iFlytek speech SDK's PcmPlayer (the SDK can't be had here): only its play
 * states, which SynthesizerPlayer reports.
 */
package com.iflytek.record;

public class PcmPlayer {
	public enum PLAY_STATE {
		INIT, PLAYING, PAUSED
	}
}
