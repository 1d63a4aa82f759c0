/*
 * Builds a WeChat webpage message from an address, a title, an optional description and a
 * thumbnail, then sends it through the given IWXAPI. The imgUrl overloads fetch the thumbnail with
 * Universal Image Loader first and send only once it arrives; the Bitmap overloads send at once.
 * Context is used only for the failure toast.
 */
package com.velvorix.eshow.Manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.velvorix.eshow.view.CustomerToast;

/**
 * Shares a web page to WeChat: ShareWX to a chat, ShareWXPY to Moments. The thumbnail is a
 * bitmap or is loaded from an image address first.
 */
public class ShareManager {
	private static final int THUMB_SIZE = 120;

	/**
	 * Shares to a single chat; the image loads asynchronously, so this returns before anything is
	 * sent.
	 */
	public static void ShareWX(Context context, IWXAPI api, String url, String title, String description, String imgUrl) {
		loadAndSend(context, api, url, title, description, imgUrl, SendMessageToWX.Req.WXSceneSession);
	}

	public static void ShareWX(Context context, IWXAPI api, String url, String title, String description, Bitmap thumb) {
		send(api, url, title, description, thumb, SendMessageToWX.Req.WXSceneSession);
	}

	public static void ShareWXPY(Context context, IWXAPI api, String url, String title, String imgUrl) {
		loadAndSend(context, api, url, title, null, imgUrl, SendMessageToWX.Req.WXSceneTimeline);
	}

	public static void ShareWXPY(Context context, IWXAPI api, String url, String title, Bitmap thumb) {
		send(api, url, title, null, thumb, SendMessageToWX.Req.WXSceneTimeline);
	}

	/**
	 * If loading fails, a toast is shown and nothing is sent; otherwise the loaded bitmap goes
	 * straight to send.
	 */
	private static void loadAndSend(final Context context, final IWXAPI api, final String url, final String title,
			final String description, String imgUrl, final int scene) {
		ImageLoader.getInstance().loadImage(imgUrl, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				send(api, url, title, description, bitmap, scene);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				new CustomerToast(context, "分享异常").show();
			}
		});
	}

	private static void send(IWXAPI api, String url, String title, String description, Bitmap thumb, int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		// The thumbnail is forced to 120 x 120 with filtering, so a non-square image is stretched
		// rather than cropped.
		msg.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The time-stamped transaction string differs from one request to the next unless two are
		// sent in the same millisecond.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}
}
