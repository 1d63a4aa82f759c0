package com.velvorix.eshow.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.TextView;

public class MDMUtils {

	/**
	 * Whether the text is an uploaded address rather than a local path. The local upload stores
	 * files under file:// addresses, so those count too.
	 */
	public static boolean isHttp(String text) {
		return text != null && (text.startsWith("http://") || text.startsWith("https://") || text.startsWith("file://"));
	}

	public static int Dp2Px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Shows the picture at path, scaled down to the view's width, and puts the path in the text.
	 */
	public static void setImage(ImageView view, String path, TextView text) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int width = view.getWidth() > 0 ? view.getWidth() : 480;
		options.inSampleSize = options.outWidth > width ? options.outWidth / width : 1;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		}
		text.setText(path);
	}
}
