/*
 * Drives the favourites screen and the user's own-videos screen, calling AppHost.server before
 * each test and logging in with a different number in each. The favourite test marks a video on
 * its detail page, then reads it back in CollectActivity under its colour tab. The other test
 * creates two videos with the same createOpus2v1 request that upload sends, then lists them in
 * MyVideoActivity and deletes one. PersonTest also calls the static upload helpers.
 */
package com.velvorix.eshow;

import static com.velvorix.eshow.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.GridView;

import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.view.pullrefersh.PullToRefreshGridView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user's favourites and own videos. */
@RunWith(RobolectricTestRunner.class)
public class MyVideosTest {
	@Rule
	public final AppHost host = new AppHost();

	@Before
	public void setUp() throws Exception {
		// Runs before every test in this class, ahead of any login.
		AppHost.server();
	}

	@Test
	public void aVideoFavouritedOnItsPageIsListedUnderItsColour() throws Exception {
		AppHost.login("13900000301");
		ActivityController<PlayDetailActivity> detail = VideoDetailTest.open("202", "小星星");
		// The count is read first, so the check below is for an increase of one whatever the
		// starting number is.
		int before = VideoDetailTest.count(detail.get(), R.id.collect_number);
		detail.get().findViewById(R.id.collect_lay).performClick();
		// The dialog offers colour choices, and dialog_collect3 picks the third one, which the
		// collect_3 tab filters on further down.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_collect3).performClick();
		assertEquals(before + 1, VideoDetailTest.count(detail.get(), R.id.collect_number));
		VideoDetailTest.leave(detail); // the page sends the favourite when left

		// setup() takes the screen through create, start and resume before the first load is
		// settled.
		ActivityController<CollectActivity> c = Robolectric.buildActivity(CollectActivity.class).setup();
		AppHost.settle();
		Activity collect = c.get();
		GridView grid = collect.findViewById(R.id.collectvideo_refrsh);
		assertTrue(idleUntil(() -> VideoBrowseTest.names(grid).equals(List.of("小星星")), 10000));
		collect.findViewById(R.id.collect_1).performClick();
		// The collect_1 tab must come out empty, because the favourite was filed under the third
		// colour.
		assertTrue(idleUntil(() -> grid.getAdapter().isEmpty(), 10000));
		collect.findViewById(R.id.collect_3).performClick();
		// Going back to collect_3 brings the single favourite back.
		assertTrue(idleUntil(() -> VideoBrowseTest.names(grid).equals(List.of("小星星")), 10000));

		// at the list's end and back from another screen: the favourites are read again, each once
		MatchTest.drag(grid);
		c.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // the reload waits 200 ms
		AppHost.settle();
		// A one-item list here shows that neither the end-of-list load nor the reload after resume
		// added the video a second time.
		assertEquals(List.of("小星星"), VideoBrowseTest.names(grid));
	}

	/** Creates a video of the logged-in user the way the upload service does, and gives its id. */
	static String upload(String name) throws Exception {
		// A public video (privacy 1) with babyId 0 in category 0.
		return upload(name, "0", "0", "1");
	}

	/** The same for a baby's video (category 0) or picture work (1), public (privacy 1) or private. */
	static String upload(String name, String babyId, String category, String privacy) throws Exception {
		// The handler below fills this list on the main looper, and the list object lets the
		// lambdas see the reply.
		List<Bundle> answers = new ArrayList<>();
		TreeMap<String, String> para = new TreeMap<>();
		// The owner is whoever logged in last, so callers log in before uploading.
		para.put("userId", ((KakaShowApplication) RuntimeEnvironment.getApplication()).getUserId_2());
		para.put("timestamp", NormalUtil.getSystemTime());
		para.put("videoUrl", "http://media.example/video/" + name + ".mp4");
		para.put("imageUrl", "http://img.example/video/" + name + ".jpg");
		para.put("babyId", babyId);
		para.put("name", name);
		para.put("videoIntro", "");
		para.put("type", "31");
		para.put("category", category);
		para.put("privacy", privacy);
		HttpConnect.getInstance(RuntimeEnvironment.getApplication()).getSimpleInfo(RuntimeEnvironment.getApplication(),
				"createOpus2v1", para, new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						answers.add(msg.getData());
					}
				});
		// The reply comes in asynchronously, so the id is read only after the first message has
		// arrived.
		assertTrue(idleUntil(() -> !answers.isEmpty(), 10000));
		// Only the first message is read, and its id field is returned as the new video's id.
		return answers.get(0).getString("id");
	}

	@Test
	public void myVideosListsMineAndADeletedOneIsGone() throws Exception {
		AppHost.login("13900000302");
		// They are created in this order, and the grid lists them newest first.
		upload("第一支舞");
		upload("第二首歌");
		Activity mine = AppHost.build(new Intent(RuntimeEnvironment.getApplication(), MyVideoActivity.class));
		// The pull-to-refresh wrapper holds the actual GridView.
		GridView grid = ((PullToRefreshGridView) mine.findViewById(R.id.myvideo_refrsh)).getRefreshableView();
		assertTrue(idleUntil(() -> VideoBrowseTest.names(grid).equals(List.of("第二首歌", "第一支舞")), 10000));

		// Edit mode has to be on before an item's check box counts for deletion.
		mine.findViewById(R.id.my_edit).performClick();
		((CheckBox) grid.getAdapter().getView(0, null, grid).findViewById(R.id.show_item_check)).setChecked(true);
		mine.findViewById(R.id.delet_video).performClick();
		assertTrue(idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The grid drops the deleted video as soon as the delete toast is shown.
		assertEquals(List.of("第一支舞"), VideoBrowseTest.names(grid));

		// A fresh screen loads from the server, which shows the deletion was kept there and not
		// only in the old screen's adapter.
		Activity again = AppHost.build(new Intent(RuntimeEnvironment.getApplication(), MyVideoActivity.class));
		GridView after = ((PullToRefreshGridView) again.findViewById(R.id.myvideo_refrsh)).getRefreshableView();
		assertTrue(idleUntil(() -> VideoBrowseTest.names(after).equals(List.of("第一支舞")), 10000));
	}
}
