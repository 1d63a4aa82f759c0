/*
 * Compresses an image picked by content Uri into a JPEG file without blocking the UI thread, then
 * reports the file path through a Handler. saveImageAsync runs compressToFile on an AsyncTask.
 * compressToFile decodes a downsampled bitmap via decodeSampledBitmap, passes it through a(),
 * writes it at quality 80 and recycles it. Sampling is sized against the longer screen side from
 * getLongerScreenSide.
 */
package com.velvorix.eshow.util.umenglib;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.umeng.fb.image.b;
import com.umeng.fb.util.c;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class UMengFeedbackImage extends b {
    private static final String TAG = UMengFeedbackImage.class.getName();

    public UMengFeedbackImage() {
        super();
    }

    private static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 异步方式保存压缩处理的图片
     *
     * @param context
     * @param uri
     * @param filePath
     * @param handler
     */
    public static void saveImageAsync(final Context context, final Uri uri, final String filePath, final Handler handler) {
        //AsyncTask是android提供的轻量级的异步类，可以直接继承AsyncTask
        new AsyncTask<Void, Boolean, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                // Runs on the AsyncTask worker thread, so the decoding and file I/O stay off the
                // main thread.
                return compressToFile(context, uri, filePath);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // The handler gets a message only on success; on failure nothing is sent. The
                // result never unboxes a null, since compressToFile returns a primitive.
                if (result) {
                    Message message = new Message();
                    // The message carries the filePath argument as given, not the path resolved by
                    // c.b.
                    message.obj = filePath;
                    handler.sendMessage(message);
                }
            }
        }.execute();
    }

    /**
     * 将处理的图片保存到文件中
     *
     * @param context
     * @param uri
     * @param filePath
     * @return
     */
    private static boolean compressToFile(Context context, Uri uri, String filePath) {
        String path = c.b(context, filePath);
        File file = new File(path);
        boolean isSuccess = true;
        FileOutputStream fileOutputStream = null;
        Bitmap bitmap = null;
        try {
            bitmap = a(decodeSampledBitmap(context, uri));
            fileOutputStream = new FileOutputStream(file);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            }
        } catch (Exception e) {
            // Any exception while decoding or writing removes the partly written file and reports
            // failure.
            file.delete();
            e.printStackTrace();
            isSuccess = false;
        } finally {
            // The bitmap is recycled once it has been written, so callers never receive it.
            recycleBitmap(bitmap);
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;
    }

    /**
     * 读取压缩后的bitmap
     *
     * @param context
     * @param uri
     * @throws IOException
     */
    private static synchronized Bitmap decodeSampledBitmap(Context context, Uri uri) throws IOException {
        // Synchronized on the class, so concurrent saves decode one image at a time.
        Bitmap srcBitmap = null;
        ContentResolver resolver = context.getContentResolver();
        InputStream is = resolver.openInputStream(uri);
        //只解码图片边沿不解码原始图
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);
        // The bounds pass consumes the stream, so it is closed here and reopened for the real
        // decode.
        is.close();
        // A size of -1 means the bounds decode failed, in which case null is returned.
        if (options.outWidth != -1 && options.outHeight != -1) {
            int longerSide = options.outHeight > options.outWidth ? options.outHeight : options.outWidth;//获取源图的最长边的长度
            int sampleSize = 1;
            int screenLen = getLongerScreenSide(context);//获取屏幕的最长边的长度
            if (longerSide > screenLen) {
                // Integer division: a 4000 px side on a 1920 px screen gives 2. The decoder rounds
                // other values down to a power of two, so 3 acts as 2.
                sampleSize = longerSide / screenLen;
            }

            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            is = resolver.openInputStream(uri);
            srcBitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
        }
        return srcBitmap;
    }

    private static int getLongerScreenSide(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        int longerSide = 0;
        // Takes the larger dimension, so the result is the same in portrait and landscape.
        if (displayMetrics.heightPixels > displayMetrics.widthPixels) {
            longerSide = displayMetrics.heightPixels;
        } else {
            longerSide = displayMetrics.widthPixels;
        }
        return longerSide;
    }
}
