/*
 * Shows a web page whose address comes from the intent's "url" extra, and turns JSON messages that
 * the page sends through the JavaScript bridge named "active" into app actions: opening other
 * screens, sharing to QQ or WeChat, confirming a phone call, or opening a ticket dialog. The
 * ticket flow runs in order: popBuyWindow shows the dialog and calls detailRecentActivity, and the
 * recentInfo handler fills it in. A ticket button opens PopTikectWindow, and a finished share
 * leads to sendTicket, whose getTicket handler updates the buttons and the stored counts. The
 * fields object, tiket_data and shareNum carry the last page message, the chosen ticket's share
 * data and which ticket is being earned across these steps.
 */
package com.velvorix.eshow;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvorix.eshow.Manager.ShareManager;
import com.velvorix.eshow.util.Config;
import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.view.BaseAppCompatActivity;
import com.velvorix.eshow.view.CustomerToast;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告界面
 * 
 * 外链地址通过 intent 的 "url" 参数传入
 * 
 */
public class WebViewActivity extends BaseAppCompatActivity implements
		View.OnClickListener {

	private WebView web_view;
	private String url = "";
	public WebViewActivity Instances;// 这个activity的实例
	KakaShowApplication application;

	private View tikect_share_layout;
	private ImageView back, close;

	/**
	 * Holds the most recent JSON message from the page; the share sheet opened with type 1 and
	 * shareQQ read their "qq", "wx_fr" and "wx_net" entries from it, so a newer message replaces
	 * what a later share would use.
	 */
	private JSONObject object;
	/**
	 * Share data of the ticket picked in the buy dialog, either the "activity" or the "kaka" entry
	 * of data; read only when the share sheet is opened with type 0.
	 */
	private JSONObject tiket_data;
	private TranslateAnimation tikect_sharecloseAnimation;// 滚下动画

	private LinearLayout tikect_share_lay;
	private Dialog tikect_share_dialog;

	/**
	 * 门票页面
	 */
	private View buyContent;// 门票页面
	private Dialog buydialog;// 门票页面
	private TextView tecket_left;
	private TextView one_tiket;
	private TextView two_tiket;
	private TextView desc_text;
	private TextView time_text;
	/**
	 * Parsed "data" string from the detailTicket1v3 reply; the ticket buttons read from it, and
	 * they are only enabled in setOverInfo, after this has been set.
	 */
	private JSONObject data;

	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it run
	 * on the UI thread.
	 */
	private Handler handler = new Handler();;
	/**
	 * Taken from the "id" of a "sign" message and sent as activityId in both the detail request
	 * and the ticket claim.
	 */
	private String activeId = null;
	private Tencent tencent;
	private IWXAPI iwxapi; // 微信分享
	/**
	 * 0 means no ticket is being earned, 1 the first ticket and 2 the second; sendTicket turns 1
	 * into key "5" and 2 into key "4", and it returns to 0 when the buy dialog is cancelled or a
	 * claim succeeds.
	 */
	private int shareNum = 0;// 判断是几号门票分享
	/**
	 * Formats the activity start time as year, month and day separated by dots.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

	/**
	 * 打电话提示框
	 */
	private View Call_View = null;
	/**
	 * The call view and dialog are built on the first openPhoneWindow call and reused afterwards.
	 */
	private Dialog Call_dialog = null;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		setBarColor(R.color.transparent);
		Instances = this;
		application = (KakaShowApplication) getApplication();
		web_view = (WebView) findViewById(R.id.web_view);
		back = (ImageView) findViewById(R.id.web_back);
		close = (ImageView) findViewById(R.id.web_close);

		// Null when the extra is missing; the load below only happens for a non-empty value.
		url = getIntent().getStringExtra("url");

		// Used by shareQQ and by onActivityResult, which hands the QQ result back to the SDK.
		tencent = Tencent
				.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		// The WeChat API object is checked for an installed WeChat app before every WeChat share
		// in this class.
		iwxapi = WXAPIFactory.createWXAPI(WebViewActivity.this, "YOUR_WX_APP_ID",
				true);
		iwxapi.registerApp("YOUR_WX_APP_ID");

		back.setOnClickListener(this);
		close.setOnClickListener(this);

		// With no address the page stays empty and no progress is shown; the progress shown here
		// is hidden by onPageFinished or onReceivedError.
		if (url != null && (!url.equals(""))) {
			web_view.loadUrl(url);
			showProgress("", "");
		}
		// 设置可自由缩放网页
		WebSettings webSettings = web_view.getSettings();
		// JavaScript must be on for the page to reach the bridge added below.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		web_view.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// 网页加载进度条
				super.onProgressChanged(view, newProgress);
			}
		});
		web_view.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);
				// Makes the view visible again in case an earlier load error hid it.
				web_view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				hideProgress();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Hides the view on a load error so the failed page is not shown.
				web_view.setVisibility(View.GONE);
				hideProgress();
			}

		});

		// The object is exposed to page scripts under the name "active"; the page calls
		// clickOnActive with a JSON string carrying an "action" field and action-specific fields.
		web_view.addJavascriptInterface(new Object() {
			// 支持webview和js之间交互
			@JavascriptInterface
			public void clickOnActive(final String json) {

				// Bridge methods are called off the UI thread, so the work is posted to handler to
				// keep dialogs and startActivity on the main thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							object = new JSONObject(json);
							// A message without "action", or without a field read by getString or
							// getInt in its branch, throws JSONException, which is caught below
							// and only printed.
							String action = object.getString("action");

							if (action.equals("share")) {// 活动分享
								// Type 1 makes the share sheet read its share data from this
								// message.
								PopTikectWindow(1);
							} else if (action.equals("ranking")) { // 查看演员排行榜
								Intent intent = new Intent(WebViewActivity.this,
										ActorRankActivity.class);
								intent.putExtra("activeId", object.optString("activity_id"));
                                intent.putExtra("image", object.optString("backgroud_url"));
								intent.putExtra("color", object.optString("color"));
								startActivity(intent);
							} else if (action.equals("sign")) {// 报名
								// A null or "0" user id counts as not logged in and opens the
								// login screen instead of the ticket dialog.
								if (application.getUserId_2() == null
										|| application.getUserId_2().equals("0")) {
									Intent intent = new Intent(
											WebViewActivity.this,
											LoginActivity.class);
									startActivity(intent);
								} else {
									activeId = object.optString("id");
									// optString returns an empty string when "id" is missing, so
									// the empty check is what keeps the dialog closed in that
									// case.
									if (activeId != null	&& !activeId.equals("")) {
                                        popBuyWindow();
									}
								}
							} else if (action.equals("playVideo")) {// 播放视频URL

								Intent intent = new Intent(WebViewActivity.this, PlayDetailActivity.class);
								// The number is turned into a string extra, so a videoId of 42 is
								// sent as "42".
								intent.putExtra("videoId", object.getInt("videoId") + "");
								startActivity(intent);

							} else if (action.equals("playVideoSystem")) {// 借助系统播放器播放视频

								Intent intent = new Intent(
										Intent.ACTION_VIEW);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("oneshot", 0);
								intent.putExtra("configchange", 0);
								Uri uri = Uri.parse(object
										.getString("videoUrl"));
								intent.setDataAndType(uri, "video/*");
								startActivity(intent);

							} else if (action.equals("playVideoEditor")) {// 播放编辑推荐的视频

								Intent intent = new Intent(WebViewActivity.this, EditorViewActivity.class);
								intent.putExtra("recommendId", object.getInt("recommendId") + "");
								intent.putExtra("recommendTitle", object.getString("recommendTitle"));
								startActivity(intent);

							}  else if (action.equals("callUs")) {// 打电话
								// The number goes to a confirmation dialog rather than being
								// dialed at once.
								String number = object.getString("phone");
								openPhoneWindow(number);

							} else if (action.equals("uploadMatch")) {// 上传比赛
								int realId = object.getInt("realId");

								Intent intent = new Intent(
										WebViewActivity.this,
										AddPhotosActivity.class);
								intent.putExtra("realId", realId);
								startActivity(intent);
								// Finishing here removes this page, so coming back from the upload
								// screen does not return to it.
								finish();

							} else if (action.equals("pay")) {// 支付
								int realId = object.getInt("realId");
								// The match id is stored in the application as well as passed in
								// the intent.
								application.setmatchId(realId + "");
								Intent intent = new Intent(
										WebViewActivity.this,
										ChoosePayActivity.class);
								intent.putExtra("realId", realId);
								intent.putExtra("pay", true);
								startActivity(intent);
								finish();

							} else if (action.equals("login")) {// 登录
								Intent intent = new Intent(WebViewActivity.this,
										LoginActivity.class);
								startActivity(intent);
								finish();

							} else if (action.equals("give")) {// 赠送
                                // Sets the application flag before the WeChat share; the title is
                                // passed as ShareByGet's second argument.
                                application.setHongbao(true);

								String url = object.getString("url");
								String title = object.getString("title");
								String img = object.getString("img");

								// Shares through WeChat's timeline share via ShareByGet, which
								// also handles WeChat not being installed.
								ShareByGet(url, title,img);

							} else if (action.equals("update_video")) {// 更新视频
								String itemId = object.getString("itemId");
								String matchId = object.getString("matchId");
								String videoName = object.getString("videoName");
								String videoTitle1 = object.getString("title");

								// All four values are stored in the application before the grading
								// screen opens.
								application.setVideoName(videoName);
								application.setmatchId(matchId);
								application.setItemId(itemId);
								application.setVideoTitle(videoTitle1);

								if (itemId != null) {
									Intent intent = new Intent(
											WebViewActivity.this,
											GradingRuleActivity.class);
									intent.putExtra("itemId", itemId);
									startActivity(intent);
									finish();
								} else {
									new CustomerToast(WebViewActivity.this,
											"加载失败，请重试").show();
								}
							} else if (action.equals("seeMore")) {// 查看更多

								if (application.getUserId_2().equals("0")) {
								}
								String realId = object.getString("realId");
								String isReview = object
										.getString("isReview");
								// Match id and review flag go into the application, and the review
								// flag is also sent in the intent.
								application.setmatchId(realId);
								application.setisReview(isReview);
								Intent intent = new Intent(
										WebViewActivity.this,
										MatchResultActivity.class);
								intent.putExtra("isReview", isReview);
								startActivity(intent);
							} else if (action.equals("award_search")) {// 查询中奖信息
								Intent intentWinner = new Intent(WebViewActivity.this, SearchWinnersActivity.class);
								startActivity(intentWinner);
							} else if (action.equals("shareVideo")) {// 分享视频
                                // Sets the shared Config flag before sharing, where the "give"
                                // action sets the application flag instead.
                                Config.isShare = 1;
                                String url = object.getString("url");
                                String title = object.getString("title");
                                String img = object.getString("img");
								ShareByGet(url, title, img);

							} else {
								// Any action not matched above shows a prompt to upgrade the app.
								new CustomerToast(WebViewActivity.this, "你的版本过低，不支持此功能，请升级到最新版本")
										.show();
							}
							// Logs each message that got through its branch; a JSON error skips
							// this line.
							System.out.println("网页点击" + json);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

			}
		}, "active");
	}

	/***
	 * 购票弹出框
	 */
	private void popBuyWindow() {
		// 购票界面
		buyContent = LayoutInflater.from(this).inflate(
				R.layout.buy_ticket_layout, null);
		// The content view is inflated again on every call while the dialog is reused;
		// setContentView swaps in the new content, and the TextView fields below then point into
		// it.
		if (buydialog == null)
			buydialog = new Dialog(this, R.style.dialog);

		// Width is 0.85185 of NormalUtil.getWeight and height 0.75677 of getHeight; with values of
		// 1080 and 1920 the dialog is 919 by 1452.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				(int) (0.85185 * NormalUtil.getWeight(getApplicationContext())),
				Integer.parseInt((int) (NormalUtil
						.getHeight(getApplicationContext()) * 0.75677) + ""));
		buydialog.setContentView(buyContent, params);

		ScrollView scrollView = (ScrollView) buyContent
				.findViewById(R.id.buy_scroll);
		ImageView buy_bottom_red = (ImageView) buyContent.findViewById(R.id.buy_bottom_red);
		TextView rule_text = (TextView) buyContent.findViewById(R.id.rule_text);
		// Bottom padding is 0.215 of getHeight, 412 pixels for a height of 1920.
		rule_text.setPadding(0, 0, 0, (int) (0.215 * NormalUtil.getHeight(getApplicationContext())));

		RelativeLayout.LayoutParams buy_params = (RelativeLayout.LayoutParams) buy_bottom_red.getLayoutParams();
		buy_params.width = (int) (0.85185 * NormalUtil.getWeight(getApplicationContext()));
		// Height follows width at a ratio of 0.5241, so a width of 919 gives a height of 481.
		buy_params.height = (int) (buy_params.width * 0.5241);

		tecket_left = (TextView) buyContent.findViewById(R.id.tecket_left);
		one_tiket = (TextView) buyContent.findViewById(R.id.one_tiket);
		two_tiket = (TextView) buyContent.findViewById(R.id.two_tiket);

		time_text = (TextView) buyContent.findViewById(R.id.time_text);
		desc_text = (TextView) buyContent.findViewById(R.id.buy_desc_text);

		// Both buttons start disabled and are only enabled by setOverInfo once the detail reply
		// arrives.
		one_tiket.setEnabled(false);
		two_tiket.setEnabled(false);

		one_tiket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The first button picks the "activity" share data, marks ticket 1 and opens
					// the share sheet with type 0.
					tiket_data = data.getJSONObject("activity");
					shareNum = 1;
					PopTikectWindow(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

		two_tiket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					// The second button picks the "kaka" share data and marks ticket 2.
					tiket_data = data.getJSONObject("kaka");
					shareNum = 2;
					PopTikectWindow(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		// Cancelling the dialog clears the ticket choice so that a later share claims no ticket.
		buydialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				shareNum = 0;
			}
		});

		buydialog.show();

		// The request is sent after the dialog is shown; its reply fills in the views of this
		// content.
		detailRecentActivity();

	}

	/**
	 * 底部分享弹窗
	 */
	private void PopTikectWindow(final int type) {
		// 底部弹窗
		tikect_share_layout = LayoutInflater.from(this)
				.inflate(R.layout.share_friends_layout, null);
		// The dialog is reused across calls while its content is inflated anew each time.
		if (tikect_share_dialog == null)
			tikect_share_dialog = new Dialog(this, R.style.dialog);

		// The sheet spans the full getWeight value and is as tall as its content.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				NormalUtil.getWeight(getApplicationContext()),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tikect_share_dialog.setContentView(tikect_share_layout, params);
		tikect_share_dialog.setCancelable(true);
		tikect_share_dialog.show();

		TextView share_cancle = (TextView) tikect_share_layout
				.findViewById(R.id.share_cancle);
		LinearLayout share_qq = (LinearLayout) tikect_share_layout
				.findViewById(R.id.share_qq);
		LinearLayout share_wx = (LinearLayout) tikect_share_layout.findViewById(R.id.share_wx);
		LinearLayout share_wxpy = (LinearLayout) tikect_share_layout
				.findViewById(R.id.share_wxpy);
		tikect_share_lay = (LinearLayout) tikect_share_layout
				.findViewById(R.id.share_lay);

		// 底部弹出动画
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
				0.0f);// 执行动画
		animation.setDuration(300);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		tikect_share_lay.startAnimation(animation);// 开启动画

		// 关闭动画
		tikect_sharecloseAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1f);
		tikect_sharecloseAnimation.setDuration(200);

		// 关闭动画监听
		tikect_sharecloseAnimation
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animati) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						tikect_share_dialog.dismiss();
					}
				});

		// 点击消失
		tikect_share_layout.findViewById(R.id.main_lay).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Fill-after keeps the panel at its lowered position until the dialog is
						// dismissed, so it does not jump back before closing.
						tikect_sharecloseAnimation.setFillAfter(true);
						tikect_share_lay
								.startAnimation(tikect_sharecloseAnimation);
					}
				});

		share_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tikect_sharecloseAnimation.setFillAfter(true);
				tikect_share_lay.startAnimation(tikect_sharecloseAnimation);

			}
		});

		share_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The QQ option dismisses at once without the closing slide and then starts the QQ
				// share.
				tikect_share_dialog.dismiss();
				shareQQ(type);
			}
		});

		share_wx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JSONObject wx;
				if (iwxapi.isWXAppInstalled()) {
					try {
						// Type 0 reads the chosen ticket's data and sets Config.transTiket to 1;
						// this class sets 0 after a successful claim, and onResume claims only
						// when the value is 2.
						if (type == 0) {
							wx = tiket_data.getJSONObject("wx_fr");
							Config.transTiket = 1;
						} else {
							wx = object.getJSONObject("wx_fr");
						}
						// The WeChat friend share takes url, title, description and image, while
						// the timeline share below takes no description.
						ShareManager.ShareWX(WebViewActivity.this, iwxapi,
								wx.getString("url"),wx.getString("title"),wx.getString("description"),
								wx.getString("img"));
					} catch (JSONException e) {
						e.printStackTrace();
						new CustomerToast(WebViewActivity.this, "分享异常").show();
					}

				} else {
					new CustomerToast(WebViewActivity.this, "请安装微信后，再分享")
							.show();
				}
			}
		});

		share_wxpy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONObject wxpy;
				if (iwxapi.isWXAppInstalled()) {
					try {
						if (type == 0) {
							// The timeline option reads "wx_net" where the friend option reads
							// "wx_fr".
							wxpy = tiket_data.getJSONObject("wx_net");
							Config.transTiket = 1;
						} else {
							wxpy = object.getJSONObject("wx_net");
						}
						ShareManager.ShareWXPY(WebViewActivity.this, iwxapi,
								wxpy.getString("url"),
								wxpy.getString("title"),wxpy.getString("img") );
					} catch (JSONException e) {
						e.printStackTrace();
						new CustomerToast(WebViewActivity.this, "分享异常").show();
					}
				} else {
					new CustomerToast(WebViewActivity.this, "请安装微信后，再分享")
							.show();
				}

			}
		});
	}

	/**
	 * 点击分享
	 */
	public void ShareByGet(String uri,String descr,String imag) {
		// Shares to the WeChat timeline; any exception from the share call is caught and shown as
		// a share error.
		if (iwxapi.isWXAppInstalled()) {
			try {
				ShareManager.ShareWXPY(WebViewActivity.this,iwxapi,uri,descr,imag);
			} catch (Exception e) {
				e.printStackTrace();
				new CustomerToast(WebViewActivity.this, "分享异常").show();
			}
		} else {
			new CustomerToast(WebViewActivity.this, "请安装微信后，再分享").show();
		}
	}

	/**
	 * 打电话提示框
	 */
	private void openPhoneWindow(final String number){

		// The view is inflated only on the first call.
		if (Call_View == null)
			Call_View = LayoutInflater.from(this).inflate(R.layout.open_phone,
					null);

		// The dialog is built, sized to 0.8 of getWeight and titled only on the first call.
		if (Call_dialog == null) {
			Call_dialog = new Dialog(this, R.style.dialog);
			ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(
					(int) (0.8 * NormalUtil
							.getWeight(getApplicationContext())),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			Call_dialog.setContentView(Call_View, params);

			TextView call_title = (TextView) Call_View
					.findViewById(R.id.call_title);
			TextView call_number = (TextView) Call_View
					.findViewById(R.id.call_number);
			call_title.setText("拨打电话");
			call_number.setText(number);
		}
		((TextView) Call_View.findViewById(R.id.call_number)).setText(number);

		// Listeners are rebound on every call so that the yes button uses the current number.
		Call_View.findViewById(R.id.call_yes).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent phoneIntent = new Intent(Intent.ACTION_CALL);
						String myurl = "tel://" + number;
						phoneIntent.setData(Uri.parse(myurl));
						startActivity(phoneIntent);
						Call_dialog.dismiss();
					}
				});
		Call_View.findViewById(R.id.call_no).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Call_dialog.dismiss();
					}
				});

		// Only the yes and no buttons close this dialog.
		Call_dialog.setCanceledOnTouchOutside(false);
		Call_dialog.setCancelable(false);
		// Skips show when the dialog is already on screen.
		if (!Call_dialog.isShowing()) {
			Call_dialog.show();
		}

	}


	/** get近期活动信息 */
	private void detailRecentActivity() {
		// TreeMap keeps the parameters ordered by key: activityId, timestamp, userId.
		TreeMap<String, String> map = new TreeMap<String, String>();// 参数列表
		map.put("userId", application.getUserId_2());
		map.put("activityId", activeId);
		map.put("timestamp", NormalUtil.getSystemTime());

		// The reply comes back as a Message to the recentInfo handler.
		HttpConnect.getInstance(this).getSimpleInfo(this, "detailTicket1v3", map, recentInfo);

	}

	/** get近期活动信息的回调函数 */
	@SuppressLint("SimpleDateFormat")
	private Handler recentInfo = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();

			// QUERY_CODE_KEY of 1 means a reply arrived, and errorNo "1000" means success; other
			// codes go to NormalUtil.getErrorMsg, and no reply shows a network toast.
			if (bundle.getInt("QUERY_CODE_KEY") == 1) {
				if (bundle.getString("errorNo").equals("1000")) {
					try {
						data = new JSONObject(bundle.getString("data"));
						// data is kept for the ticket buttons, while setOverInfo reads its values
						// from the bundle.
						setOverInfo(bundle);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} else
					NormalUtil.getErrorMsg(WebViewActivity.this, bundle);
			} else {
				new CustomerToast(WebViewActivity.this, "网络异常！请稍后重试").show();
			}
		}
	};

	private void setOverInfo(Bundle bundle) {
		// beginTime is in seconds and Date expects milliseconds, hence the multiplication by 1000.
		time_text.setText(sdf.format(new Date(bundle.getLong("beginTime") * 1000)));
		desc_text.setText("*" + bundle.getString("desc"));

		// An "info" text longer than three characters is shown instead of the count and keeps both
		// buttons disabled.
		if (bundle.getString("info").toString().length() > 3) {
			tecket_left.setText(bundle.getString("info"));
			one_tiket.setEnabled(false);
			two_tiket.setEnabled(false);
		} else {
			// With tickets left, each button is enabled only while its flag ("isActive" for the
			// first, "isKaKa" for the second) is "0"; otherwise it shows that the ticket is
			// already held.
			tecket_left.setText("剩余张数 " + bundle.getInt("ticketsLeft") + "张");
			if (bundle.getInt("ticketsLeft") > 0) {
				if (bundle.getString("isActive").equals("0")) {
					one_tiket.setEnabled(true);
				} else {
					one_tiket.setEnabled(false);
					one_tiket.setText("已获得电子门票一张");
				}
				if ((bundle.getString("isKaKa")).equals("0")) {
					two_tiket.setEnabled(true);
				} else {
					two_tiket.setEnabled(false);
					two_tiket.setText("已获得电子门票一张");
				}
			} else {
				one_tiket.setEnabled(false);
				two_tiket.setEnabled(false);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Clearing the history before reloading leaves nothing to go back to, so webBack finishes
		// the activity on the next back press.
		web_view.clearHistory();
		web_view.reload();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		web_view.clearHistory();
		web_view.reload();
		// A ticket claim is sent on return only when Config.transTiket is 2 and a ticket was
		// chosen.
		if (Config.transTiket == 2) {
			if (shareNum != 0) {
				sendTicket();
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		web_view.reload();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (null != tencent) {
			// Hands the result to the QQ SDK so that the share listener gets its callback.
			tencent.onActivityResult(requestCode, resultCode, data);
		}
	}


	/** 领取分享获得的门票 */
	protected void sendTicket() {
		TreeMap<String, String> map = new TreeMap<String, String>();// 参数列表
		map.put("userId", application.getUserId_2());
		map.put("timestamp", NormalUtil.getSystemTime());
		map.put("activityId", activeId);
		// Key "5" claims the first ticket and "4" the second; any other shareNum returns without a
		// request.
		if (shareNum == 1) {
			map.put("key", "5");
		} else if (shareNum == 2) {
			map.put("key", "4");
		} else {
			return;
		}
		// 调用者的上下文, URL地址,map
		HttpConnect.getInstance(this).getSimpleInfo(this, "getTicket1v3", map,getTicket);
	}

	/** 领取门票的回调函数 */
	private Handler getTicket = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle bundle = msg.getData();

			if (bundle.getInt("QUERY_CODE_KEY") == 1) {
				// 有返回数据
				if (bundle.getString("errorNo").equals("1000")) {
					// Resetting the flag keeps the next onResume from claiming the same ticket
					// again.
					Config.transTiket = 0;
					if (shareNum == 1) {
						one_tiket.setEnabled(false);
						one_tiket.setText("已获得电子门票一张");
						shareNum = 0;
					} else if (shareNum == 2) {
						two_tiket.setEnabled(false);
						two_tiket.setText("已获得电子门票一张");
						shareNum = 0;
					}
					// The stored ticket count is a string; null counts as zero, so "3" becomes "4"
					// and null becomes "1".
					int tek = application.getTickets() != null ? Integer
							.valueOf(application.getTickets()) + 1 : 1;
					application.setTickets(tek + "");
					application.setScore(bundle.getInt("score") + "");
					new CustomerToast(WebViewActivity.this, "恭喜你兑换成功 请前往我的门票进行查看")
							.show();

				} else if (bundle.getString("errorMsg") == null) {
					if (bundle.getString("errorNo").equals("1001")) {
						new CustomerToast(WebViewActivity.this, "参数错误").show();
					} else if (bundle.getString("errorNo").equals("1002")) {
						new CustomerToast(WebViewActivity.this, "签名错误").show();
					} else if (bundle.getString("errorNo").equals("1003")) {
						new CustomerToast(WebViewActivity.this, "验证错误").show();
					} else if (bundle.getString("errorNo").equals("1004")) {
						new CustomerToast(WebViewActivity.this, "执行错误").show();
					} else if (bundle.getString("errorNo").equals("1005")) {
						new CustomerToast(WebViewActivity.this, "该号码已经使用过了")
								.show();
					} else if (bundle.getString("errorNo").equals("1007")) {
						// Code 1007 also stores the score from the reply before showing its
						// message.
						application.setScore(bundle.getInt("score") + "");
						new CustomerToast(WebViewActivity.this,
								"门票不足，请核实后再购买~谢谢").show();
					} else {
						new CustomerToast(WebViewActivity.this,
								"兑换门票失败，请稍后重试").show();
					}
				} else {
					new CustomerToast(WebViewActivity.this,
							bundle.getString("errorMsg")).show();
				}
			} else {
				new CustomerToast(WebViewActivity.this, "抱歉，您的网络开了小差，兑换门票失败")
						.show();
			}
		}
	};

	/**
	 * Reports the result of a QQ share; only completion claims a ticket, and only when one was
	 * chosen in the buy dialog, while cancel and error do nothing.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			// 分享成功后领取对应的门票
			if (shareNum != 0) {
				sendTicket();
			}
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onError(UiError arg0) {

		}

	}

	/** 分享到QQ */
	protected void shareQQ(int type) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);

		JSONObject qq;
		try {
			// Type 0 reads the chosen ticket's "qq" data and any other type reads the last page
			// message; a missing field shows a share error.
			if (type == 0) {
				qq = tiket_data.getJSONObject("qq");
			} else {
				qq = object.getJSONObject("qq");
			}
			params.putString("title", qq.getString("title"));
			params.putString("summary",
					qq.getString("description"));
			params.putString("targetUrl",
					qq.getString("url"));
			params.putString("imageUrl",
					qq.getString("img"));
			params.putString("appName", "示例应用");

			tencent.shareToQQ(this, params, new BaseUiListener());
		} catch (JSONException e) {
			e.printStackTrace();
			new CustomerToast(WebViewActivity.this, "分享异常").show();
		}

	}

	/**
	 * Steps back through the page history when possible and otherwise finishes the activity.
	 */
	private void webBack() {
		if (web_view.canGoBack()) {
			web_view.goBack();
		} else {
			WebViewActivity.this.finish();
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// The back key is always consumed here and handled by webBack.
		case KeyEvent.KEYCODE_BACK:// 监听android的返回健

			webBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.web_back:
			webBack();
			break;
		case R.id.web_close:
			// The close button opens MainActivity and finishes this page, whatever its history.
			Intent intentm = new Intent(this, MainActivity.class);
			startActivity(intentm);
			finish();
			break;
		default:
			break;
		}
	}
}
