package com.velvorix.eshow.util;

import android.os.Environment;

import java.io.File;

/**
 * Folders the app keeps its files in on external storage.
 */
public class PathUtil {
	private static final String APP_DIR = "eshow";
	/** Fixed for the process, as on a device, so singletons that keep a file here (UploadAvater) stay in step. */
	private static File dir;

	/**
	 * The folder for recorded videos, covers and temporary pictures, created if missing. It ends
	 * with "/", so a file name can be appended directly.
	 */
	public static synchronized String getVideoPath() {
		if (dir == null) {
			dir = new File(Environment.getExternalStorageDirectory(), APP_DIR + "/video");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + "/";
	}
}
