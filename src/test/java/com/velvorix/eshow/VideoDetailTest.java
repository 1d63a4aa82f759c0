/*
 * Robolectric tests that drive the video detail screen against the server AppHost provides,
 * checking the video itself, praise, favourite, forwards, comments, replies and match results.
 * Each test logs in through AppHost.login when it needs a user, opens the page with open(), acts
 * through view clicks, then waits for the toast that reports the server's reply. The helpers read
 * views: text and count read labels, and comments turns the list adapter into strings. Most tests
 * then reopen the page to show that the change was kept by the server and not only by the open
 * screen.
 */
package com.velvorix.eshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.velvorix.eshow.objects.ListCommentItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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

/** The video detail page: the video, its praise, favourite, forward, comments, replies and match result. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {
	@Rule
	public final AppHost host = new AppHost();

	@Before
	public void setUp() throws Exception {
		// Runs before every test. The tests expect this server to hold videos 201 to 205 and a
		// match entry 204, and to have no video 999999.
		AppHost.server();
	}

	/**
	 * Returns whether done became true within 10000 ms of idling. Callers wrap it in assertTrue,
	 * so a timeout fails the test instead of hanging it.
	 */
	static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		return AppHost.idleUntil(done, 10000);
	}

	/** Leaves the page and waits for what it sends when left. */
	static void leave(ActivityController<PlayDetailActivity> c) throws InterruptedException {
		// Driving the page all the way to destroy makes it send its leave-time request. settle
		// lets that request finish before the caller logs in as someone else.
		c.pause().stop().destroy();
		AppHost.settle();
	}

	/** Opens a video the way the lists do and waits for what the page asks for, its name among it. */
	static ActivityController<PlayDetailActivity> open(Intent intent, String name) throws Exception {
		// setup() runs create, start and resume. settle then lets the page's requests complete, so
		// the name check reads loaded data.
		ActivityController<PlayDetailActivity> c = Robolectric.buildActivity(PlayDetailActivity.class, intent).setup();
		AppHost.settle();
		// Fails at once if another video, or none, was loaded.
		assertEquals(name, text(c.get(), R.id.show_name));
		return c;
	}

	static ActivityController<PlayDetailActivity> open(String videoId, String name) throws Exception {
		// videoId travels as a String extra. The match test uses the Intent overload to add an int
		// matchVideoId as well.
		return open(new Intent(RuntimeEnvironment.getApplication(), PlayDetailActivity.class).putExtra("videoId", videoId), name);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int count(Activity a, int id) {
		// Strips every non-digit, so a label "(12)" reads as 12. A label with no digits leaves an
		// empty string, and parseInt then throws NumberFormatException.
		return Integer.parseInt(text(a, id).replaceAll("\\D", ""));
	}

	static List<String> comments(Activity a) {
		ListView list = a.findViewById(R.id.praise_list);
		List<String> l = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ListCommentItem c = (ListCommentItem) list.getAdapter().getItem(i);
			// A reply becomes "name:text" and a plain comment just its text. For example, a reply
			// to 果果 saying 谢谢 reads "果果:谢谢".
			l.add((c.getReplayName() == null ? "" : c.getReplayName() + ":") + c.getCommemts());
		}
		return l;
	}

	/**
	 * Follows the path a user takes, typing and then pressing send. The outcome arrives later, so
	 * callers wait for the toast.
	 */
	static void comment(Activity a, String text) {
		((TextView) a.findViewById(R.id.edit_praise)).setText(text);
		a.findViewById(R.id.send_praise).performClick();
	}

	@Test
	public void detailShowsTheVideoAndAPostedCommentIsListed() throws Exception {
		AppHost.login("13900000201");
		Activity a = open("203", "龟兔赛跑").get();
		assertEquals("果果", text(a, R.id.baby_name));
		assertEquals("讲故事", text(a, R.id.view_descranption));
		// Taken before posting, so the check stays relative to whatever count the server already
		// holds.
		int before = count(a, R.id.praise_number);

		comment(a, "讲得真好");
		assertTrue(waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// A new comment is expected at the top of the list.
		assertEquals("讲得真好", comments(a).get(0));
		assertEquals(before + 1, count(a, R.id.praise_number));

		// A fresh page proves that the comment and the count came back from the server.
		Activity again = open("203", "龟兔赛跑").get();
		// Polled, because the list may still be filling after open returns.
		assertTrue(waitFor(() -> comments(again).contains("讲得真好")));
		assertEquals(before + 1, count(again, R.id.praise_number));
	}

	@Test
	public void pictureWorkOpensWithItsPicture() throws Exception {
		Activity a = open("205", "水彩小鱼").get();
		// isShown needs the view and every ancestor to be visible, so the picture area must really
		// be on screen.
		assertTrue(a.findViewById(R.id.detail_view_picture).isShown());
		assertEquals("林老师", text(a, R.id.picture_user_name));
	}

	@Test
	public void praiseCountsOncePerUserAndTappingAgainTakesItBack() throws Exception {
		AppHost.login("13900000202");
		ActivityController<PlayDetailActivity> c = open("202", "小星星");
		// If before is 2, the tap must show 3, and reopening must still show 3.
		int before = count(c.get(), R.id.thumb_number);
		c.get().findViewById(R.id.view_thumb_lay).performClick();
		assertEquals(before + 1, count(c.get(), R.id.thumb_number));
		c.pause(); // the page sends its praise state when left
		// Pausing a second time with the same state must not add a second praise. The before + 1
		// checks below depend on this.
		c.resume().pause(); // and again, with the same state
		AppHost.settle();
		ActivityController<PlayDetailActivity> again = open("202", "小星星");
		assertEquals(before + 1, count(again.get(), R.id.thumb_number));
		// The list of praising users must also reach before + 1 rows once its data arrives.
		assertTrue(waitFor(() -> again.get().<android.widget.AdapterView<?>>findViewById(R.id.thumb_avater_list).getAdapter().getCount() == before + 1));

		// A second tap by the same user takes the praise back. The count returns to before and
		// stays there after pausing and reopening.
		again.get().findViewById(R.id.view_thumb_lay).performClick();
		assertEquals(before, count(again.get(), R.id.thumb_number));
		again.pause();
		AppHost.settle();
		assertEquals(before, count(open("202", "小星星").get(), R.id.thumb_number));
	}

	@Test
	public void aCommentIsRepliedToAndTheAuthorDeletesHisReply() throws Exception {
		AppHost.login("13900000203");
		ActivityController<PlayDetailActivity> a = open("201", "春天的芭蕾");
		comment(a.get(), "跳得真美");
		assertTrue(waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast())));
		// User 203 posts and leaves, so the reply below comes from a different user.
		leave(a);

		AppHost.login("13900000204");
		Activity b = open("201", "春天的芭蕾").get();
		assertTrue(waitFor(() -> comments(b).contains("跳得真美")));
		ListView list = b.findViewById(R.id.praise_list);
		int pos = comments(b).indexOf("跳得真美");
		// The author's name is read from the item, as the server supplied it. It is then used for
		// both the expected hint and the reply prefix.
		String author = ((ListCommentItem) list.getAdapter().getItem(pos)).getUserName();
		// Clicking with a null view still fires the list's item listener with this position.
		list.performItemClick(null, pos, pos);
		// idleFor advances the paused main looper's clock, so the delayed step runs without
		// waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the page turns to a reply after 500 ms
		assertEquals("回复" + author, ((TextView) b.findViewById(R.id.edit_praise)).getHint().toString());
		comment(b, "谢谢夸奖");
		assertTrue(waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast())));
		// The reply is listed first, prefixed with the name of the comment's author.
		assertEquals(author + ":谢谢夸奖", comments(b).get(0));

		Activity again = open("201", "春天的芭蕾").get();
		assertTrue(waitFor(() -> comments(again).contains(author + ":谢谢夸奖")));
		ListView mine = again.findViewById(R.id.praise_list);
		int reply = comments(again).indexOf(author + ":谢谢夸奖");
		mine.performItemClick(null, reply, reply);
		// User 204 clicks his own reply and gets a dialog, and the view with id delet in it is
		// pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.delet).performClick();
		assertTrue(waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
		// Checked straight after the toast, so this is the page's own list. The reopened page
		// below checks the server.
		assertFalse(comments(again).contains(author + ":谢谢夸奖"));
		Activity after = open("201", "春天的芭蕾").get();
		// The original comment must survive the deletion of its reply.
		assertTrue(waitFor(() -> comments(after).contains("跳得真美")));
		assertFalse(comments(after).contains(author + ":谢谢夸奖"));
	}

	@Test
	public void aQqShareIsCountedAsAForward() throws Exception {
		Activity a = open("203", "龟兔赛跑").get();
		int before = count(a, R.id.transmit_number);
		// No one is logged in here, so a guest's QQ share counts too.
		a.findViewById(R.id.transmit_lay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_qq).performClick();
		// The QQ stub calls onComplete inside shareToQQ, so the count rises during the click
		// itself, with no waiting.
		assertEquals(before + 1, count(a, R.id.transmit_number));
		// Lets the forward reach the server before the page is reopened.
		AppHost.settle();
		assertEquals(before + 1, count(open("203", "龟兔赛跑").get(), R.id.transmit_number));
	}

	@Test
	public void aWeChatShareIsCountedOnReturnAndAShareOfTheAppIsNot() throws Exception {
		AppHost.login("13900000205");
		int before = count(open("201", "春天的芭蕾").get(), R.id.transmit_number);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		AppHost.settle();
		main.get().findViewById(R.id.person_share_friend).performClick();
		BabyTest.shownDialogView(R.id.share_wx).performClick();
		// Pausing, letting WeChat return and resuming stands in for the trip out to WeChat and
		// back. Here that trip is made from the main screen's app share.
		main.pause();
		AppHost.wechatReturns(main.get());
		main.resume().pause();
		// the older player counts a forward on return from a share; it made none
		AppHost.build(new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("videoId", "201"));

		ActivityController<PlayDetailActivity> c = open("201", "春天的芭蕾");
		// Neither the app share nor the older player may have moved this video's count.
		assertEquals(before, count(c.get(), R.id.transmit_number));
		c.get().findViewById(R.id.transmit_lay).performClick();
		BabyTest.shownDialogView(R.id.share_wx).performClick();
		c.pause();
		AppHost.wechatReturns(c.get());
		c.resume();
		// Counted on resume after WeChat's return, before any settle.
		assertEquals(before + 1, count(c.get(), R.id.transmit_number));
		AppHost.settle();
		assertEquals(before + 1, count(open("201", "春天的芭蕾").get(), R.id.transmit_number));
	}

	@Test
	public void aMatchEntryShowsItsItemGroupScoreAndChannel() throws Exception {
		// matchVideoId goes in as an int while videoId stays a String. Together they make the page
		// show the match fields.
		Activity a = open(new Intent(RuntimeEnvironment.getApplication(), PlayDetailActivity.class)
				.putExtra("matchVideoId", 204).putExtra("videoId", "204"), "民族舞组合").get();
		// zu_bei is polled because it fills after open returns. The other match fields are read
		// once it has filled.
		assertTrue(waitFor(() -> "舞蹈".equals(text(a, R.id.zu_bei))));
		assertEquals("少儿组", text(a, R.id.group_txt));
		// The score carries its label and a full-width colon, so 92.5 shows as 得分：92.5.
		assertEquals("得分：92.5", text(a, R.id.final_scord));
		assertEquals("一等奖", text(a, R.id.mingci_txt));
		assertEquals("市少年宫", text(a, R.id.tuijian_jigou));
	}

	@Test
	public void aGuestIsSentToLogInAndAMissingVideoShowsTheServerError() throws Exception {
		Activity a = open("203", "龟兔赛跑").get();
		// Praise, favourite and send are each tried with text in the box, so send is not stopped
		// by an empty comment first.
		for (int id : new int[] { R.id.view_thumb_lay, R.id.collect_lay, R.id.send_praise }) {
			((TextView) a.findViewById(R.id.edit_praise)).setText("好");
			a.findViewById(id).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass checks only the
			// start made by its own click.
			assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		Robolectric.buildActivity(PlayDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PlayDetailActivity.class).putExtra("videoId", "999999")).setup();
		// Only the server's error toast for the missing id is awaited; the page's name is not
		// checked here.
		assertTrue(waitFor(() -> "视频不存在".equals(ShadowToast.getTextOfLatestToast())));
	}
}
