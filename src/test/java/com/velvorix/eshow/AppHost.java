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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velvorix.eshow.stubserver.StubServer;
import com.velvorix.eshow.util.Config;
import com.velvorix.eshow.util.ThreadPoolUtil;
import com.velvorix.eshow.wxapi.WXEntryActivity;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as Android does: the backend stand-in on loopback, the launcher activity from the
 * manifest. As the rule of every test class and the start, it draws frames as a device does, one a
 * frame's time as the clock moves, and ends a test only when the app's work that it started has
 * ended, so nothing of one test runs in the next.
 */
public class AppHost extends ExternalResource {
	private static StubServer server;
	/** The app's request pool (util/ThreadPoolUtil) during the test, counting the work it is given. */
	private static Work work;

	/** A cached pool, as the app's own, that knows how much of its work has not ended. */
	private static class Work extends ThreadPoolExecutor {
		final AtomicInteger pending = new AtomicInteger();
		/** The threads running a task now, with the time each task began. */
		final Map<Thread, Long> running = new ConcurrentHashMap<>();

		Work() {
			super(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>(), new DiscardPolicy());
		}

		@Override
		public void execute(Runnable task) {
			if (!isShutdown()) {
				pending.incrementAndGet();
				super.execute(task);
			}
		}

		@Override
		protected void beforeExecute(Thread thread, Runnable task) {
			running.put(thread, System.currentTimeMillis());
		}

		@Override
		protected void afterExecute(Runnable task, Throwable thrown) {
			running.remove(Thread.currentThread());
			pending.decrementAndGet();
		}

		/**
		 * The work still to wait for. A screen's ticker (MainActivity's and ShowFragmentActivity's
		 * banner loops sleep a second a turn and never end) is not: a task that has run for more
		 * than one such turn and sleeps again.
		 */
		int busy() {
			int busy = pending.get();
			for (Map.Entry<Thread, Long> task : running.entrySet()) {
				if (System.currentTimeMillis() - task.getValue() > 1500 && task.getKey().getState() == Thread.State.TIMED_WAITING) {
					busy--;
				}
			}
			return busy;
		}

		/** Ends all work; the tickers, which go on when interrupted, end as with their process. */
		@SuppressWarnings("deprecation")
		void end() throws InterruptedException {
			shutdownNow();
			if (!awaitTermination(3, TimeUnit.SECONDS)) {
				for (Thread thread : running.keySet()) {
					thread.stop();
				}
				awaitTermination(30, TimeUnit.SECONDS);
			}
		}
	}

	@Override
	protected void before() throws Exception {
		ShadowChoreographer.setPaused(true);
		// a share counted by an earlier test is not this one's
		Config.isTrans = false;
		Config.transTiket = 0;
		work = new Work();
		field(ThreadPoolUtil.class, "pool").set(ThreadPoolUtil.shareUtil(), work);
	}

	@Override
	protected void after() {
		try {
			settle();
		} catch (Throwable e) {
			System.err.println("the app's work did not end: " + e);
		} finally {
			try {
				work.end();
				stopImageLoader();
				shadowOf(Looper.getMainLooper()).idle();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Stops the image loader's threads once their work is handed on, and runs what they posted. */
	private static void stopImageLoader() throws Exception {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			return;
		}
		Object engine = field(ImageLoader.class, "engine").get(loader);
		ThreadPoolExecutor distributor = (ThreadPoolExecutor) field(engine.getClass(), "taskDistributor").get(engine);
		for (long end = System.currentTimeMillis() + 10000; distributor.getActiveCount() > 0 && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
		}
		ExecutorService tasks = (ExecutorService) field(engine.getClass(), "taskExecutor").get(engine);
		ExecutorService cached = (ExecutorService) field(engine.getClass(), "taskExecutorForCachedImages").get(engine);
		loader.stop();
		tasks.awaitTermination(30, TimeUnit.SECONDS);
		cached.awaitTermination(30, TimeUnit.SECONDS);
	}

	/** One frame as on a device: a frame's time passes, then the main looper runs what is due, the frame among it. */
	public static void frame() throws InterruptedException {
		Thread.sleep(ShadowChoreographer.getFrameDelay().toMillis());
		shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
	}

	/**
	 * Runs frames until the app's pooled work (its requests, their replies, what those start) has
	 * ended: what a test reads after this is what the server answered.
	 */
	public static void settle() throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			boolean quiet = work.busy() == 0;
			frame();
			if (quiet && work.busy() == 0) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the app's requests did not end");
			}
		}
	}

	/** Starts the backend stand-in once and points the app at it. */
	public static StubServer server() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
			System.setProperty("eshow.server", server.url());
		}
		return server;
	}

	/** Runs frames until the activity starts another one or the time runs out. */
	public static Intent waitForStart(Activity activity, long millis) throws InterruptedException {
		Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, millis);
		return next[0];
	}

	/**
	 * Waits for WeChat to hand a share's result to the app's own screen, opens that screen as WeChat
	 * does, and gives the address of the page that the app shared.
	 */
	public static String wechatReturns(Activity from) throws Exception {
		Intent result = waitForStart(from, 10000);
		if (result == null || !WXEntryActivity.class.getName().equals(result.getComponent().getClassName())) {
			throw new AssertionError("WeChat did not hand the share back: " + result);
		}
		build(result);
		return result.getStringExtra(WXAPIFactory.SHARED_PAGE);
	}

	/** Runs frames until the condition holds (the app's requests run on pooled threads). */
	public static boolean idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			frame();
			if (done.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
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

	/** Opens a screen as Android does and waits for what it asks the server when opened. */
	@SuppressWarnings("unchecked")
	public static Activity build(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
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
