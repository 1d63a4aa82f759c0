// Stand-in for the UMeng feedback SDK: where the conversation's picture files are kept.
package com.umeng.fb.util;

import android.content.Context;

import java.io.File;

public class c {

	public static String b(Context context, String name) {
		File dir = new File(context.getFilesDir(), "umeng_fb_images");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, name).getAbsolutePath();
	}
}
