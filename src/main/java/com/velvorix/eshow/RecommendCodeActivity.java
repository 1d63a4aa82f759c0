/*
 * Shows the user's own invite code, lets them bind a referrer's code, and shares an invite through
 * QQ, WeChat chat or WeChat Moments. onCreate sets up both SDK clients and the click listeners,
 * shows a progress indicator and calls getData. The "getInviteCode2v1" reply reaches codeHandler,
 * which fills my_code, parses the three share payloads into qq, wx and wxpy, and locks the input
 * when a referrer is already recorded. The send button posts "addRecoFrom", and sendHandler
 * updates the bound or error state. Each share click reads a payload that codeHandler filled, so
 * before that reply is parsed it shows an error toast instead.
 */
package com.velvorix.eshow;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvorix.eshow.Manager.ShareManager;
import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.view.BaseAppCompatActivity;
import com.velvorix.eshow.view.CustomerToast;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendCodeActivity extends BaseAppCompatActivity implements View.OnClickListener{

	private ImageView back;
	private ImageView input_error;
	private EditText input_code;
	private TextView error_text;
	private TextView send_code;
	private TextView my_code;
	private KakaShowApplication application;
	private LinearLayout share_qq;//QQ分享
	private LinearLayout share_wx;//微信
	private LinearLayout share_wxpy;//朋友圈
	private  Tencent tencent;
	private IWXAPI iwxapi;
	private String myCode;
	private String fromCode;
	/**
	 * Share payloads from the invite-code reply, each read by key: url, title and img, plus
	 * description for qq and wx. They stay null until codeHandler parses them, and every share
	 * path checks for null first.
	 */
	private JSONObject qq;
	private JSONObject wx;
	private JSONObject wxpy;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_code);
		application = (KakaShowApplication) this.getApplication();
		// The WeChat API is registered with its app id here, before any share click can call
		// ShareWX or ShareWXPY.
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID",this.getApplicationContext());
		iwxapi = WXAPIFactory.createWXAPI(RecommendCodeActivity.this,"YOUR_WX_APP_ID",true);
		iwxapi.registerApp("YOUR_WX_APP_ID");
		back = (ImageView) findViewById(R.id.recommend_back);
		input_error = (ImageView) findViewById(R.id.input_error);
		input_code = (EditText) findViewById(R.id.input_code);
		error_text = (TextView) findViewById(R.id.error_text);
		send_code = (TextView) findViewById(R.id.send_code);
		my_code = (TextView) findViewById(R.id.my_code);
		share_qq = (LinearLayout) findViewById(R.id.share_qq);
		share_wx = (LinearLayout) findViewById(R.id.share_wx);
		share_wxpy = (LinearLayout) findViewById(R.id.share_wxpy);
		back.setOnClickListener(this);
		send_code.setOnClickListener(this);
		share_qq.setOnClickListener(this);
		share_wx.setOnClickListener(this);
		share_wxpy.setOnClickListener(this);
		// This progress indicator is hidden only at the end of codeHandler, whatever that reply
		// contains.
		this.showProgress("", "");
		getData();
		input_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing the field hides the error icon and text that sendHandler shows for a
				// rejected code; typing other text leaves them as they are.
				if (s.toString().isEmpty()) {
					error_text.setVisibility(View.INVISIBLE);
					input_error.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	
	private void getData() {
		// TreeMap keeps the request parameters ordered by key.
		TreeMap<String,String> map = new TreeMap<String, String>();
		map.put("userId", application.getUserId_2());
		map.put("version", NormalUtil.getAppVersion(RecommendCodeActivity.this));
		map.put("timestamp", NormalUtil.getSystemTime());
		// The reply arrives in codeHandler as a Message whose Bundle carries QUERY_CODE_KEY and
		// the fields read there.
		HttpConnect.getInstance(RecommendCodeActivity.this).getSimpleInfo(RecommendCodeActivity.this,
				"getInviteCode2v1", map, codeHandler);
	}


	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.recommend_back://返回
			finish();
			break;
		case R.id.send_code://发送邀请码
			// Both checks use trimmed text: an empty field gives a toast asking for a code, and a
			// field equal to my_code is refused. For example, input " AB12 " against my_code
			// "AB12" trims to the same value, so no request is sent.
			if (input_code.getText().toString().trim().length() > 0) {
				if (!input_code.getText().toString().trim().equals(my_code.getText().toString().trim())) {
					TreeMap<String,String> map = new TreeMap<String, String>();
					map.put("userId", application.getUserId_2());
					map.put("code", input_code.getText().toString().trim());
					map.put("timestamp", NormalUtil.getSystemTime());
					HttpConnect.getInstance(RecommendCodeActivity.this).getSimpleInfo(RecommendCodeActivity.this,
							"addRecoFrom", map, sendHandler);
				}else {
					new CustomerToast(RecommendCodeActivity.this, "推荐人不能为自己").show();
				}
			}else {
				new CustomerToast(RecommendCodeActivity.this, "请输入推荐人的邀请码").show();
			}
			break;
		case R.id.share_qq:
			shareQQ();
			break;
		case R.id.share_wx:
			if (iwxapi.isWXAppInstalled()) {
				try {
					if (wx !=null) {
						// getString throws JSONException when a key is missing, and the catch
						// below shows the same toast as a null payload.
						ShareManager.ShareWX(RecommendCodeActivity.this, iwxapi, wx.getString("url"), wx.getString("title"), wx.getString("description"), wx.getString("img"));
					}else {
						new CustomerToast(RecommendCodeActivity.this, "数据异常").show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					new CustomerToast(RecommendCodeActivity.this, "数据异常").show();
				}

			}else {
				new CustomerToast(RecommendCodeActivity.this, "请安装微信后，再分享").show();
			}
			break;
		case R.id.share_wxpy:
			if (iwxapi.isWXAppInstalled()) {
				try {
					if (wxpy != null) {
						// The Moments share takes no description, so only url, title and img are
						// read from wxpy.
						ShareManager.ShareWXPY(RecommendCodeActivity.this, iwxapi, wxpy.getString("url"), wxpy.getString("title"), wxpy.getString("img"));
					}else {
						new CustomerToast(RecommendCodeActivity.this, "数据异常").show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					new CustomerToast(RecommendCodeActivity.this, "数据异常").show();
				}

			}else {
				new CustomerToast(RecommendCodeActivity.this, "请安装微信后，再分享").show();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * When QUERY_CODE_KEY is not 1, only a network toast appears and the UI keeps its state. For
	 * errorNo "1000" the input and button are disabled and relabelled. Any other errorNo
	 * re-enables them and shows the error icon and text.
	 */
	private Handler sendHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if (bundle.getInt("QUERY_CODE_KEY") == 1) {
				if (bundle.getString("errorNo").equals("1000")) {
					new CustomerToast(RecommendCodeActivity.this, "绑定成功").show();
					input_code.setEnabled(false);
					send_code.setEnabled(false);
					send_code.setText("已绑定");
					error_text.setVisibility(View.INVISIBLE);
					input_error.setVisibility(View.INVISIBLE);
				}else{
					input_code.setEnabled(true);
					send_code.setEnabled(true);
					send_code.setText("确定");
					error_text.setVisibility(View.VISIBLE);
					input_error.setVisibility(View.VISIBLE);
				}
			}else{
				new CustomerToast(RecommendCodeActivity.this, "网络异常！请稍后重试").show();
			}
		}
	};
	
	/**
	 * When QUERY_CODE_KEY is 1 but errorNo is not "1000", nothing on screen changes except that
	 * the progress indicator is hidden.
	 */
	private Handler codeHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if (bundle.getInt("QUERY_CODE_KEY") == 1) {
				if (bundle.getString("errorNo").equals("1000")) {

					// The three payloads are parsed in order. If wx throws, qq is already set,
					// while wx and wxpy keep their earlier values (null on first load), so only
					// those two shares fall back to the error toast.
					try {
						qq =new JSONObject(bundle.getString("qq"));
						wx =new JSONObject(bundle.getString("wx"));
						wxpy = new JSONObject(bundle.getString("wxpy"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					myCode = bundle.getString("inviteCode");
					my_code.setText(myCode);
					fromCode = bundle.getString("recoFrom");
					// A non-empty recoFrom means a referrer is already bound, so it is shown and
					// locked. A null or empty value leaves the field empty and editable.
					if (fromCode != null && !fromCode.equals("")) {
						input_code.setText(fromCode);
						input_code.setEnabled(false);
						send_code.setEnabled(false);
						send_code.setText("已绑定");
					}else{
						input_code.setText("");
						input_code.setEnabled(true);
						send_code.setEnabled(true);
						send_code.setText("确定");
					}
					
				}
			}else{
				new CustomerToast(RecommendCodeActivity.this, "网络异常！请稍后重试").show();
			}
			hideProgress();
		};
	};


	protected void shareQQ() {
		Bundle params = new Bundle();
		try {
			if (qq != null) {
				params.putInt("req_type", 1);
				params.putString("title", qq.getString("title"));
				params.putString("summary", qq.getString("description"));
				params.putString("targetUrl", qq.getString("url"));
				params.putString("imageUrl", qq.getString("img"));
				params.putString("appName", "咔咖秀");
				// Results go to BaseUiListener, whose callbacks are empty, so the user gets no
				// feedback after a QQ share.
				tencent.shareToQQ(RecommendCodeActivity.this, params, new BaseUiListener());
			}else{
				new CustomerToast(RecommendCodeActivity.this, "数据异常").show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			new CustomerToast(RecommendCodeActivity.this, "数据异常").show();
		}
		
	}
	private class BaseUiListener implements IUiListener{

		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object arg0) {
		}

		@Override
		public void onError(UiError arg0) {
		}
		
	}
	
}
