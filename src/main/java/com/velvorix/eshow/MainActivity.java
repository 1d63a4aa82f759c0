/*
 * Runs the home screen: a sliding side menu showing the signed-in account, a banner pager that
 * advances on its own with indicator dots, recommendation tiles, a recommended-growth list and an
 * advert web view whose page sets its own height through a JavaScript bridge. onCreate wires the
 * views, signs in again with the stored credentials for the saved login type and requests the home
 * data. Every server call goes through HttpConnect.getSimpleInfo, and its reply arrives as a
 * Bundle on a dedicated Handler: QUERY_CODE_KEY 1 means a reply came back, any other value is
 * treated as a network failure, and errorNo "1000" means success. A user id of "0" stands for
 * signed out, and checkLogin re-reads it after login, logout and every resume to rebuild the menu
 * header. The avatar change runs pick or capture, then crop into imgUrl, then upload, then
 * modifyUser, with the uploaded address kept in uri between uploadHandler and modfiyHandler.
 */
package com.velvorix.eshow;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvorix.eshow.Manager.ShareManager;
import com.velvorix.eshow.SQlData.OperationSQL;
import com.velvorix.eshow.SQlData.SQLObject;
import com.velvorix.eshow.adapter.GreatChoseAdapter;
import com.velvorix.eshow.adapter.MainBannerAdapter;
import com.velvorix.eshow.objects.ChoseGreat;
import com.velvorix.eshow.objects.ShowBanner;
import com.velvorix.eshow.objects.XbReco;
import com.velvorix.eshow.util.Config;
import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.KakaShowPreference;
import com.velvorix.eshow.util.MDMUtils;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.util.PathUtil;
import com.velvorix.eshow.util.ThreadPoolUtil;
import com.velvorix.eshow.util.UploadAvater;
import com.velvorix.eshow.util.UploadData;
import com.velvorix.eshow.view.BaseAppCompatActivity;
import com.velvorix.eshow.view.CornersUserPictureImageView;
import com.velvorix.eshow.view.CustomerToast;
import com.velvorix.eshow.view.DelEditText;
import com.velvorix.eshow.view.sildmenulib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every menu entry and home tile registered in onCreate; onClick
 * dispatches on the view id.
 */
