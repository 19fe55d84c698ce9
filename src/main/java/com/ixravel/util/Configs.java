package com.ixravel.util;

import android.graphics.Bitmap;

import com.ixravel.moble.Books;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared by the screens and PlayerService.
 */
public class Configs {
	// Storage folder of the books, ending with "/"; set by Home at start.
	public static String mPath;
	// Folder of the open click-read book.
	public static String filaPath;
	// Image of the current page.
	public static Bitmap gameBK;
	public static float density, scaleWidth, scaleHeight;
	public static int deviceWidth, deviceHeight;
	// Track files of the open book, played by PlayerService at currentListItme.
	public static List<String> mMusicList = new ArrayList<String>();
	public static int currentListItme = 0;
	// Set by PlayerService with each progress broadcast, cleared by its receiver.
	public static boolean sendFlag = false;
	// The book last tapped in the catalogue.
	public static Books book;
}
