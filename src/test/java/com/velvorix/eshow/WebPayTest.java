/*
 * Robolectric tests for the web screen's JavaScript bridge and for the match payment screen, run
 * against AppHost's server. page() finds the interface registered as "active" on the WebView and
 * calls clickOnActive with a JSON string, as the page's script would. It then returns the intent
 * that the screen started. Tests check that screen's class and extras, build it with
 * AppHost.build, and poll with idleUntil for server replies. The WeChat stub shapes the last
 * flows: it hands a share straight back, and its sendReq returns false for anything but a share
 * request.
 */
package com.velvorix.eshow;

import static com.velvorix.eshow.AppHost.build;
import static com.velvorix.eshow.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Web pages: what a page asks through the JavaScript interface, and paying for a match. */
@RunWith(RobolectricTestRunner.class)
public class WebPayTest {
	@Rule
	public final AppHost host = new AppHost();

	@Before
	public void setUp() throws Exception {
		AppHost.server();
	}

	/**
	 * A fresh web screen for each call, opened on the match index page.
	 */
	private static Activity web() throws Exception {
		return build(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("url", "http://web.example/match/index.html"));
	}

	/** Calls the page's JavaScript interface the way the page does; returns the screen it starts. */
	static Intent page(Activity a, String json) throws Exception {
		// The interface is reached by the name the activity registered it under, through
		// Robolectric's WebView shadow, since no real page script runs here.
		Object js = shadowOf((WebView) a.findViewById(R.id.web_view)).getJavascriptInterface("active");
		Method m = js.getClass().getMethod("clickOnActive", String.class);
		// Lets invoke succeed even when the interface's class is not public.
		m.setAccessible(true);
		m.invoke(js, json);
		AppHost.frame();
		// Returns null if nothing was started; callers that read getComponent would then fail with
		// NullPointerException.
		return shadowOf(a).getNextStartedActivity();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void pageOpensTheScreensItNames() throws Exception {
		Intent pick = page(web(), "{\"action\":\"playVideoEditor\",\"recommendId\":401,\"recommendTitle\":\"本周舞蹈精选\"}");
		// recommendId goes in as the JSON number 401 and must arrive as the String extra "401".
		assertEquals(EditorViewActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals("401", pick.getStringExtra("recommendId"));
		assertEquals(SearchWinnersActivity.class.getName(), page(web(), "{\"action\":\"award_search\"}").getComponent().getClassName());
		// Nobody is logged in here, so both sign and login lead to LoginActivity.
		assertEquals(LoginActivity.class.getName(), page(web(), "{\"action\":\"sign\",\"id\":\"301\"}").getComponent().getClassName());
		assertEquals(LoginActivity.class.getName(), page(web(), "{\"action\":\"login\"}").getComponent().getClassName());
		// a ranking that names no background: the list is asked for at once, and an empty one says so
		Activity rank = build(page(web(), "{\"action\":\"ranking\",\"activity_id\":\"302\"}"));
		assertEquals(View.VISIBLE, rank.findViewById(R.id.actor_list_null).getVisibility());
	}

	@Test
	public void ticketForAMomentsShareIsCountedWhenWeChatHandsTheShareBack() throws Exception {
		AppHost.login("13800004021");
		// Built through a controller instead of build(), so the test can pause and resume it
		// around WeChat's return.
		ActivityController<WebViewActivity> c = Robolectric.buildActivity(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				WebViewActivity.class).putExtra("url", "http://web.example/activity/301.html?from=banner")).setup();
		Activity web = c.get();
		page(web, "{\"action\":\"sign\",\"id\":\"301\"}");
		TextView one = ShadowDialog.getLatestDialog().findViewById(R.id.one_tiket);
		// one_tiket is polled until enabled, for up to 10000 ms.
		assertTrue(idleUntil(one::isEnabled, 10000));
		one.performClick();
		// The WeChat stub starts WXEntryActivity at once, passing the URL of the shared page.
		ShadowDialog.getLatestDialog().findViewById(R.id.share_wxpy).performClick();
		c.pause();
		AppHost.wechatReturns(web);
		c.resume();
		// The button's own text changes once the ticket is granted, and a toast confirms the
		// exchange.
		assertTrue(idleUntil(() -> "已获得电子门票一张".equals(one.getText().toString()), 10000));
		assertEquals("恭喜你兑换成功 请前往我的门票进行查看", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payShowsTheFeeTakesACouponAndStaysUnpaid() throws Exception {
		AppHost.login("13800004020");
		// realId is a JSON number; the intent returned is for the payment screen.
		Intent choose = page(web(), "{\"action\":\"pay\",\"realId\":501}");
		Activity pay = build(choose);
		// The fee is polled because it comes from the server. ￥50.00 is the price before any
		// coupon.
		assertTrue(idleUntil(() -> "￥50.00".equals(text(pay, R.id.pay_fee)), 10000));
		assertEquals("少儿才艺大赛", text(pay, R.id.pay_name));

		((TextView) pay.findViewById(R.id.pay_code)).setText("KIDS10");
		pay.findViewById(R.id.pay_check_code).performClick();
		// The code KIDS10 lowers the fee by ￥10.00, from ￥50.00 to ￥40.00.
		assertTrue(idleUntil(() -> "￥40.00".equals(text(pay, R.id.pay_fee)), 10000));

		// the order is signed and handed to WeChat, which never takes a payment: nothing is paid, nothing moves on
		ShadowToast.reset();
		pay.findViewById(R.id.pay_weixin).performClick();
		AppHost.settle(); // the weixinPay reply, which hands the signed order on
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());
		assertNull(shadowOf(pay).getNextStartedActivity());
	}

	@Test
	public void refusedCouponAndLoggedOutPayShowTheServersMessage() throws Exception {
		// Built directly without a login and with pay set to true. The fee still loads for a
		// guest.
		Activity pay = build(new Intent(RuntimeEnvironment.getApplication(), ChoosePayActivity.class)
				.putExtra("realId", 501).putExtra("pay", true));
		assertTrue(idleUntil(() -> "￥50.00".equals(text(pay, R.id.pay_fee)), 10000));
		((TextView) pay.findViewById(R.id.pay_code)).setText("NOPE");
		pay.findViewById(R.id.pay_check_code).performClick();
		assertTrue(idleUntil(() -> "优惠码无效".equals(ShadowToast.getTextOfLatestToast()), 10000));
		pay.findViewById(R.id.pay_weixin).performClick();
		// Paying as a guest shows the server's message; the page stays where it is and shows no
		// login screen.
		assertTrue(idleUntil(() -> "用户不存在，请先登录".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}
}