public class MainActivity extends BaseAppCompatActivity implements
		OnClickListener {

	/**
	 * Process-wide store read and written throughout: user id, login type, user type, baby id,
	 * tickets, and one-shot flags such as gave and match upload.
	 */
	private KakaShowApplication application;
	/**
	 * Persistent store for credentials, nickname, avatar and the cached share and web settings
	 * that checkLogin reloads.
	 */
	private KakaShowPreference showPreference;

	/**
	 * Sliding menu that hosts the account panel; its content view holds the home screen, so
	 * initView looks up the home views through content.
	 */
	private SlidingMenu mMenu;
	private View content;
	private RelativeLayout person_top_lay;
	private ImageView open_person, editor_background, top_image, show_image,
			active_image, regist_mind, img_devid;
	private RelativeLayout editor_chose_lay, show_lay, active_lay;
	private RelativeLayout banner_lay, person_upload_lay;
	private RelativeLayout baby_lay;
	private LinearLayout change_lay, share_layout, lay_advertisement;
	private RelativeLayout share_main, change_main;
	private LinearLayout share_qq, share_wx, share_wxpy, great_more_lay,
			banner_table;
	private ListView great_chose_list;
	private SwipeRefreshLayout refreshLayout;
	private WebView advertis_web;
	private ScrollView main_scroll;
	private CornersUserPictureImageView person_avater, baby_avater;
	private ImageView baby_background;
	private TextView person_name, person_name_edit, chose_title, chose_text,
			baby_name, baby_info, upload_number, regist_txt;
	private TextView becom_teacher, share_friend, send_info, feedback,
			about_us, person_quite, my_collection, my_ticket;
	private TextView title_name, take_picture, take_camera, change_cancle,
			share_cancle, share_title, contentText, titleText;
	private ImageView person_v;
	private Button after_sure, no;
	private Button sure;

	private TranslateAnimation closeAnimation;
	private DelEditText phone_text;

	private ViewPager main_banner;
	private ArrayList<ShowBanner> showBanners = new ArrayList<ShowBanner>();
	private MainBannerAdapter bannerAdapter;
	private GreatChoseAdapter choseAdapter;
	private ArrayList<ChoseGreat> choseGreats;

	private ThreadPoolUtil threadUtil;
	/**
	 * True when the next back press counts as a first press; a first press clears it and a
	 * background task sets it again 3 seconds later, so only a second press inside that window
	 * exits.
	 */
	private boolean exitTag = true;
	/**
	 * Set by getHasRun when any local upload row has type 1; on exit it chooses moveTaskToBack
	 * instead of System.exit.
	 */
	private boolean isRun = false;
	/**
	 * Banner timer state: temp counts one-second ticks, and id is the page counter advanced on
	 * every third tick. id starts at -1 so the first advance shows page 0. popIsTeacher's
	 * parameter of the same name shadows this field.
	 */
	private int id = -1, temp;
	/**
	 * Result of NormalUtil.isBackground, sampled 500 ms after onPause; checkLogin offers to
	 * continue uploads only while it is true. It starts true, so the first check can show the
	 * prompt.
	 */
	private boolean isBackground = true;
	/**
	 * Set when the user is sent to log in or to create a baby; onResume then reloads the home data
	 * once the baby id is no longer "-1", and clears the flag.
	 */
	private boolean isPopBaby = false;
	/**
	 * Loop condition of the banner timer thread, cleared in onDestroy; volatile so the pool thread
	 * sees the write made on the main thread.
	 */
	private volatile boolean bannerRunning = true;

	private Dialog become_dialog, change_dialog, share_dialog, chose_dialog,
			continue_dialog, quite_dialog;
	private View share_lay, change_view, continue_view, quite_view;
	/**
	 * Request codes for onActivityResult. NONE is also compared with the result code, and the
	 * cancelled result is 0 on Android, so cancelled camera, gallery and crop results are ignored.
	 */
	private static final int NONE = 0;
	private static final int PHOTOHRAPH = 1;// 拍照
	private static final int PHOTOZOOM = 2; // 相册选图
	private static final int PHOTORESOULT = 3;// 结果
	private static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Fixed file that the crop activity writes to and onActivityResult decodes; every avatar crop
	 * overwrites it.
	 */
	private Uri imgUrl = Uri.fromFile(new File(PathUtil.getVideoPath(),
			"temp.png"));
	/**
	 * Address of the last uploaded avatar. uploadHandler sets it and modfiyHandler reads it to
	 * tell an avatar change from a nickname change; it is not reset afterwards.
	 */
	private String uri = "";
	/**
	 * Created on the main thread along with the activity, so runnables posted to it from the
	 * JavaScript bridge run on the UI thread.
	 */
	private Handler web_handler = new Handler();

	/**
	 * Local upload rows for the current user, queried again before each use.
	 */
	private ArrayList<SQLObject> objects;
	/**
	 * Limits the match-upload notice in onResume to one showing per activity instance: it goes
	 * from 1 to 2 the first time.
	 */
	public int items = 1;

	/**
	 * Cropped avatar decoded in onActivityResult; onDestroy recycles it.
	 */
	public Bitmap bitmap = null;
	/**
	 * Image options for the editor tile background: the placeholder shows while loading, on
	 * failure and for empty addresses; images are cached in memory and on disk, reduced by an
	 * integer sample factor, and EXIF orientation is applied.
	 */
	private DisplayImageOptions editorOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.mipmap.editor_pic)
			.showImageOnFail(R.mipmap.editor_pic)
			.showImageOnLoading(R.mipmap.editor_pic).cacheOnDisk(true)
			.cacheInMemory(true).considerExifParams(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	/**
	 * Same caching and scaling as editorOptions but with the generic tile placeholder; used for
	 * the show, activity and baby tiles.
	 */
	private DisplayImageOptions layOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.mipmap.main_lay_pic)
			.showImageOnFail(R.mipmap.main_lay_pic)
			.showImageOnLoading(R.mipmap.main_lay_pic).cacheOnDisk(true)
			.cacheInMemory(true).considerExifParams(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	/**
	 * Order matters here. intMenuView and the sliding-menu setup must run before initView, because
	 * initView finds the home views through content. Both adapters must exist before loginUser and
	 * the push payload start requests whose replies reach setData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setBarColor(R.color.transparent);
		application = (KakaShowApplication) getApplication();
		showPreference = KakaShowPreference.getInstance(this);
		// Registers with the QQ and WeChat SDKs: tencent is used for QQ sharing and logout, iwxapi
		// for WeChat sharing and its installed check.
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());
		iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		iwxapi.registerApp("YOUR_WX_APP_ID");
		threadUtil = ThreadPoolUtil.shareUtil();

		intMenuView();
		mMenu = (SlidingMenu) findViewById(R.id.slidingmenulayout);
		mMenu.setShadowWidthRes(R.dimen.shadow_width);
		mMenu.setShadowDrawable(R.drawable.shadow);
		mMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// content is the sliding menu's front view, and initView resolves the home-screen views
		// through it.
		content = mMenu.getContent();
		// A tap on the menu container closes the menu if it is open.
		mMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMenu.isMenuShowing()) {
					mMenu.toggle();
				}
			}
		});

		initView();
		// Sizes the menu header, which intMenuView has already found.
		setSize();

		// setFlags replaces all of the paint's flags with the underline flag, so anti-aliasing has
		// to be switched back on right after.
		person_name_edit.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		person_name_edit.getPaint().setAntiAlias(true);
		person_name_edit.setText("编辑昵称");

		open_person.setOnClickListener(this);
		editor_chose_lay.setOnClickListener(this);
		baby_lay.setOnClickListener(this);
		show_lay.setOnClickListener(this);
		active_lay.setOnClickListener(this);
		great_more_lay.setOnClickListener(this);

		person_avater.setOnClickListener(this);
		person_name_edit.setOnClickListener(this);
		person_upload_lay.setOnClickListener(this);
		becom_teacher.setOnClickListener(this);
		share_friend.setOnClickListener(this);
		send_info.setOnClickListener(this);
		about_us.setOnClickListener(this);
		person_quite.setOnClickListener(this);
		feedback.setOnClickListener(this);
		person_top_lay.setOnClickListener(this);
		my_collection.setOnClickListener(this);
		regist_txt.setOnClickListener(this);
		my_ticket.setOnClickListener(this);

		bannerAdapter = new MainBannerAdapter(this);
		main_banner.setAdapter(bannerAdapter);
		choseAdapter = new GreatChoseAdapter(this);
		great_chose_list.setAdapter(choseAdapter);

		// Opens a child's growth page for the tapped recommendation, passing its baby id and user
		// id as strings.
		great_chose_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent growIntent = new Intent(MainActivity.this,
								BabyGrowActivity.class);
						growIntent.putExtra("babyId",
								""
										+ choseAdapter.getItem(position)
												.getId());
						growIntent.putExtra("userId",
								""
										+ choseAdapter.getItem(position)
												.getUserId());
						startActivity(growIntent);
					}
				});

		// Keeps the indicator dots in step with the current page, whether the page changed by a
		// swipe or by the timer.
		main_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				selectItem(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// 每3秒自动切换一次轮播图
		threadUtil.addTask(new Runnable() {
			@Override
			public void run() {
				// Runs on a pool thread until onDestroy clears bannerRunning. Each tick sleeps one
				// second; every third tick advances id and posts the page change to the main
				// thread. With 4 banners, id runs 0, 1, 2, 3, 4 and the pager shows pages 0, 1, 2,
				// 3, 0. The size check skips the move until banners have arrived, which avoids a
				// modulo by zero.
				while (bannerRunning) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					temp++;
					if (temp % 3 == 0) {
						id++;
						// The ViewPager may only be changed on the main thread, hence the post
						// through handler.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (showBanners.size() != 0) {
									main_banner.setCurrentItem(id
											% showBanners.size());
								}
							}
						});
					}
				}
			}
		});

		// Signs in again with the stored credentials and requests the first home data.
		loginUser();
		try {
			// custom carries a push payload as JSON. Type 1, which is also the default when the
			// type is absent, stays on the home screen; 2 opens the editor with a recommendation,
			// 3 opens a child's growth page and 4 opens a web page. A missing id, title or url
			// throws JSONException, which is caught, so the advert request below still runs.
			if (getIntent().getStringExtra("custom") != null) {
				custom = new JSONObject(getIntent().getStringExtra("custom"));
				int type = custom.optInt("type", 1);
				switch (type) {
				case 1:
					break;
				case 2:
					Intent editor = new Intent(MainActivity.this,
							EditorViewActivity.class);
					editor.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					editor.putExtra("recommendId",
							"" + custom.getInt("recommendId"));
					editor.putExtra("recommendTitle", custom.getString("title"));
					startActivity(editor);
					break;
				case 3:
					Intent grow = new Intent(MainActivity.this,
							BabyGrowActivity.class);
					grow.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					grow.putExtra("userId", "" + custom.getInt("userId"));
					grow.putExtra("babyId", "" + custom.getInt("babyId"));
					startActivity(grow);
					break;
				case 4:
					Intent url = new Intent(MainActivity.this,
							WebViewActivity.class);
					url.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					url.putExtra("url", custom.getString("url"));
					startActivity(url);
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Requests the advert; its reply loads advertis_web through setView.
		getAdvertising();
	}

	/**
	 * Picks the login request from the stored login type. Types "1" and "2" send the saved profile
	 * and ids to login; they differ only in that "1" also sends openId as unionId. Type "3" sends
	 * the saved username and password to userlogin. Any other type, including null, sends no
	 * login. deviceToken is added only when one has been received. The home data is requested in
	 * every case, before any login reply, so it first goes out with the user id already held.
	 */
	private void loginUser() {
		TreeMap<String, String> para = new TreeMap<String, String>();
		if (application.getLoginType() != null
				&& application.getLoginType().equals("1")) {
			para.put("loginType", "1");
			para.put("photo", showPreference.getUserAvater());
			para.put("nickname", showPreference.getUserNickName());
			para.put("openId", showPreference.getOpenId());
			para.put("unionId", showPreference.getOpenId());
			para.put("os", "android");
			if (!Config.device_token.equals("")) {
				para.put("deviceToken", Config.device_token);
			}
			para.put("timestamp", NormalUtil.getSystemTime());
			para.put("version", NormalUtil.getAppVersion(MainActivity.this));

			HttpConnect.getInstance(this).getSimpleInfo(this, "login", para,
					loginHandler);
		} else if (application.getLoginType() != null
				&& application.getLoginType().equals("2")) {
			para.put("loginType", "2");
			para.put("photo", showPreference.getUserAvater());
			para.put("nickname", showPreference.getUserNickName());
			para.put("openId", showPreference.getOpenId());
			para.put("unionId", showPreference.getUnionId());
			para.put("os", "android");
			if (!Config.device_token.equals("")) {
				para.put("deviceToken", Config.device_token);
			}
			para.put("timestamp", NormalUtil.getSystemTime());
			para.put("version", NormalUtil.getAppVersion(MainActivity.this));

			HttpConnect.getInstance(this).getSimpleInfo(this, "login", para,
					loginHandler);
		} else if (application.getLoginType() != null
				&& application.getLoginType().equals("3")) {
			para.put("username", showPreference.getUserName());
			para.put("password", showPreference.getPassWord());
			para.put("loginType", "3");
			if (!Config.device_token.equals("")) {
				para.put("deviceToken", Config.device_token);
			}
			para.put("os", "android");
			para.put("version", NormalUtil.getAppVersion(MainActivity.this));
			para.put("timestamp", NormalUtil.getSystemTime());

			HttpConnect.getInstance(this).getSimpleInfo(this, "userlogin",
					para, userloginHandler);
		}
		getHomeData("homeRecommend", showHandler);
	}

	/**
	 * Makes the menu header 20% of the screen height, for example 384 px on a 1920 px screen. The
	 * params object is changed in place; onCreate calls this before the first layout pass, so the
	 * new height applies when the view is first measured.
	 */
	private void setSize() {
		RelativeLayout.LayoutParams top_para = (RelativeLayout.LayoutParams) person_top_lay
				.getLayoutParams();
		top_para.height = (int) (NormalUtil.getHeight(getApplicationContext()) * 0.2);
	}

	/**
	 * Finds the side-menu views directly on the activity, before mMenu and content are set up.
	 */
	private void intMenuView() {
		person_top_lay = (RelativeLayout) findViewById(R.id.person_top_lay);
		person_upload_lay = (RelativeLayout) findViewById(R.id.person_upload_lay);
		person_avater = (CornersUserPictureImageView) findViewById(R.id.person_avater);
		person_name = (TextView) findViewById(R.id.person_name);
		person_name_edit = (TextView) findViewById(R.id.person_name_edit);
		upload_number = (TextView) findViewById(R.id.upload_number_text);
		becom_teacher = (TextView) findViewById(R.id.person_becom_teacher);
		share_friend = (TextView) findViewById(R.id.person_share_friend);
		send_info = (TextView) findViewById(R.id.person_send_info);
		feedback = (TextView) findViewById(R.id.person_feedback);
		about_us = (TextView) findViewById(R.id.person_about_us);
		person_quite = (TextView) findViewById(R.id.person_quite);
		person_v = (ImageView) findViewById(R.id.person_v);
		my_collection = (TextView) findViewById(R.id.my_collection);
		my_ticket = (TextView) findViewById(R.id.my_ticket);
		regist_txt = (TextView) findViewById(R.id.regist_txt);
		regist_mind = (ImageView) findViewById(R.id.regist_mind);
	}

	/**
	 * Requests one home endpoint for the current user id. The caller picks the endpoint and the
	 * Handler that parses its reply, such as homeRecommend with showHandler or homeMessage with
	 * homeMessage. The TreeMap makes the parameters iterate in key order.
	 */
	private void getHomeData(String url, Handler handler) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		application.getUserId_2();
		map.put("userId", application.getUserId_2());
		map.put("version", NormalUtil.getAppVersion(MainActivity.this));
		map.put("timestamp", NormalUtil.getSystemTime());
		HttpConnect.getInstance(this)
				.getSimpleInfo(this, url, map, handler);
	}

	/**
	 * Binds the home-screen views through content, configures pull-to-refresh and sizes the banner
	 * and the four tiles; great_chose_list is the one view looked up on the activity instead.
	 */
	private void initView() {
		editor_chose_lay = (RelativeLayout) content.findViewById(R.id.editor_chose_lay);
		baby_lay = (RelativeLayout) content.findViewById(R.id.main_baby_lay);
		show_lay = (RelativeLayout) content.findViewById(R.id.main_show_lay);
		active_lay = (RelativeLayout) content.findViewById(R.id.main_active_lay);
		great_more_lay = (LinearLayout) content.findViewById(R.id.main_great_more_lay);
		banner_lay = (RelativeLayout) content.findViewById(R.id.banner_lay);
		banner_table = (LinearLayout) content.findViewById(R.id.main_banner_table);
		chose_title = (TextView) content.findViewById(R.id.editor_chose_title);
		chose_text = (TextView) content.findViewById(R.id.editor_chose_text);
		baby_name = (TextView) content.findViewById(R.id.main_baby_name);
		baby_info = (TextView) content.findViewById(R.id.main_baby_info);
		open_person = (ImageView) content.findViewById(R.id.open_person);
		show_image = (ImageView) content.findViewById(R.id.main_show_image);
		active_image = (ImageView) content.findViewById(R.id.main_active_image);
		editor_background = (ImageView) content.findViewById(R.id.editor_background);
		baby_background = (ImageView) content.findViewById(R.id.baby_background);
		baby_avater = (CornersUserPictureImageView) content.findViewById(R.id.main_baby_avater);
		main_banner = (ViewPager) content.findViewById(R.id.main_banner);
		great_chose_list = (ListView) findViewById(R.id.main_great_chose_list);
		refreshLayout = (SwipeRefreshLayout) content.findViewById(R.id.refresh);
		main_scroll = (ScrollView) content.findViewById(R.id.main_scroll);
		lay_advertisement = (LinearLayout) content.findViewById(R.id.lay_advertisement);
		advertis_web = (WebView) content.findViewById(R.id.advertis_web);
		refreshLayout.setColorSchemeResources(R.color.white,
				R.color.color_chose_orange);
		refreshLayout.setProgressBackgroundColorSchemeColor(getResources()
				.getColor(R.color.colorBar));
		refreshLayout.setProgressViewEndTarget(true, 200);
		refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
		// A pull waits one second, then requests the home data and the advert again; showHandler
		// stops the spinner when the home reply arrives.
		refreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						showHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								getHomeData("homeRecommend",
										showHandler);
								getAdvertising();
							}
						}, 1000);
					}
				});

		// The banner height is 0.616 of the getWeight value, which this class uses as the screen
		// width: 1080 px gives 665 px.
		LinearLayout.LayoutParams editor_para = (LinearLayout.LayoutParams) banner_lay
				.getLayoutParams();
		editor_para.height = (int) (NormalUtil
				.getWeight(getApplicationContext()) * 0.616);

		setModelSize(baby_lay);
		setModelSize(show_lay);
		setModelSize(active_lay);
		setModelSize(editor_chose_lay);
	}

	/**
	 * Height in dp last reported by the advert page through the winHeight action.
	 */
	private int webHeght;
	
	/**
	 * Makes the given layout as wide as the getWeight value and sets its height by converting dp
	 * to pixels through MDMUtils.Dp2Px; used for the advert container when its page reports a
	 * height.
	 */
	private void setHeight(LinearLayout baby_lay, int height) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) baby_lay
				.getLayoutParams();
		params.width = NormalUtil.getWeight(getApplicationContext());
		params.height = MDMUtils.Dp2Px(this, height);
	}

	/**
	 * Sizes a home tile so that two fit side by side. Three gaps of 9.6 onedip units are taken
	 * from the width, the rest is halved, and the height is 0.69565 of the resulting width. With a
	 * width of 1080 and onedip of 3 px, the gaps take 86 px and the tile is 497 px wide and 345 px
	 * high.
	 */
	private void setModelSize(RelativeLayout baby_lay) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) baby_lay
				.getLayoutParams();
		params.width = (NormalUtil.getWeight(getApplicationContext()) - (int) (getResources()
				.getDimensionPixelOffset(R.dimen.onedip) * 9.6 * 3)) / 2;
		params.height = (int) (params.width * 0.69565);
	}

	/**
	 * Fills the home screen from a homeRecommend reply Bundle: the editor tile from the "xb"
	 * parcelable, the show, activity and baby tiles from JSON strings, then the banners and the
	 * recommendation list. It also stores the recommendation id and title used when the editor
	 * tile is tapped, and the baby id used by the baby tile.
	 */
	private void setData(Bundle bundle) {
		XbReco xbReco = bundle.getParcelable("xb");
		ImageLoader.getInstance().displayImage(xbReco.getBackground(),
				editor_background, editorOptions);
		RecommendId = xbReco.getXbId() + "";
		RecommendTitle = xbReco.getNameTitle();
		chose_title.setText(xbReco.getNameTitle());

		// Titles of 10 or more characters are cut to their first 6 plus "...": a 12-character
		// title shows 6 characters and the ellipsis, while a 9-character title is shown whole.
		String name = xbReco.getTitle();
		if (name != null && name.length() >= 10) {
			name = name.substring(0, 6) + "...";
		}
		chose_text.setText(name);

		// The three tile blocks share one try, so a malformed showPage also stops the musicale and
		// babyGrow tiles from updating; the banners and the list below are still handled.
		try {
			JSONObject showPage = new JSONObject(bundle.getString("showPage"));
			ImageLoader.getInstance().displayImage(showPage.optString("image"),
					show_image, layOptions);

			JSONObject musicale = new JSONObject(bundle.getString("musicale"));
			ImageLoader.getInstance().displayImage(
					musicale.optString("image"), active_image, layOptions);

			JSONObject babyGrow = new JSONObject(bundle.getString("babyGrow"));
			ImageLoader.getInstance().displayImage(
					babyGrow.optString("backgroudImage"), baby_background,
					layOptions);
			// The avatar is loaded without a target view. A load that completes without a usable
			// bitmap falls back to the default baby picture, while a failed load leaves the view
			// unchanged.
			ImageLoader.getInstance().loadImage(
					babyGrow.optString("headImage"),
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String s, View view) {
						}

						@Override
						public void onLoadingFailed(String s, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String s, View view,
								Bitmap bitmap) {
							if (bitmap != null && bitmap.getHeight() > 0) {
								baby_avater.setImageBitmap(bitmap);
							} else {
								baby_avater
										.setImageResource(R.mipmap.baby_avater);
							}
						}

						@Override
						public void onLoadingCancelled(String s, View view) {
						}
					});
			baby_name.setText(babyGrow.optString("babyName"));
			// Shows the age and the day count: ageNum 5 and artNum 30 give "5岁  学艺第30天". Missing
			// numbers default to 0.
			baby_info.setText(babyGrow.optInt("ageNum") + "岁  学艺第"
					+ babyGrow.optInt("artNum") + "天");
			// Stored for the baby tile click; an empty id there sends "-1" to the growth page.
			application.setBabyId(babyGrow.optString("babyId"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The reply's list replaces showBanners, which the banner timer reads for its modulo. The
		// user id is passed to the adapter as an Integer, so it must be numeric. Dots are built
		// only when there are two or more banners.
		showBanners = bundle.getParcelableArrayList("banner");
		if (showBanners.size() > 0) {
			bannerAdapter.setList(showBanners,
					Integer.valueOf(application.getUserId_2()));
			if (showBanners.size() > 1) {
				addItem(showBanners.size());
			}
		}
		// After the list goes to the adapter, its height is set through
		// NormalUtil.setListViewHeight, given a value of 9.6 onedip units.
		choseGreats = bundle.getParcelableArrayList("babyGrowReco");
		if (choseGreats.size() > 0) {
			choseAdapter.setChoseGreats(choseGreats);
			NormalUtil.setListViewHeight(
					great_chose_list,
					(int) (getResources().getDimensionPixelOffset(
							R.dimen.onedip) * 9.6));
		}
	}

	/**
	 * Marks the dot at position as selected and every other dot as unselected; a position past the
	 * last dot leaves none selected.
	 */
	private void selectItem(int position) {
		for (int i = 0; i < banner_table.getChildCount(); i++) {
			banner_table.getChildAt(i).setSelected(i == position);
		}
	}

	/**
	 * Rebuilds the dots only when there are fewer than pictureNumber, so a repeated reply with the
	 * same count keeps the current dots and selection, and a smaller count keeps the extra dots.
	 * Each dot is 0.384 of the text_18sp size, so 54 px gives 20 px, with a quarter of that size
	 * (13 px) as the margin on every side.
	 */
	private void addItem(int pictureNumber) {
		if (banner_table.getChildCount() < pictureNumber) {
			banner_table.removeAllViews();
			for (int i = 0; i < pictureNumber; i++) {
				ImageView view = new ImageView(this);
				int size = getResources().getDimensionPixelSize(
						R.dimen.text_18sp);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						(int) (size * 3.84) / 10, (int) (size * 3.84) / 10, 1);
				params.setMargins(size / 4, size / 4, size / 4, size / 4);
				view.setLayoutParams(params);
				view.setBackgroundResource(R.drawable.home_playpage_control);
				banner_table.addView(view);
			}
			selectItem(0);
		}
	}

	/**
	 * Last message from the advert page's JavaScript, parsed in clickOnActive.
	 */
	JSONObject object;
	
	/**
	 * Loads the advert page into wb with JavaScript and DOM storage on, no cache, and the page
	 * scaled to fit its width. It hides the base class's progress indicator when loading finishes
	 * or fails, and exposes clickOnActive to the page as the object active.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi" })
	@SuppressWarnings("deprecation")
	private void setView(WebView wb, String uri) {
		wb.loadUrl(uri);
		WebSettings webSettings = wb.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSupportZoom(true); // 支持缩放
		webSettings.setBuiltInZoomControls(false); // 不启用内置缩放控件
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);

		// LOAD_NO_CACHE makes every load fetch from the network, so a changed advert shows up on
		// the next refresh.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		wb.setWebChromeClient(new WebChromeClient());
		wb.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(final WebView view, String url) {
				super.onPageFinished(view, url);
				hideProgress();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				hideProgress();
			}

		});
		// 网页通过 active.clickOnActive 回调调整高度或打开广告页
		wb.addJavascriptInterface(new Object() {
			// WebView calls bridge methods on a background thread, so the work is posted to
			// web_handler to reach views and start activities on the main thread. The message is
			// JSON with an action: "winHeight" reads the "hieght" field as dp for the advert
			// container's height, and "openAdver" opens the "url" field in WebViewActivity. Other
			// actions do nothing, and bad JSON is only logged.
			@JavascriptInterface
			public void clickOnActive(final String i) {
				web_handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							object = new JSONObject(i);
							String action = object.getString("action");
							if (action.equals("winHeight")) {
								webHeght = Integer.parseInt(object
										.getString("hieght"));
								setHeight(lay_advertisement, webHeght);
							}
							if (action.equals("openAdver")) {
								Intent rank = new Intent(MainActivity.this,
										WebViewActivity.class);
								rank.putExtra("url",
										object.optString("url"));
								startActivity(rank);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}, "active");
	}

	/**
	 * Dispatches every click registered in onCreate by view id. Entries that need an account
	 * compare the user id with "0" and send a signed-out user to LoginActivity instead.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_avater:
			openChangeBackground();
			break;
		case R.id.person_name_edit:
			openNicknameWindow();
			break;
		// Pending uploads are read from the local database. If there are none, the count badge is
		// hidden and a toast is shown. match is "match" or "nomatch" depending on the
		// application's first-upload flag, as in openContinueUpload.
		case R.id.person_upload_lay:
			objects = OperationSQL.getInstance(MainActivity.this).quryAllData(
					application.getUserId_2());
			if (objects != null && objects.size() > 0) {
				Intent uploadIntent = new Intent(MainActivity.this,
						MyUploadListActivity.class);
				if (application.getFirstUp()) {
					uploadIntent.putExtra("match", "match");
				} else {
					uploadIntent.putExtra("match", "nomatch");
				}
				startActivity(uploadIntent);
			} else {
				upload_number.setVisibility(View.GONE);
				new CustomerToast(MainActivity.this, "没有内容要上传哦!").show();
			}
			break;
		case R.id.regist_txt:
			Intent activeListInetnt = new Intent(MainActivity.this,
					ActiveListActivity.class);
			startActivity(activeListInetnt);
			break;
		case R.id.my_ticket:
			// Opens the ticket list only when the stored ticket count is neither empty nor "0";
			// otherwise a toast says no tickets were redeemed.
			if (!application.getUserId_2().equals("0")
					&& application.getUserId_2() != null) {
				if (application.getTickets() != null
						&& !application.getTickets().equals("")
						&& !application.getTickets().equals("0")) {
					Intent intentTicket = new Intent(MainActivity.this,
							MyTicketActivity.class);
					startActivity(intentTicket);
				} else {
					new CustomerToast(MainActivity.this, "哇~你都没有兑换过门票!")
							.show();
				}
			} else {
				Intent login = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(login);
			}
			break;
		case R.id.my_collection:
			if (!application.getUserId_2().equals("0")
					&& application.getUserId_2() != null) {
				Intent collectIntent = new Intent(MainActivity.this,
						CollectActivity.class);
				startActivity(collectIntent);
			} else {
				Intent login = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(login);
			}
			break;
		case R.id.person_becom_teacher:
			// User type "2" gets the already-a-teacher notice (kind 2), "4" gets the
			// already-applied notice (kind 1), and any other type gets the application form.
			if (application.getUserType().equals("2")) {
				popIsTeacher("您已经是老师啦！", 2);
			} else if (application.getUserType().equals("4")) {
				popIsTeacher("您已经提交过申请哦", 1);
			} else {
				popBecomeTeacher();
			}

			break;
		case R.id.person_share_friend:
			popShareWindow();
			break;
		case R.id.person_send_info:
			Intent codeIntent = new Intent(MainActivity.this,
					RecommendCodeActivity.class);
			startActivity(codeIntent);
			break;
		case R.id.person_feedback:
			Intent feedBack = new Intent(MainActivity.this,
					FeedBackActivity.class);
			startActivity(feedBack);
			break;
		case R.id.person_about_us:
			Intent aboutUs = new Intent(MainActivity.this, AboutActivity.class);
			startActivity(aboutUs);
			break;
		case R.id.person_quite:
			openQuiteWindow();
			break;
		case R.id.open_person:
			// A signed-in user opens the menu; a signed-out user goes to login with isPopBaby set,
			// so onResume can reload the home data on return.
			if (application.getUserId_2() != null
					&& !application.getUserId_2().equals("0")) {
				mMenu.toggle();
			} else {
				isPopBaby = true;
				Intent loginIntent = new Intent(MainActivity.this,
						LoginActivity.class);
				startActivity(loginIntent);
			}
			break;
		case R.id.main_baby_lay:
			if (!application.getUserId_2().equals("0")
					&& application.getUserId_2() != null) {
				Intent babyIntent = new Intent(MainActivity.this,
						BabyGrowActivity.class);
				babyIntent.putExtra("userId", application.getUserId_2());
				// Without a baby id, the growth page gets "-1", and isPopBaby makes onResume
				// reload the home data once a baby id other than "-1" is set.
				if (application.getBabyId().equals("")) {
					isPopBaby = true;
					babyIntent.putExtra("babyId", "-1");
				} else {
					babyIntent.putExtra("babyId", application.getBabyId());
				}
				startActivity(babyIntent);
			} else {
				isPopBaby = true;
				Intent login = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(login);
			}
			break;
		case R.id.editor_chose_lay:
			// RecommendId and RecommendTitle come from the last setData and stay null until a home
			// reply has arrived.
			Intent editorIntent = new Intent(MainActivity.this,
					EditorViewActivity.class);
			editorIntent.putExtra("recommendId", RecommendId);
			editorIntent.putExtra("recommendTitle", RecommendTitle);
			startActivity(editorIntent);
			break;
		case R.id.main_show_lay:
			Intent showMain = new Intent(MainActivity.this,
					ShowPlayActivity.class);
			startActivity(showMain);
			break;
		case R.id.main_active_lay:
			Intent webActive = new Intent(MainActivity.this,
					WebViewActivity.class);
			// Uses the activity address from the commonKey reply when there is one, and a fixed
			// address otherwise.
			if (application.getWebUrl() != null
					&& !application.getWebUrl().equals("")) {
				webActive.putExtra("url", application.getWebUrl());
			} else {
				webActive.putExtra("url", "http://web.appserver.example:9095/activity/test/android.html");
			}
			startActivity(webActive);
			break;
		case R.id.main_great_more_lay:
			Intent growList = new Intent(MainActivity.this,
					GrowListActivity.class);
			startActivity(growList);
			break;
		}
	}

	/**
	 * Builds a new sign-out confirmation dialog on each call, 72% of the screen width, which a tap
	 * outside dismisses. Confirming closes the menu and clears the account, then refreshes the
	 * home data and the menu header, both of which read the current user id.
	 */
	private void openQuiteWindow() {
		quite_view = LayoutInflater.from(MainActivity.this).inflate(
				R.layout.person_quite_layout, null);
		quite_dialog = new Dialog(MainActivity.this, R.style.dialog);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				(int) (NormalUtil.getWeight(getApplicationContext()) * 0.72),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		quite_dialog.setContentView(quite_view, params);

		quite_dialog.setCancelable(true);
		quite_dialog.setCanceledOnTouchOutside(true);
		if (!quite_dialog.isShowing()) {
			quite_dialog.show();
		}

		quite_view.findViewById(R.id.quite_cancle).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						quite_dialog.dismiss();
					}
				});
		quite_view.findViewById(R.id.quite_sure).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						mMenu.toggle();
						clearUser();
						getHomeData("homeRecommend", showHandler);
						quite_dialog.dismiss();
						checkLogin();
					}
				});
	}

	/**
	 * Marks the account as signed out: the user id becomes "0", the share-reward and first-upload
	 * flags are turned off, and the saved credentials of the current login type are reset (open
	 * and union ids for types "1" and "2", username and password for "3"). The login type is read
	 * before it is set to "0" at the end, and the QQ SDK session is logged out for every type.
	 */
	private void clearUser() {
		showPreference.setUserId("0");
		application.setGave(false);
		if (application.getFirstUp()) {
			application.setFirstUp(false);
		}
		if (application.getLoginType() != null
				&& application.getLoginType().equals("1")) {
			showPreference.setOpenId("0");
			showPreference.setUnionId("0");
		} else if (application.getLoginType() != null
				&& application.getLoginType().equals("2")) {
			showPreference.setOpenId("0");
			showPreference.setUnionId("0");
		} else if (application.getLoginType() != null
				&& application.getLoginType().equals("3")) {
			showPreference.setUserName(null);
			showPreference.setPassWord(null);
		}
		showPreference.setLoginType("0");
		tencent.logout(this);
	}

	/**
	 * Shows a full-screen nickname editor prefilled with the saved nickname. The clear icon
	 * appears only for trimmed text longer than one character: "a" hides it and "ab" shows it.
	 * Tapping the backdrop or cancel closes the editor. Confirming a non-blank name shows it in
	 * the menu at once and sends modifyUser with an empty photo.
	 */
	private void openNicknameWindow() {
		View dialog_layout = LayoutInflater.from(this).inflate(
				R.layout.modfiy_nickname_dialog, null);
		// Local dialog that shadows the chose_dialog field, so the notice dialog held in that
		// field is untouched.
		final Dialog chose_dialog = new Dialog(MainActivity.this,
				R.style.dialog);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				NormalUtil.getWeight(getApplicationContext()),
				NormalUtil.getHeight(getApplicationContext()));
		chose_dialog.setContentView(dialog_layout, params);

		Button sure = (Button) dialog_layout.findViewById(R.id.modfiy_sure);
		Button cancle = (Button) dialog_layout.findViewById(R.id.modfiy_cancle);
		final ImageView delet = (ImageView) dialog_layout
				.findViewById(R.id.delet_text);
		final EditText input = (EditText) dialog_layout
				.findViewById(R.id.nickname_input);
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (input.getText().toString().trim().length() > 1) {
					delet.setVisibility(View.VISIBLE);
				} else {
					delet.setVisibility(View.GONE);
				}
			}
		});
		delet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				input.setText("");
			}
		});
		// Set after the watcher is attached, so the clear icon matches the prefilled text.
		input.setText(showPreference.getUserNickName());
		dialog_layout.findViewById(R.id.modfiy_layout).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						chose_dialog.dismiss();
					}
				});
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chose_dialog.dismiss();
			}
		});
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (input.getText().toString() != null
						&& !input.getText().toString().trim().equals("")) {
					person_name.setText(input.getText().toString().trim());
					modfiyUser(input.getText().toString().trim(), "");
					chose_dialog.dismiss();
				} else {
					new CustomerToast(MainActivity.this, "请输入新昵称").show();
				}
			}
		});
		chose_dialog.setCanceledOnTouchOutside(true);
		chose_dialog.setCancelable(true);
		chose_dialog.show();

		// 对话框显示后延时弹出软键盘
		new CountDownTimer(300, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			// Only onFinish acts, once after 300 ms, asking the input method to show the keyboard
			// for the field; the 100 ms ticks do nothing.
			@Override
			public void onFinish() {
				InputMethodManager inputManager = (InputMethodManager) input
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(input, 0);
			}
		}.start();
	}

	/**
	 * Sends both the nickname and the photo to modifyUser. A nickname edit passes an empty photo;
	 * an avatar upload passes the saved nickname with the new address. modfiyHandler stores the
	 * result.
	 */
	private void modfiyUser(String nickName, String photo) {
		TreeMap<String, String> para = new TreeMap<String, String>();
		para.put("userId", application.getUserId_2());
		para.put("nickname", nickName);
		para.put("photo", photo);
		para.put("timestamp", NormalUtil.getSystemTime());
		HttpConnect
				.getInstance(this).getSimpleInfo(this,
						"modifyUser", para, modfiyHandler);
	}

	/**
	 * Layout of the most recent popIsTeacher dialog.
	 */
	private View dialog_layout;
	/**
	 * Shows a one-off notice dialog, built fresh on each call into the chose_dialog field. The id
	 * parameter, which shadows the banner counter, picks the look: 0 shows title and content, 1
	 * and 2 the title only, 3 a hint image and a button to the baby details editor, 4 two buttons
	 * to view the match result or to share, and 5 a share-reward notice.
	 */
	private void popIsTeacher(String string, final int id) {
		dialog_layout = LayoutInflater.from(MainActivity.this).inflate(
				R.layout.is_teacher_dialog, null);
		chose_dialog = new Dialog(MainActivity.this, R.style.dialog);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				(int) (NormalUtil.getWeight(getApplicationContext()) * 0.765),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		chose_dialog.setContentView(dialog_layout, params);

		contentText = (TextView) dialog_layout.findViewById(R.id.content_text);
		titleText = (TextView) dialog_layout.findViewById(R.id.title_text);
		top_image = (ImageView) dialog_layout.findViewById(R.id.top_image);
		img_devid = (ImageView) dialog_layout.findViewById(R.id.img_devid);
		sure = (Button) dialog_layout.findViewById(R.id.sure);
		no = (Button) dialog_layout.findViewById(R.id.no);

		top_image.setImageResource(R.mipmap.red_sure);
		switch (id) {
		case 0:
			contentText.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.VISIBLE);

			titleText.setText(string);
			break;
		case 1:
			contentText.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(string);
			break;
		case 2:
			contentText.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(string);
			break;
		case 3:
			top_image.setImageResource(R.mipmap.red_hint);
			contentText.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(string);
			contentText.setText("前往完善一下宝贝的信息吧！");
			sure.setText("跟我来！");
			break;
		case 4:
			no.setVisibility(View.VISIBLE);
			img_devid.setVisibility(View.VISIBLE);
			contentText.setVisibility(View.GONE);
			sure.setBackgroundResource(R.drawable.shap_left);
			no.setBackgroundResource(R.drawable.shap_right);
			top_image.setImageResource(R.mipmap.red_sure);
			titleText.setText(string);
			titleText.setTextColor(getResources().getColor(R.color.black));
			sure.setText("查看参赛视频");
			no.setText("分享得红包");
			break;
		case 5:
			titleText.setText("分享成功");
			contentText.setText(string);
			sure.setText("知道了");
			break;
		}
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Button actions by kind: 3 opens BindBabyActivity in edit mode; 4 clears the
				// match-upload flag and opens the match result with the review state; 5 clears the
				// reward flag so onResume stops showing the notice. Every kind then closes the
				// dialog.
				if (id == 3) {
					Intent babyIntent = new Intent(MainActivity.this,
							BindBabyActivity.class);
					babyIntent.putExtra("isEdit", true);
					startActivity(babyIntent);
				} else if (id == 4) {
					application.setMatchUpload(false);
					String isReview = application.getisReview();
					Intent babyIntent = new Intent(MainActivity.this,
							MatchResultActivity.class);
					babyIntent.putExtra("isReview", isReview);
					startActivity(babyIntent);
				} else if (id == 5) {
					application.setGave(false);
				}
				chose_dialog.dismiss();
			}
		});
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only kind 4 uses the second button: it clears the reward and match-upload flags
				// and shares the application's stored url, description and image through
				// ShareByGet.
				if (id == 4) {
					application.setGave(false);
					application.setMatchUpload(false);
					String url = application.getUrl();
					String miaoshu = application.getMiaoshu();
					String img = application.getImagurl();
					ShareByGet(url, miaoshu, img);
				}
				chose_dialog.dismiss();
			}
		});
		// Back presses and outside taps do not cancel it, so the dialog closes only through its
		// buttons, which is where the flags above are cleared.
		chose_dialog.setCanceledOnTouchOutside(false);
		chose_dialog.setCancelable(false);
		if (!chose_dialog.isShowing()) {
			chose_dialog.show();
		}
	}

	/**
	 * WeChat API handle registered in onCreate; used for the installed check and for every WeChat
	 * share.
	 */
	private IWXAPI iwxapi;

	/**
	 * Shares to WeChat through ShareManager.ShareWXPY when the WeChat app is installed. Any
	 * exception from the share is logged and shown as a toast; without WeChat, the user is asked
	 * to install it.
	 */
	public void ShareByGet(String uri, String descr, String imag) {
		if (iwxapi.isWXAppInstalled()) {
			try {
				ShareManager.ShareWXPY(MainActivity.this, iwxapi, uri, descr,
						imag);
			} catch (Exception e) {
				e.printStackTrace();
				new CustomerToast(this, "分享异常").show();
			}
		} else {
			new CustomerToast(this, "请安装微信后，再分享").show();
		}
	}

	/**
	 * Shows the teacher application form. The Button and phone field lookups go through
	 * become_dialog, which works because its content was set just before. Submitting needs a
	 * trimmed phone number of exactly 11 characters; anything else gets a toast, and the dialog
	 * stays open.
	 */
	private void popBecomeTeacher() {
		View dialog_layout = LayoutInflater.from(MainActivity.this).inflate(
				R.layout.become_teacher_dialog, null);
		become_dialog = new Dialog(MainActivity.this, R.style.dialog);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				(int) (NormalUtil.getWeight(getApplicationContext()) * 0.796),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		become_dialog.setContentView(dialog_layout, params);

		after_sure = (Button) dialog_layout.findViewById(R.id.after_sure);
		after_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				become_dialog.dismiss();
			}
		});

		phone_text = (DelEditText) become_dialog.findViewById(R.id.phone_text);
		Button sure = (Button) become_dialog.findViewById(R.id.sure);
		Button cancle = (Button) become_dialog.findViewById(R.id.cancle);
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (phone_text.getText().toString().trim().equals("")
						|| phone_text.getText().toString().trim() == null
						|| phone_text.getText().toString().trim().length() != 11) {
					new CustomerToast(MainActivity.this, "请输入正确的手机号码")
							.show();
				} else {
					ApplyTeacher(phone_text.getText().toString().trim());
				}
			}

		});
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				become_dialog.dismiss();
			}
		});
		become_dialog.setCanceledOnTouchOutside(false);
		become_dialog.setCancelable(true);
		become_dialog.show();
	}

	/**
	 * Sends the phone number and user id to applyTeacher; on success, NameHandler closes the form
	 * and updates the user type.
	 */
	protected void ApplyTeacher(String string) {
		TreeMap<String, String> para = new TreeMap<String, String>();
		para.put("phone", string);
		para.put("timestamp", NormalUtil.getSystemTime());
		para.put("userId", application.getUserId_2());
		HttpConnect
				.getInstance(this).getSimpleInfo(this,
						"applyTeacher", para, NameHandler);
	}

	/**
	 * Shows the recommend-to-friends sheet, creating its view and dialog once and reusing them.
	 * The sheet slides up from its own height in 300 ms. Tapping the backdrop or cancel slides it
	 * down in 200 ms and dismisses the dialog when that animation ends. The QQ and both WeChat
	 * targets read their title, description, url and image from the data JSON under "qq", "wx_fr"
	 * and "wx_net".
	 */
	private void popShareWindow() {
		if (share_lay == null) {
			share_lay = LayoutInflater.from(MainActivity.this).inflate(
					R.layout.editor_share_layout, null);
		}
		if (share_dialog == null) {
			share_dialog = new Dialog(MainActivity.this, R.style.dialog);
		}
		ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(
				NormalUtil.getWeight(getApplicationContext()),
				ViewGroup.LayoutParams.MATCH_PARENT);
		share_dialog.setContentView(share_lay, params);

		share_main = (RelativeLayout) share_lay.findViewById(R.id.share_main);
		share_layout = (LinearLayout) share_lay.findViewById(R.id.share_lay);
		share_qq = (LinearLayout) share_lay.findViewById(R.id.share_qq);
		share_wx = (LinearLayout) share_lay.findViewById(R.id.share_wx);
		share_wxpy = (LinearLayout) share_lay.findViewById(R.id.share_wxpy);
		share_cancle = (TextView) share_lay.findViewById(R.id.share_cancle);
		share_title = (TextView) share_lay.findViewById(R.id.share_title);

		share_title.setText("推荐给好友");

		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(300);
		animation.setAnimationListener(new AnimationListener() {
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
		share_layout.startAnimation(animation);
		// closeAnimation is a field shared with the avatar sheet. Each sheet reassigns it when it
		// opens, so it always belongs to the sheet opened last.
		closeAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f);
		closeAnimation.setDuration(200);
		closeAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				share_dialog.dismiss();
			}
		});
		share_main.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// fillAfter keeps the sheet at its slid-out position until the dialog is
				// dismissed, so it does not jump back into place first.
				closeAnimation.setFillAfter(true);
				share_layout.startAnimation(closeAnimation);
			}
		});
		share_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeAnimation.setFillAfter(true);
				share_layout.startAnimation(closeAnimation);
			}
		});
		share_qq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareQQ();
			}
		});
		share_wx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (iwxapi.isWXAppInstalled()) {
					try {
						// data is filled by checkLogin from the saved share data, or by webHandler
						// after a commonKey request, and stays null until then. A missing key
						// throws JSONException and shows the data-error toast.
						JSONObject wx_fr = data != null ? data.getJSONObject("wx_fr") : null;
						if (wx_fr != null) {
							ShareManager.ShareWX(MainActivity.this, iwxapi,
									wx_fr.getString("url"),
									wx_fr.getString("title"),
									wx_fr.getString("description"),
									wx_fr.getString("img"));
						} else {
							new CustomerToast(MainActivity.this, "数据异常")
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						new CustomerToast(MainActivity.this, "数据异常").show();
					}
				} else {
					new CustomerToast(MainActivity.this, "请安装微信后，再分享")
							.show();
				}
			}
		});
		share_wxpy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (iwxapi.isWXAppInstalled()) {
					try {
						JSONObject wx_net = data.getJSONObject("wx_net");
						if (wx_net != null) {
							ShareManager.ShareWXPY(MainActivity.this, iwxapi,
									wx_net.getString("url"),
									wx_net.getString("title"),
									wx_net.getString("img"));
						} else {
							new CustomerToast(MainActivity.this, "数据异常")
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						new CustomerToast(MainActivity.this, "数据异常").show();
					}
				} else {
					new CustomerToast(MainActivity.this, "请安装微信后，再分享")
							.show();
				}
			}
		});
		if (!share_dialog.isShowing()) {
			share_dialog.show();
		}
	}

	/**
	 * QQ SDK instance created in onCreate; used for QQ sharing and for the logout in clearUser.
	 */
	private Tencent tencent;

	/**
	 * Builds a default QQ share from data's "qq" object (title, summary, target url, image url and
	 * the app name) and hands it to the SDK with a BaseUiListener. A missing field throws
	 * JSONException, which shows the data-error toast and skips the share.
	 */
	protected void shareQQ() {
		final Bundle params = new Bundle();
		try {
			JSONObject qq = data.getJSONObject("qq");
			if (qq != null) {
				params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
						QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
				params.putString(QQShare.SHARE_TO_QQ_TITLE, qq.getString("title"));
				params.putString(QQShare.SHARE_TO_QQ_SUMMARY, qq.getString("description"));
				params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, qq.getString("url"));
				params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, qq.getString("img"));
				params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "咔咖秀");
				tencent.shareToQQ(MainActivity.this, params, new BaseUiListener());
			} else {
				new CustomerToast(MainActivity.this, "数据异常").show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			new CustomerToast(MainActivity.this, "数据异常").show();
		}
		
	}

	/**
	 * Share callbacks for the QQ SDK. All three are empty, so completion, error and cancel are not
	 * reported to the user.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
		}

		@Override
		public void onError(UiError error) {
		}

		@Override
		public void onCancel() {
		}
	}

	/**
	 * Shows the avatar source sheet, reusing its view and dialog, with the same slide-in and
	 * slide-out animations as the share sheet. Gallery returns PHOTOZOOM with the picked image's
	 * uri; camera writes temp1.png in PathUtil.getVideoPath() and returns PHOTOHRAPH.
	 * onActivityResult sends both results on to cropping.
	 */
	private void openChangeBackground() {
		if (change_view == null) {
			change_view = LayoutInflater.from(MainActivity.this).inflate(
					R.layout.change_baby_background, null);
		}
		if (change_dialog == null) {
			change_dialog = new Dialog(MainActivity.this, R.style.dialog);
		}
		ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(
				NormalUtil.getWeight(getApplicationContext()),
				ViewGroup.LayoutParams.MATCH_PARENT);
		change_dialog.setContentView(change_view, params);

		change_main = (RelativeLayout) change_view.findViewById(R.id.baby_background_main);
		change_lay = (LinearLayout) change_view.findViewById(R.id.baby_background_lay);
		take_picture = (TextView) change_view.findViewById(R.id.background_picture);
		take_camera = (TextView) change_view.findViewById(R.id.background_camera);
		change_cancle = (TextView) change_view.findViewById(R.id.background_cancle);
		title_name = (TextView) change_view.findViewById(R.id.title_name);

		title_name.setText("您要设置用户头像吗？");

		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(300);
		animation.setAnimationListener(new AnimationListener() {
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
		change_lay.startAnimation(animation);
		closeAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f);
		closeAnimation.setDuration(200);
		closeAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (change_dialog.isShowing()) {
					change_dialog.dismiss();
				}
			}
		});
		change_main.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeAnimation.setFillAfter(true);
				change_lay.startAnimation(closeAnimation);
			}
		});
		change_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeAnimation.setFillAfter(true);
				change_lay.startAnimation(closeAnimation);
			}
		});
		take_picture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTOZOOM);
			}
		});
		take_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						PathUtil.getVideoPath(), "temp1.png")));
				startActivityForResult(intent, PHOTOHRAPH);
			}
		});
		if (!change_dialog.isShowing()) {
			change_dialog.show();
		}
	}

	/**
	 * Requests fresh home data on every pause. 500 ms later it records whether the app went to the
	 * background, which decides whether checkLogin may offer to continue uploads. isChange records
	 * whether the user was signed out when leaving.
	 */
	@Override
	protected void onPause() {
		getHomeData("homeRecommend", showHandler);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isBackground = NormalUtil.isBackground(MainActivity.this);
			}
		}, 500);
		super.onPause();

		if (application.getUserId_2().equals("0")
				|| application.getUserId_2() == null) {
			isChange = true;
		} else {
			isChange = false;
		}
	}

	private boolean isChange = false;

	/**
	 * Shows pending one-off notices from the application flags, refreshes the menu header and the
	 * sign-in marker, then decides whether to reload the home data.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// While art is "0", the kind-3 prompt to complete the baby details appears on every
		// resume.
		if (application.getArt().equals("0")) {
			popIsTeacher("我们可以记录宝贝的艺术人生啦！", 3);
		}
		if (application.getMatchUpload() && items == 1) {
			items++;
			popIsTeacher("参赛视频上传成功，可在赛事详情查看。同时可以分享参赛视频拉票领红包哦！",
					4);
		}
		if (application.getGave()) {
			popIsTeacher("获得一个视频分享拉票红包，已存入微信零钱", 5);
		}
		checkLogin();
		getHomeData("homeMessage", homeMessage);
		// Trace: leave signed out (isChange true), log in and return; neither test passes, so the
		// home data is reloaded and isChange becomes false. Leave signed in (isChange false);
		// !isChange passes, so there is no reload and isChange becomes true. Being signed out on
		// return also only sets isChange.
		if (application.getUserId_2().equals("0")
				|| application.getUserId_2() == null || !isChange) {
			isChange = true;
		} else {
			getHomeData("homeRecommend", showHandler);
			isChange = false;
		}
		// After a trip to login or baby creation, the home data is reloaded once the baby id is
		// anything but "-1", and the flag is cleared; otherwise the flag stays set for the next
		// resume.
		if (isPopBaby) {
			if (!application.getBabyId().equals("-1")) {
				getHomeData("homeRecommend", showHandler);
				isPopBaby = false;
			}
		}
	}

	/**
	 * Chains the avatar flow. A camera or gallery result is sent to cropping. The crop result is
	 * decoded from imgUrl, shown on the avatar and uploaded with UploadAvater, whose reply arrives
	 * on uploadHandler. The gallery branch reads data.getData(), so it relies on the picker
	 * returning an Intent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != NONE) {
			if (requestCode == PHOTOHRAPH) {
				File picture = new File(PathUtil.getVideoPath() + "temp1.png");
				startPhotoZoom(Uri.fromFile(picture));
			}
			if (requestCode == PHOTOZOOM) {
				startPhotoZoom(data.getData());
			}
			if (requestCode == PHOTORESOULT) {
				System.out.println("======>截图成功");
				try {
					// A FileNotFoundException is only logged; the avatar update and upload below
					// run only when bitmap is not null.
					bitmap = NormalUtil.decodeBitmap(this, imgUrl);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				if (bitmap != null) {
					person_avater.setImageBitmap(bitmap);
					UploadAvater.getInstance(MainActivity.this).send(
							uploadHandler, 1, null, null);
				}
			}
		}
	}

	/**
	 * Asks the system crop activity for a square 1:1 crop scaled to 100 × 100, written as JPEG to
	 * imgUrl instead of being returned in the Intent; the result comes back as PHOTORESOULT.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("scale", "true");
		intent.putExtra("output", imgUrl);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * Rebuilds the menu header from the current user. When signed in, it offers to continue
	 * pending uploads if there are any and the app was last seen in the background, shows the
	 * badge for user type "2" and the pending count, loads the share data from preferences or
	 * requests it, shows the name and avatar, and allows the menu to be swiped open from the edge.
	 * When signed out, it hides all of that, shows the default avatar and turns menu swiping off.
	 */
	private void checkLogin() {
		if (application.getUserId_2() != null
				&& !application.getUserId_2().equals("0")) {

			int num = OperationSQL.getInstance(MainActivity.this).getDataNum(
					application.getUserId_2());
			if (num > 0) {
				if (isBackground) {
					openContinueUpload();
				}
			}
			if (application.getUserType().equals("2")) {
				person_v.setVisibility(View.VISIBLE);
			} else {
				person_v.setVisibility(View.GONE);
			}
			if (num > 0) {
				upload_number.setVisibility(View.VISIBLE);
				upload_number.setText(num + "");
			} else {
				upload_number.setVisibility(View.GONE);
				upload_number.setText("0");
			}
			// Share data is requested again when any of the three cached values is missing or the
			// saved share JSON fails to parse; otherwise data is rebuilt from the cache without a
			// request.
			if (showPreference.getShareData() == null
					|| showPreference.getGrowWeb() == null
					|| showPreference.getWebUrl() == null) {
				getCommentKey();
				System.out.println("请求");
			} else {
				try {
					data = new JSONObject(showPreference.getShareData());
				} catch (JSONException e) {
					e.printStackTrace();
					getCommentKey();
				}
			}
			person_name.setText(showPreference.getUserNickName());
			person_name.setVisibility(View.VISIBLE);
			person_name_edit.setVisibility(View.VISIBLE);
			if (showPreference.getUserAvater() != null
					&& !showPreference.getUserAvater().equals("")) {
				ImageLoader.getInstance().displayImage(
						showPreference.getUserAvater(), person_avater,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								person_avater.setImageBitmap(loadedImage);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
			}
			mMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		} else {
			person_v.setVisibility(View.GONE);
			person_name.setVisibility(View.GONE);
			person_name_edit.setVisibility(View.GONE);
			upload_number.setVisibility(View.GONE);
			person_avater.setImageResource(R.mipmap.person_avater);
			mMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}
	}

	/**
	 * Requests four server settings as a comma-separated key list. webHandler stores the activity
	 * url, the grow page and the share data, and parses the share data into data.
	 */
	private void getCommentKey() {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", NormalUtil.getSystemTime());
		application.getUserId_2();
		map.put("userId", application.getUserId_2());
		map.put("key", "share_data,andr_at_url,grow_android,teacher_info_android");
		HttpConnect
				.getInstance(this).getSimpleInfo(this,
						"commonKey", map, webHandler);
	}

	/**
	 * Asks whether to resume unfinished uploads; the view and dialog are created once, and the
	 * dialog closes only through its buttons. Yes opens the upload list to continue (isNew false,
	 * isStart true) with the same match flag as the upload entry. No sets every local row for the
	 * user to type 3 and stops all uploads, with one stopAll call per row.
	 */
	private void openContinueUpload() {
		if (continue_view == null) {
			continue_view = LayoutInflater.from(MainActivity.this).inflate(
					R.layout.check_upload_network, null);
		}
		if (continue_dialog == null) {
			continue_dialog = new Dialog(MainActivity.this, R.style.dialog);
			ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(
					(int) (NormalUtil.getWeight(getApplicationContext()) * 0.796),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			continue_dialog.setContentView(continue_view, params);
		}

		TextView check_text = (TextView) continue_view.findViewById(R.id.check_text);
		check_text.setText("您之前上传的视频还未完成,\n是否继续上传？");

		continue_view.findViewById(R.id.upload_yes).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MainActivity.this,
								MyUploadListActivity.class);
						intent.putExtra("isNew", false);
						intent.putExtra("isStart", true);
						if (application.getFirstUp()) {
							intent.putExtra("match", "match");
						} else {
							intent.putExtra("match", "nomatch");
						}
						startActivity(intent);
						continue_dialog.dismiss();
					}
				});
		continue_view.findViewById(R.id.upload_no).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						objects = OperationSQL.getInstance(MainActivity.this)
								.quryAllData(application.getUserId_2());
						for (int i = 0; i < objects.size(); i++) {
							OperationSQL.getInstance(MainActivity.this)
									.updataType(objects.get(i).get_id(), 3);
							UploadData.getInstance(KakaShowApplication.instance).stopAll();
						}
						continue_dialog.dismiss();
					}
				});
		continue_dialog.setCanceledOnTouchOutside(false);
		continue_dialog.setCancelable(false);
		if (!continue_dialog.isShowing()) {
			continue_dialog.show();
		}
	}

	/**
	 * Handles the back key as a double-press exit and clears the reward flag on every back event.
	 * The first down press shows a toast, records whether an upload is running and starts a
	 * 3-second task that restores the first-press state. A second press inside that window sends
	 * the task to the back when an upload is running, and ends the process otherwise. Every event,
	 * back or not, returns true without reaching super.dispatchKeyEvent.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			application.setGave(false);
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				if (exitTag) {
					exitTag = false;
					isRun = false;
					getHasRun();
					new CustomerToast(this, "再按一次退出应用").show();
					// 3秒内再次按返回键才退出
					threadUtil.addTask(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							exitTag = true;
						}
					});
					return false;
				} else {
					if (isRun) {
						this.moveTaskToBack(false);
					} else {
						System.exit(0);
					}
				}
			}
		}
		return true;
	}

	/**
	 * Sets isRun when any local upload row for the user has type 1. It never resets isRun, so the
	 * caller clears it first.
	 */
	private void getHasRun() {
		objects = OperationSQL.getInstance(MainActivity.this).quryAllData(
				application.getUserId_2());
		for (int i = 0; i < objects.size(); i++) {
			if (objects.get(i).getType() == 1) {
				isRun = true;
			}
		}
	}

	/**
	 * Reply to the third-party login. On success it stores the account in the application and
	 * preferences, records the auth time, shows the baby prompt when art is "0", then rebuilds the
	 * menu and reloads the home data under the new id. An error code other than "1000" is ignored;
	 * only a missing reply shows the network toast.
	 */
	private Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			int what = bundle.getInt("QUERY_CODE_KEY");
			if (what == 1) {
				if (bundle.getString("errorNo").equals("1000")) {
					application.setUserId(bundle.getString("id"));
					application.setScore(bundle.getString("score"));
					application.setUserType(bundle.getString("userType"));
					application.setLoginType(bundle.getString("loginType"));
					application.setPhoneNumber(bundle.getString("phone"));
					application.setTickets(bundle.getString("tickets"));
					showPreference.setUserNickName(bundle.getString("nickname"));
					showPreference.setUserAvater(bundle.getString("photo"));
					showPreference.setUserName(bundle.getString("username"));
					showPreference.setkIntro(bundle.getString("kIntro"));
					showPreference.setIsSend(bundle.getString("reco"));
					showPreference.setGrowWeb(bundle.getString("data"));
					showPreference.setPraiseNum(bundle.getInt("praiseVal"));
					showPreference.setGetAouthTime(System.currentTimeMillis());
					showPreference.setFirstMessage(bundle.getString("welcomeMsg"));
					if (bundle.getString("art").equals("0")) {
						popIsTeacher("我们可以记录宝贝的艺术人生啦！", 3);
					}
					checkLogin();
					getHomeData("homeRecommend", showHandler);
				}
			} else {
				new CustomerToast(MainActivity.this, "网络异常！请稍后重试")
						.show();
			}
		}
	};

	/**
	 * Same as loginHandler, for username and password login; it also stores the returned password.
	 */
	private Handler userloginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			int what = bundle.getInt("QUERY_CODE_KEY");
			if (what == 1) {
				if (bundle.getString("errorNo").equals("1000")) {
					application.setUserId(bundle.getString("id"));
					application.setScore(bundle.getString("score"));
					application.setUserType(bundle.getString("userType"));
					application.setLoginType(bundle.getString("loginType"));
					application.setPhoneNumber(bundle.getString("phone"));
					application.setTickets(bundle.getString("tickets"));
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
					if (bundle.getString("art").equals("0")) {
						popIsTeacher("我们可以记录宝贝的艺术人生啦！", 3);
					}
					checkLogin();
					getHomeData("homeRecommend", showHandler);
				}
			} else {
				new CustomerToast(MainActivity.this, "网络异常！请稍后重试")
						.show();
			}
		}
	};

	/**
	 * Main-thread handler; the banner timer posts its page changes here. Its message branch only
	 * passes error codes to NormalUtil.getErrorMsg, and both uploaded values are left without
	 * action.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			int what = bundle.getInt("QUERY_CODE_KEY");
			if (what == 1) {
				if (bundle.getString("errorNo").equals("1000")) {
					if (bundle.getString("uploaded").equals("1")) {

					} else if (bundle.getString("uploaded").equals("0")) {

					}
				} else {
					NormalUtil.getErrorMsg(MainActivity.this, bundle);
				}
			}
		}
	};

	/**
	 * On a successful teacher application, closes the form, sets user type "4" so the next tap
	 * shows the already-applied notice, hides the keyboard opened for the phone field and shows
	 * the kind-0 success notice.
	 */
	private Handler NameHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			int what = bundle.getInt("QUERY_CODE_KEY");
			if (what == 1) {
				if (bundle.getString("errorNo").equals("1000")) {
					if (become_dialog.isShowing()) {
						become_dialog.dismiss();
					}
					application.setUserType("4");
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(phone_text.getWindowToken(), 0);
					popIsTeacher("您已经申请成功！", 0);
				} else {
					NormalUtil.getErrorMsg(MainActivity.this, bundle);
				}
			} else {
				new CustomerToast(MainActivity.this, "网络异常！请稍后重试")
						.show();
			}
		}
	};

	/**
	 * Reply to homeRecommend. On success it stops the refresh spinner, may open an activity
	 * window, fills the screen through setData and scrolls back to the top. A missing reply also
	 * stops the spinner and shows the network toast.
	 */
	private Handler showHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			int what = bundle.getInt("QUERY_CODE_KEY");
			if (what == 1) {
				if (bundle.getString("errorNo").equals("1000")) {
					if (refreshLayout.isRefreshing()) {
						refreshLayout.setRefreshing(false);
					}
					// huodong holds either the literal "huodong" or a JSON object with id,
					// imageUrl and gotoUrl; the window opens only when
					// showPreference.getCheckActive returns true for that id.
					if (bundle.getString("huodong") != null) {
						if (!bundle.getString("huodong").equals("huodong")) {
							try {
								JSONObject object = new JSONObject(bundle
										.getString("huodong"));
								if (object != null) {
									int id = object.getInt("id");
									if (showPreference.getCheckActive(id)) {
										application
												.openActiveWindow(object
														.getInt("id"), object
														.getString("imageUrl"),
														object.getString("gotoUrl"),
														MainActivity.this);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					setData(bundle);
					main_scroll.smoothScrollTo(0, 0);
				} else {
					NormalUtil.getErrorMsg(MainActivity.this, bundle);
				}
			} else {
				refreshLayout.setRefreshing(false);
				new CustomerToast(MainActivity.this, "网络异常！请稍后重试")
						.show();
			}
		}
	};

	/**
	 * Id and title of the editor recommendation from the last setData, passed to
	 * EditorViewActivity when the tile is tapped.
	 */
	private String RecommendId;
	private String RecommendTitle;
	/**
	 * Share payloads keyed "qq", "wx_fr" and "wx_net", from the cache or from commonKey; null
	 * until one of those supplies them.
	 */
	private JSONObject data = null;
	/**
	 * Push payload read in onCreate from the launch Intent's "custom" extra.
	 */
	private JSONObject custom = null;

	/**
	 * Stores the commonKey reply: the activity url goes to the application, and the grow page,
	 * share data and teacher url go to preferences. It also parses the share data into data; a
	 * parse failure leaves data unchanged.
	 */
	private Handler webHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			int what = bundle.getInt("QUERY_CODE_KEY");
			if (what == 1) {
				if (bundle.getString("errorNo").equals("1000")) {
					application.setWebUrl(bundle.getString("andr_at_url"));
					showPreference.setGrowWeb(bundle.getString("grow_android"));
					showPreference.setShareData(bundle.getString("share_data"));
					showPreference
							.setTecherUrl(bundle.getString("teacher_url"));
					try {
						data = new JSONObject(bundle.getString("share_data"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					NormalUtil.getErrorMsg(MainActivity.this, bundle);
				}
			} else {
				new CustomerToast(MainActivity.this, "网络异常！请稍后重试")
						.show();
			}
		}
	};

	/**
	 * Shows the marker on the activity list entry when sign is 1 and hides it otherwise; a missing
	 * reply is ignored.
	 */
	private Handler homeMessage = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			int what = bundle.getInt("QUERY_CODE_KEY");
			if (what == 1) {
				if (bundle.getString("errorNo").equals("1000")) {
					if (bundle.getInt("sign") == 1) {
						regist_mind.setVisibility(View.VISIBLE);
					} else {
						regist_mind.setVisibility(View.GONE);
					}
				} else {
					NormalUtil.getErrorMsg(MainActivity.this, bundle);
				}
			}
		}
	};

	/**
	 * Reply to the avatar upload. A non-empty fileUrl is kept in uri, the avatar sheet slides out
	 * if it is still showing, and modifyUser saves the new address with the current nickname. An
	 * empty address shows the upload-failed toast.
	 */
	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			int what = bundle.getInt("QUERY_CODE_KEY");
			if (what == 1) {
				if (bundle.getString("errorNo").equals("1000")) {
					uri = bundle.getString("fileUrl");
					if (uri != null && !uri.equals("")) {
						if (change_dialog != null) {
							if (change_dialog.isShowing()) {
								closeAnimation.setFillAfter(true);
								change_lay.startAnimation(closeAnimation);
							}
						}
						modfiyUser(showPreference.getUserNickName(), uri);
					} else {
						new CustomerToast(MainActivity.this, "头像上传失败").show();
					}
				} else {
					NormalUtil.getErrorMsg(MainActivity.this, bundle);
				}
			}
		}

	};

	/**
	 * Reply to modifyUser. When uri holds an uploaded address, the avatar is saved and reloaded;
	 * the nickname is always saved from the menu label. Because uri is not cleared, a later
	 * nickname change also saves and reloads that avatar again.
	 */
	private Handler modfiyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			int what = bundle.getInt("QUERY_CODE_KEY");
			if (what == 1) {
				if (bundle.getString("errorNo").equals("1000")) {
					if (uri != null && !uri.equals("")) {
						showPreference.setUserAvater(uri);
						ImageLoader.getInstance().displayImage(
								showPreference.getUserAvater(),
								person_avater, new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String imageUri,
											View view) {
									}

									@Override
									public void onLoadingFailed(String imageUri,
											View view, FailReason failReason) {
									}

									@Override
									public void onLoadingComplete(String imageUri,
											View view, Bitmap loadedImage) {
										person_avater.setImageBitmap(loadedImage);
									}

									@Override
									public void onLoadingCancelled(String imageUri,
											View view) {
									}
								});
					} else {
						showPreference.setUserNickName(person_name.getText().toString().trim());
					}
					showPreference.setUserNickName(person_name.getText().toString().trim());
				} else {
					NormalUtil.getErrorMsg(MainActivity.this, bundle);
				}
			} else {
				new CustomerToast(MainActivity.this,
						"网络异常！请稍后重试").show();
			}
		}
	};

	/**
	 * Advert reply: when isEffective is anything but "0", the returned url is loaded into
	 * advertis_web with "?h=android" appended, so a url ending in /ad.html becomes
	 * /ad.html?h=android.
	 */
	private Handler getAdvertising = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			int what = bundle.getInt("QUERY_CODE_KEY");
			if (what == 1) {
				if (bundle.getString("errorNo").equals("1000")) {
					String url = bundle.getString("url");
					if (!bundle.getString("isEffective").equals("0")) {
						setView(advertis_web, url + "?"
								+ "h=android");
					}
				} else {
					NormalUtil.getErrorMsg(MainActivity.this, bundle);
				}
			} else {
				new CustomerToast(MainActivity.this, "网络异常！请稍后重试")
						.show();
			}
		}
	};

	/**
	 * Requests the current advert with only a timestamp, so the request carries no user id.
	 */
	private void getAdvertising() {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", NormalUtil.getSystemTime());
		HttpConnect.getInstance(this).getSimpleInfo(this,
				"getAdvertising", map, getAdvertising);
	}

	/**
	 * Stops the banner loop, which exits after its current one-second sleep, and frees the cropped
	 * avatar bitmap.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		bannerRunning = false;
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
