/*
 * Exercises four screens from the older design against the test server: the show page, the class
 * list, the video player with its separate text-input screen, and search. Each test builds its
 * screen from an Intent made by intent(), waits on server replies with idleUntil, and reads
 * TextViews through text() and grids through the VideoBrowseTest helpers. The checks cover what
 * each screen shows and which screen it starts next with which extras, read from Robolectric's
 * activity shadow. Where a screen's lifecycle matters, the test drives it through an
 * ActivityController instead of AppHost.build.
 */
package com.velvorix.eshow;

import static com.velvorix.eshow.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvorix.eshow.util.KakaShowPreference;
import com.velvorix.eshow.view.pullrefersh.PullToRefreshGridView;

import java.util.List;

import org.junit.Before;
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

/** Screens kept from the older design: show page, class list, player with its text input, search. */
@RunWith(RobolectricTestRunner.class)
public class OlderVideoScreensTest {
	@Rule
	public final AppHost host = new AppHost();

	@Before
	public void setUp() throws Exception {
		AppHost.server();
	}

	/**
	 * Explicit intent for one of the app's screens, used both to build screens and to add extras.
	 */
	static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	/**
	 * Reads a TextView's text by id as a plain String, so it can be compared with equals.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showPageListsEachClassWithItsVideosAndOpensTheClassList() throws Exception {
		AppHost.login("13800000002");
		// what the log in kept, so that the screen's own replies are seen
		((KakaShowApplication) RuntimeEnvironment.getApplication()).setBabyId("");
		KakaShowPreference.getInstance(RuntimeEnvironment.getApplication()).setGrowWeb("");
		Activity a = AppHost.build(intent(ShowFragmentActivity.class));
		LinearLayout sections = a.findViewById(R.id.main_show_count);
		// The screen adds one child per class, and the test server is expected to return three
		// classes.
		assertTrue(idleUntil(() -> sections.getChildCount() == 3, 10000));
		View dance = sections.getChildAt(0);
		assertEquals("舞蹈", ((TextView) dance.findViewById(R.id.count_item_name)).getText().toString());
		// Sections are matched by position: the first must carry its class name and the ballet
		// video, and the second must contain 小星星.
		assertTrue(VideoBrowseTest.names((GridView) dance.findViewById(R.id.count_item_grid)).contains("春天的芭蕾"));
		assertTrue(VideoBrowseTest.names((GridView) sections.getChildAt(1).findViewById(R.id.count_item_grid)).contains("小星星"));
		// the welcome message of a new log in comes up once, in two parts
		assertEquals("欢迎来到宝贝秀场！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text1)).getText().toString());
		// listBaby keeps the user's baby, commonKey the grow page address
		assertTrue(idleUntil(() -> "102".equals(((KakaShowApplication) a.getApplication()).getBabyId())
				&& "http://web.example/grow/android.html?from=app".equals(KakaShowPreference.getInstance(a).getGrowWeb()), 10000));

		// Tapping a section header starts ClassifyListActivity for that class, with typeId "1" for
		// the first one.
		dance.findViewById(R.id.count_item_lay).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ClassifyListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("typeId"));
	}

	@Test
	public void classListShowsTheClassPicksASubclassAndOpensThePlayer() throws Exception {
		// another screen covers the list while its progress shows; back on the list, none is left
		ActivityController<ClassifyListActivity> c = Robolectric.buildActivity(ClassifyListActivity.class,
				intent(ClassifyListActivity.class).putExtra("typeId", "1")).setup();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The screen is stopped before any reply is settled, so the replies are handled while it
		// is covered; after restart and resume the dialog must already be dismissed.
		c.pause().stop();
		AppHost.settle();
		c.restart().resume();
		AppHost.settle();
		assertFalse("no progress left showing", ShadowDialog.getLatestDialog().isShowing());
		Activity a = c.get();
		GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.pull_refrsh)).getRefreshableView();
		// The class name for typeId 1 appears once its reply has been handled.
		assertTrue(idleUntil(() -> "舞蹈".equals(text(a, R.id.classify_list_type_text)), 10000));
		assertTrue(idleUntil(() -> VideoBrowseTest.names(grid).contains("春天的芭蕾"), 10000));
		// 小星星 belongs to another class, so its absence shows the list is filtered by typeId.
		assertFalse(VideoBrowseTest.names(grid).contains("小星星"));

		// Opens the subclass panel, where each row holds a grid of subclasses for one class.
		a.findViewById(R.id.class_top_more_lay).performClick();
		ViewGroup rows = (ViewGroup) a.findViewById(R.id.upload_more_window);
		// The panel's third row is used, and item 2 of its grid is clicked below.
		AdapterView<?> music = rows.getChildAt(2).findViewById(R.id.classify_more_item_grid);
		VideoBrowseTest.click(music, 2); // 音乐 → 钢琴
		// The heading joins the class and the subclass with a hyphen.
		assertEquals("音乐-钢琴", text(a, R.id.classify_list_type_text));
		assertTrue(idleUntil(() -> VideoBrowseTest.names(grid).equals(List.of("小星星")), 10000));
		// After switching to the hot order the list still holds only the subclass's video.
		a.findViewById(R.id.class_hot).performClick();
		assertTrue(idleUntil(() -> VideoBrowseTest.names(grid).equals(List.of("小星星")), 10000));

		// Opening the first item passes its id, 202, to the player as videoId.
		VideoBrowseTest.click(grid, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("202", next.getStringExtra("videoId"));
	}

	@Test
	public void playerTakesTypedTextFromTheInputScreenAsACommentThatCanBePraised() throws Exception {
		AppHost.login("13900000401");
		Activity p = AppHost.build(intent(VideoPlayerActivity.class).putExtra("videoId", "203"));
		// Video 203's details fill the title line and the baby's name once they have loaded.
		assertTrue(idleUntil(() -> "表演才艺:龟兔赛跑".equals(text(p, R.id.video_player_music_name)), 10000));
		assertTrue(text(p, R.id.video_player_name).startsWith("才艺宝贝:果果"));

		// The send button posts nothing by itself; it starts KeyBordActivity for a result.
		p.findViewById(R.id.video_play_send_text).performClick();
		IntentForResult input = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(KeyBordActivity.class.getName(), input.intent.getComponent().getClassName());
		// The input screen is built from the exact intent the player sent, so it gets the same
		// extras.
		Activity keys = AppHost.build(input.intent);
		((TextView) keys.findViewById(R.id.key_bord_edit)).setText("小兔子加油");
		keys.findViewById(R.id.key_bord_send).performClick();
		assertTrue(keys.isFinishing());
		// Robolectric does not pass results between activities on its own, so the input screen's
		// result code and data are handed to the player here.
		shadowOf(p).receiveResult(input.intent, shadowOf(keys).getResultCode(), shadowOf(keys).getResultIntent());
		assertTrue(idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), 10000));

		// A new player loads the comments from the server, and the new comment is expected at
		// position 0.
		Activity again = AppHost.build(intent(VideoPlayerActivity.class).putExtra("videoId", "203"));
		android.widget.ListView list = again.findViewById(R.id.video_play_remark_list);
		assertTrue(idleUntil(() -> list.getAdapter().getCount() > 0
				&& "小兔子加油".equals(((com.velvorix.eshow.objects.ListCommentItem) list.getAdapter().getItem(0)).getCommemts()), 10000));
		// The praise is tapped on a row view built by the adapter, and settle lets its request
		// finish before the next load.
		list.getAdapter().getView(0, null, list).findViewById(R.id.remark_thumb).performClick();
		AppHost.settle();
		Activity third = AppHost.build(intent(VideoPlayerActivity.class).putExtra("videoId", "203"));
		android.widget.ListView after = third.findViewById(R.id.video_play_remark_list);
		assertTrue(idleUntil(() -> after.getAdapter().getCount() > 0
				&& ((com.velvorix.eshow.objects.ListCommentItem) after.getAdapter().getItem(0)).getPraiseNum() == 1, 10000));
		// The praise flag is a String and is compared as "1".
		assertEquals("1", ((com.velvorix.eshow.objects.ListCommentItem) after.getAdapter().getItem(0)).getIsPraise());
	}

	@Test
	public void playerWhoseVideoIsGoneShowsTheErrorAndCanBeLeft() throws Exception {
		AppHost.login("13900000402");
		// The server has no video 999, so the load fails.
		ActivityController<VideoPlayerActivity> c = Robolectric.buildActivity(VideoPlayerActivity.class,
				intent(VideoPlayerActivity.class).putExtra("videoId", "999")).setup();
		AppHost.settle();
		// showedToast checks every toast shown, not only the latest one.
		assertTrue(ShadowToast.showedToast("视频不存在"));
		// After the failed load, the thumb must still take a click and the screen must go through
		// pause, stop and destroy; the test passes if nothing throws.
		c.get().findViewById(R.id.thumb_pic).performClick();
		c.pause().stop().destroy();
		AppHost.settle();
	}

	@Test
	public void searchFindsVideosAndOffersTheQueryAgainWhenBackOnTheScreen() throws Exception {
		// The search reply contains only the one matching title.
		org.robolectric.android.controller.ActivityController<SearchActivity> c =
				org.robolectric.Robolectric.buildActivity(SearchActivity.class, intent(SearchActivity.class)).setup();
		Activity a = c.get();
		GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.search_refrsh)).getRefreshableView();
		((TextView) a.findViewById(R.id.search_text)).setText("龟兔");
		a.findViewById(R.id.search_sure).performClick();
		assertTrue(idleUntil(() -> VideoBrowseTest.names(grid).equals(List.of("龟兔赛跑")), 10000));

		// On return the search box is empty and the history area is visible, holding the previous
		// query.
		c.pause().resume();
		assertEquals("", text(a, R.id.search_text));
		assertEquals(View.VISIBLE, a.findViewById(R.id.history_lay).getVisibility());
		assertEquals(List.of("龟兔"), VideoBrowseTest.items(a.findViewById(R.id.histroy_grid)));
	}
}
