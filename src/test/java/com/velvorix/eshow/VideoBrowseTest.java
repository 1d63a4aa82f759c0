/*
 * Checks the browsing screen's filters and the search screen with AppHost's server started. The
 * helpers read an AdapterView's items straight from its adapter, so checks do not depend on which
 * rows are drawn, and AppHost.idleUntil retries each condition for up to 10 seconds after each
 * choice. The filter test narrows by class, returns to all classes, orders by praise and narrows
 * by the first video's age bracket; the search test checks matches, the empty state and the query
 * history kept for the next visit.
 */
package com.velvorix.eshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velvorix.eshow.objects.AgeItem;
import com.velvorix.eshow.objects.ShowVideoNum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoBrowseTest {
	@Rule
	public final AppHost host = new AppHost();

	/**
	 * Every item is cast to ShowVideoNum, so this fits only video grids.
	 */
	static List<String> names(AdapterView<?> grid) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			l.add(((ShowVideoNum) grid.getAdapter().getItem(i)).getVideoName());
		}
		return l;
	}

	static void click(AdapterView<?> list, int position) {
		// The view is null and the id equals the position, so a click listener can read only
		// position and id.
		list.performItemClick(null, position, position);
	}

	/**
	 * True when praise counts never rise from one item to the next and there are at least two
	 * items; e.g. 9, 5, 5 passes, 5, 9 fails, and an empty or single-item list fails so the wait
	 * goes on.
	 */
	static boolean byPraise(AdapterView<?> grid) {
		ListAdapter ad = (ListAdapter) grid.getAdapter();
		for (int i = 1; i < ad.getCount(); i++) {
			if (((ShowVideoNum) ad.getItem(i - 1)).getPram() < ((ShowVideoNum) ad.getItem(i)).getPram()) {
				return false;
			}
		}
		return ad.getCount() > 1;
	}

	@Test
	public void browseFiltersByClassAgeAndOrder() throws Exception {
		AppHost.server();
		Activity a = AppHost.build(new Intent(RuntimeEnvironment.getApplication(), ShowPlayActivity.class));
		GridView grid = a.findViewById(R.id.show_play_gridview);
		assertTrue(AppHost.idleUntil(() -> names(grid).contains("小星星") && names(grid).contains("春天的芭蕾"), 10000));

		// class: 舞蹈 → 芭蕾 shows only the ballet video
		a.findViewById(R.id.class_lay).performClick();
		AdapterView<?> parents = a.findViewById(R.id.class_left);
		// The label is read from a view the adapter builds for position 1, since that row need not
		// be drawn.
		assertEquals("舞蹈", ((TextView) parents.getAdapter().getView(1, null, parents).findViewById(R.id.left_item_text)).getText());
		click(parents, 1);
		AdapterView<?> children = a.findViewById(R.id.class_right);
		click(children, 1);
		assertEquals("芭蕾", ((TextView) a.findViewById(R.id.class_text)).getText().toString());
		assertTrue(AppHost.idleUntil(() -> names(grid).contains("春天的芭蕾") && !names(grid).contains("小星星"), 10000));

		// back to every class, hottest first: praise counts never rise down the list
		a.findViewById(R.id.class_lay).performClick();
		// Position 0 of the parent list undoes the class filter.
		click(parents, 0);
		assertTrue(AppHost.idleUntil(() -> names(grid).contains("小星星"), 10000));
		a.findViewById(R.id.sort_lay).performClick();
		a.findViewById(R.id.sort_hot).performClick();
		assertEquals("最热", ((TextView) a.findViewById(R.id.sort_text)).getText().toString());
		assertTrue(AppHost.idleUntil(() -> byPraise(grid), 10000));

		// age: the bracket of the first video's baby keeps only babies of that bracket
		int age = ((ShowVideoNum) grid.getAdapter().getItem(0)).getAgeNum();
		a.findViewById(R.id.age_lay).performClick();
		AdapterView<?> ages = a.findViewById(R.id.age_gridview);
		// Starts at 1, skipping the first bracket, and stops at the first whose end age is not
		// below the video's; e.g. age 5 with end ages 3 then 6 picks the bracket ending at 6.
		int pick = 1;
		while (Integer.parseInt(((AgeItem) ages.getAdapter().getItem(pick)).getEndAge()) < age) {
			pick++;
		}
		AgeItem bracket = (AgeItem) ages.getAdapter().getItem(pick);
		click(ages, pick);
		assertEquals(bracket.getWord(), ((TextView) a.findViewById(R.id.age_text)).getText().toString());
		assertTrue(AppHost.idleUntil(() -> {
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				int n = ((ShowVideoNum) grid.getAdapter().getItem(i)).getAgeNum();
				// Both ends of the bracket count as inside it.
				if (n < Integer.parseInt(bracket.getBeginAge()) || n > Integer.parseInt(bracket.getEndAge())) {
					return false;
				}
			}
			// An empty grid does not count as filtered, so the wait continues until results
			// arrive.
			return grid.getAdapter().getCount() > 0;
		}, 10000));
		assertFalse(grid.getAdapter().isEmpty());
	}

	@Test
	public void searchShowsMatchesAndKeepsHistoryNewestFirst() throws Exception {
		AppHost.server();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchVideoActivity.class);
		Activity a = AppHost.build(intent);
		GridView results = a.findViewById(R.id.search_refresh);
		// The repeated query lets the history check that each query appears once.
		for (String q : new String[] { "芭蕾", "果果", "芭蕾" }) {
			((TextView) a.findViewById(R.id.search_text)).setText(q);
			a.findViewById(R.id.search_sure).performClick();
			// The search button being enabled again is taken as the sign that a search has
			// finished.
			assertTrue(AppHost.idleUntil(() -> a.findViewById(R.id.search_sure).isEnabled(), 10000));
		}
		assertTrue(names(results).contains("春天的芭蕾"));
		assertFalse(names(results).contains("小星星"));

		// nothing found shows the empty picture
		((TextView) a.findViewById(R.id.search_text)).setText("没有这个");
		a.findViewById(R.id.search_sure).performClick();
		assertTrue(AppHost.idleUntil(() -> a.findViewById(R.id.search_nothing).getVisibility() == View.VISIBLE, 10000));

		// opened again, the screen offers the history, newest first, each query once
		Activity again = AppHost.build(intent);
		assertEquals(View.VISIBLE, again.findViewById(R.id.history_lay).getVisibility());
		AdapterView<?> history = again.findViewById(R.id.histroy_grid);
		// The repeated 芭蕾 moved ahead of 果果 rather than being listed twice.
		assertEquals(Arrays.asList("没有这个", "芭蕾", "果果"), items(history));
		// Position 2 is the oldest entry, 果果.
		click(history, 2);
		GridView grid = again.findViewById(R.id.search_refresh);
		assertTrue(AppHost.idleUntil(() -> names(grid).containsAll(Arrays.asList("小星星", "龟兔赛跑")), 10000));
	}

	static List<Object> items(AdapterView<?> list) {
		List<Object> l = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			l.add(list.getAdapter().getItem(i));
		}
		return l;
	}
}
