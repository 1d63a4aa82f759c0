/*
 * Checks the person page and the invite-code screen against the test server, logging in with a
 * different number in each test. The small helpers return the app's preference store and the
 * application object, and build a screen from its class; views inside dialogs are found through
 * BabyTest.shownDialogView. Several tests clear a value locally, log in again and expect the login
 * to bring it back, which checks what the server stored and not only what the screen shows.
 */
package com.velvorix.eshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velvorix.eshow.util.KakaShowPreference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonTest {
	@Rule
	public final AppHost host = new AppHost();

	private static KakaShowPreference preference() {
		return KakaShowPreference.getInstance(RuntimeEnvironment.getApplication());
	}

	private static KakaShowApplication app() {
		return (KakaShowApplication) RuntimeEnvironment.getApplication();
	}

	private static Activity open(Class<?> screen) throws Exception {
		return AppHost.build(new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	@Test
	public void personPageShowsPraiseAndTheServerKeepsANewNickname() throws Exception {
		// Two users take part: the owner uploads a video, a second user praises it on its detail
		// page, and the owner logs back in to see the count.
		AppHost.login("13933300321");
		String mine = MyVideosTest.upload("我的第一支舞");
		AppHost.login("13933300320"); // another user praises it
		ActivityController<PlayDetailActivity> video = VideoDetailTest.open(mine, "我的第一支舞");
		video.get().findViewById(R.id.view_thumb_lay).performClick();
		// The detail page is left before the login changes to the owner.
		VideoDetailTest.leave(video);
		AppHost.login("13933300321");
		Activity person = open(PersonFragmentActivity.class);
		TextView praise = person.findViewById(R.id.person_praise);
		// The owner's praise total reads 1 once the page has loaded.
		assertTrue(AppHost.idleUntil(() -> "1".equals(praise.getText().toString()), 10000));

		person.findViewById(R.id.modfiy_username).performClick();
		((TextView) BabyTest.shownDialogView(R.id.nickname_input)).setText("跳舞的妈妈");
		BabyTest.shownDialogView(R.id.modfiy_sure).performClick();
		// The page shows the new nickname straight away, and the preference is updated after the
		// server answers.
		assertEquals("跳舞的妈妈", ((TextView) person.findViewById(R.id.nickname_text)).getText().toString());
		assertTrue(AppHost.idleUntil(() -> "跳舞的妈妈".equals(preference().getUserNickName()), 10000));

		// After clearing the nickname locally, only the login reply can restore it.
		preference().setUserNickName("");
		AppHost.login("13933300321");
		assertEquals("跳舞的妈妈", preference().getUserNickName());
	}

	@Test
	public void growthFootprintsOpenTheGrowPageAtAWellFormedAddress() throws Exception {
		AppHost.login("13800000003");
		Activity person = open(PersonFragmentActivity.class);
		AppHost.settle();
		person.findViewById(R.id.baby_histroy).performClick();
		// Only the prefix is checked: the grow base address, then userId 3 and babyId 103, up to
		// the start of t's value.
		String address = shadowOf(person).getNextStartedActivity().getStringExtra("growWeb");
		// The address is the assertion message, so a failure shows what was built.
		assertTrue(address, address.startsWith("http://web.example/grow/android.html?from=app&userId=3&babyId=103&t="));
	}

	@Test
	public void applyingToTeachOnceThenTheScreenSaysItWasSent() throws Exception {
		AppHost.login("13933300322");
		Activity person = open(PersonFragmentActivity.class);
		person.findViewById(R.id.become_teacher).performClick();
		TextView phone = (TextView) BabyTest.shownDialogView(R.id.phone_text);
		// A seven-digit number is refused with a toast.
		phone.setText("1390000");
		BabyTest.shownDialogView(R.id.sure).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

		// A valid number sends the application; the dialog then shows its sent view, and the user
		// type becomes "4".
		phone.setText("13933300322");
		BabyTest.shownDialogView(R.id.sure).performClick();
		View sent = BabyTest.shownDialogView(R.id.send_phone_after);
		assertTrue(AppHost.idleUntil(() -> sent.getVisibility() == View.VISIBLE, 10000));
		assertEquals("4", app().getUserType());

		// A second tap opens a notice dialog instead of the form.
		person.findViewById(R.id.become_teacher).performClick();
		assertEquals("您已经提交过申请哦", ((TextView) BabyTest.shownDialogView(R.id.content_text)).getText().toString());
	}

	@Test
	public void referrerCodeOnThePersonPage() throws Exception {
		AppHost.login("13933300323");
		Activity person = open(PersonFragmentActivity.class);
		// The referrer entry is visible before a code is bound and must be hidden after it
		// (checked at the end).
		assertTrue(person.findViewById(R.id.send_info).isShown());
		person.findViewById(R.id.send_info).performClick();
		TextView code = (TextView) BabyTest.shownDialogView(R.id.code_text);
		TextView error = (TextView) BabyTest.shownDialogView(R.id.code_error);
		// An unknown code shows the error inside the dialog and leaves the dialog open.
		code.setText("KX999999");
		BabyTest.shownDialogView(R.id.send_code).performClick();
		assertTrue(AppHost.idleUntil(() -> "邀请码不存在".equals(error.getText().toString()) && error.isShown(), 10000));

		// KX1 is expected to exist; binding it closes the dialog and hides the entry.
		code.setText("KX1");
		BabyTest.shownDialogView(R.id.send_code).performClick();
		assertTrue(AppHost.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
		assertFalse(person.findViewById(R.id.send_info).isShown());
	}

	@Test
	public void newAvatarIsUploadedAndKeptByTheServer() throws Exception {
		AppHost.login("13933300324");
		Activity person = open(PersonFragmentActivity.class);
		person.findViewById(R.id.person_avater).performClick();
		BabyTest.shownDialogView(R.id.avater_get_pic).performClick();
		BabyTest.pickAndCropPicture(person, 100, 100);
		assertTrue(AppHost.idleUntil(() -> preference().getUserAvater().startsWith("file://"), 10000));
		String uploaded = preference().getUserAvater();

		// Cleared locally so that the login must bring the uploaded address back from the server.
		preference().setUserAvater("");
		AppHost.login("13933300324");
		assertEquals(uploaded, preference().getUserAvater());
	}

	@Test
	public void inviteCodeIsShownAndAReferrerIsBoundOnce() throws Exception {
		AppHost.login("13933300325");
		Activity invite = open(RecommendCodeActivity.class);
		TextView mine = invite.findViewById(R.id.my_code);
		// The user's own code is KX followed by the user id.
		assertTrue(AppHost.idleUntil(() -> ("KX" + app().getUserId_2()).equals(mine.getText().toString()), 10000));
		TextView input = invite.findViewById(R.id.input_code);
		input.setText(mine.getText());
		invite.findViewById(R.id.send_code).performClick();
		// Entering one's own code is refused with a toast, checked without waiting for any reply.
		assertEquals("推荐人不能为自己", ShadowToast.getTextOfLatestToast());

		input.setText("KX424242");
		invite.findViewById(R.id.send_code).performClick();
		// An unknown code shows the error text.
		assertTrue(AppHost.idleUntil(() -> invite.findViewById(R.id.error_text).isShown(), 10000));

		input.setText("KX2");
		invite.findViewById(R.id.send_code).performClick();
		assertTrue(AppHost.idleUntil(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()), 10000));

		Activity again = open(RecommendCodeActivity.class);
		TextView bound = again.findViewById(R.id.input_code);
		// A new screen shows the bound code and the field can no longer be edited, so a referrer
		// is bound only once.
		assertTrue(AppHost.idleUntil(() -> "KX2".equals(bound.getText().toString()), 10000));
		assertFalse(bound.isEnabled());
	}
}
