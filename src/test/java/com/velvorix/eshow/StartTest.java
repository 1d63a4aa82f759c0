/*
 * Follows the start screen across two launches made from the package's launch Intent. The first,
 * with no start picture on disk, must go to WelcomActivity and, once the app's pool settles, leave
 * the picture and its update time saved; the welcome pages then pass the custom extra on to Main.
 * The second, with the custom extra removed, must show the kept picture and go straight to Main.
 */
package com.velvorix.eshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvorix.eshow.util.KakaShowPreference;
import com.velvorix.eshow.util.PathUtil;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Rule
	public final AppHost host = new AppHost();

	private static final String CUSTOM = "{\"type\":1}";

	/** First launch: start picture kept, welcome pages, the last page's button into Main (custom passed on); a later launch goes straight to Main showing the kept picture. */
	@Test
	public void firstLaunchWelcomesThenLaterLaunchGoesToMain() throws Exception {
		AppHost.server();
		File pic = new File(PathUtil.getVideoPath() + "startPic.png");
		// Deleting it first makes the later length check prove the picture was written by this
		// run.
		pic.delete();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity start = AppHost.build(launch.putExtra("custom", CUSTOM));
		Intent welcome = AppHost.waitForStart(start, 10000);
		assertEquals(WelcomActivity.class.getName(), welcome.getComponent().getClassName());
		assertEquals(CUSTOM, welcome.getStringExtra("custom"));
		AppHost.settle(); // the picture is written in parts on the app's pool
		assertTrue("start picture kept", pic.length() > 0);
		assertEquals("1700000000", KakaShowPreference.getInstance(start).getStartPageUpdateTime());

		Activity pages = AppHost.build(welcome);
		ViewPager pager = pages.findViewById(R.id.welcom_pager);
		assertEquals(3, pager.getAdapter().getCount());
		// The jump is not animated, so page index 2, the last of three, is current at once.
		pager.setCurrentItem(2, false);
		AppHost.frame();
		enterButton(pager).performClick();
		Intent main = shadowOf(pages).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(CUSTOM, main.getStringExtra("custom"));
		assertTrue(pages.isFinishing());

		// Removing the extra reuses the same launch Intent for a launch that carries no custom
		// content.
		launch.removeExtra("custom");
		Activity again = AppHost.build(launch);
		ImageView image = again.findViewById(R.id.start_imge);
		assertEquals(640, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
		Intent next = AppHost.waitForStart(again, 10000);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	/** The last welcome page's button: the one placed at the bottom of its page. */
	private static View enterButton(ViewPager pager) {
		// A ViewPager holds only the pages it keeps alive, so every child is checked rather than a
		// fixed index; each page's second child is taken as its button.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ViewGroup page = (ViewGroup) pager.getChildAt(i);
			View button = page.getChildAt(1);
			// getRules() is indexed by rule verb and holds a nonzero value for each rule that is
			// set, here ALIGN_PARENT_BOTTOM.
			if (((RelativeLayout.LayoutParams) button.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0) {
				return button;
			}
		}
		throw new AssertionError("no enter button");
	}
}
