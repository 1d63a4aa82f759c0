package com.velvorix.eshow.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velvorix.eshow.util.Config;

/**
 * WeChat hands the result of a share to this screen. A done share is counted where the screens
 * read it on return: Config.isTrans for a forward, and transTiket 1 (a share for a ticket) becomes 2.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			Config.isTrans = true;
			if (Config.transTiket == 1) {
				Config.transTiket = 2;
			}
		}
		finish();
	}
}
