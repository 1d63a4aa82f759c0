/*
 * Walks through three photo paths: choosing a picture by folder and passing it through the edit
 * screen to the upload screen, taking a camera photo and cropping it for an ID slot, and filling
 * all three ID slots to submit them for a match. Media answers every query with the files held in
 * photos, and picture() writes real PNGs to disk so the screens can decode them. The static photos
 * array is shared between the first test and that provider, so it must be filled before the
 * provider is registered and queried.
 */
package com.velvorix.eshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvorix.eshow.util.PathUtil;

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
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
	@Rule
	public final AppHost host = new AppHost();

	/**
	 * The first test fills this before registering Media; query reads it on each call.
	 */
	static File[] photos = new File[2];

	/** The device's media index: two pictures in the camera folder. */
	public static class Media extends AppHost.QueryOnlyProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// One row per file, with the columns the folder and photo lists are expected to read.
			MatrixCursor c = new MatrixCursor(new String[] {"_id", "bucket_id", "bucket_display_name", "_data", "datetaken", "orientation"});
			for (int i = 0; i < photos.length; i++) {
				// Both rows sit in bucket 7, named Camera, with ids 1 and 2, taken times 1000 and
				// 999, and orientation 0.
				c.addRow(new Object[] {i + 1, 7, "Camera", photos[i].getPath(), 1000 - i, 0});
			}
			return c;
		}
	}

	/**
	 * Writes a blank 400 by 300 PNG under the app's video path, so screens that decode it get a
	 * real image.
	 */
	static File picture(String name) throws Exception {
		File f = new File(PathUtil.getVideoPath(), name);
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	@Test
	public void photoChosenByFolderIsEditedAndGoesToTheUploadScreen() throws Exception {
		AppHost.server();
		photos[0] = picture("a.png");
		photos[1] = picture("b.png");
		// Registers Media under the "media" authority, the one MediaStore URIs use.
		Robolectric.setupContentProvider(Media.class, "media");
		Activity folders = AppHost.build(new Intent(RuntimeEnvironment.getApplication(), PhotoFolderListActivity.class).putExtra("Tags", "No"));
		ListView list = folders.findViewById(R.id.folder_list);
		assertTrue(AppHost.idleUntil(() -> list.getChildCount() > 0, 10000));
		assertEquals("Camera", ((TextView) list.getChildAt(0).findViewById(R.id.folder_item_name)).getText().toString());
		// The folder row counts both rows of its bucket.
		assertEquals("2", ((TextView) list.getChildAt(0).findViewById(R.id.folder_item_number)).getText().toString());
		list.performItemClick(list.getChildAt(0), 0, 0);

		Activity photoList = AppHost.build(shadowOf(folders).getNextStartedActivity());
		GridView grid = photoList.findViewById(R.id.photo_grid);
		assertTrue(AppHost.idleUntil(() -> grid.getChildCount() == 2, 10000));
		// Picks the second photo, b.png, whose path must be the one passed on.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		photoList.findViewById(R.id.upload_sure).performClick();

		Intent editIntent = shadowOf(photoList).getNextStartedActivity();
		assertEquals(photos[1].getPath(), editIntent.getStringExtra("path"));
		Activity edit = AppHost.build(editIntent);
		// The edit screen loads the picture asynchronously, so the test waits for a drawable.
		assertTrue(AppHost.idleUntil(() -> ((ImageView) edit.findViewById(R.id.edit_view)).getDrawable() != null, 10000));
		edit.findViewById(R.id.edit_view_finish).performClick();
		Intent upload = shadowOf(edit).getNextStartedActivity();
		assertEquals(UploadEditActivity.class.getName(), upload.getComponent().getClassName());
		// The upload screen receives the same path, with isPic set.
		assertEquals(photos[1].getPath(), upload.getStringExtra("path"));
		assertTrue(upload.getBooleanExtra("isPic", false));
	}

	@Test
	public void photoFromTheCameraIsUploadedAndTheProgressEndsWithTheReply() throws Exception {
		AppHost.login("13800004041");
		ActivityController<AddPhotosActivity> c = Robolectric.buildActivity(AddPhotosActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AddPhotosActivity.class).putExtra("realId", 501)).setup();
		AppHost.settle();
		Activity add = c.get();
		add.findViewById(R.id.id_commit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.background_camera).performClick();
		IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Stands in for the camera by writing a picture named after the last path segment of
		// EXTRA_OUTPUT.
		picture(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
		// The camera covers the page, so the page is stopped and restarted around the result, as
		// on a device.
		c.pause().stop();
		c.restart();
		shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		c.resume();
		// the crop screen covers the page while the photo uploads
		IntentForResult crop = shadowOf(add).getNextStartedActivityForResult();
		// Stopped again while the upload runs, so its reply arrives while the page is not in
		// front.
		c.pause().stop();
		TextView url = add.findViewById(R.id.id_commit_txt);
		assertTrue(AppHost.idleUntil(() -> url.getText().toString().startsWith("file://"), 10000));
		AppHost.settle();
		// The crop output is written only now, at the path the crop intent named.
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png",
				new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		c.restart();
		shadowOf(add).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		c.resume();
		AppHost.settle();
		// Once the crop result is in, no progress dialog from the upload may still be showing.
		assertFalse("no progress left showing", ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void idPhotosAreUploadedAndSavedForTheMatch() throws Exception {
		AppHost.login("13800000002");
		File photo = picture("id.png");
		Activity add = AppHost.build(new Intent(RuntimeEnvironment.getApplication(), AddPhotosActivity.class).putExtra("realId", 501));
		add.findViewById(R.id.commit_layout).performClick();
		// Submitting with no photos is refused with a toast naming the first slot.
		assertEquals("请重新选择“免冠照”照片后再上传哦", ShadowToast.getTextOfLatestToast());
		// Each pair is a slot's button and the TextView that shows the slot's uploaded address.
		int[][] slots = {{R.id.id_commit, R.id.id_commit_txt}, {R.id.one_side_commit, R.id.one_side_commit_txt},
				{R.id.other_side_commit, R.id.other_side_commit_txt}};
		for (int[] slot : slots) {
			add.findViewById(slot[0]).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.background_picture).performClick();
			Intent pick = shadowOf(add).getNextStartedActivity();
			assertEquals(PhotoFolderListActivity.class.getName(), pick.getComponent().getClassName());
			// The picker's result is returned with code 6 and the chosen file in the path extra.
			shadowOf(add).receiveResult(pick, 6, new Intent().putExtra("path", photo.getPath()));
			TextView url = add.findViewById(slot[1]);
			assertTrue(AppHost.idleUntil(() -> url.getText().toString().startsWith("file://"), 10000));
		}
		add.findViewById(R.id.commit_layout).performClick();
		// The title view is checked for null because the latest dialog may not have one until the
		// submit reply opens its own.
		assertTrue(AppHost.idleUntil(() -> {
			TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.title_text);
			return title != null && "提交成功".equals(title.getText().toString());
		}, 10000));
		String text = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_text)).getText().toString();
		// Only the start and end of the message are fixed; the text in between is not checked.
		assertTrue(text, text.startsWith("请你在") && text.endsWith("上传作品"));
		// After a successful submit the first slot's address is cleared.
		assertEquals("", ((TextView) add.findViewById(R.id.id_commit_txt)).getText().toString());
	}
}
