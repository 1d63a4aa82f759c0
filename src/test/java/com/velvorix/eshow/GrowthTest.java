/*
 * Covers the baby growth screens: BabyGrowActivity for a given userId and babyId, the
 * GrowListActivity record list, GrowSearchActivity with its history, and BabyAllVideoActivity.
 * Rows are read as text through BabyTest.rows, dialogs through BabyTest.shownDialogView, and
 * pictures are supplied by BabyTest.pickAndCropPicture. MyVideosTest.upload fills one page beyond
 * its first load. Navigation is followed by catching the started intent with AppHost.waitForStart
 * and building it with AppHost.build.
 */
package com.velvorix.eshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velvorix.eshow.objects.BabyGrowItem;
import com.velvorix.eshow.objects.ChoseGreat;
import com.velvorix.eshow.objects.RankBaby;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GrowthTest {
	@Rule
	public final AppHost host = new AppHost();

	private static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	@Test
	public void growthPageShowsTheBabyAndItsVideos() throws Exception {
		AppHost.login("13933300311");
		Intent grow = intent(BabyGrowActivity.class).putExtra("userId", "2").putExtra("babyId", "102");
		Activity page = AppHost.build(grow);
		TextView name = page.findViewById(R.id.grow_baby_name);
		assertTrue(AppHost.idleUntil(() -> "果果".equals(name.getText().toString()), 10000));
		String rows = BabyTest.rows(page.findViewById(R.id.grow_list));
		// Failed checks print the dumped rows as the assertion message.
		assertTrue(rows, rows.contains("小星星") && rows.contains("龟兔赛跑"));

		page.findViewById(R.id.grow_share).performClick();
		BabyTest.shownDialogView(R.id.share_wx).performClick();
		// wechatReturns gives back the shared link, which carries the babyId and userId from the
		// page's extras.
		assertEquals("http://web.example/share/grow/102?babyId=102&userId=2", AppHost.wechatReturns(page));
	}

	@Test
	public void anOwnerWithoutABabyIsAskedToAddOne() throws Exception {
		AppHost.login("13933300315");
		KakaShowApplication app = (KakaShowApplication) RuntimeEnvironment.getApplication();
		// An account without a baby has babyId "-1" in the application object.
		assertEquals("-1", app.getBabyId());
		Activity page = AppHost.build(intent(BabyGrowActivity.class)
				.putExtra("userId", app.getUserId_2()).putExtra("babyId", app.getBabyId()));
		TextView empty = page.findViewById(R.id.no_baby_text);
		// The wait ends once the empty-state text, which contains a line break, has been filled
		// in.
		assertTrue(AppHost.idleUntil(() -> empty.getText().toString().contains("\n"), 10000));
		assertTrue(page.findViewById(R.id.grow_add_baby_lay).isShown());

		page.findViewById(R.id.grow_add_baby).performClick();
		Intent bind = AppHost.waitForStart(page, 10000);
		assertEquals(BindBabyActivity.class.getName(), bind.getComponent().getClassName());
		// The default is true, so the assertion only passes when the add button sets isEdit to
		// false and opens the bind screen in bind mode.
		assertFalse(bind.getBooleanExtra("isEdit", true));
	}

	@Test
	public void ownerChangesTheBackgroundAndTheRecordKeepsIt() throws Exception {
		AppHost.login("13800000001");
		KakaShowApplication app = (KakaShowApplication) RuntimeEnvironment.getApplication();
		Activity page = AppHost.build(intent(BabyGrowActivity.class)
				.putExtra("userId", app.getUserId_2()).putExtra("babyId", "101"));
		TextView name = page.findViewById(R.id.grow_baby_name);
		assertTrue(AppHost.idleUntil(() -> "小雨".equals(name.getText().toString()), 10000));

		page.findViewById(R.id.grow_top_backround).performClick();
		BabyTest.shownDialogView(R.id.background_picture).performClick();
		BabyTest.pickAndCropPicture(page, 300, 160);

		// The upload runs at the network's pace, then the save; the picker closes when the upload has
		// returned, and the record list, opened once the save is done, shows the saved cover.
		assertTrue(AppHost.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
		AppHost.settle();
		// The stored cover is a local file URI, taken from a new record list.
		assertTrue(recordedBackground(101).startsWith("file://"));
	}

	/**
	 * Opens a fresh GrowListActivity and returns the matching record's background, or "" when no
	 * record matches; any exception is rethrown as an AssertionError.
	 */
	private static String recordedBackground(int babyId) {
		try {
			AdapterView<?> records = AppHost.build(intent(GrowListActivity.class)).findViewById(R.id.grow_list);
			assertTrue(AppHost.idleUntil(() -> records.getAdapter().getCount() > 0, 10000));
			for (int i = 0; i < records.getAdapter().getCount(); i++) {
				ChoseGreat record = (ChoseGreat) records.getAdapter().getItem(i);
				if (record.getId() == babyId) {
					return record.getBackground();
				}
			}
			return "";
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void recordListOpensABabysGrowthPage() throws Exception {
		AppHost.login("13933300312");
		Activity list = AppHost.build(intent(GrowListActivity.class));
		AdapterView<?> records = list.findViewById(R.id.grow_list);
		assertTrue(AppHost.idleUntil(() -> records.getAdapter().getCount() >= 2, 10000));
		String rows = BabyTest.rows(records);
		assertTrue(rows, rows.contains("小雨") && rows.contains("果果"));

		ChoseGreat first = (ChoseGreat) records.getAdapter().getItem(0);
		records.performItemClick(null, 0, 0);
		Intent grow = AppHost.waitForStart(list, 10000);
		assertEquals(BabyGrowActivity.class.getName(), grow.getComponent().getClassName());
		assertEquals("" + first.getId(), grow.getStringExtra("babyId"));
		// The userId comes from the record itself, so a viewer opening another family's baby
		// passes that family's id.
		assertEquals("the baby's own family, not the viewer", "" + first.getUserId(), grow.getStringExtra("userId"));
	}

	@Test
	public void theNextPageOfTheGrowthPageIsListedOnceWithItsKindsAndTheIndexListsTheSameRows() throws Exception {
		AppHost.login("13800000004");
		// private, so that no other list changes
		for (int i = 1; i <= 23; i++) {
			// The third argument is "1" for the first three uploads and "0" after; row 22 later
			// shows 成长1 with category 1.
			MyVideosTest.upload("成长" + i, "104", i <= 3 ? "1" : "0", "0");
		}
		Activity page = AppHost.build(intent(BabyGrowActivity.class).putExtra("userId", "4").putExtra("babyId", "104"));
		AppHost.settle();
		AdapterView<?> rows = page.findViewById(R.id.grow_list);
		// The first load shows 20 of the 23 videos.
		assertEquals(20, rows.getAdapter().getCount());

		// a finger drags the page up past its end
		View scroll = page.findViewById(R.id.grow_content_scroll);
		long t = SystemClock.uptimeMillis();
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
		for (int i = 1; i <= 20; i++) {
			// Each move is 2000 px higher, ending at 400 − 20×2000 = −39600, which drags far past
			// the end so the page loads its next batch.
			scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, 400 - i * 2000, 0));
		}
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 10, -39600, 0));
		AppHost.settle();
		// The next batch adds exactly the remaining 3 videos, none twice; the oldest, 成长1, is last
		// at index 22.
		assertEquals(23, rows.getAdapter().getCount());
		assertEquals("成长1", ((BabyGrowItem) rows.getAdapter().getItem(22)).getVideoName());
		assertEquals(1, ((BabyGrowItem) rows.getAdapter().getItem(22)).getCategory());

		// the owner deletes the newest row while the index shows; the index lists what the page lists
		page.findViewById(R.id.grow_index).performClick();
		// The index dialog is opened before the delete, so it must follow the change.
		AdapterView<?> index = (AdapterView<?>) BabyTest.shownDialogView(R.id.index_list);
		AppHost.settle();
		// Row 0 is the newest video; its edit button opens the dialog with the delete option.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.grow_item_edit).performClick();
		BabyTest.shownDialogView(R.id.change_delet).performClick();
		AppHost.settle();
		assertEquals(22, rows.getAdapter().getCount());
		assertEquals(22, index.getCount());
		for (int i = 0; i < 22; i++) {
			// Both lists hold the same item objects, position by position.
			assertEquals(rows.getAdapter().getItem(i), index.getItemAtPosition(i));
		}
	}

	@Test
	public void searchFindsRecordsOpensTheTappedBabyAndKeepsTheWordInHistory() throws Exception {
		AppHost.login("13800000001");
		Activity search = AppHost.build(intent(GrowSearchActivity.class));
		((TextView) search.findViewById(R.id.search_text)).setText("果");
		search.findViewById(R.id.search_bt).performClick();
		AdapterView<?> results = search.findViewById(R.id.search_list);
		assertTrue(AppHost.idleUntil(() -> results.getAdapter().getCount() > 0, 10000));
		String rows = BabyTest.rows(results);
		// Searching "果" lists 果果 but not 小雨.
		assertTrue(rows, rows.contains("果果") && !rows.contains("小雨"));
		results.performItemClick(null, 0, 0);
		Activity page = AppHost.build(AppHost.waitForStart(search, 10000));
		assertEquals("果果", ((TextView) page.findViewById(R.id.grow_baby_name)).getText().toString());
		String videos = BabyTest.rows(page.findViewById(R.id.grow_list));
		assertTrue(videos, videos.contains("小星星") && videos.contains("龟兔赛跑"));

		((TextView) search.findViewById(R.id.search_text)).setText("没有这个宝贝");
		search.findViewById(R.id.search_bt).performClick();
		assertTrue(AppHost.idleUntil(() -> search.findViewById(R.id.null_text).isShown(), 10000));
		assertEquals(0, results.getAdapter().getCount());

		Activity again = AppHost.build(intent(GrowSearchActivity.class));
		assertTrue(again.findViewById(R.id.history_lay).isShown());
		String history = BabyTest.rows(again.findViewById(R.id.histroy_grid));
		// The newer search word is listed first in the history.
		assertTrue(history, history.indexOf("没有这个宝贝") < history.indexOf("果") && history.contains("果"));
	}

	@Test
	public void babysVideosAreListed() throws Exception {
		AppHost.login("13933300314");
		RankBaby baby = new RankBaby();
		baby.setId(101);
		baby.setName("小雨");
		Bundle item = new Bundle();
		item.putParcelable("item", baby);
		// The baby is passed as a RankBaby under "item" inside a Bundle extra, together with
		// activeId 301.
		Activity videos = AppHost.build(intent(BabyAllVideoActivity.class).putExtra("baby", item).putExtra("activeId", "301"));
		AdapterView<?> grid = videos.findViewById(R.id.all_pull_refrsh);
		assertTrue(AppHost.idleUntil(() -> grid.getAdapter().getCount() > 0, 10000));
		String rows = BabyTest.rows(grid);
		// Only this baby's videos for that activity are listed, not another baby's.
		assertTrue(rows, rows.contains("春天的芭蕾") && rows.contains("水彩小鱼") && !rows.contains("小星星"));
	}
}
