package com.velvorix.eshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.velvorix.eshow.SQlData.OperationSQL;
import com.velvorix.eshow.SQlData.SQLObject;
import com.velvorix.eshow.util.UploadService;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UploadRecordsTest {
	@Rule
	public final AppHost host = new AppHost();

	private static String state(Activity list) throws InterruptedException {
		GridView grid = list.findViewById(R.id.upload_content);
		assertTrue(AppHost.idleUntil(() -> grid.getChildCount() > 0, 10000));
		return ((TextView) grid.getChildAt(0).findViewById(R.id.item_type)).getText().toString();
	}

	@Test
	public void uploadRecordIsStoredPerUserListedPausedAndResumed() throws Exception {
		AppHost.login("13800000003");
		Activity list = AppHost.build(UploadTest.describe(UploadTest.clip("song.mp4"), "小熊"));
		List<SQLObject> rows = OperationSQL.getInstance(list).quryAllData("3");
		assertEquals(1, rows.size());
		assertEquals("小熊", rows.get(0).getName());
		assertEquals("video", rows.get(0).getMold());
		assertEquals(4000, rows.get(0).getVideoLength());
		assertEquals(103, rows.get(0).getBabyId());
		assertEquals(0, OperationSQL.getInstance(list).quryAllData("4").size());
		assertEquals("上传中  0%", state(list));

		list.findViewById(R.id.close_all).performClick();
		assertEquals("暂停  0%", state(list));
		assertEquals(3, OperationSQL.getInstance(list).quryType(rows.get(0).get_id()));

		while (shadowOf(list).getNextStartedService() != null) {
		}
		// on mobile data (Robolectric's network) the user is asked first
		((GridView) list.findViewById(R.id.upload_content)).getChildAt(0).findViewById(R.id.item_play).performClick();
		assertEquals("暂停  0%", state(list));
		ShadowDialog.getLatestDialog().findViewById(R.id.upload_yes).performClick();
		assertEquals("上传中  0%", state(list));
		assertEquals(UploadService.class.getName(), shadowOf(list).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void deletedRecordIsGoneWithItsCoverAndTheEmptyListCloses() throws Exception {
		// another user than above: the app's record store outlives a Robolectric test
		AppHost.login("13800000004");
		Activity list = AppHost.build(UploadTest.describe(UploadTest.clip("poem.mp4"), "静夜思"));
		SQLObject row = OperationSQL.getInstance(list).quryAllData("4").get(0);
		assertTrue(new File(row.getCutPath()).exists());
		state(list);
		list.findViewById(R.id.upload_edit).performClick();
		((CheckBox) ((GridView) list.findViewById(R.id.upload_content)).getChildAt(0).findViewById(R.id.item_check)).setChecked(true);
		list.findViewById(R.id.delet_all).performClick();
		assertEquals(0, OperationSQL.getInstance(list).quryAllData("4").size());
		assertFalse(new File(row.getCutPath()).exists());
		assertTrue(list.isFinishing());
	}

	@Test
	public void onMobileDataTheUploadsPauseAndTheUploadServiceStops() throws Exception {
		AppHost.login("13800000005");
		Activity list = AppHost.build(UploadTest.describe(UploadTest.clip("drum.mp4"), "小鼓手"));
		SQLObject row = OperationSQL.getInstance(list).quryAllData("5").get(0);
		// Robolectric's network is mobile data: the app hears the change
		list.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppHost.frame();
		assertEquals(3, OperationSQL.getInstance(list).quryType(row.get_id()));
		Intent stopped = shadowOf(list.getApplication()).getNextStoppedService();
		assertEquals(UploadService.class.getName(), stopped.getComponent().getClassName());
	}

	@Test
	public void progressOfTheSecondOfTwoUploadsShowsInItsOwnRow() throws Exception {
		AppHost.login("13800000006");
		AppHost.build(UploadTest.describe(UploadTest.clip("one.mp4"), "第一首"));
		Activity list = AppHost.build(UploadTest.describe(UploadTest.clip("two.mp4"), "第二首"));
		List<SQLObject> rows = OperationSQL.getInstance(list).quryAllData("6");
		GridView grid = list.findViewById(R.id.upload_content);
		assertTrue(AppHost.idleUntil(() -> grid.getChildCount() == 2, 10000));
		// what the upload service sends while the second row uploads
		list.sendBroadcast(new Intent("com.eshow.Upload").putExtra("pro", "pro").putExtra("uploadId", rows.get(1).get_id())
				.putExtra("fen", 40));
		AppHost.frame();
		assertEquals("上传中  40%", ((TextView) grid.getChildAt(1).findViewById(R.id.item_type)).getText().toString());
		assertFalse("上传中  40%".equals(((TextView) grid.getChildAt(0).findViewById(R.id.item_type)).getText().toString()));
	}
}
