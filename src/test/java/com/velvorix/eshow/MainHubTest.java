/*
 * Checks the home hub, MainActivity, end to end against the stub server under Robolectric:
 * server-filled home content, the advert page, pop-up dialogs, the side menu's items, nickname and
 * avatar changes, the teacher application and the unfinished-upload prompt. Tests log in through
 * AppHost.login, build the screen with open(), click views and read the Intents the activity
 * starts through started() and click(). Dialogs are found with dialogWith(), which searches
 * Robolectric's list of shown dialogs by a view id they contain. Data the server keeps is proven
 * by clearing the local preference, logging in again and reading it back.
 */
package com.velvorix.eshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvorix.eshow.SQlData.OperationSQL;
import com.velvorix.eshow.SQlData.SQLObject;
import com.velvorix.eshow.util.KakaShowPreference;
import com.velvorix.eshow.util.PathUtil;
import com.velvorix.eshow.view.sildmenulib.SlidingMenu;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainHubTest {
	@Rule
	public final AppHost host = new AppHost();


	/** Home from homeRecommend/homeMessage, the advert page, the activity pop-up; logged out the menu button asks to log in. */
	@Test
	public void homeShowsServerDataAdvertAndActivityPopup() throws Exception {
		Activity main = open();
		TextView pick = main.findViewById(R.id.editor_chose_text);
		// The recommendation text comes from an asynchronous reply, so the test idles until it is
		// non-empty before comparing values.
		assertTrue(AppHost.idleUntil(() -> pick.getText().length() > 0, 10000));
		assertEquals("小画家作品展", pick.getText().toString());
		assertEquals("小编推荐：", ((TextView) main.findViewById(R.id.editor_chose_title)).getText().toString());
		// Two banners are expected from the home data; the list only has to hold at least two
		// entries.
		assertEquals(2, ((ViewPager) main.findViewById(R.id.main_banner)).getAdapter().getCount());
		assertTrue(((ListView) main.findViewById(R.id.main_great_chose_list)).getAdapter().getCount() >= 2);
		assertTrue(AppHost.idleUntil(() -> main.findViewById(R.id.regist_mind).getVisibility() == View.VISIBLE, 10000));
		WebView advert = main.findViewById(R.id.advertis_web);
		assertTrue(AppHost.idleUntil(() -> shadowOf(advert).getLastLoadedUrl() != null, 10000));
		assertEquals("http://web.example/advert/spring.html?h=android", shadowOf(advert).getLastLoadedUrl());

		// The activity pop-up appears after its own reply; dialogWith returns null until then, so
		// the wait ends only once a showing dialog holds check_detail.
		assertTrue("pop-up shown", AppHost.idleUntil(() -> dialogWith(R.id.check_detail) != null, 10000));
		dialogWith(R.id.check_detail).findViewById(R.id.check_detail).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://web.example/activity/301.html", web.getStringExtra("url"));
		ViewPager banners = main.findViewById(R.id.main_banner);
		// The first banner page's image is clicked; its URL gains from=banner, the userId ("0"
		// while logged out) and huanjing=android.
		banners.getChildAt(0).findViewById(R.id.main_banner_image).performClick();
		assertEquals("http://web.example/activity/301.html?from=banner&userId=0&huanjing=android",
				started(main, WebViewActivity.class).getStringExtra("url"));

		main.findViewById(R.id.editor_chose_lay).performClick();
		assertEquals("402", started(main, EditorViewActivity.class).getStringExtra("recommendId"));
		main.findViewById(R.id.open_person).performClick();
		// Logged out, the menu button starts LoginActivity instead of opening the side menu.
		started(main, LoginActivity.class);
	}

	/** A bound baby without its art start date: the home prompt leads to the baby's edit screen, which saves the date. */
	@Test
	public void artPromptLeadsToTheBabysEditScreenThatSavesTheStartDate() throws Exception {
		AppHost.login("13800000006");
		MainActivity main = open();
		// For this user the home screen shows a prompt whose title_text asks to record the baby's
		// art life; it is waited for like the other replies.
		assertTrue(AppHost.idleUntil(() -> dialogWith(R.id.title_text) != null, 10000));
		assertEquals("我们可以记录宝贝的艺术人生啦！", text(dialogWith(R.id.title_text), R.id.title_text));
		dialogWith(R.id.title_text).findViewById(R.id.sure).performClick();
		Intent edit = started(main, BindBabyActivity.class);
		assertTrue(edit.getBooleanExtra("isEdit", false));
		// The edit intent is built into a real activity, and settle lets its baby data load before
		// the start date is picked.
		Activity bind = AppHost.build(edit);
		AppHost.settle();
		BabyTest.pickDate(bind, R.id.bind_start_data, 2022, 9, 1);
		bind.findViewById(R.id.bind_sure_bt).performClick();
		assertTrue(AppHost.idleUntil(() -> "您已成功修改宝贝信息".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// the next log-in finds the date kept: home asks no more
		Dialog asked = dialogWith(R.id.title_text);
		AppHost.login("13800000006");
		open();
		assertEquals(asked, dialogWith(R.id.title_text));
	}

	/** Logged in: the side menu opens with the user's name, each item leads to its screen (About shows the version), quitting logs out. */
	@Test
	public void loggedInMenuLeadsToEveryScreen() throws Exception {
		AppHost.login("13900000021");
		MainActivity main = open();
		TextView name = main.findViewById(R.id.person_name);
		// Right after log-in, without idling, the menu already shows the nickname the stub server
		// holds for this number.
		assertEquals("用户0021", name.getText().toString());

		main.findViewById(R.id.open_person).performClick();
		// Clicking the menu button while logged in opens the sliding menu instead of starting the
		// login screen.
		assertTrue(((SlidingMenu) main.findViewById(R.id.slidingmenulayout)).isMenuShowing());
		click(main, R.id.my_collection, CollectActivity.class);
		click(main, R.id.regist_txt, ActiveListActivity.class);
		click(main, R.id.person_send_info, RecommendCodeActivity.class);
		click(main, R.id.person_feedback, FeedBackActivity.class);
		click(main, R.id.main_show_lay, ShowPlayActivity.class);
		click(main, R.id.main_great_more_lay, GrowListActivity.class);
		// With no baby chosen, the baby screen is started with babyId "-1".
		assertEquals("-1", click(main, R.id.main_baby_lay, BabyGrowActivity.class).getStringExtra("babyId"));
		// The activities link is clicked only after the share data reaches the preferences, since
		// that data arrives through a reply after the hub opens.
		assertTrue(AppHost.idleUntil(() -> KakaShowPreference.getInstance(main).getShareData() != null, 10000));
		assertEquals("http://web.example/activity/android.html",
				click(main, R.id.main_active_lay, WebViewActivity.class).getStringExtra("url"));
		main.findViewById(R.id.my_ticket).performClick();
		// This user has exchanged no tickets, so the ticket item shows a toast and starts no
		// screen.
		assertEquals("哇~你都没有兑换过门票!", ShadowToast.getTextOfLatestToast());

		// The About intent is built to read the version and app name the same way the screen must
		// show them, so the check does not hard-code either.
		Activity about = AppHost.build(click(main, R.id.person_about_us, AboutActivity.class));
		String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
		assertEquals("版本 " + version, text(about, R.id.about_version));
		assertEquals(about.getApplicationInfo().loadLabel(about.getPackageManager()).toString(), text(about, R.id.about_name));

		// Quitting asks for confirmation in a dialog; only its quite_sure button logs out, hiding
		// the name and setting the user id back to "0".
		main.findViewById(R.id.person_quite).performClick();
		dialogWith(R.id.quite_sure).findViewById(R.id.quite_sure).performClick();
		assertEquals(View.GONE, name.getVisibility());
		assertEquals("0", ((KakaShowApplication) main.getApplication()).getUserId_2());
	}

	/** The nickname is changed through modifyUser: the server keeps it (a new log in brings it back). */
	@Test
	public void changesNickname() throws Exception {
		AppHost.login("13900000022");
		Activity main = open();
		main.findViewById(R.id.person_name_edit).performClick();
		// The edit dialog is looked up by its input view; the name on the menu changes at once,
		// before the server answers.
		Dialog edit = dialogWith(R.id.nickname_input);
		((TextView) edit.findViewById(R.id.nickname_input)).setText("豆豆爸爸");
		edit.findViewById(R.id.modfiy_sure).performClick();
		assertEquals("豆豆爸爸", text(main, R.id.person_name));
		KakaShowPreference pref = KakaShowPreference.getInstance(main);
		// The stored nickname is blanked so that the wait below can only end when modifyUser's
		// reply writes the name back.
		pref.setUserNickName("");
		assertTrue(AppHost.idleUntil(() -> "豆豆爸爸".equals(pref.getUserNickName()), 10000));
		pref.setUserNickName("");
		// Blanking again and logging in anew proves the name comes from the server, not from the
		// copy stored locally.
		AppHost.login("13900000022");
		assertEquals("豆豆爸爸", pref.getUserNickName());
	}

	/** Become a teacher: applyTeacher, then the menu tells it was sent; a teacher is told so at once; a short number is refused. */
	@Test
	public void appliesToBecomeTeacher() throws Exception {
		AppHost.login("13900000023");
		Activity main = open();
		main.findViewById(R.id.person_becom_teacher).performClick();
		Dialog apply = dialogWith(R.id.phone_text);
		((TextView) apply.findViewById(R.id.phone_text)).setText("1390000");
		// A short number is refused with a toast in the dialog itself, before any request is sent.
		apply.findViewById(R.id.sure).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		((TextView) apply.findViewById(R.id.phone_text)).setText("13900000023");
		apply.findViewById(R.id.sure).performClick();
		// text() gives null while no such dialog shows, and the literal's equals keeps that from
		// throwing inside the wait.
		assertTrue(AppHost.idleUntil(() -> "您已经申请成功！".equals(text(dialogWith(R.id.title_text), R.id.title_text)), 10000));
		main.findViewById(R.id.person_becom_teacher).performClick();
		assertEquals("您已经提交过申请哦", text(dialogWith(R.id.title_text), R.id.title_text));

		// This other number belongs to a user who is already a teacher, so the same item answers
		// at once without sending a request.
		AppHost.login("13800000001");
		Activity teacher = open();
		teacher.findViewById(R.id.person_becom_teacher).performClick();
		assertEquals("您已经是老师啦！", text(dialogWith(R.id.title_text), R.id.title_text));
	}

	/** Share the app offers its ways (WeChat takes it and hands the result back); a new picture is picked, cropped, uploaded and saved by modifyUser. */
	@Test
	public void sharesAppAndChangesPicture() throws Exception {
		AppHost.login("13900000024");
		Activity main = open();
		// The share titles and links come from a reply; without settling here the share dialog
		// could open before they arrive.
		AppHost.settle(); // the share texts come with a reply
		main.findViewById(R.id.person_share_friend).performClick();
		Dialog share = dialogWith(R.id.share_wx);
		assertEquals("推荐给好友", text(share, R.id.share_title));
		share.findViewById(R.id.share_wx).performClick();
		// wechatReturns hands back what the app gave WeChat; it must be the app's link from the
		// share data.
		assertEquals("http://web.example/app", AppHost.wechatReturns(main));

		main.findViewById(R.id.person_avater).performClick();
		Dialog change = dialogWith(R.id.background_picture);
		assertEquals("您要设置用户头像吗？", text(change, R.id.title_name));
		change.findViewById(R.id.background_picture).performClick();
		// Choosing a picture starts the picker for a result; receiveResult below plays the
		// picker's answer with a content URI.
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// Once the picker's result arrives, the activity starts the crop action for a result.
		Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// No cropper runs under Robolectric, so a 100×100 PNG is written as temp.png in the video
		// path before the crop result is delivered, for the upload to read.
		try (FileOutputStream out = new FileOutputStream(new File(PathUtil.getVideoPath(), "temp.png"))) {
			Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		KakaShowPreference pref = KakaShowPreference.getInstance(main);
		String before = pref.getUserAvater();
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// The avatar is taken as changed once the stored value differs from before, that is, after
		// the upload and modifyUser replies.
		assertTrue(AppHost.idleUntil(() -> !pref.getUserAvater().equals(before), 10000));
		String photo = pref.getUserAvater();
		// Clearing it and logging in again proves the new picture address is kept by the server.
		pref.setUserAvater("");
		AppHost.login("13900000024");
		assertEquals(photo, pref.getUserAvater());
	}

	/** An unfinished upload: Main asks whether to go on and leads to the upload list, as does the menu's upload item. */
	@Test
	public void unfinishedUploadAsksToContinue() throws Exception {
		AppHost.login("13900000025");
		SQLObject row = new SQLObject();
		// The row is tied to the logged-in user by parsing the numeric user id; the home screen
		// counts only that user's unfinished rows.
		row.setUserId(Integer.parseInt(((KakaShowApplication) RuntimeEnvironment.getApplication()).getUserId_2()));
		row.setName("舞蹈");
		row.setCreatTime("2026-06-01");
		row.setInfo("");
		row.setPropty("1");
		row.setPath(PathUtil.getVideoPath() + "a.mp4");
		row.setCutPath(PathUtil.getVideoPath() + "a.png");
		row.setType(3);
		// The row goes into the local database before MainActivity opens, so the hub finds it when
		// it starts.
		OperationSQL.getInstance(RuntimeEnvironment.getApplication()).addData(row);
		Activity main = open();
		Dialog ask = dialogWith(R.id.upload_yes);
		assertEquals("您之前上传的视频还未完成,\n是否继续上传？", text(ask, R.id.check_text));
		// One stored row gives a count of "1" on the menu's upload item.
		assertEquals("1", text(main, R.id.upload_number_text));
		ask.findViewById(R.id.upload_yes).performClick();
		assertTrue(started(main, MyUploadListActivity.class).getBooleanExtra("isStart", false));
		click(main, R.id.person_upload_lay, MyUploadListActivity.class);
	}

	/**
	 * The stub server is started before the hub is built; the cast holds because the intent names
	 * MainActivity.
	 */
	private static MainActivity open() throws Exception {
		AppHost.server();
		return (MainActivity) AppHost.build(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	/**
	 * Clicks the view and returns the Intent it started, after checking its screen, so callers can
	 * read its extras.
	 */
	private static Intent click(Activity a, int id, Class<?> screen) {
		a.findViewById(id).performClick();
		return started(a, screen);
	}

	private static Intent started(Activity a, Class<?> screen) {
		Intent next = shadowOf(a).getNextStartedActivity();
		// A missing Intent is compared as null, so the assertion reports the expected class name
		// instead of throwing a NullPointerException.
		assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
		return next;
	}

	/** The showing dialog that holds this view, newest first. */
	private static Dialog dialogWith(int id) {
		// Walks from the end of the shown list so the newest dialog wins; dialogs that were
		// dismissed stay in the list and are skipped by the isShowing check.
		for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
			Dialog d = ShadowDialog.getShownDialogs().get(i);
			if (d.isShowing() && d.findViewById(id) != null) {
				return d;
			}
		}
		return null;
	}

	private static String text(Dialog d, int id) {
		// A null dialog gives null instead of throwing, so callers can poll for a dialog that has
		// not shown yet.
		return d == null ? null : ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * Reads a TextView of the activity; the id must belong to a TextView or the cast fails.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
