/*
 * Checks that the phone number has 11 characters, asks the server to text a code and locks the
 * code button for a 60-second countdown. It then logs in with the phone as username and the code
 * as password. smsHandler and loginHandler take the replies on the main thread and re-enable the
 * buttons that were disabled. A successful login copies the account data into the application
 * object and KakaShowPreference and returns RESULT_OK.
 */
package com.velvorix.eshow;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvorix.eshow.util.Config;
import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.KakaShowPreference;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.view.BaseAppCompatActivity;
import com.velvorix.eshow.view.CustomerToast;

import java.util.TreeMap;

/**
 * Log in with a phone number and an SMS code ("sendSms", then "userlogin" with loginType 3).
 */
public class LoginActivity extends BaseAppCompatActivity implements View.OnClickListener {

	private KakaShowApplication application;
	private KakaShowPreference showPreference;
	private EditText login_phone;
	private EditText login_code;
	private TextView login_get_code;
	private TextView login_sure;
	private TextView login_back;
	/**
	 * Created only when the SMS request succeeds; it re-enables the code button when it ends and
	 * is cancelled in onDestroy.
	 */
	private CountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		application = (KakaShowApplication) getApplication();
		showPreference = KakaShowPreference.getInstance(this);
		login_phone = (EditText) findViewById(R.id.login_phone);
		login_code = (EditText) findViewById(R.id.login_code);
		login_get_code = (TextView) findViewById(R.id.login_get_code);
		login_sure = (TextView) findViewById(R.id.login_sure);
		login_back = (TextView) findViewById(R.id.login_back);
		login_get_code.setOnClickListener(this);
		login_sure.setOnClickListener(this);
		login_back.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops ticks that would otherwise keep writing to this destroyed screen's
		// views for up to 60 seconds.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_get_code:
			getPhoneCode();
			break;
		case R.id.login_sure:
			login();
			break;
		case R.id.login_back:
			finish();
			break;
		}
	}

	private void getPhoneCode() {
		String phone = login_phone.getText().toString().trim();
		// Only the length is checked, so any 11 characters pass. The button stays unclickable
		// until smsHandler gets a failure or the countdown finishes, which blocks repeat requests.
		if (phone.length() == 11) {
			TreeMap<String, String> para = new TreeMap<String, String>();
			para.put("method", "validateCode");
			para.put("userId", application.getUserId_2());
			para.put("phone", phone);
			para.put("timestamp", NormalUtil.getSystemTime());
			HttpConnect.getInstance(this).getSimpleInfo(this, "sendSms", para, smsHandler);
			login_get_code.setClickable(false);
		} else {
			new CustomerToast(this, "请输入正确的手机号码").show();
		}
	}

	private void login() {
		String phone = login_phone.getText().toString().trim();
		String code = login_code.getText().toString().trim();
		if (phone.length() != 11) {
			new CustomerToast(this, "请输入正确的手机号码").show();
			return;
		}
		if (code.equals("")) {
			new CustomerToast(this, "请输入验证码").show();
			return;
		}
		TreeMap<String, String> para = new TreeMap<String, String>();
		para.put("username", phone);
		para.put("password", code);
		para.put("loginType", "3");
		// deviceToken is added only when Config.device_token is not empty.
		if (!Config.device_token.equals("")) {
			para.put("deviceToken", Config.device_token);
		}
		para.put("os", "android");
		para.put("version", NormalUtil.getAppVersion(this));
		para.put("timestamp", NormalUtil.getSystemTime());
		HttpConnect.getInstance(this).getSimpleInfo(this, "userlogin", para, loginHandler);
		// Disabled until loginHandler runs; it re-enables the button first on every reply, so a
		// failed login can be retried.
		login_sure.setClickable(false);
	}

	private void startCount() {
		// Ticks every second for 60 seconds; millisUntilFinished / 1000 is integer division, so
		// 59500 ms left shows 59.
		countDownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				login_get_code.setText(millisUntilFinished / 1000 + "秒后重新获取");
			}

			@Override
			public void onFinish() {
				login_get_code.setClickable(true);
				login_get_code.setText("重新获取验证码");
			}
		}.start();
	}

	private Handler smsHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			Bundle bundle = msg.getData();
			if (bundle.getInt("QUERY_CODE_KEY") == 1) {
				if (bundle.getString("errorNo").equals("1000")) {
					new CustomerToast(LoginActivity.this, "短信验证码获取成功").show();
					startCount();
				} else {
					// A failed request has to re-enable the button here, because no countdown
					// starts to do it.
					login_get_code.setClickable(true);
					new CustomerToast(LoginActivity.this, bundle.getString("errorMsg")).show();
				}
			} else {
				login_get_code.setClickable(true);
				new CustomerToast(LoginActivity.this, "网络异常！请稍后重试").show();
			}
		}
	};

	private Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			Bundle bundle = msg.getData();
			login_sure.setClickable(true);
			if (bundle.getInt("QUERY_CODE_KEY") == 1) {
				if (bundle.getString("errorNo").equals("1000")) {
					// On success the account fields are split between the in-memory application
					// object and the preference object, and the current time is saved as the
					// authorisation time.
					application.setUserId(bundle.getString("id"));
					application.setScore(bundle.getString("score"));
					application.setUserType(bundle.getString("userType"));
					application.setLoginType(bundle.getString("loginType"));
					application.setPhoneNumber(bundle.getString("phone"));
					application.setTickets(bundle.getString("tickets"));
					application.setArt(bundle.getString("art"));
					showPreference.setUserNickName(bundle.getString("nickname"));
					showPreference.setUserAvater(bundle.getString("photo"));
					showPreference.setUserName(bundle.getString("username"));
					showPreference.setPassWord(bundle.getString("password"));
					showPreference.setkIntro(bundle.getString("kIntro"));
					showPreference.setIsSend(bundle.getString("reco"));
					showPreference.setGrowWeb(bundle.getString("data"));
					showPreference.setPraiseNum(bundle.getInt("praiseVal"));
					showPreference.setGetAouthTime(System.currentTimeMillis());
					showPreference.setFirstMessage(bundle.getString("welcomeMsg"));
					// RESULT_OK tells the starting screen the login worked; the other branches
					// keep this screen open so the user can retry.
					setResult(RESULT_OK);
					finish();
				} else {
					new CustomerToast(LoginActivity.this, bundle.getString("errorMsg")).show();
				}
			} else {
				new CustomerToast(LoginActivity.this, "网络异常！请稍后重试").show();
			}
		}
	};
}
