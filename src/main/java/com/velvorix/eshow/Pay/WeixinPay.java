/*
 * Starts a WeChat payment in two steps. android_pay stores the order details, checks connectivity
 * and posts a message to fiapHandler. With no network, fiapHandler shows a dialog that leads to
 * Wi-Fi settings. Otherwise getSign sends the order fields to the server's "weixinPay" call, and
 * getSignHandler fills a PayReq from the reply and hands it to the WeChat SDK. Both handlers are
 * built with no Looper argument, so they bind to the thread that constructs this object and their
 * callbacks run there.
 */
package com.velvorix.eshow.Pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.view.CustomerToast;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.TreeMap;

public class WeixinPay {

	Activity mActivity = null;
	PayReq request = new PayReq();
	private String IP;
	private String userId;
	private String youhuicode=null; 
	private int realId;

	/**
	 * A PayReq is built and sent only when QUERY_CODE_KEY is 1 and errorNo is "1000". Any other
	 * errorNo goes to NormalUtil.getErrorMsg, and any other query code shows a network error
	 * toast.
	 */
	private Handler getSignHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if (bundle.getInt("QUERY_CODE_KEY") == 1) {
				if (bundle.getString("errorNo").equals("1000")) {
					request.appId = bundle.getString("appId");
					request.partnerId = bundle.getString("partnerId");
					request.prepayId = bundle.getString("prepayId");
					request.nonceStr = bundle.getString("nonceStr");
					request.timeStamp = bundle.getString("timestamp");
					// packageValue and extData are fixed strings and are not read from the reply.
					request.packageValue = "Sign=WXPay";
					request.sign = bundle.getString("sign");
					request.extData = "app data";
					api.registerApp("YOUR_WEIXIN_APP_ID");
					api.sendReq(request);
				}else {
					NormalUtil.getErrorMsg(mActivity, bundle);
				}
			} else {
				new CustomerToast(mActivity, "网络异常！请稍后重试").show();
			}
		}

	};
	private IWXAPI api;

	public WeixinPay(Activity activity) {
		mActivity = activity;
		api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WEIXIN_APP_ID");
	}

	/**
	 * IP, userId, the discount code and realId are kept in fields because getSign reads them
	 * later, when fiapHandler handles message 2. mCoin travels in the message bundle instead.
	 */
	public void android_pay(int mCoin, String IP, String userId,String youhuicode,int realId) {
		this.IP = IP;
		this.userId = userId;
		this.youhuicode=youhuicode;
		this.realId=realId;
		// Message 1 opens the no-network dialog; message 2 carries the amount under "coin" to
		// getSign.
		if (!is_can_internet(mActivity)) {
			fiapHandler.sendEmptyMessage(1);
		} else {

			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putInt("coin", mCoin);
			msg.setData(bundle);
			msg.what = 2;
			fiapHandler.sendMessage(msg);
		}
	}

	/**
	 * TreeMap keeps the parameters sorted by key. youhuiCode is added only when it is non-null and
	 * non-empty, so a null or "" code leaves five keys: fee, ip, matchId, timestamp, userId.
	 * getSignHandler is passed as the handler for the reply.
	 */
	private void getSign(int money, String ip) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("ip", ip);
		map.put("fee", "" + money);
		map.put("userId",userId);
		if(youhuicode!=null&&!youhuicode.equals("")){
			map.put("youhuiCode",youhuicode);
		}
		map.put("matchId",""+realId);
		map.put("timestamp", NormalUtil.getSystemTime());
		HttpConnect.getInstance(mActivity).getSimpleInfo(mActivity, "weixinPay", map, getSignHandler);
	}

	/**
	 * 检验网络
	 * 
	 * @param context
	 * @return
	 */
	public boolean is_can_internet(Context context) {
		// Returns true only when an active network exists and reports connected; a null info or
		// any exception yields false.
		boolean flag = false;

		try {
			ConnectivityManager manger = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manger.getActiveNetworkInfo();
			if (null != info && info.isConnected()) {
				flag = true;
			}
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}

		return flag;
	}

	private Handler fiapHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The two what checks are independent, so a message with any other what value does
			// nothing.
			if (msg.what == 1) {

				new AlertDialog.Builder(mActivity).setTitle("提示").setMessage("连接不到网络。").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The positive button opens the system Wi-Fi settings screen by its action
						// string.
						Intent intent = new Intent("android.settings.WIFI_SETTINGS");
						mActivity.startActivity(intent);
					}
				}).create().show();
			}
			if (msg.what == 2) {
				int _coin = msg.getData().getInt("coin");

				getSign(_coin, IP);
			}
		}

	};

}
