/*
 * Exercises taking part in a match, from the web page's upload action through rules, example
 * video, recorder or video chooser, cover frame and UploadService, until the entry is listed under
 * its item. enter() and recorder() chain the screens by building each started Intent in turn.
 * VideoStore answers the device's media queries from a static list, and
 * ShadowMediaMetadataRetriever supplies the cover frame. The growth-video test changes a video's
 * privacy through growRow() and setPrivacy(), reopening the page each time so the server's state
 * is read anew. The last test swaps in a TabActivity shadow so the tabbed search screen uses its
 * layout's TabHost.
 */
package com.velvorix.eshow;

import static com.velvorix.eshow.AppHost.build;
import static com.velvorix.eshow.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.velvorix.eshow.objects.BabyGrowItem;
import com.velvorix.eshow.objects.ShowMatchNum;
import com.velvorix.eshow.objects.ViewNewSelectBean;
import com.velvorix.eshow.util.PathUtil;
import com.velvorix.eshow.util.UploadService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** Taking part in a match (choosing or recording the entry, its cover, the upload); a growth video's privacy; the tabbed search screen. */
@RunWith(RobolectricTestRunner.class)
public class MatchUploadTest {
	@Rule
	public final AppHost host = new AppHost();

	/** The device's video store as the media provider answers it: one row a file in {@link #videos}. */
	public static class VideoStore extends AppHost.QueryOnlyProvider {
		/**
		 * Static and shared across tests, so a test that uses it clears and refills it first.
		 */
		static final List<String> videos = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Columns are named as the media provider's video columns; every row has the same size
			// 640×480 and duration 4000.
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "_display_name", "_data", "width", "height", "duration" });
			for (String path : videos) {
				// The _id is the 1-based position found by indexOf, so a path listed twice would
				// give both rows the first row's id.
				c.addRow(new Object[] { videos.indexOf(path) + 1, new File(path).getName(), path, 640, 480, 4000 });
			}
			return c;
		}
	}

	/** Logs in, opens the activities page from the hub and takes a match's "upload video": the page keeps the match, item and name. */
	private static Activity enter(String phone, String matchId, String itemId, String name) throws Exception {
		// Logs in first so the hub and the web page act for that user.
		AppHost.login(phone);
		Activity main = build(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.main_active_lay).performClick();
		Activity web = build(shadowOf(main).getNextStartedActivity());
		// The JSON is built by plain concatenation, so the ids and name must hold no quotes or
		// backslashes.
		return build(WebPayTest.page(web, "{\"action\":\"update_video\",\"itemId\":\"" + itemId + "\",\"matchId\":\""
				+ matchId + "\",\"videoName\":\"" + name + "\",\"title\":\"朗诵\"}"));
	}

	/** Rules, then the example video, then "skip": the recorder. */
	private static Activity recorder(Activity rules) throws Exception {
		// The rules screen's next button starts the example screen, whose match_next button is the
		// skip that leads to the recorder.
		rules.findViewById(R.id.grad_next).performClick();
		Activity example = build(shadowOf(rules).getNextStartedActivity());
		example.findViewById(R.id.match_next).performClick();
		return build(shadowOf(example).getNextStartedActivity());
	}

	private static void touch(View v, int action, float x) {
		// One timestamp serves as both down and event time, and y is the view's vertical middle,
		// so only x sets the place on the bar.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, v.getHeight() / 2f, 0));
	}

	@Test
	public void recorderSavesTheEntryUnderTheMatchAndOpensItForTheCover() throws Exception {
		Activity rec = recorder(enter("13800007001", "501", "511", "我的舞蹈"));
		assertEquals(MatchRecordActivity.class, rec.getClass());
		rec.findViewById(R.id.recorder_start).performClick();
		// While recording, the start button reads "停止"; the second click below stops it.
		assertEquals("停止", ((TextView) rec.findViewById(R.id.recorder_start)).getText().toString());
		rec.findViewById(R.id.recorder_start).performClick();

		Intent cover = shadowOf(rec).getNextStartedActivity();
		assertEquals(MatchVideoActivity.class.getName(), cover.getComponent().getClassName());
		assertEquals("match", cover.getStringExtra("match"));
		String path = cover.getStringExtra("path");
		// The recording is named after the match, with prefix "501MATCH" in the video path, which
		// is how the chooser below tells one match's recordings from another's.
		assertTrue(path, path.startsWith(PathUtil.getVideoPath() + "501MATCH") && path.endsWith(".mp4"));
		assertTrue("the recording is made known to the device's video store",
				ShadowMediaScannerConnection.getSavedPaths().contains(path));
	}

	@Test
	public void recordedVideosListsOnlyThisMatchsRecordingsAndOpensTheChosenOne() throws Exception {
		// Registers VideoStore for the "media" authority, so the chooser's query is answered from
		// the list below.
		Robolectric.setupContentProvider(VideoStore.class, "media");
		String mine = PathUtil.getVideoPath() + "501MATCH20300301120000.mp4";
		VideoStore.videos.clear();
		VideoStore.videos.add(PathUtil.getVideoPath() + "dance.mp4");
		// A recording of match 502 and an unrelated file are listed beside this match's own, to
		// show that both are left out.
		VideoStore.videos.add(PathUtil.getVideoPath() + "502MATCH20300301110000.mp4");
		VideoStore.videos.add(mine);
		Activity rec = recorder(enter("13800007002", "501", "511", "我的舞蹈"));
		rec.findViewById(R.id.record_select).performClick();
		Intent select = shadowOf(rec).getNextStartedActivity();
		assertEquals(VideoNewSelectActivity.class.getName(), select.getComponent().getClassName());

		Activity choose = build(select);
		AdapterView<?> grid = choose.findViewById(R.id.grid_view);
		assertTrue(idleUntil(() -> grid.getAdapter().getCount() > 0, 10000));
		// After the grid fills, the single row must be this match's recording.
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(mine, ((ViewNewSelectBean) grid.getAdapter().getItem(0)).getPath());
		// Clicking the first item opens the cover screen with that path and closes both the
		// recorder and the chooser.
		grid.performItemClick(null, 0, 0);
		Intent cover = shadowOf(choose).getNextStartedActivity();
		assertEquals(MatchVideoActivity.class.getName(), cover.getComponent().getClassName());
		assertEquals(mine, cover.getStringExtra("path"));
		assertEquals("match", cover.getStringExtra("match"));
		assertTrue(rec.isFinishing() && choose.isFinishing());
	}

	@Test
	public void entryWithAChosenCoverIsUploadedAndListedUnderItsItem() throws Exception {
		// Item 512 of match 501 is the item the results page later lists as its second tab.
		Activity rec = recorder(enter("13800000001", "501", "512", "春晓"));
		rec.findViewById(R.id.recorder_start).performClick();
		rec.findViewById(R.id.recorder_start).performClick();
		Intent next = shadowOf(rec).getNextStartedActivity();
		// UploadTest.clip is given the recorded file's name and returns the path used below for
		// the frame lookup.
		String path = UploadTest.clip(new File(next.getStringExtra("path")).getName());
		Activity cover = build(next);

		cover.findViewById(R.id.match_next).performClick();
		// Going on before a frame is chosen is refused with this toast.
		assertEquals("请选择定格画面作为封面", ShadowToast.getTextOfLatestToast());
		SeekBar bar = cover.findViewById(R.id.video_progress);
		// Drags the bar's thumb from a quarter of its width to the middle, so its progress ends
		// above zero.
		touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 4f);
		touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f);
		touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f);
		assertTrue(bar.getProgress() > 0);
		// the device's frame at the chosen place (the retriever counts in microseconds)
		ShadowMediaMetadataRetriever.addFrame(path, bar.getProgress() * 1000L, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
		// With a frame registered at that time, the next click saves the cover and opens the
		// upload list.
		cover.findViewById(R.id.match_next).performClick();

		Intent list = shadowOf(cover).getNextStartedActivity();
		assertEquals(MyUploadListActivity.class.getName(), list.getComponent().getClassName());
		Activity uploads = build(list);
		// The upload list starts UploadService; Robolectric records the start, so the service is
		// built and given a command by hand to run the upload.
		Intent service = shadowOf(uploads).getNextStartedService();
		assertEquals(UploadService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(UploadService.class, service).create().startCommand(0, 1);
		// The toast names the video "春晓" given at enter().
		assertTrue(idleUntil(() -> "春晓已上传成功，快分享给朋友围观".equals(ShadowToast.getTextOfLatestToast()), 10000));

		Activity web = build(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("url", "http://web.example/match/index.html"));
		Activity results = build(WebPayTest.page(web, "{\"action\":\"seeMore\",\"realId\":\"501\",\"isReview\":\"1\"}"));
		AdapterView<?> grid = results.findViewById(R.id.video_grid);
		RadioGroup items = results.findViewById(R.id.rg_nav_content);
		// The results page gets two item tabs from its reply; the second reads "器乐".
		assertTrue(idleUntil(() -> items.getChildCount() == 2, 10000));
		assertEquals("器乐", ((RadioButton) items.getChildAt(1)).getText().toString());
		items.getChildAt(1).performClick();
		// The seed's S701 entry is in the first item, so a single entry other than S701 under the
		// second item is the one just uploaded.
		assertTrue("the entry is listed under its item", idleUntil(() -> grid.getAdapter().getCount() == 1
				&& !"S701".equals(((ShowMatchNum) grid.getAdapter().getItem(0)).getsignCode()), 10000));
		ShowMatchNum entry = (ShowMatchNum) grid.getAdapter().getItem(0);
		assertEquals("小雨", entry.getBabyName());
		// The cover address must point to a non-empty file, the frame saved from the seek bar's
		// place.
		assertTrue("the cover is the chosen frame", new File(Uri.parse(entry.getImageUrl()).getPath()).length() > 0);
		items.getChildAt(0).performClick();
		// Back on the first item, only the seed's entry is listed, so the upload was not filed
		// under it.
		assertTrue("舞蹈 lists only its own entry", idleUntil(() -> grid.getAdapter().getCount() == 1
				&& "S701".equals(((ShowMatchNum) grid.getAdapter().getItem(0)).getsignCode()), 10000));
	}

	/** The growth page of user 2's baby 102, opened anew; the row of video 203 (龟兔赛跑) once listed. */
	private static View growRow() {
		try {
			// Builds a new growth page each call, so the row reflects the server's current state
			// instead of the previous screen's.
			AdapterView<?> rows = build(new Intent(RuntimeEnvironment.getApplication(), BabyGrowActivity.class)
					.putExtra("userId", "2").putExtra("babyId", "102")).findViewById(R.id.grow_list);
			// A one-element array, so the lambda can write the found position.
			int[] at = { -1 };
			assertTrue(idleUntil(() -> {
				for (int i = 0; i < rows.getAdapter().getCount(); i++) {
					// The row of video 203 is searched for on every poll; at stays -1 and the wait
					// goes on while it is missing.
					at[0] = ((BabyGrowItem) rows.getAdapter().getItem(i)).getVideoId() == 203 ? i : at[0];
				}
				return at[0] >= 0;
			}, 10000));
			// getView makes a fresh row view for that position, so its buttons and labels can be
			// used without the list laying it out.
			return rows.getAdapter().getView(at[0], null, rows);
		} catch (Exception e) {
			// Checked exceptions are wrapped so that callers without a throws clause can use this
			// helper.
			throw new AssertionError(e);
		}
	}

	/** Sets the privacy through the row's edit dialog; true if the page, opened once the reply is in, shows the label. */
	private static boolean setPrivacy(int choice, String label) throws Exception {
		growRow().findViewById(R.id.grow_item_edit).performClick();
		// The choice id names a view inside the edit dialog that is showing.
		BabyTest.shownDialogView(choice).performClick();
		// Settles so the reply is in before growRow opens the page again.
		AppHost.settle();
		return label.equals(((TextView) growRow().findViewById(R.id.grow_item_proty)).getText().toString());
	}

	@Test
	public void ownerMakesAGrowthVideoPrivateWhichOnlyTheOwnerSeesAndPublicAgain() throws Exception {
		AppHost.login("13800000002");
		// The video starts out public for its owner.
		assertEquals("公开", ((TextView) growRow().findViewById(R.id.grow_item_proty)).getText().toString());
		assertTrue(setPrivacy(R.id.change_noopen, "仅自己可见"));

		// another user opens the page from the growth search: its first page lists no private work
		AppHost.login("13800000001");
		// The growth search is run as another user; its first result opens that baby's growth
		// page.
		Activity search = build(new Intent(RuntimeEnvironment.getApplication(), GrowSearchActivity.class));
		((TextView) search.findViewById(R.id.search_text)).setText("果果");
		search.findViewById(R.id.search_bt).performClick();
		AdapterView<?> found = search.findViewById(R.id.search_list);
		assertTrue(idleUntil(() -> found.getAdapter().getCount() > 0, 10000));
		found.performItemClick(null, 0, 0);
		// waitForStart gives the page the search starts, and BabyTest.rows joins its rows into one
		// string for the contains checks.
		String rows = BabyTest.rows(build(AppHost.waitForStart(search, 10000)).findViewById(R.id.grow_list));
		assertTrue(rows, rows.contains("小星星") && !rows.contains("龟兔赛跑"));

		AppHost.login("13800000002");
		// Making the video public again leaves the stored state as the other tests expect it.
		assertTrue(setPrivacy(R.id.change_open, "公开"));
	}

	/**
	 * Robolectric's TabActivity shadow answers getTabHost with a new, empty TabHost instead of the
	 * layout's (android:id/tabhost), whose setup() then finds no tabs; this one leaves getTabHost
	 * to Android's own code.
	 */
	@Implements(TabActivity.class)
	public static class LayoutTabActivity extends ShadowActivityGroup {
	}

	@Test
	@Config(shadows = LayoutTabActivity.class)
	public void searchScreenHostsTheVideoSearchInItsTab() throws Exception {
		AppHost.server();
		Activity a = build(new Intent(RuntimeEnvironment.getApplication(), SearchFragmentActivity.class));
		TabHost tabs = a.findViewById(android.R.id.tabhost);
		// The screen's current tab is the one tagged "搜索历史".
		assertEquals("搜索历史", tabs.getCurrentTabTag());
		// The current tab's content is an Intent, read through the TabSpec shadow, and it must
		// start SearchVideoActivity.
		Intent hosted = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(SearchVideoActivity.class.getName(), hosted.getComponent().getClassName());
		// Built on its own, the hosted search screen shows its search button.
		assertTrue(build(hosted).findViewById(R.id.search_sure).isShown());
	}
}
