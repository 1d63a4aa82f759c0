/*
 * Drives BindBabyActivity through Robolectric against the StubServer that AppHost.server()
 * returns. One test binds a baby with the SMS code read back from the server, then reopens the
 * screen in edit mode to check the stored name and dates and to save a rename. The other test
 * checks that a wrong code is refused and that changing the phone while editing requires a new
 * code. The static helpers fill fields, turn the date picker's wheels, answer the gallery pick and
 * crop with a generated PNG, and dump adapter rows as text.
 */
package com.velvorix.eshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.velvorix.eshow.stubserver.StubServer;
import com.velvorix.eshow.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BabyTest {
	@Rule
	public final AppHost host = new AppHost();


	@Test
	public void bindABabyWithTheSmsCodeThenEditIt() throws Exception {
		// Each test logs in first; the edit screen opened later loads the baby that belongs to
		// this account.
		AppHost.login("13933300301");
		bind("豆豆", "13933300302");
		assertEquals("您已成功绑定您的宝贝", ShadowToast.getTextOfLatestToast());

		Activity edit = open(true);
		TextView name = edit.findViewById(R.id.add_baby_name);
		// The edit screen fills its fields after a reply arrives, so the test polls for up to 10 s
		// instead of reading the name at once.
		assertTrue(AppHost.idleUntil(() -> "豆豆".equals(name.getText().toString()), 10000));
		// date() joins the three fields with spaces; these are the birth-date values that bind()
		// picked, shown zero-padded.
		assertEquals("2019 05 01", date(edit, R.id.bind_year, R.id.bind_month, R.id.bind_day));
		assertEquals("2022 09 01", date(edit, R.id.start_year, R.id.start_month, R.id.start_day));
		name.setText("豆豆宝");
		edit.findViewById(R.id.bind_sure_bt).performClick();
		// The save result arrives as a toast after the server answers, so the latest toast is
		// polled rather than read once.
		assertTrue(AppHost.idleUntil(() -> "您已成功修改宝贝信息".equals(ShadowToast.getTextOfLatestToast()), 10000));

		// A fresh edit screen reads the baby again, so seeing the new name shows the rename was
		// stored and not only displayed.
		TextView again = open(true).findViewById(R.id.add_baby_name);
		assertTrue(AppHost.idleUntil(() -> "豆豆宝".equals(again.getText().toString()), 10000));
	}

	@Test
	public void aWrongCodeIsRefusedAndANewPhoneNeedsACode() throws Exception {
		AppHost.login("13933300303");
		// Every field and the picture are filled, so the only fault left is the code "000000",
		// which no request ever sent.
		Activity bind = open(false);
		text(bind, R.id.add_baby_name, "乐乐");
		text(bind, R.id.add_phone_number, "13933300304");
		text(bind, R.id.phone_code, "000000");
		pickDate(bind, R.id.bind_chose_data, 2018, 3, 3);
		pickDate(bind, R.id.bind_start_data, 2021, 3, 3);
		bind.findViewById(R.id.add_baby_action).performClick();
		bind.findViewById(R.id.get_picture).performClick();
		pickAndCropPicture(bind, 100, 100);
		bind.findViewById(R.id.bind_sure_bt).performClick();
		assertTrue(AppHost.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// A refused bind leaves the screen open, while a successful one finishes it (see bind()).
		assertFalse(bind.isFinishing());

		// This account already has a baby on the server, named as checked next, so the screen
		// opens in edit mode with data.
		AppHost.login("13800000002");
		Activity edit = open(true);
		TextView name = edit.findViewById(R.id.add_baby_name);
		assertTrue(AppHost.idleUntil(() -> "果果".equals(name.getText().toString()), 10000));
		// The code row stays hidden while the phone number is unchanged; typing a different number
		// makes it appear.
		assertFalse(edit.findViewById(R.id.phone_number_lay).isShown());
		text(edit, R.id.add_phone_number, "13933300305");
		assertTrue(edit.findViewById(R.id.phone_number_lay).isShown());
		edit.findViewById(R.id.bind_sure_bt).performClick();
		// With the code row shown but empty, the save is stopped on the device with an immediate
		// toast, so no wait is needed.
		assertEquals("请填写短信验证码", ShadowToast.getTextOfLatestToast());
	}

	/** Binds a baby born 2019-05-01 through the bind screen, with the code sent to the phone, until the screen closes. */
	static void bind(String name, String phone) throws Exception {
		// The server is fetched first so the code it sends to the phone can be read back below.
		StubServer server = AppHost.server();
		Activity bind = open(false);
		text(bind, R.id.add_baby_name, name);
		text(bind, R.id.add_phone_number, phone);
		bind.findViewById(R.id.get_phone_code).performClick();
		// Tapping get_phone_code makes the screen ask the server to send a code; the loop waits
		// until the server has one recorded for this phone.
		assertTrue(AppHost.idleUntil(() -> server.lastSmsCode(phone) != null, 10000));
		text(bind, R.id.phone_code, server.lastSmsCode(phone));
		pickDate(bind, R.id.bind_chose_data, 2019, 5, 1);
		pickDate(bind, R.id.bind_start_data, 2022, 9, 1);
		// These two taps lead to the gallery pick that pickAndCropPicture answers and asserts on;
		// without them no pick would be pending.
		bind.findViewById(R.id.add_baby_action).performClick();
		bind.findViewById(R.id.get_picture).performClick();
		pickAndCropPicture(bind, 100, 100);
		bind.findViewById(R.id.bind_sure_bt).performClick();
		// A successful bind closes the screen, so isFinishing() is the success signal.
		assertTrue(AppHost.idleUntil(bind::isFinishing, 10000));
	}

	private static Activity open(boolean isEdit) throws Exception {
		// The "isEdit" extra chooses between binding a new baby (false) and editing the logged-in
		// account's baby (true).
		return AppHost.build(new Intent(RuntimeEnvironment.getApplication(), BindBabyActivity.class).putExtra("isEdit", isEdit));
	}

	private static void text(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/**
	 * Reads the three date fields by id and joins them with single spaces, giving text such as
	 * "2019 05 01".
	 */
	private static String date(Activity activity, int year, int month, int day) {
		return ((TextView) activity.findViewById(year)).getText() + " " + ((TextView) activity.findViewById(month)).getText()
				+ " " + ((TextView) activity.findViewById(day)).getText();
	}

	/** Taps a date row (the name field focused, as after typing: Robolectric keeps the focus apart), turns the picker's wheels and confirms. */
	static void pickDate(Activity activity, int row, int year, int month, int day) {
		shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.add_baby_name));
		activity.findViewById(row).performClick();
		ViewGroup main = activity.findViewById(R.id.bind_main);
		// The picker is taken as the last child of bind_main, which is the view the row tap has
		// just added on top.
		View picker = main.getChildAt(main.getChildCount() - 1);
		List<View> all = new ArrayList<>();
		collect(picker, all);
		List<NumberPicker> wheels = new ArrayList<>();
		for (View v : all) {
			if (v instanceof NumberPicker) {
				wheels.add((NumberPicker) v);
			}
		}
		// collect() does not descend into NumberPickers, so each wheel is listed once in layout
		// order; the first three are set as year, month and day.
		wheels.get(0).setValue(year);
		wheels.get(1).setValue(month);
		wheels.get(2).setValue(day);
		for (View v : all) {
			// The confirm button is found by its text, and every TextView with that text is
			// clicked.
			if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
				v.performClick();
			}
		}
	}

	private static void collect(View view, List<View> out) {
		out.add(view);
		// Recursion stops at a NumberPicker so its inner views are not collected, while the picker
		// itself is still added.
		if (view instanceof ViewGroup && !(view instanceof NumberPicker)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	// ---- shared with GrowthTest and PersonTest ----

	/**
	 * Answers the gallery pick the screen just started, then the crop screen it starts next: the
	 * crop writes its picture to the file the screen named in its output extra.
	 */
	static void pickAndCropPicture(Activity activity, int width, int height) throws Exception {
		ShadowActivity screen = shadowOf(activity);
		ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picked image is written under PathUtil's video path at the requested width and
		// height.
		File picked = new File(PathUtil.getVideoPath(), "picked.png");
		write(picked, width, height);
		// Answering the pick makes the screen start the crop, which is read as the next started
		// activity.
		screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop intent's EXTRA_OUTPUT Uri names the file the screen will read; the test writes
		// the cropped picture there itself.
		Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		write(new File(output.getPath()), width, height);
		// The result intent is empty because the screen takes the picture from the output file,
		// not from returned data.
		screen.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
	}

	private static void write(File file, int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A solid opaque colour makes the compressed PNG a valid, non-blank image.
		bitmap.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** A view of the dialog shown last. */
	static View shownDialogView(int id) {
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	/** The texts of every row the list's adapter shows, one row a line. */
	static String rows(AdapterView<?> list) {
		StringBuilder out = new StringBuilder();
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing a null convertView builds each row fresh, and AppHost.dump appends that
			// row's texts to the builder.
			AppHost.dump(adapter.getView(i, null, list), "", out);
		}
		return out.toString();
	}
}
