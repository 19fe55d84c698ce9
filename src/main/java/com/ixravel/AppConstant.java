package com.ixravel;

public interface AppConstant {

	/**
	 * 音乐播放
	 */
	public class PlayerMag {
		public static final int PLAY_MAG = 1;
		public static final int PAUSE = 2;
	}
}
