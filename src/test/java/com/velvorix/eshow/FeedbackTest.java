/*
 * Drives FeedBackActivity through Robolectric. A text reply typed through KeyBordActivity while no
 * network is active stays in the list marked as unsent. It is sent once the network is back and
 * the screen pauses and resumes, and it is still listed when the screen opens again. A picture
 * picked from the album is shown as an image row. Network loss is simulated by clearing the shadow
 * ConnectivityManager's active network and later restoring the saved one.
 */
package com.velvorix.eshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	@Rule
	public final AppHost host = new AppHost();

	private static Activity open() throws Exception {
		return AppHost.build(new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class));
	}

	@Test
	public void aTextReplyWaitsWhileThePhoneIsOfflineIsSentWhenItIsBackAndIsKept() throws Exception {
		ActivityController<FeedBackActivity> c = Robolectric.buildActivity(FeedBackActivity.class).setup();
		Activity feedback = c.get();
		// With no feedback yet, the empty-state view is visible.
		assertEquals(View.VISIBLE, feedback.findViewById(R.id.feed_back_nothing).getVisibility());
		ConnectivityManager net = (ConnectivityManager) feedback.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is saved so it can be restored after the offline part.
		NetworkInfo online = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		feedback.findViewById(R.id.feed_back_send_text).performClick();
		Intent keyboard = shadowOf(feedback).getNextStartedActivity();
		assertEquals(KeyBordActivity.class.getName(), keyboard.getComponent().getClassName());
		// The typed text comes back under the "text" extra with result code 2.
		shadowOf(feedback).receiveResult(keyboard, 2, new Intent().putExtra("text", "视频打不开"));
		ListView shown = feedback.findViewById(R.id.fb_reply_list);
		// The test waits for a single row whose unsent marker is shown.
		assertTrue(AppHost.idleUntil(() -> shown.getChildCount() == 1
				&& shown.getChildAt(0).findViewById(R.id.msg_error_imageView).isShown(), 10000));
		assertEquals("未发送", ((TextView) shown.getChildAt(0).findViewById(R.id.msg_error_imageView)).getText().toString());

		shadowOf(net).setActiveNetworkInfo(online);
		// Pausing and resuming makes the screen retry unsent replies now that the network is
		// active again.
		c.pause().resume();
		assertTrue(AppHost.idleUntil(() -> shown.getChildAt(0).findViewById(R.id.msg_error_imageView).getVisibility() == View.GONE, 10000));

		// A freshly opened screen lists the reply with no unsent marker, so the stored reply was
		// kept as sent.
		Activity again = open();
		ListView list = again.findViewById(R.id.fb_reply_list);
		assertTrue(AppHost.idleUntil(() -> list.getChildCount() == 1, 10000));
		assertEquals("视频打不开", ((TextView) list.getChildAt(0).findViewById(R.id.textMsg_textView)).getText().toString());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.msg_error_imageView).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.feed_back_nothing).getVisibility());
	}

	@Test
	public void pictureFromTheAlbumIsSentAsImageReply() throws Exception {
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
		// The PNG is written with Java's ImageIO, a 300×200 RGB image in the app's cache
		// directory.
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", png);
		Activity feedback = open();
		feedback.findViewById(R.id.feed_back_send_remark).performClick();
		Intent pick = shadowOf(feedback).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		ListView list = feedback.findViewById(R.id.fb_reply_list);
		// The test waits for both the adapter row and a laid-out child, because the checks below
		// read views from that child.
		assertTrue(AppHost.idleUntil(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1, 10000));
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.photoMsg_imageView).getVisibility());
		// A hidden error marker means the image reply was sent.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.msg_error_imageView).getVisibility());
	}
}
