// Stand-in for the UMeng push SDK: there is no push service, so no device is registered.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		return "";
	}
}
