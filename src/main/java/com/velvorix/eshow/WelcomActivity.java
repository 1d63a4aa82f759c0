/*
 * Shows a welcome ViewPager with a fade-and-shrink page transition and a row of three dot
 * indicators that follows the selected page. onCreate registers a call-state listener with
 * TelephonyManager, and onDestroy removes it. MobclickAgent page tracking starts in onResume and
 * ends in onPause. The "custom" extra is passed to WelcomeAdapter together with the preference
 * instance.
 */
package com.velvorix.eshow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvorix.eshow.adapter.WelcomeAdapter;
import com.velvorix.eshow.util.KakaShowPreference;
import com.umeng.analytics.MobclickAgent;

public class WelcomActivity extends Activity {
	private ViewPager pager;
	/**
	 * Copied only when the extra is present; the adapter reads the extra directly instead.
	 */
	private String custom;
	private WelcomeAdapter welcomeAdapter;
	private KakaShowPreference preferenceUtil;
	private LinearLayout main_show_banner_table;
	private MyPhoneStateListener phoneStateListener;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TelephonyManager tpm = (TelephonyManager) this.getSystemService(Activity.TELEPHONY_SERVICE);
		phoneStateListener = new MyPhoneStateListener();
		// The listener's callback matches the three call states but takes no action in any of
		// them.
		tpm.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
		preferenceUtil = KakaShowPreference.getInstance(WelcomActivity.this);
		setContentView(R.layout.activity_welcome);

		if (getIntent().getStringExtra("custom") != null) {
			custom = getIntent().getStringExtra("custom");
		}

		welcomeAdapter = new WelcomeAdapter(WelcomActivity.this, preferenceUtil, getIntent().getStringExtra("custom"));
		pager = (ViewPager) findViewById(R.id.welcom_pager);
		main_show_banner_table = (LinearLayout) findViewById(R.id.main_show_banner_table);
		// Builds three dots and selects the first before the adapter is attached.
		addItem(3);
		pager.setAdapter(welcomeAdapter);
		// 设置动画效果
		pager.setPageTransformer(true, new ViewPager.PageTransformer() {
			private static final float MIN_SCALE = 0.75f;

			public void transformPage(View page, float position) {
				int pageWidth = page.getWidth();
				if (position < -1) {
					page.setAlpha(0);
				} else if (position <= 0) {
					page.setAlpha(1);

					page.setTranslationX(0);
					page.setScaleX(1);
					page.setScaleY(1);
				} else if (position <= 1) { // (0,1]
					page.setAlpha(1 - position);
					page.setTranslationX(pageWidth * -position);
					float scaleFactor = MIN_SCALE + (1 - MIN_SCALE)
							* (1 - Math.abs(position));
					page.setScaleX(scaleFactor);
					page.setScaleY(scaleFactor);
				} else {
					page.setAlpha(0);
				}
			}
		});

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// 图标
				selectItem(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	private void addItem(int pictureNumber) {
		// Rebuilds only when there are fewer dots than requested, so repeated calls do not add
		// duplicates.
		if (main_show_banner_table.getChildCount() < pictureNumber) {
			main_show_banner_table.removeAllViews();
			for (int i = 0; i < pictureNumber; i++) {
				ImageView imageView = new ImageView(this);
				// With a spacing of 30 px, each dot is 20x20 with 10 px margins on every side.
				int spacing = getResources().getDimensionPixelSize(
						R.dimen.normal_margin);
				LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
						spacing * 2 / 3, spacing * 2 / 3, 1);
				imgParams.setMargins(spacing / 3, spacing / 3, spacing / 3,
						spacing / 3);
				imageView.setLayoutParams(imgParams);
				imageView.setBackgroundResource(R.drawable.welcom_playpage_control);
				main_show_banner_table.addView(imageView);
			}
			selectItem(0);
		}
	}

	private void selectItem(int i) {
		// Marks only index i as selected; the dot background presumably changes with the selected
		// state.
		for (int j = 0; j < main_show_banner_table.getChildCount(); j++)
			main_show_banner_table.getChildAt(j).setSelected(j == i);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((TelephonyManager) this.getSystemService(Activity.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		pager.removeAllViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page end is recorded before the session pause, mirroring the order used in onResume.
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	public class MyPhoneStateListener extends PhoneStateListener {
		/**
		 * @param state
		 *            电话当前状态 ,incomingNumber呼叫号码
		 */
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				break;
			}
		}
	}
}
