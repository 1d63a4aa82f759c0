/*
 * Drives the login screen under Robolectric against the stub server. Each test builds
 * LoginActivity through open(), types into its phone and code fields and clicks. It then idles
 * with AppHost.idleUntil until the asynchronous reply shows up as a toast or as a finishing
 * activity. The success case reads back the SMS code the stub server recorded for the phone; the
 * failure case checks that a wrong code leaves the user id at "0".
 */
package com.velvorix.eshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.velvorix.eshow.stubserver.StubServer;
import com.velvorix.eshow.util.KakaShowPreference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Rule
	public final AppHost host = new AppHost();


	/** Phone and SMS code: sendSms, then userlogin; the server's user is kept and the screen closes with OK. */
	@Test
	public void logsInWithPhoneAndSmsCode() throws Exception {
		String phone = "13800000002";
		Activity login = open();
		((TextView) login.findViewById(R.id.login_phone)).setText(phone);
		login.findViewById(R.id.login_get_code).performClick();
		// The code can only be read from the server once sendSms has been answered, so the test
		// idles (up to 10000 ms) for the success toast before filling it in.
		assertTrue(AppHost.idleUntil(() -> "短信验证码获取成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		((TextView) login.findViewById(R.id.login_code)).setText(AppHost.server().lastSmsCode(phone));
		login.findViewById(R.id.login_sure).performClick();
		// isFinishing turns true only after the login reply is handled, so the result code and
		// stored user are checked after this wait, not before.
		assertTrue(AppHost.idleUntil(login::isFinishing, 10000));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		KakaShowPreference pref = KakaShowPreference.getInstance(login);
		// The stub server's user for this phone has id "2"; the same getter reads "0" while nobody
		// is logged in, as the second test relies on.
		assertEquals("2", ((KakaShowApplication) login.getApplication()).getUserId_2());
		assertEquals(phone, pref.getUserName());
		assertEquals("果果妈妈", pref.getUserNickName());
	}

	/** A wrong number is refused on the screen; a wrong code shows the server's errorMsg and keeps the user out. */
	@Test
	public void refusesWrongPhoneAndWrongCode() throws Exception {
		String phone = "13900000011";
		StubServer server = AppHost.server();
		Activity login = open();
		((TextView) login.findViewById(R.id.login_phone)).setText("1390000");
		login.findViewById(R.id.login_get_code).performClick();
		// The seven-digit number is refused on the screen itself, so the toast is already there
		// and no idling is needed.
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

		((TextView) login.findViewById(R.id.login_phone)).setText(phone);
		login.findViewById(R.id.login_get_code).performClick();
		// Waits on the server rather than on a toast, because only a recorded code is needed, so
		// that a code differing from it can be chosen.
		assertTrue(AppHost.idleUntil(() -> server.lastSmsCode(phone) != null, 10000));
		((TextView) login.findViewById(R.id.login_code)).setText("000000".equals(server.lastSmsCode(phone)) ? "111111" : "000000");
		login.findViewById(R.id.login_sure).performClick();
		assertTrue(AppHost.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(login.isFinishing());
		assertEquals("0", ((KakaShowApplication) login.getApplication()).getUserId_2());
	}

	/**
	 * AppHost.server() is called before the activity is built; the returned server is not used
	 * here.
	 */
	private static Activity open() throws Exception {
		AppHost.server();
		return AppHost.build(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
	}
}
