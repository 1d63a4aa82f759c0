package com.velvorix.eshow;

import static com.velvorix.eshow.AppHost.build;
import static com.velvorix.eshow.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvorix.eshow.objects.ActiveItem;
import com.velvorix.eshow.objects.RankBaby;
import com.velvorix.eshow.objects.TicketItem;

import java.lang.reflect.Method;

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

/** Activities: the list with sign-up, the ranking, the activity page's tickets, my tickets. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTicketTest {
	@Rule
	public final AppHost host = new AppHost();

	@Before
	public void setUp() throws Exception {
		// Starts the stub server only once per JVM and points the app at it, so logins and screens
		// in every test reach it.
		AppHost.server();
	}

	private static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	/** Calls the activity page's JavaScript interface the way its page does. */
	private static void page(Activity a, String json) throws Exception {
		// The page reaches the app through the interface registered as "active"; setAccessible
		// lets the call go through even when the interface's class is not public.
		Object js = shadowOf((WebView) a.findViewById(R.id.active_content_web)).getJavascriptInterface("active");
		Method m = js.getClass().getMethod("clickOnActive", String.class);
		m.setAccessible(true);
		m.invoke(js, json);
		// One frame runs what the call posted to the main looper, such as the dialog that the
		// ticket test reads next.
		AppHost.frame();
	}

	/**
	 * Any item other than ActiveItem or RankBaby throws ClassCastException. The view comes fresh
	 * from the adapter, not from the drawn children, so it shows the current data. No match gives
	 * null, which the rank test polls on.
	 */
	private static View row(AdapterView<?> list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			String n = item instanceof ActiveItem ? ((ActiveItem) item).getActivityName() : ((RankBaby) item).getName();
			if (n.equals(name)) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		return null;
	}

	@Test
	public void listShowsActivitiesWithRulesAndSigningUpPutsTheBabyInTheRanking() throws Exception {
		AppHost.login("13800000005");
		Activity a = build(intent(ActiveListActivity.class));
		ListView list = a.findViewById(R.id.active_list);
		AppHost.settle(); // the list and the rules (commonKey2v0)
		assertEquals(2, list.getAdapter().getCount());
		// The list holds two activities, and this one has not opened sign-up yet.
		assertEquals("报名未开始", ((TextView) row(list, "冬季钢琴音乐会").findViewById(R.id.item_regist)).getText().toString());

		row(list, "六一儿童才艺汇演").findViewById(R.id.item_regist).performClick();
		Dialog rules = ShadowDialog.getLatestDialog();
		assertEquals("每位宝贝每个活动只能报名一次。", ((TextView) rules.findViewById(R.id.rule)).getText().toString());
		// Confirming sends the sign-up request; its reply arrives later, so the row's label is
		// polled.
		rules.findViewById(R.id.regist_sure).performClick();
		assertTrue(idleUntil(() -> "报名成功".equals(((TextView) row(list, "六一儿童才艺汇演").findViewById(R.id.item_regist)).getText().toString()), 10000));

		row(list, "六一儿童才艺汇演").findViewById(R.id.item_rank).performClick();
		// The rank button starts a screen and passes the activity's id "301" as a string extra.
		Intent toRank = shadowOf(a).getNextStartedActivity();
		assertEquals("301", toRank.getStringExtra("activeId"));
		Activity rank = build(toRank);
		AdapterView<?> babies = rank.findViewById(R.id.rank_pull_refrsh);
		assertTrue(idleUntil(() -> row(babies, "壮壮") != null, 10000));
	}

	@Test
	public void ticketFromTheActivityPageIsCountedAndListedInMyTickets() throws Exception {
		AppHost.login("13800004010");
		// Built through Robolectric directly, not through build, so the controller is kept for the
		// pause and resume below.
		ActivityController<ActiveFragmentActivity> c = Robolectric.buildActivity(ActiveFragmentActivity.class,
				intent(ActiveFragmentActivity.class)).setup();
		Activity a = c.get();
		page(a, "{\"action\":\"sign\",\"id\":\"301\"}");
		Dialog buy = ShadowDialog.getLatestDialog();
		TextView one = buy.findViewById(R.id.one_tiket);
		// The remaining-ticket text is read only once the button has turned enabled.
		assertTrue(idleUntil(one::isEnabled, 10000));
		assertTrue(((TextView) buy.findViewById(R.id.tecket_left)).getText().toString().startsWith("剩余张数"));

		one.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_wx).performClick();
		// Pausing before WeChat's answer and resuming after it plays out a trip to WeChat and
		// back. The stub's WeChat starts WXEntryActivity at once, and wechatReturns opens it.
		c.pause();
		AppHost.wechatReturns(a);
		c.resume();
		assertTrue(idleUntil(() -> "已获得电子门票一张".equals(one.getText().toString()), 10000));
		assertEquals("恭喜你兑换成功 请前往我的门票进行查看", ShadowToast.getTextOfLatestToast());

		Activity mine = build(intent(MyTicketActivity.class));
		AdapterView<?> tickets = mine.findViewById(R.id.my_ticket_refrsh);
		// A new phone number gives a user with no earlier tickets, so exactly one row is expected.
		assertTrue(idleUntil(() -> tickets.getAdapter().getCount() == 1, 10000));
		assertEquals("六一儿童才艺汇演", ((TicketItem) tickets.getAdapter().getItem(0)).getActivityName());
		View row = tickets.getAdapter().getView(0, null, tickets);
		assertTrue(row.findViewById(R.id.share_ticket).isEnabled());
		ImageView code = row.findViewById(R.id.my_ticket_code);
		// the code's picture as its address serves it (the loader's placeholder is another colour)
		assertTrue(idleUntil(() -> code.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) code.getDrawable()).getBitmap().getPixel(0, 0) == 0xFFFFB74D, 10000));
	}

	@Test
	public void signingUpWithoutABabyTellsThePageWhy() throws Exception {
		AppHost.login("13800004011");
		Activity a = build(intent(ActiveFragmentActivity.class));
		WebView web = a.findViewById(R.id.active_content_web);
		page(a, "{\"action\":\"sign_activity\",\"activity_id\":\"301\"}");
		// The app answers the page by loading a baoming_callback address into the WebView that
		// carries the message. String.valueOf covers the null returned before any load.
		assertTrue(idleUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("baoming_callback"), 10000));
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("请先绑定宝贝"));
	}

	@Test
	public void signingUpLoggedOutGoesToLogIn() throws Exception {
		// Not logged in: the list still loads, but signing up starts LoginActivity instead.
		Activity a = build(intent(ActiveListActivity.class));
		ListView list = a.findViewById(R.id.active_list);
		assertTrue(idleUntil(() -> list.getAdapter().getCount() == 2, 10000));
		row(list, "六一儿童才艺汇演").findViewById(R.id.item_regist).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
