/*
 * Runs a JSON action that MainActivity receives: an "openAdver" action opens WebViewActivity with
 * the payload's url, and any other action shows an upgrade toast.
 */
package com.velvorix.eshow;

import android.content.Intent;

import com.velvorix.eshow.view.CustomerToast;

import org.json.JSONException;
import org.json.JSONObject;

class OpenAdverRunnable implements Runnable {
	final MainActivity activity;
	final String json;

	OpenAdverRunnable(MainActivity activity, String json) {
		this.activity = activity;
		this.json = json;
	}

	public void run() {
		try {
			// Stores the parsed object on the activity's shared field before reading it.
			activity.object = new JSONObject(json);
			if (activity.object.getString("action").equals("openAdver")) {
				Intent localIntent = new Intent(activity, WebViewActivity.class);
				localIntent.putExtra("url", activity.object.optString("url"));
				activity.startActivity(localIntent);
			} else {
				new CustomerToast(activity, "你的版本过低，不支持此功能，请升级到最新版本").show();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}
}
