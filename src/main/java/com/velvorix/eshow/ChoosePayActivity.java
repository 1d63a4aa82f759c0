/*
 * Loads the match's name, fee and Alipay address from the server as soon as the screen opens, and
 * lets the user confirm a coupon that lowers the shown price. It then hands the net amount to
 * WeChat or opens the Alipay page. The two Handlers run the replies on the main thread and write
 * the shared fields fee, youhuiAmount, youhuiCode and alipayUrl, which the pay buttons read later.
 * Each reply is checked first for QUERY_CODE_KEY 1 and then for errorNo "1000"; anything else ends
 * in a toast.
 */
package com.velvorix.eshow;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvorix.eshow.Pay.WeixinPay;
import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.view.BaseAppCompatActivity;
import com.velvorix.eshow.view.CustomerToast;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.TreeMap;

/**
 * Pays the entry fee of match "realId": asks "findCost", takes an optional coupon
 * ("findYouhuiCode"), then pays by WeChat (Pay/WeixinPay) or on the Alipay web page.
 */
public class ChoosePayActivity extends BaseAppCompatActivity implements View.OnClickListener {

	private KakaShowApplication application;
	private int realId;
	/**
	 * Both amounts are in yuan and stay 0 until their reply succeeds; the price shown and paid is
	 * always fee minus youhuiAmount.
	 */
	private double fee = 0;
	private double youhuiAmount = 0;
	/**
	 * Set from checkingCode only once the server accepts a code, so a rejected code is never
	 * passed to WeixinPay; checkingCode always holds the code of the latest request.
	 */
	private String youhuiCode = null;
	private String checkingCode = null;
	private String alipayUrl = "";
	private TextView pay_name, pay_fee, pay_check_code, pay_weixin, pay_alipay, pay_back;
	private EditText pay_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_pay);
		application = (KakaShowApplication) getApplication();
		realId = getIntent().getIntExtra("realId", 0);
		pay_name = (TextView) findViewById(R.id.pay_name);
		pay_fee = (TextView) findViewById(R.id.pay_fee);
		pay_code = (EditText) findViewById(R.id.pay_code);
		pay_check_code = (TextView) findViewById(R.id.pay_check_code);
		pay_weixin = (TextView) findViewById(R.id.pay_weixin);
		pay_alipay = (TextView) findViewById(R.id.pay_alipay);
		pay_back = (TextView) findViewById(R.id.pay_back);
		pay_check_code.setOnClickListener(this);
		pay_weixin.setOnClickListener(this);
		pay_alipay.setOnClickListener(this);
		pay_back.setOnClickListener(this);

		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("userId", application.getUserId_2());
		map.put("matchId", "" + realId);
		map.put("timestamp", NormalUtil.getSystemTime());
		HttpConnect.getInstance(this).getSimpleInfo(this, "findCost", map, costHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_check_code:
			String code = pay_code.getText().toString().trim();
			if (code.equals("")) {
				new CustomerToast(this, "请输入优惠码").show();
			} else {
				TreeMap<String, String> map = new TreeMap<String, String>();
				map.put("userId", application.getUserId_2());
				map.put("matchId", "" + realId);
				map.put("youhuiCode", code);
				checkingCode = code;
				map.put("timestamp", NormalUtil.getSystemTime());
				HttpConnect.getInstance(this).getSimpleInfo(this, "findYouhuiCode", map, codeHandler);
			}
			break;
		case R.id.pay_weixin:
			// WeChat takes the amount in fen.
			int money = (int) Math.round((fee - youhuiAmount) * 100);
			new WeixinPay(this).android_pay(money, getIp(), application.getUserId_2(), youhuiCode, realId);
			break;
		case R.id.pay_alipay:
			// Stays empty until findCost succeeds, so before that the tap does nothing; after the
			// page is opened this screen closes.
			if (!alipayUrl.equals("")) {
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("url", alipayUrl);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.pay_back:
			finish();
			break;
		}
	}

	private void showFee() {
		// Two decimals, e.g. fee 30 with a coupon of 4.5 shows ￥25.50.
		pay_fee.setText("￥" + String.format("%.2f", fee - youhuiAmount));
	}

	/**
	 * Returns the first non-loopback address whose raw form is 4 bytes (IPv4), in the order the
	 * interfaces are listed; if none is found or anything throws, it falls back to 127.0.0.1.
	 */
	private String getIp() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "127.0.0.1";
	}

	private Handler costHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			Bundle bundle = msg.getData();
			if (bundle.getInt("QUERY_CODE_KEY") == 1) {
				if (bundle.getString("errorNo").equals("1000")) {
					pay_name.setText(bundle.getString("name"));
					fee = bundle.getDouble("fee");
					alipayUrl = bundle.getString("alipayurl");
					application.setPayOkUrl(bundle.getString("paysuccessurl"));
					showFee();
				} else {
					new CustomerToast(ChoosePayActivity.this, bundle.getString("errorMsg")).show();
				}
			} else {
				new CustomerToast(ChoosePayActivity.this, "网络异常！请稍后重试").show();
			}
		}
	};

	private Handler codeHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			Bundle bundle = msg.getData();
			if (bundle.getInt("QUERY_CODE_KEY") == 1) {
				if (bundle.getString("errorNo").equals("1000")) {
					youhuiCode = checkingCode;
					youhuiAmount = bundle.getDouble("youhuiAmount");
					showFee();
				} else {
					new CustomerToast(ChoosePayActivity.this, bundle.getString("errorMsg")).show();
				}
			} else {
				new CustomerToast(ChoosePayActivity.this, "网络异常！请稍后重试").show();
			}
		}
	};
}
