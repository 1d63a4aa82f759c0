/*
 * Covers the match screens against the stub server: the results grid opened from the match web
 * page, the rules and example-video path, and searching winners and entries. Web actions are fed
 * through WebPayTest.page, which turns a JSON action into the Intent the web screen starts, and
 * that Intent is built into the next activity. Lists fill asynchronously, so each check idles with
 * idleUntil on the adapter count before reading its first item through first().
 */
package com.velvorix.eshow;

import static com.velvorix.eshow.AppHost.build;
import static com.velvorix.eshow.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.velvorix.eshow.objects.ShowMatchNum;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Matches: results, the example video after the rules, searching entries and winners. */
@RunWith(RobolectricTestRunner.class)
public class MatchTest {
	@Rule
	public final AppHost host = new AppHost();

	/**
	 * Starts the stub server before any screen is built, including in the tests that do not log
	 * in.
	 */
	@Before
	public void setUp() throws Exception {
		AppHost.server();
	}

	/**
	 * The cast holds only for adapters whose items are ShowMatchNum, as in the result grid and
	 * both search lists.
	 */
	private static ShowMatchNum first(AdapterView<?> list) {
		return (ShowMatchNum) list.getAdapter().getItem(0);
	}

	@Test
	public void resultsPageListsTheMatchEntries() throws Exception {
		AppHost.login("13800004030");
		Activity web = build(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("url", "http://web.example/match/index.html"));
		// seeMore with realId "501" opens the results for match 501; isReview is passed as the
		// page would send it.
		Intent results = WebPayTest.page(web, "{\"action\":\"seeMore\",\"realId\":\"501\",\"isReview\":\"1\"}");
		Activity a = build(results);
		AdapterView<?> grid = a.findViewById(R.id.video_grid);
		// the seed's entry, ahead of any entry another test uploads, which has no score yet
		assertTrue(idleUntil(() -> grid.getAdapter().getCount() >= 1, 10000));
		// The seed's entry has sign code "S701" and baby name "小雨", which the entry search later
		// finds again.
		assertEquals("S701", first(grid).getsignCode());
		assertEquals("小雨", first(grid).getBabyName());
	}

	@Test
	public void updateVideoShowsRulesThenPlaysTheItemsExampleVideo() throws Exception {
		AppHost.login("13800004031");
		Activity web = build(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("url", "http://web.example/match/index.html"));
		Activity rules = build(WebPayTest.page(web, "{\"action\":\"update_video\",\"itemId\":\"511\",\"matchId\":\"501\","
				+ "\"videoName\":\"我的舞蹈\",\"title\":\"舞蹈\"}"));
		assertEquals(GradingRuleActivity.class, rules.getClass());
		// The rules screen must show its image before the next step is taken.
		assertNotNull(((ImageView) rules.findViewById(R.id.grad_img)).getDrawable());
		rules.findViewById(R.id.grad_next).performClick();
		Activity example = build(shadowOf(rules).getNextStartedActivity());
		VideoView player = example.findViewById(R.id.video_player_view);
		// The example player gets its path from a reply, so the test idles until the path for item
		// 511's example video is set.
		assertTrue(idleUntil(() -> "http://media.example/match/511_example.mp4".equals(shadowOf(player).getVideoPath()), 10000));
	}

	@Test
	public void searchingWinnersByNameFindsTheAwardedEntry() throws Exception {
		Activity a = build(new Intent(RuntimeEnvironment.getApplication(), SearchWinnersActivity.class));
		((TextView) a.findViewById(R.id.wenner_edit)).setText("小雨");
		a.findViewById(R.id.wenner_search).performClick();
		AdapterView<?> list = a.findViewById(R.id.search_list);
		// Exactly one winner matches the name, so the count must settle at 1.
		assertTrue(idleUntil(() -> list.getAdapter().getCount() == 1, 10000));
		assertEquals("小雨", first(list).getBabyName());

		drag(list); // to the list's end: the next page is empty, and the entry stays without a "nothing found"
		assertEquals(View.GONE, a.findViewById(R.id.search_nothing).getVisibility());
		// Searching again after the scroll must leave one entry, not two: the list is cleared
		// before the new page is added.
		a.findViewById(R.id.wenner_search).performClick(); // a new search replaces the list
		AppHost.settle();
		assertEquals(1, list.getAdapter().getCount());
	}

	/** A finger drags the list up and lets go, as a user scrolls to its end. */
	static void drag(View list) throws InterruptedException {
		// All three events share one down time, as one gesture must; only the event times advance.
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f, y = 5; // on the first row
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Moving 200 px upward within 50 ms scrolls the content toward the list's end.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 200, 0));
		// Lifting at the moved point ends the gesture; settle then lets any page request the
		// scroll caused finish.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 200, 0));
		AppHost.settle();
	}

	@Test
	public void searchingEntriesBySignCodeFindsIt() throws Exception {
		Activity a = build(new Intent(RuntimeEnvironment.getApplication(), SearchMatchActivity.class).putExtra("type", "1"));
		((TextView) a.findViewById(R.id.search_text)).setText("S701");
		a.findViewById(R.id.search_sure).performClick();
		AdapterView<?> grid = a.findViewById(R.id.search_refresh);
		// Searching with type "1" and the seed's sign code finds exactly that one entry.
		assertTrue(idleUntil(() -> grid.getAdapter().getCount() == 1, 10000));
	}
}
