/*
 * Holds the integer message codes for music playback, play and pause.
 */
package com.ixravel;

public interface AppConstant {

	/**
	 * 音乐播放
	 */
	public class PlayerMsg {
		public static final int PLAY_MSG = 1;
		public static final int PAUSE = 2;
	}
}
