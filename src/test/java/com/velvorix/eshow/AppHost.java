package com.velvorix.eshow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvorix.eshow.stubserver.StubServer;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Runs the app as Android does: the backend stand-in on loopback, the launcher activity from the manifest. */
public class AppHost {
	private static StubServer server;

	/** Starts the backend stand-in once and points the app at it. */
	public static StubServer server() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
			System.setProperty("eshow.server", server.url());
		}
		return server;
	}

	/** Idles the main looper until the activity starts another one or the time runs out. */
	public static Intent waitForStart(Activity activity, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(20);
		}
		return null;
	}

	/** Idles the main looper until the condition holds (the app's requests run on pooled threads). */
	public static boolean idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
		}
	}

	/** Logs in through the app's own log-in screen: phone, SMS code from the backend, log in. */
	public static void login(String phone) throws Exception {
		server();
		final Activity login = build(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((TextView) login.findViewById(R.id.login_phone)).setText(phone);
		// the screen's own reply toast: an earlier test's code for this phone is not this one
		final int toasts = ShadowToast.shownToastCount();
		login.findViewById(R.id.login_get_code).performClick();
		if (!idleUntil(() -> ShadowToast.shownToastCount() > toasts && server.lastSmsCode(phone) != null, 10000)) {
			throw new AssertionError("no SMS code was sent");
		}
		((TextView) login.findViewById(R.id.login_code)).setText(server.lastSmsCode(phone));
		login.findViewById(R.id.login_sure).performClick();
		if (!idleUntil(login::isFinishing, 10000)) {
			throw new AssertionError("log in did not finish");
		}
	}

	/** Launches the app's launcher activity and follows the screens it starts itself. */
	public static Activity launch(int hops) throws Exception {
		server();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = build(intent);
		for (int i = 0; i < hops; i++) {
			Intent next = waitForStart(activity, 10000);
			if (next == null) {
				break;
			}
			activity = build(next);
		}
		return activity;
	}

	@SuppressWarnings("unchecked")
	public static Activity build(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** One line a visible view: class, id entry name, text. */
	public static void dump(View view, String indent, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		out.append(indent).append(view.getClass().getSimpleName());
		if (view.getId() > 0) {
			try {
				out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (Exception e) {
				out.append(" #").append(view.getId());
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" \"").append(((TextView) view).getText()).append('"');
		}
		out.append('\n');
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				dump(group.getChildAt(i), indent + "  ", out);
			}
		}
	}

	/** The phone's media store as a test feeds it: only queries are answered. */
	public abstract static class QueryOnlyProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
