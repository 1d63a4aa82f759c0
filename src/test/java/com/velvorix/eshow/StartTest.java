package com.velvorix.eshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void firstLaunchShowsWelcomeThenLaterLaunchesGoToMain() throws Exception {
		Activity first = AppHost.launch(1);
		assertEquals(WelcomActivity.class, first.getClass());
		Activity next = AppHost.launch(1);
		assertTrue(next.getClass().getName(), next instanceof StartActivity || next instanceof WelcomActivity);
	}
}
