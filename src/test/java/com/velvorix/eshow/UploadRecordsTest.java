package com.velvorix.eshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.tencent.upload.task.UploadTask;
import com.velvorix.eshow.SQlData.OperationSQL;
import com.velvorix.eshow.SQlData.SQLObject;
import com.velvorix.eshow.util.PathUtil;
import com.velvorix.eshow.util.UploadData;
import com.velvorix.eshow.util.UploadService;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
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

	/** The upload service as Android runs it for what the app asks: created and started, or destroyed. */
	private ServiceController<UploadService> service;

	private void serve() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
			service = service != null ? service : Robolectric.buildService(UploadService.class).create();
			service.startCommand(0, 1);
		}
		if (shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null) {
			service.destroy();
			service = null;
		}
	}

	/** Where the cloud (the upload stand-in) stores the upload of this row. */
	private static File stored(SQLObject row) throws Exception {
		Field dest = UploadTask.class.getDeclaredField("dest");
		dest.setAccessible(true);
		return (File) dest.get(UploadData.getInstance(RuntimeEnvironment.getApplication()).getTask(row));
	}

	/** The view of this id in the cell of the row at this place, or null while the cell is not drawn. */
	private static View cell(Activity list, int row, int id) {
		View cell = ((GridView) list.findViewById(R.id.upload_content)).getChildAt(row);
		return cell == null ? null : cell.findViewById(id);
	}

	private static Object tag(Activity list, int row) {
		return cell(list, row, R.id.item_play) == null ? null : cell(list, row, R.id.item_play).getTag();
	}

	private static String state(Activity list, int row) {
		return cell(list, row, R.id.item_type) == null ? "" : ((TextView) cell(list, row, R.id.item_type)).getText().toString();
	}

	/** True if no copy grows across half a second, once a pause that has just been made has taken effect. */
	private static boolean still(File... copies) throws InterruptedException {
		AppHost.idleUntil(() -> false, 300);
		long[] sizes = new long[copies.length];
		for (int i = 0; i < copies.length; i++) {
			sizes[i] = copies[i].length();
		}
		AppHost.idleUntil(() -> false, 500);
		for (int i = 0; i < copies.length; i++) {
			if (copies[i].length() != sizes[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Two uploads of a few MB from the upload screen, run by the upload service: the first pauses on a
	 * tap and its copy stops, the second's progress shows in its own cell, stop all stops both copies,
	 * the first resumes and ends with the clip's bytes; a paused row never reads 上传中.
	 */
	@Test
	public void twoUploadsPauseResumeAndStopThroughTheUploadService() throws Exception {
		AppHost.login("13900000501");
		BabyTest.bind("乐乐", "13900000502");
		// a clip gone before the list queues it: its row, listed first, has no upload task, and the
		// service listens to the rows after it all the same
		Intent gone = UploadTest.describe(UploadTest.clip("gone.mp4"), "没了");
		new File(PathUtil.getVideoPath(), "gone.mp4").delete();
		AppHost.build(gone);
		serve();
		String user = ((KakaShowApplication) RuntimeEnvironment.getApplication()).getUserId_2();

		String first = UploadTest.clip("first.mp4", 3 << 20);
		Activity list = AppHost.build(UploadTest.describe(first, "第一首"));
		serve();
		assertTrue(String.valueOf(tag(list, 1)), AppHost.idleUntil(() -> Integer.valueOf(2).equals(tag(list, 1)), 10000));
		SQLObject firstRow = OperationSQL.getInstance(list).quryAllData(user).get(1);
		File a = stored(firstRow);
		// the tap comes while a progress that the service has reported is on its way to the screen
		int shown = OperationSQL.getInstance(list).quryOffset(firstRow.get_id());
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
				&& OperationSQL.getInstance(list).quryOffset(firstRow.get_id()) == shown;) {
			Thread.sleep(5);
		}
		Thread.sleep(20);
		cell(list, 1, R.id.item_play).performClick();
		assertTrue(still(a));
		assertTrue(a.length() < new File(first).length());
		assertTrue(state(list, 1), state(list, 1).startsWith("暂停"));

		String second = UploadTest.clip("second.mp4", 3 << 20);
		Activity uploads = AppHost.build(UploadTest.describe(second, "第二首"));
		serve();
		AppHost.frame();
		SQLObject b = OperationSQL.getInstance(list).quryAllData(user).get(2);
		// the service's progress, in the running row's own cell: more than the row had when drawn
		int drawn = OperationSQL.getInstance(list).quryOffset(b.get_id());
		assertTrue(AppHost.idleUntil(() -> state(uploads, 2).startsWith("上传中") && Integer.parseInt(state(uploads, 2).replaceAll("\\D", "")) > drawn, 10000));
		assertTrue(state(uploads, 1), state(uploads, 1).startsWith("暂停"));

		uploads.findViewById(R.id.close_all).performClick();
		serve();
		assertTrue(still(a, stored(b)));
		assertTrue(stored(b).length() < new File(second).length());
		for (int row = 0; row < 3; row++) {
			assertTrue(state(uploads, row), state(uploads, row).startsWith("暂停"));
		}

		cell(uploads, 1, R.id.item_play).performClick();
		// on mobile data (Robolectric's network) the user is asked first
		ShadowDialog.getLatestDialog().findViewById(R.id.upload_yes).performClick();
		serve();
		assertTrue(AppHost.idleUntil(() -> OperationSQL.getInstance(uploads).quryAllData(user).size() == 2, 30000));
		assertEquals(-1, Files.mismatch(new File(first).toPath(), a.toPath()));
		uploads.findViewById(R.id.close_all).performClick();
		serve();
	}
}
