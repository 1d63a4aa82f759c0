package com.velvorix.eshow.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velvorix.eshow.view.CustomerToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.TreeMap;

/**
 * Small helpers shared by the screens: network state, screen size, times, bitmaps and list sizes.
 */
public class NormalUtil {
	/** Longest video that may be chosen for upload, in milliseconds. */
	private static final int MAX_VIDEO_LENGTH = 5 * 60 * 1000;

	/**
	 * -1 without a connected network, 0 on a mobile network, 1 on Wi-Fi or any other network.
	 */
	public static int isNetWork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? 0 : 1;
	}

	private static DisplayMetrics getMetrics(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/** Screen width in pixels. */
	public static int getWeight(Context context) {
		return getMetrics(context).widthPixels;
	}

	/** Screen height in pixels. */
	public static int getHeight(Context context) {
		return getMetrics(context).heightPixels;
	}

	/** The current time in milliseconds, as the requests' timestamp and as unique file names. */
	public static String getSystemTime() {
		return String.valueOf(System.currentTimeMillis());
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Shows the server's errorMsg of a failed reply, or its errorNo when it has no message. */
	public static void getErrorMsg(Context context, Bundle bundle) {
		String msg = bundle.getString("errorMsg");
		if (msg == null || msg.equals("")) {
			msg = "请求失败(" + bundle.getString("errorNo") + ")";
		}
		new CustomerToast(context, msg).show();
	}

	/** Reports a failed request to the server; no reply is awaited. */
	public static void sendErroMesage(Context context, String action, String paramkey, String msg, String token) {
		TreeMap<String, String> para = new TreeMap<String, String>();
		para.put("errorAction", action);
		para.put("errorParam", paramkey);
		para.put("errorMsg", msg);
		para.put("errorToken", token);
		para.put("timestamp", getSystemTime());
		HttpConnect.getInstance(context).getSimpleInfo(context, "submitError", para, null);
	}

	/** "mm:ss" for a time in milliseconds, e.g. 75000 gives "01:15". */
	public static String getPlayTime(int time) {
		int seconds = time / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	/** The video's duration in milliseconds, 0 when it cannot be read. */
	public static int getVideoLength(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return duration == null ? 0 : Integer.parseInt(duration);
		} catch (RuntimeException e) {
			return 0;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
	}

	/** Whether the video can be read and is not longer than the upload limit; tells the user if not. */
	public static boolean checkVideoLength(Activity activity, String path) {
		int length = getVideoLength(path);
		if (length <= 0) {
			new CustomerToast(activity, "无法读取该视频").show();
			return false;
		}
		if (length > MAX_VIDEO_LENGTH) {
			new CustomerToast(activity, "视频时长不能超过5分钟").show();
			return false;
		}
		return true;
	}

	/** The file path behind a picked file or media uri, or null. */
	public static String getPath(Activity activity, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/** Decodes the picture at uri and closes its stream; throws when it cannot be opened. */
	public static Bitmap decodeBitmap(Context context, Uri uri) throws FileNotFoundException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** Saves the bitmap as a JPEG named name + ".jpg" in the video folder. */
	public static void saveMyBitmap(Bitmap bitmap, String name) throws IOException {
		File file = new File(PathUtil.getVideoPath() + name + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	public static Bitmap rotateBitmapByDegree(Bitmap bitmap, float degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		float radius = bitmap.getWidth() / 20f;
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** Whether the app's process is running. */
	public static boolean isAppAlive(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName.equals(packageName)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Whether the app is not in the foreground. */
	public static boolean isBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName.equals(context.getPackageName())) {
					return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return true;
	}

	/** Sets a list nested in a scrolling layout to the height of all its rows, plus extra pixels. */
	public static void setListViewHeight(ListView listView, int extra) {
		ListAdapter adapter = listView.getAdapter();
		int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth() > 0 ? listView.getWidth()
				: getWeight(listView.getContext()), View.MeasureSpec.AT_MOST);
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		if (adapter.getCount() > 1) {
			height += listView.getDividerHeight() * (adapter.getCount() - 1);
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + extra;
		listView.setLayoutParams(params);
	}

	/**
	 * Sets a grid nested in a scrolling layout to the height of all its rows. parentHeight, the
	 * height of the row holding the grid, does not change the result.
	 */
	public static void setGridViewHeight(GridView gridView, int numColumns, Context context, int parentHeight) {
		setHistoryGridViewHeight(gridView, numColumns, context, 0);
	}

	/** Like setGridViewHeight, plus extra pixels; the screen width is split among the columns. */
	public static void setHistoryGridViewHeight(GridView gridView, int numColumns, Context context, int extra) {
		ListAdapter adapter = gridView.getAdapter();
		int count = adapter.getCount();
		int rows = (count + numColumns - 1) / numColumns;
		int width = View.MeasureSpec.makeMeasureSpec(getWeight(context) / numColumns, View.MeasureSpec.AT_MOST);
		int height = 0;
		for (int row = 0; row < rows; row++) {
			int rowHeight = 0;
			for (int i = row * numColumns; i < Math.min(count, (row + 1) * numColumns); i++) {
				View item = adapter.getView(i, null, gridView);
				item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
			}
			height += rowHeight;
		}
		if (rows > 1) {
			height += gridView.getVerticalSpacing() * (rows - 1);
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = height + extra;
		gridView.setLayoutParams(params);
	}
}
