/*
 * Drives EditorViewActivity and its "more" list through Robolectric against the server from
 * AppHost. start() opens a pick by its id and title extras, settles the looper and checks the
 * title. post() types and sends a comment and waits until it is the first row. Most tests change
 * something on one page instance, call AppHost.settle() so the request reaches the server, then
 * open a fresh page to check that the change was stored.
 */
package com.velvorix.eshow;

import static com.velvorix.eshow.AppHost.build;
import static com.velvorix.eshow.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvorix.eshow.objects.EditorListItem;
import com.velvorix.eshow.objects.ListCommentItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Editors' picks: the list, one pick's page, its praise, comments and forwards. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
	@Rule
	public final AppHost host = new AppHost();

	@Before
	public void setUp() throws Exception {
		// The server must be up before any page is opened, because the pages ask for their data as
		// soon as they start.
		AppHost.server();
	}

	/** Opens a pick the way the home screen does and waits for its title and what the page asks for. */
	private static ActivityController<EditorViewActivity> start(String id, String title) throws Exception {
		// The controller is returned as well as the activity, so tests can pause and resume the
		// page later.
		ActivityController<EditorViewActivity> c = Robolectric.buildActivity(EditorViewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EditorViewActivity.class)
						.putExtra("recommendId", id).putExtra("recommendTitle", title)).setup();
		AppHost.settle();
		assertEquals(title, text(c.get(), R.id.editor_title));
		return c;
	}

	private static Activity open(String id, String title) throws Exception {
		return start(id, title).get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int count(Activity a, int id) {
		String s = text(a, id);
		// Counts are read as plain digits; any other text, such as an empty label, counts as 0.
		return s.matches("\\d+") ? Integer.parseInt(s) : 0;
	}

	private static ListView comments(Activity a) {
		return a.findViewById(R.id.editor_praise_list);
	}

	private static int indexOf(Activity a, String comment) {
		ListView list = comments(a);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Matches on the item's comment text, not the rendered row; returns the first match,
			// or -1 when there is none.
			if (comment.equals(((ListCommentItem) list.getAdapter().getItem(i)).getCommemts())) {
				return i;
			}
		}
		return -1;
	}

	private static Activity post(String id, String title, String comment) throws Exception {
		Activity view = open(id, title);
		((TextView) view.findViewById(R.id.editor_edittext)).setText(comment);
		view.findViewById(R.id.send_text).performClick();
		// New comments go to the top of the list, so index 0 means this comment is listed.
		assertTrue(idleUntil(() -> indexOf(view, comment) == 0, 10000));
		return view;
	}

	@Test
	public void pageShowsPickAndMoreListsPicksToSwitchTo() throws Exception {
		Activity view = open("402", "小画家作品展");
		assertEquals("小编", text(view, R.id.editor_name));
		assertEquals("宝贝们的画", text(view, R.id.editor_introd));
		// The server's pick 402 has two pictures, each added as a child here.
		assertEquals(2, ((android.view.ViewGroup) view.findViewById(R.id.editor_view_picture)).getChildCount());

		view.findViewById(R.id.editor_view_more).performClick();
		// "More" starts the list for a result; the test builds that intent itself and later passes
		// the list's result back by hand.
		IntentForResult more = shadowOf(view).getNextStartedActivityForResult();
		Activity list = build(more.intent);
		ListView items = list.findViewById(R.id.editor_list);
		// The server holds three picks; 402 is listed first and 401 second.
		assertTrue(idleUntil(() -> items.getAdapter().getCount() == 3, 10000));
		assertEquals("小画家作品展", ((EditorListItem) items.getAdapter().getItem(0)).getTitle());
		assertEquals("本周舞蹈精选", ((EditorListItem) items.getAdapter().getItem(1)).getTitle());

		// Tapping row 1 selects the second pick, and the list finishes with it as its result.
		items.performItemClick(null, 1, 1);
		assertTrue(list.isFinishing());
		// The list's result code and intent are passed to the page, which then switches to the
		// chosen pick.
		shadowOf(view).receiveResult(more.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertTrue(idleUntil(() -> "本周舞蹈精选".equals(text(view, R.id.editor_title)), 10000));
		assertEquals(View.VISIBLE, view.findViewById(R.id.editor_view_video).getVisibility());
	}

	@Test
	public void praiseCountsOnceAndTappingAgainTakesItBack() throws Exception {
		AppHost.login("13800004001");
		Activity first = open("401", "本周舞蹈精选");
		// The count is read as a baseline, so the test holds whatever count the server starts
		// with.
		int before = count(first, R.id.thumb_num);
		first.findViewById(R.id.editor_thumb_lay).performClick();
		// The count changes on the tap itself, without waiting for a reply.
		assertEquals(before + 1, count(first, R.id.thumb_num));
		// Settling lets the praise request reach the server before the next page reads the count.
		AppHost.settle();

		Activity again = open("401", "本周舞蹈精选");
		assertTrue(idleUntil(() -> count(again, R.id.thumb_num) == before + 1, 10000));
		again.findViewById(R.id.editor_thumb_lay).performClick();
		// A second tap by the same user takes the praise back.
		assertEquals(before, count(again, R.id.thumb_num));
		AppHost.settle();

		Activity last = open("401", "本周舞蹈精选");
		assertTrue(idleUntil(() -> count(last, R.id.thumb_num) == before, 10000));
	}

	@Test
	public void postedCommentIsListedAndItsAuthorCanDeleteIt() throws Exception {
		AppHost.login("13800004002");
		post("402", "小画家作品展", "颜色真好看");
		post("402", "小画家作品展", "想学画画");

		Activity again = open("402", "小画家作品展");
		// Newest first: the later comment is at index 0 and the earlier one at index 1.
		assertTrue(idleUntil(() -> indexOf(again, "想学画画") == 0 && indexOf(again, "颜色真好看") == 1, 10000));
		comments(again).performItemClick(null, 0, 0);
		TextView sure = ShadowDialog.getLatestDialog().findViewById(R.id.delet_sure);
		// The confirm button is tapped twice; the checks below show the tapped comment is gone and
		// the other one remains after reload.
		sure.performClick();
		sure.performClick();
		assertEquals(-1, indexOf(again, "想学画画"));
		AppHost.settle();

		Activity last = open("402", "小画家作品展");
		assertTrue(idleUntil(() -> indexOf(last, "颜色真好看") == 0, 10000));
		assertEquals(-1, indexOf(last, "想学画画"));
	}

	@Test
	public void firstCommentOnAPickWithNoneIsListedOnceWhenSentWithEnter() throws Exception {
		AppHost.login("13800004005");
		Activity view = open("403", "亲子手工课");
		// Pick 403 starts with no comments, so the empty-list view is shown.
		assertTrue(view.findViewById(R.id.editor_praise_null).isShown());
		TextView input = view.findViewById(R.id.editor_edittext);
		input.setText("做得真好");
		// The comment is sent with an Enter key press, down then up, instead of the send button.
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertTrue(idleUntil(() -> indexOf(view, "做得真好") == 0, 10000));
		assertTrue(comments(view).isShown());
		assertFalse(view.findViewById(R.id.editor_praise_null).isShown());
		AppHost.settle();

		Activity again = open("403", "亲子手工课");
		assertTrue(idleUntil(() -> indexOf(again, "做得真好") == 0, 10000));
		// Exactly one row after reload shows the Enter key sent the comment only once.
		assertEquals(1, comments(again).getAdapter().getCount());
	}

	@Test
	public void commentPraiseIsSentWhenThePageIsLeft() throws Exception {
		AppHost.login("13800004003");
		post("401", "本周舞蹈精选", "跳得真棒");

		AppHost.login("13800004004");
		ActivityController<EditorViewActivity> c = start("401", "本周舞蹈精选");
		Activity other = c.get();
		assertTrue(idleUntil(() -> indexOf(other, "跳得真棒") == 0, 10000));
		ListView list = comments(other);
		// Rows are built directly with getView, so the test does not depend on the ListView having
		// laid out children.
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.remark_layout).performClick();
		// the row built again, as when scrolled back, still shows the praise
		View shownAgain = list.getAdapter().getView(0, null, list).findViewById(R.id.remark_layout);
		// The praised state is kept as the tag true on remark_layout, so a rebuilt row still shows
		// it.
		assertEquals(true, shownAgain.getTag(R.id.remark_layout));
		// The comment praise is sent when the page pauses; settling lets it reach the server.
		c.pause();
		AppHost.settle();

		Activity last = open("401", "本周舞蹈精选");
		assertTrue(idleUntil(() -> indexOf(last, "跳得真棒") == 0
				&& ((ListCommentItem) comments(last).getAdapter().getItem(0)).getPraiseNum() == 1, 10000));
	}

	@Test
	public void forwardIsCountedWhenTheShareReturns() throws Exception {
		ActivityController<EditorViewActivity> c = start("402", "小画家作品展");
		Activity view = c.get();
		int before = count(view, R.id.editor_transmit_num);
		view.findViewById(R.id.editor_transmit_lay).performClick();
		BabyTest.shownDialogView(R.id.share_wx).performClick();
		c.pause();
		// The share result is delivered while the page is paused; the forward count goes up when
		// the page resumes.
		AppHost.wechatReturns(view);
		c.resume();
		assertEquals(before + 1, count(view, R.id.editor_transmit_num));
		AppHost.settle();

		Activity again = open("402", "小画家作品展");
		assertTrue(idleUntil(() -> count(again, R.id.editor_transmit_num) == before + 1, 10000));
	}

	@Test
	public void notLoggedInPraiseOrCommentGoesToLogIn() throws Exception {
		Activity view = open("401", "本周舞蹈精选");
		view.findViewById(R.id.editor_thumb_lay).performClick();
		// Without a login, both the praise tap and the send tap start LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
		((TextView) view.findViewById(R.id.editor_edittext)).setText("你好");
		view.findViewById(R.id.send_text).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
	}
}
