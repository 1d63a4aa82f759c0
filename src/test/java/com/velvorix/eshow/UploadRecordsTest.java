package com.velvorix.eshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
}
