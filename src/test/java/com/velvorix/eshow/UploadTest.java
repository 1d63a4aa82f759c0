/*
 * Drives the upload screens under Robolectric with clips made on the fly: clip() writes a file of
 * random bytes and registers a 4000 ms duration and a frame for it with the shadow media
 * retriever. describe() fills in UploadEditActivity and taps upload, returning whatever Intent the
 * screen started, which UploadRecordsTest also builds on. The tests then follow that Intent to the
 * upload list and service, check the messages shown for missing fields, and check that preview and
 * recorder hand a clip path on to the next screen.
 */
package com.velvorix.eshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.velvorix.eshow.SQlData.OperationSQL;
import com.velvorix.eshow.objects.ShowVideoNum;
import com.velvorix.eshow.util.PathUtil;
import com.velvorix.eshow.util.UploadService;
import com.velvorix.eshow.view.pullrefersh.PullToRefreshGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
	@Rule
	public final AppHost host = new AppHost();

	/** A recorded clip on the device: a file, with the duration and frame the retriever reads. */
	static String clip(String name) throws Exception {
		// The default size is 200 KiB, 204,800 bytes.
		return clip(name, 200 * 1024);
	}

	/** A clip of the given size, of random bytes. */
	static String clip(String name, int size) throws Exception {
		File f = new File(PathUtil.getVideoPath(), name);
		byte[] bytes = new byte[size];
		// Random contents make each clip differ, so a byte comparison against an upload shows the
		// whole file arrived.
		new Random().nextBytes(bytes);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(bytes);
		}
		ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
		// The frame time is in microseconds: 2000L * 1000 is 2,000,000, two seconds into the 4000
		// ms clip.
		ShadowMediaMetadataRetriever.addFrame(f.getPath(), 2000L * 1000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
		return f.getPath();
	}

	static ActivityController<UploadEditActivity> edit(Intent intent) throws Exception {
		// setup() takes the activity through create, start, resume and making it visible.
		return Robolectric.buildActivity(UploadEditActivity.class, intent).setup();
	}

	/** Picks the second kind of the first category (舞蹈-芭蕾), names and describes the clip and taps upload; the started Intent. */
	static Intent describe(String path, String name) throws Exception {
		ActivityController<UploadEditActivity> c = edit(new Intent(RuntimeEnvironment.getApplication(), UploadEditActivity.class).putExtra("path", path));
		UploadEditActivity a = c.get();
		a.findViewById(R.id.open_pop).performClick();
		assertTrue(AppHost.idleUntil(() -> a.findViewById(R.id.classify_more_item_grid) != null, 10000));
		GridView grid = a.findViewById(R.id.classify_more_item_grid);
		// A null view with position 1 and id 1 selects the grid's second item.
		grid.performItemClick(null, 1, 1);
		((TextView) a.findViewById(R.id.upload_video_name)).setText(name);
		((TextView) a.findViewById(R.id.upload_declaration)).setText("跳得真好");
		// Upload is only tapped once the first baby box shows checked, waiting up to 10 seconds.
		assertTrue(AppHost.idleUntil(() -> ((CheckBox) a.findViewById(R.id.baby_lay1_chose)).isChecked(), 10000));
		a.findViewById(R.id.upload_sure).performClick();
		// Null when the tap started nothing.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void describedVideoIsUploadedAndListedInMyVideos() throws Exception {
		AppHost.login("13800000002");
		Intent list = describe(clip("dance.mp4"), "小天鹅");
		assertEquals(MyUploadListActivity.class.getName(), list.getComponent().getClassName());
		Activity uploads = AppHost.build(list);
		Intent service = shadowOf(uploads).getNextStartedService();
		assertEquals(UploadService.class.getName(), service.getComponent().getClassName());
		// Flags 0 and start id 1; the service is built from the captured Intent so it sees the
		// same extras.
		Robolectric.buildService(UploadService.class, service).create().startCommand(0, 1);
		assertTrue(AppHost.idleUntil(() -> "小天鹅已上传成功，快分享给朋友围观".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// After the success toast no record is left for user 2.
		assertEquals(0, OperationSQL.getInstance(uploads).quryAllData("2").size());

		Activity mine = AppHost.build(new Intent(RuntimeEnvironment.getApplication(), MyVideoActivity.class));
		GridView grid = ((PullToRefreshGridView) mine.findViewById(R.id.myvideo_refrsh)).getRefreshableView();
		assertTrue(AppHost.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 10000));
		assertEquals("小天鹅", ((ShowVideoNum) grid.getAdapter().getItem(0)).getVideoName());
	}

	@Test
	public void uploadScreenAsksForWhatIsMissingAndOffersArtKindsForPictures() throws Exception {
		AppHost.login("13800000002");
		ActivityController<UploadEditActivity> c = edit(new Intent(RuntimeEnvironment.getApplication(), UploadEditActivity.class)
				.putExtra("path", clip("pic.jpg")).putExtra("isPic", true));
		UploadEditActivity a = c.get();
		assertEquals("图片种类", ((TextView) a.findViewById(R.id.class_text)).getText().toString());
		a.findViewById(R.id.open_pop).performClick();
		assertTrue(AppHost.idleUntil(() -> a.findViewById(R.id.classify_more_item_text) != null, 10000));
		assertEquals("绘画", ((TextView) a.findViewById(R.id.classify_more_item_text)).getText().toString());
		a.findViewById(R.id.upload_sure).performClick();
		// The first tap, with no name filled in, stops at the name check.
		assertEquals("请填写视频名称", ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.upload_video_name)).setText("小画家");
		((TextView) a.findViewById(R.id.upload_declaration)).setText("水彩");
		assertTrue(AppHost.idleUntil(() -> ((CheckBox) a.findViewById(R.id.baby_lay1_chose)).isChecked(), 10000));
		a.findViewById(R.id.upload_sure).performClick();
		// With name, description and baby set but no kind picked, the kind check stops it and no
		// screen is started.
		assertEquals("请选择曲目种类", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void previewSendsTheClipToTheUploadScreen() throws Exception {
		AppHost.server();
		String path = clip("preview.mp4");
		Activity preview = AppHost.build(new Intent(RuntimeEnvironment.getApplication(), VideoPreViewActivity.class).putExtra("path", path));
		preview.findViewById(R.id.previewr_upload).performClick();
		Intent next = shadowOf(preview).getNextStartedActivity();
		assertEquals(UploadEditActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(path, next.getStringExtra("path"));
		assertTrue(preview.isFinishing());
	}

	@Test
	public void recorderOpensTheRecordingInThePreview() throws Exception {
		AppHost.server();
		Activity recorder = AppHost.build(new Intent(RuntimeEnvironment.getApplication(), MovieRecorderActivity.class));
		// The first tap starts recording and relabels the button; the second stops it and opens
		// the preview.
		recorder.findViewById(R.id.recorder_start).performClick();
		assertEquals("停止", ((TextView) recorder.findViewById(R.id.recorder_start)).getText().toString());
		recorder.findViewById(R.id.recorder_start).performClick();
		Intent next = shadowOf(recorder).getNextStartedActivity();
		assertEquals(VideoPreViewActivity.class.getName(), next.getComponent().getClassName());
		// The recording is placed in the app's video directory as an .mp4.
		assertTrue(next.getStringExtra("path").startsWith(PathUtil.getVideoPath()));
		assertTrue(next.getStringExtra("path").endsWith(".mp4"));
	}
}
