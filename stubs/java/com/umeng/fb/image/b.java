// Stand-in for the UMeng feedback SDK: picks up a picture from the album and stores it, compressed, for the conversation.
package com.umeng.fb.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.umeng.fb.util.c;

import java.io.FileOutputStream;
import java.io.InputStream;

public class b {
	private static final int MAX_SIDE = 1280;

	public static boolean a(Context context, Uri uri) {
		if (uri == null) {
			return false;
		}
		try {
			InputStream is = context.getContentResolver().openInputStream(uri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, options);
			is.close();
			return options.outWidth > 0 && options.outHeight > 0;
		} catch (Exception e) {
			return false;
		}
	}

	public static void a(final Context context, final Uri uri, final String name, final Handler handler) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					InputStream is = context.getContentResolver().openInputStream(uri);
					Bitmap bitmap = a(BitmapFactory.decodeStream(is));
					is.close();
					if (bitmap == null) {
						return false;
					}
					FileOutputStream out = new FileOutputStream(c.b(context, name));
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
					out.close();
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				if (ok) {
					Message message = new Message();
					message.obj = name;
					handler.sendMessage(message);
				}
			}
		}.execute();
	}

	public static Bitmap a(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longer <= MAX_SIDE) {
			return bitmap;
		}
		float scale = MAX_SIDE / (float) longer;
		return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
	}
}
