package com.velvorix.eshow.util;

import android.os.Environment;

import java.io.File;

/**
 * Folders the app keeps its files in on external storage.
 */
public class PathUtil {
	private static final String APP_DIR = "eshow";

	/**
	 * The folder for recorded videos, covers and temporary pictures, created if missing. It ends
	 * with "/", so a file name can be appended directly.
	 */
	public static String getVideoPath() {
		File dir = new File(Environment.getExternalStorageDirectory(), APP_DIR + "/video");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + "/";
	}
}
