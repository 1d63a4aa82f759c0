/*
 * Exercises the push path under Robolectric: a message body is handed to KaKaPushIntentService,
 * which posts notification 1 whose tap Intent names KaKaPushReceiver, and the receiver is then
 * called directly with chosen Intents. The type field of the custom JSON decides which activity
 * the receiver starts, and its ids and title arrive as string extras. Started activities queue on
 * the application's shadow in order, so next() reads them one at a time and each check must drain
 * what came before. Emptying the ActivityManager's process list makes the receiver launch
 * StartActivity instead, and that launch is then followed through Start and Main by AppHost.
 */
package com.velvorix.eshow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.velvorix.eshow.util.KakaShowPreference;
import com.velvorix.eshow.util.umenglib.KaKaPushIntentService;
import com.velvorix.eshow.util.umenglib.KaKaPushReceiver;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	@Rule
	public final AppHost host = new AppHost();

	private final Application app = RuntimeEnvironment.getApplication();

	/** A push message becomes a notification whose tap reaches the receiver, which opens the pick it names over Main. */
	@Test
	public void pushMessageNotifiesAndOpensTheNamedScreen() throws Exception {
		// recommendId is a JSON number here, yet the picked screen receives it as the string
		// "401".
		String custom = "{\"type\":2,\"recommendId\":401,\"title\":\"本周舞蹈精选\"}";
		// custom goes in as a string, so it is nested as escaped JSON text beside title and text
		// under the body key.
		String body = new org.json.JSONObject().put("body", new org.json.JSONObject()
				.put("title", "新的小编推荐").put("text", "快来看看").put("custom", custom)).toString();
		// handleIntent runs the service's work on the test thread, so the notification is already
		// posted when the next line reads it.
		Robolectric.buildIntentService(KaKaPushIntentService.class, new Intent().putExtra("body", body))
				.create().handleIntent();

		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("新的小编推荐", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The shadow exposes the Intent inside the notification's PendingIntent without firing it.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(KaKaPushReceiver.class.getName(), tap.getComponent().getClassName());

		new KaKaPushReceiver().onReceive(app, tap);
		Intent pick = next();
		assertEquals(EditorViewActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals("401", pick.getStringExtra("recommendId"));
		assertEquals("本周舞蹈精选", pick.getStringExtra("recommendTitle"));
		// Main is started after the pick, so it is the next entry in the queue.
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
	}

	/** Types 1, 3 and 4 while the app runs; when it does not, the app is launched with the custom JSON, which Start and Main carry to the screen. */
	@Test
	public void receiverOpensEachTypeOrLaunchesTheApp() throws Exception {
		receive("{\"type\":1}");
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		receive(null); // a message with no custom content opens the app too
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		receive("{\"type\":3,\"userId\":2,\"babyId\":102}");
		Intent grow = next();
		assertEquals(BabyGrowActivity.class.getName(), grow.getComponent().getClassName());
		assertEquals("102", grow.getStringExtra("babyId"));
		assertEquals("2", grow.getStringExtra("userId"));
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		receive("{\"type\":4,\"url\":\"http://web.example/a.html\"}");
		Intent web = next();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://web.example/a.html", web.getStringExtra("url"));
		// Drains the activity started after the web view so the queue is empty for the launch
		// case.
		next();

		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
		receive("{\"type\":3,\"userId\":2,\"babyId\":102}");
		Intent launch = next();
		assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
		// In StartTest a first launch goes to WelcomActivity, so the flag is cleared to reach
		// Main.
		KakaShowPreference.getInstance(app).setFirstLaunch(false);
		AppHost.server();
		Intent main = AppHost.waitForStart(AppHost.build(launch), 10000);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		Intent screen = AppHost.waitForStart(AppHost.build(main), 10000);
		assertEquals(BabyGrowActivity.class.getName(), screen.getComponent().getClassName());
		assertEquals("102", screen.getStringExtra("babyId"));
	}

	private void receive(String custom) {
		new KaKaPushReceiver().onReceive(app, new Intent(app, KaKaPushReceiver.class).putExtra("custom", custom));
	}

	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}
}
