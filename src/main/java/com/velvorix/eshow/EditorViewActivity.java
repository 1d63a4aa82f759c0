/*
 * Shows one recommended item, either a video or a stack of pictures, together with its praise,
 * comment and forward counts, a paged comment list and a comment box. From here the user can step
 * to the previous or next item, praise, comment, reply, delete their own comments and share. Every
 * server call passes a TreeMap of parameters to HttpConnect.getSimpleInfo, and the reply comes
 * back on one of several Handlers. Each Handler checks QUERY_CODE_KEY == 1 and errorNo "1000"
 * before it updates the views or the shared editorDetail. refrshAll loads an item by requesting
 * the detail and the first comment page; the two replies are applied independently by
 * detailMessage and listHandler. Praise taps on comments are collected in the adapter's thumbMap
 * and sent in one request by setClickRecomment on pause, on the back button and before moving to
 * another item.
 */
package com.velvorix.eshow;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLayoutChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.VideoView;

import com.velvorix.eshow.Manager.ShareManager;
import com.velvorix.eshow.objects.EditorDetail;
import com.velvorix.eshow.objects.EditorPicture;
import com.velvorix.eshow.objects.ListCommentItem;
import com.velvorix.eshow.util.Config;
import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.KakaShowPreference;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.util.ThreadPoolUtil;
import com.velvorix.eshow.view.BaseAppCompatActivity;
import com.velvorix.eshow.view.CornersUserPictureImageView;
import com.velvorix.eshow.view.CustomerToast;
import com.velvorix.eshow.view.KaKaScrollView;
import com.velvorix.eshow.view.KaKaScrollView.OnOverScrollListener;
import com.velvorix.eshow.view.MyTextView;
import com.velvorix.eshow.view.photoview.PhotoView;
import com.velvorix.eshow.view.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EditorViewActivity extends BaseAppCompatActivity implements OnClickListener {

	/**
	 * Request code for opening EditorListActivity; onActivityResult acts only when this code
	 * arrives together with RE_OK as the result code.
	 */
	private static int CHECKLIST = 1001;
	/**
	 * Result code that onActivityResult expects from the list screen before it reads the
	 * "recommendId" extra.
	 */
	private static int RE_OK = 1000;
	private ImageView view_back;
	private TextView title;
	private TextView more;
	/**
	 * Id of the item on screen. It starts as the "recommendId" intent extra and is replaced by the
	 * previous or next id, or by the list screen's result, before refrshAll runs. Every
	 * item-scoped request sends it.
	 */
	private String RecommendId;
	private String RecommendTitle;
	private KaKaScrollView view_scroll;
	private LinearLayout preview_layout;
	private LinearLayout next_layout;
	private LinearLayout thumb_lay;
	private TextView preview_text;
	private TextView next_text;
	private TextView thumb_num;
	private TextView editor_title;
	private TextView editor_introd;
	private TextView editor_name;
	private TextView praise_num;
	private TextView transmit_num;
	private ImageView preview_image;
	private ImageView next_image;
	private ImageView thumb_image;
	private ListView praise_list;
	private LinearLayout transmit_lay;
	/**
	 * Detail from the last successful recommendDetail reply, and null until one arrives. Click
	 * handlers, onResume and the QQ share callback change its counts locally so the labels update
	 * without a reload.
	 */
	private EditorDetail editorDetail;
	private EditorRemarkAdapter remarkAdapter;
	private RelativeLayout view_root;
	private RelativeLayout edittext_lay;
	private LinearLayout video_error_lay;
	private LinearLayout retry_lay;
	private LinearLayout picture_lay;
	private RelativeLayout video_lay;
	private RelativeLayout loading_lay;
	private VideoView video_plyer;
	private ImageView loading_pic;
	private ImageView stop_play;
	private ImageView video_change;
	private SeekBar video_progress;
	private TextView total_time;
	private TextView play_time;
	private RelativeLayout top_lay;
	private LinearLayout editor_layout;
	private RelativeLayout.LayoutParams video_para;
	private RelativeLayout.LayoutParams video_lay_para;
	private TextView send_text;
	/**
	 * Value sent as parentId with a new comment. It is "0" for a top-level comment; otherwise it
	 * holds the user id of the comment being replied to. It returns to "0" when the keyboard
	 * closes and after a comment is added.
	 */
	private String isComentRequest = "0";
	private EditText editor_edittext;
	/**
	 * Last page received by listHandler; on a refresh the adapter keeps this same list object as
	 * its items.
	 */
	private ArrayList<ListCommentItem> items;
	private AnimationDrawable animationDrawable;
	private Dialog delet_dialog;
	private View delet_lay;
	private TextView delet_sure;
	private LinearLayout delet_layout;
	/**
	 * Slide-down animation that closes whichever dialog was opened last. Each opening of the
	 * delete or share dialog replaces it, and its end listener dismisses that dialog.
	 */
	private TranslateAnimation closeAnimation;
	/**
	 * Name shown after the reply marker on a locally added reply; it is set and cleared together
	 * with isComentRequest.
	 */
	private String RequestName = "";
	/**
	 * Tells listHandler to replace the adapter's items instead of appending. It is cleared after
	 * every list reply.
	 */
	private boolean isRefresh = true;
	/**
	 * Set while a next-page request is in flight, so further over-scrolls at the bottom do not
	 * send duplicate requests. listHandler clears it on any reply.
	 */
	private boolean loadMore = false;
	private TextView praise_null;
	/**
	 * Share payload for QQ, parsed from the detail reply; shareQQ reads "title", "description",
	 * "url" and "img" from it.
	 */
	private JSONObject qq;
	/**
	 * Payload used by the share_wxpy button; it must hold "url", "title" and "img".
	 */
	private JSONObject wx_net;
	/**
	 * Payload used by the share_wx button; it must hold "url", "title", "description" and "img".
	 */
	private JSONObject wx_fx;
	private LinearLayout share_layout;
	private Dialog share_dialog;
	private View share_lay;
	private LinearLayout share_qq;
	private LinearLayout share_wx;
	private LinearLayout share_wxpy;
	private RelativeLayout share_main;
	private TextView share_cancle;
	private KakaShowApplication application;
	private Tencent tencent;
	private IWXAPI iwxapi;
	private MediaPlayer mp;
	private ConnectivityManager mConnectivityManager;
	private NetworkInfo netInfo;
	private RelativeLayout moble_lay;
	private AnimationDrawable drawable;
	private View error_retry;
	private RelativeLayout error_loading_lay;
	private LinearLayout error_retry_lay;
	private ImageView error_loading_pic;
	private LinearLayout retry_sure;
	private KakaShowPreference showPreference;
	private PhotoView view;
	/**
	 * Set by LoGin when it opens the login screen. onResume reloads the item once it finds a user
	 * id other than "0", then clears this flag.
	 */
	private boolean isLogin = false;
	/**
	 * True while the loading/retry overlay is attached to view_root, so detailMessage removes it
	 * only once.
	 */
	private boolean isLoad = false;

	/**
	 * On each connectivity broadcast whose active network is available and of mobile type, shows
	 * moble_lay. Other network states leave it as it is.
	 */
	private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				netInfo = mConnectivityManager.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isAvailable()) {
					netInfo.getTypeName();
					if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
						moble_lay.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initview looks up views. initview must run before
		// initErrorView and setIsBigSize, which use view_root, video_lay and video_plyer.
		setContentView(R.layout.activity_editor_view);
		application = (KakaShowApplication) getApplication();
		showPreference = KakaShowPreference.getInstance(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered for the activity's lifetime; onDestroy unregisters it.
		registerReceiver(myNetReceiver, mFilter);
		initview();
		initErrorView();
		setIsBigSize(true);
		// 实例化
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		// iwxapi is used by the two share buttons to check that the app is installed and to send
		// the share.
		iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		iwxapi.registerApp("YOUR_WX_APP_ID");
		// The loading animation that setVideoControllLay starts and stops. It can only be read
		// after initview has found loading_pic.
		animationDrawable = (AnimationDrawable) loading_pic.getDrawable();
		// Treats the soft keyboard as open whenever the visible window frame ends above the height
		// that NormalUtil.getHeight returns. It expands the comment box while the keyboard is open
		// and collapses it when the keyboard closes.
		view_root.getRootView().addOnLayoutChangeListener(new OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
					int oldLeft, int oldTop, int oldRight, int oldBottom) {
				Rect rect = new Rect();
				view_root.getRootView().getWindowVisibleDisplayFrame(rect);
				// For example, with a reported height of 1920 px, a frame bottom of 1100 means the
				// keyboard is open, so the box can grow to five lines. A bottom of 1920 means it
				// is closed, and the box drops back to one line.
				if (rect.bottom < NormalUtil.getHeight(getApplicationContext())) {
					setKeyPopText(true);
					System.out.println("弹出");
				} else {
					setKeyPopText(false);
					editor_edittext.setMaxLines(1);
					// Closing the keyboard cancels a pending reply, so the next comment goes out
					// with parentId "0" and the default hint.
					isComentRequest = "0";
					editor_edittext.setHint("吐槽神马的尽管来!");
					System.out.println("收起");
				}

			}
		});

		// Enter sends the comment, or opens login when the user id is "0", which means not logged
		// in, once on key down. The key is always consumed so no newline is inserted.
		editor_edittext.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean keyBook = false;
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() != KeyEvent.ACTION_DOWN) {
						// the key down has sent it already
					} else if (!application.getUserId_2().equals("0")) {
						if (editor_edittext.getText().length() > 0) {
							sendComment();
						} else {
							new CustomerToast(EditorViewActivity.this, "评论为空哦").show();
						}
					} else {
						LoGin();
					}
					keyBook = true;
				}
				return keyBook;
			}
		});

		editor_edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		view_scroll.setOnOverScrollListener(new OnOverScrollListener() {

			@Override
			public void overScroll(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
				// An over-scroll more than 20 px downward shrinks the video area; a negative
				// scrollY, pulling past the top, restores the large size.
				if (scrollY > 20) {
					setIsBigSize(false);
				} else if (scrollY < 0) {
					setIsBigSize(true);
				}
				// 滚动到底部时加载更多评论
				int totalHignt = view_scroll.getChildAt(0).getMeasuredHeight();
				// The bottom is reached when the child's height equals the viewport height plus
				// scrollY. For example, a 3000 px child in a 1200 px viewport hits this at scrollY
				// 1800. Nothing loads while the list is empty.
				if (totalHignt == view_scroll.getHeight() + scrollY && remarkAdapter.getCount() > 0) {
					if (loadMore == false) {
						loadMore = true;
						// Clearing isRefresh makes listHandler append this page instead of
						// replacing the list. The next page starts after the id of the last shown
						// comment, 10 per page.
						isRefresh = false;
						getCommentList(remarkAdapter.getItem(remarkAdapter.getCount() - 1).getId(),
								10);
					}
				}
			}
		});

		remarkAdapter = new EditorRemarkAdapter(this);
		praise_list.setAdapter(remarkAdapter);
		praise_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the author of a comment can open the delete dialog for it. The check
				// compares the logged-in id string with the item's numeric user id turned into a
				// string.
				if (application.getUserId_2().equals(
						remarkAdapter.getItem(position).getUserId() + "")) {
					openDeletWindow(position);
				}
			}
		});

		// These views route to onClick(View), which branches on the view id.
		view_back.setOnClickListener(this);
		more.setOnClickListener(this);
		preview_layout.setOnClickListener(this);
		next_layout.setOnClickListener(this);
		thumb_lay.setOnClickListener(this);
		transmit_lay.setOnClickListener(this);
		video_change.setOnClickListener(this);
		retry_lay.setOnClickListener(this);
		send_text.setOnClickListener(this);
		// Progress is in milliseconds, since onPrepared sets the maximum to the duration. The
		// player seeks only when the thumb is released, while the time label follows every change,
		// whether from a drag or from timehandler.
		video_progress.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				video_plyer.seekTo(seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				play_time.setText(NormalUtil.getPlayTime(progress));
			}
		});

		// Stores the MediaPlayer in mp; setVideoSize and the video_change button depend on it, and
		// the button does nothing until it is set. Then it starts playback and the position
		// polling.
		video_plyer.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer player) {
				mp = player;
				total_time.setText(NormalUtil.getPlayTime(player.getDuration()));
				video_progress.setMax(player.getDuration());
				video_plyer.start();
				startGetTime();
				setVideoSize();
			}
		});

		video_plyer.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer player) {
				// State 1 shows the play button over the finished video.
				setVideoControllLay(1);
			}
		});

		video_plyer.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer player, int what, int extra) {
				// Timed-out and unknown errors show the error layout with its retry button; other
				// error codes change nothing on screen.
				switch (what) {
					case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
						setVideoControllLay(3);
						break;
					case MediaPlayer.MEDIA_ERROR_UNKNOWN:
						setVideoControllLay(3);
						break;
				}
				// Returning true tells VideoView the error has been handled, so it shows no error
				// dialog of its own and does not call the completion listener.
				return true;
			}
		});

		video_plyer.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A tap while the play button is hidden pauses the video and shows the button 100
				// ms later. A tap while the button is shown resumes playback, restarts polling and
				// hides the overlays.
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						if (stop_play.getVisibility() == View.GONE) {
							video_plyer.pause();

							timehandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									setVideoControllLay(1);
								}
							}, 100);

						} else {
							video_plyer.start();
							startGetTime();
							setVideoControllLay(0);
						}
						break;
				}
				// Every touch is consumed, so the video view passes no events on.
				return true;
			}

		});

		// RecommendId must be set before refrshAll, which sends it with both requests.
		RecommendId = getIntent().getStringExtra("recommendId");
		RecommendTitle = getIntent().getStringExtra("recommendTitle");
		title.setText(RecommendTitle);
		refrshAll();
	}

	/**
	 * Inflates the overlay once and attaches it to view_root in its loading state. The first
	 * detail reply with QUERY_CODE_KEY 1 removes it; a network failure switches it to its retry
	 * state.
	 */
	private void initErrorView() {
		if (error_retry == null)
			error_retry = LayoutInflater.from(this).inflate(R.layout.editor_error_retry, null);
		RelativeLayout.LayoutParams error_para = new RelativeLayout.LayoutParams(-1, -1);
		// The overlay starts 3.644 × main_padding from the top, leaving the top bar visible; with
		// a 25 px padding that is (int) 91.1 = 91 px.
		error_para.topMargin = (int) (3.644 * getResources().getDimensionPixelOffset(
				R.dimen.main_padding));
		view_root.addView(error_retry, error_para);
		isLoad = true;
		error_loading_lay = (RelativeLayout) error_retry.findViewById(R.id.error_loding_lay);
		error_retry_lay = (LinearLayout) error_retry.findViewById(R.id.error_retry_lay);
		error_loading_lay.setVisibility(View.VISIBLE);
		error_retry_lay.setVisibility(View.GONE);
		error_loading_pic = (ImageView) error_retry.findViewById(R.id.loading_pic);
		drawable = (AnimationDrawable) error_loading_pic.getDrawable();
		drawable.start();
		retry_sure = (LinearLayout) error_retry.findViewById(R.id.retry_sure);
		// Retry puts the overlay back into its loading state and reloads both the detail and the
		// comments.
		retry_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				error_loading_lay.setVisibility(View.VISIBLE);
				error_retry_lay.setVisibility(View.GONE);
				error_loading_pic = (ImageView) error_retry.findViewById(R.id.loading_pic);
				drawable = (AnimationDrawable) error_loading_pic.getDrawable();
				drawable.start();
				refrshAll();
			}
		});
	}

	/**
	 * Reuses one inflated view and one dialog across calls. Every call rebinds the listeners and
	 * animations to the given list position, so the confirm button always acts on the row that was
	 * tapped last.
	 */
	private void openDeletWindow(final int position) {
		if (delet_lay == null)
			delet_lay = LayoutInflater.from(this).inflate(R.layout.editor_comment_delet, null);

		if (delet_dialog == null)
			delet_dialog = new Dialog(this, R.style.dialog);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		delet_dialog.setContentView(delet_lay, params);

		if (!delet_dialog.isShowing()) {
			delet_dialog.show();
		}

		OnClickListener click = new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeAnimation.setFillAfter(true);
				delet_layout.startAnimation(closeAnimation);
			}
		};

		// Tapping outside the panel or on cancel plays closeAnimation, whose end listener
		// dismisses the dialog.
		delet_lay.findViewById(R.id.delet_main).setOnClickListener(click);
		delet_lay.findViewById(R.id.delet_canlce).setOnClickListener(click);
		delet_layout = (LinearLayout) delet_lay.findViewById(R.id.delet_lay);
		delet_sure = (TextView) delet_lay.findViewById(R.id.delet_sure);
		// Resetting the label on every open makes deletion take two taps: the first relabels the
		// button and the second sends the request.
		delet_sure.setText("删除");

		// Slides the panel up from one panel height below its place, over 300 ms.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(300);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation anim) {
			}

			@Override
			public void onAnimationRepeat(Animation anim) {
			}

			@Override
			public void onAnimationEnd(Animation anim) {
			}
		});
		delet_layout.startAnimation(animation);

		// Slides the panel down out of view over 200 ms. With setFillAfter the panel stays out of
		// view until the dialog is dismissed.
		closeAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		closeAnimation.setDuration(200);
		closeAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation anim) {
			}

			@Override
			public void onAnimationRepeat(Animation anim) {
			}

			@Override
			public void onAnimationEnd(Animation anim) {
				delet_dialog.dismiss();
			}
		});
		delet_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (((TextView) v).getText().equals("删除")) {
					((TextView) v).setText("删除评论");
				} else {
					// The row is removed and the comment count lowered at once, without waiting
					// for the reply; deletHandle only closes the dialog or reports an error.
					TreeMap<String, String> map = new TreeMap<String, String>();
					map.put("userId", application.getUserId_2());
					map.put("version", NormalUtil.getAppVersion(EditorViewActivity.this));
					map.put("timestamp", NormalUtil.getSystemTime());
					// The comment id must be read before remove(position), which shifts the later
					// rows.
					map.put("commentId", remarkAdapter.getItem(position).getId() + "");
					HttpConnect.getInstance(EditorViewActivity.this).getSimpleInfo(
							EditorViewActivity.this, "deleteRecoComment", map, deletHandle);
					remarkAdapter.remove(position);
					NormalUtil.setListViewHeight(praise_list, 1);
					editorDetail.setCommentValue(editorDetail.getCommentValue() - 1);
					setDetailNum(editorDetail.getCommentValue(), praise_num, 2);
				}
			}
		});
	}

	/**
	 * On success, closes the delete dialog if it is still open; otherwise shows the server's error
	 * message. The row was already removed when the request was sent.
	 */
	private Handler deletHandle = new Handler() {

		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if (bundle.getInt("QUERY_CODE_KEY") == 1) {
				if (bundle.getString("errorNo").equals("1000")) {
					if (delet_dialog.isShowing()) {
						closeAnimation.setFillAfter(true);
						delet_layout.startAnimation(closeAnimation);
					}
				} else {
					NormalUtil.getErrorMsg(EditorViewActivity.this, bundle);
				}
			}
		}
	};

	@Override
	protected void onPause() {
		// Pausing the video and sending pending comment praises here covers the user leaving by
		// any route.
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
		if (video_plyer.isPlaying()) {
			video_plyer.pause();
		}
		setClickRecomment();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		// Config.isTrans marks a forward completed while this screen was in the background. The
		// count goes up locally, and forWordTrsmit reports it and clears the flag, so each forward
		// is counted once.
		if (Config.isTrans) {
			if (editorDetail != null) {
				editorDetail.setForwardValue(editorDetail.getForwardValue() + 1);
				setDetailNum(editorDetail.getForwardValue(), transmit_num, 3);
				forWordTrsmit();
			}
		}
		if (isLogin) {
			// Reloads after a login so praise states and ids match the new user; clearing isLogin
			// first limits this to one reload.
			if (!application.getUserId_2().equals("0") && application.getUserId_2() != null) {
				isLogin = false;
				refrshAll();
			}
		}
	}

	/**
	 * Reports one forward of the current item. The reply only surfaces errors, and the flag is
	 * cleared straight after the request is sent.
	 */
	private void forWordTrsmit() {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("userId", application.getUserId_2());
		map.put("version", NormalUtil.getAppVersion(EditorViewActivity.this));
		map.put("recommendId", RecommendId);
		map.put("timestamp", NormalUtil.getSystemTime());
		HttpConnect.getInstance(this).getSimpleInfo(this, "forwardRecommendXb", map, simpleHandle);
		Config.isTrans = false;
	}

	/**
	 * isRefresh makes the first comment page replace the current list. startId 0 asks for the
	 * first page, and the two replies may arrive in either order.
	 */
	private void refrshAll() {
		isRefresh = true;
		getData(RecommendId);
		getCommentList(0, 10);
	}

	/**
	 * A video wider than it is tall makes the player fill the width and wrap its height; other
	 * shapes keep the current layout size.
	 */
	@SuppressWarnings("deprecation")
	private void setVideoSize() {
		video_para = (RelativeLayout.LayoutParams) video_plyer.getLayoutParams();
		if (mp.getVideoWidth() > mp.getVideoHeight()) {
			video_para.width = LayoutParams.MATCH_PARENT;
			video_para.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		}
	}

	/**
	 * The width is the value from NormalUtil.getWeight, and the height is 0.8 or 0.61333 times
	 * that. With 1080 this gives 864 px large and (int) 662.4 = 662 px small. video_lay_para is
	 * kept for setLandVideo.
	 */
	@SuppressWarnings("deprecation")
	private void setIsBigSize(boolean isBigSize) {
		video_lay_para = (RelativeLayout.LayoutParams) video_lay.getLayoutParams();
		video_lay_para.width = NormalUtil.getWeight(getApplicationContext());
		if (isBigSize) {
			video_lay_para.height = (int) (0.8 * NormalUtil.getWeight(getApplicationContext()));
		} else {
			video_lay_para.height = (int) (0.61333 * NormalUtil.getWeight(getApplicationContext()));
		}
		video_plyer.requestLayout();
	}

	/**
	 * Expanded, the box wraps its content up to five lines. Collapsed, it gets fixed heights of
	 * 4.8 and 2.88 × main_padding, which is 120 and 72 px for a 25 px padding.
	 */
	@SuppressWarnings("deprecation")
	private void setKeyPopText(boolean b) {
		LinearLayout.LayoutParams lay_para = (LinearLayout.LayoutParams) edittext_lay
				.getLayoutParams();
		RelativeLayout.LayoutParams edit_para = (RelativeLayout.LayoutParams) editor_edittext
				.getLayoutParams();
		if (b) {
			lay_para.height = LayoutParams.WRAP_CONTENT;
			edit_para.height = LayoutParams.WRAP_CONTENT;
			editor_edittext.setSingleLine(false);
			editor_edittext.setMaxLines(5);
		} else {
			lay_para.height = (int) (4.8 * getResources().getDimensionPixelOffset(
					R.dimen.main_padding));
			edit_para.height = (int) (2.88 * getResources().getDimensionPixelOffset(
					R.dimen.main_padding));
		}
	}

	/**
	 * States: 0 playing, with all overlays hidden; 1 stopped, with the play button shown; 2
	 * loading, with the spinner running; 3 error, with the retry layout shown. Each state hides
	 * the overlays of the others, and any other value changes nothing.
	 */
	private void setVideoControllLay(int i) {
		switch (i) {
			case 0: // 正常
				video_error_lay.setVisibility(View.GONE);
				animationDrawable.stop();
				loading_lay.setVisibility(View.GONE);
				stop_play.setVisibility(View.GONE);
				break;
			case 1: // 停止
				video_error_lay.setVisibility(View.GONE);
				animationDrawable.stop();
				loading_lay.setVisibility(View.GONE);
				stop_play.setVisibility(View.VISIBLE);
				break;
			case 2: // 加载
				video_error_lay.setVisibility(View.GONE);
				animationDrawable.start();
				loading_lay.setVisibility(View.VISIBLE);
				stop_play.setVisibility(View.GONE);
				break;
			case 3: // 出错
				video_error_lay.setVisibility(View.VISIBLE);
				animationDrawable.stop();
				loading_lay.setVisibility(View.GONE);
				stop_play.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	/**
	 * Must run right after setContentView; every later method assumes these fields are non-null.
	 */
	private void initview() {
		view_back = (ImageView) findViewById(R.id.editor_view_back);
		title = (TextView) findViewById(R.id.editor_view_title);
		more = (TextView) findViewById(R.id.editor_view_more);
		view_scroll = (KaKaScrollView) findViewById(R.id.editor_view_scroll);
		preview_layout = (LinearLayout) findViewById(R.id.editor_preview_layout);
		next_layout = (LinearLayout) findViewById(R.id.editor_next_layout);
		thumb_lay = (LinearLayout) findViewById(R.id.editor_thumb_lay);
		preview_text = (TextView) findViewById(R.id.editor_preview_text);
		next_text = (TextView) findViewById(R.id.editor_next_text);
		thumb_num = (TextView) findViewById(R.id.thumb_num);
		editor_title = (TextView) findViewById(R.id.editor_title);
		editor_name = (TextView) findViewById(R.id.editor_name);
		editor_introd = (TextView) findViewById(R.id.editor_introd);
		praise_num = (TextView) findViewById(R.id.editor_praise_num);
		transmit_num = (TextView) findViewById(R.id.editor_transmit_num);
		preview_image = (ImageView) findViewById(R.id.editor_preview_image);
		next_image = (ImageView) findViewById(R.id.editor_next_image);
		thumb_image = (ImageView) findViewById(R.id.thumb_image);
		praise_list = (ListView) findViewById(R.id.editor_praise_list);
		transmit_lay = (LinearLayout) findViewById(R.id.editor_transmit_lay);
		view_root = (RelativeLayout) findViewById(R.id.editor_view_root);
		edittext_lay = (RelativeLayout) findViewById(R.id.editor_edittext_lay);
		editor_edittext = (EditText) findViewById(R.id.editor_edittext);
		video_error_lay = (LinearLayout) findViewById(R.id.video_error);
		retry_lay = (LinearLayout) findViewById(R.id.retry_lay);
		picture_lay = (LinearLayout) findViewById(R.id.editor_view_picture);
		video_lay = (RelativeLayout) findViewById(R.id.editor_view_video);
		loading_lay = (RelativeLayout) findViewById(R.id.video_loading);
		video_plyer = (VideoView) findViewById(R.id.editor_view_video_plyer);
		loading_pic = (ImageView) findViewById(R.id.loading_pic);
		stop_play = (ImageView) findViewById(R.id.video_stop_play);
		video_change = (ImageView) findViewById(R.id.video_change);
		video_progress = (SeekBar) findViewById(R.id.video_progress);
		moble_lay = (RelativeLayout) findViewById(R.id.moble_lay);
		total_time = (TextView) findViewById(R.id.video_play_total_time);
		play_time = (TextView) findViewById(R.id.video_play_time);
		send_text = (TextView) findViewById(R.id.send_text);
		top_lay = (RelativeLayout) findViewById(R.id.editor_top_lay);
		editor_layout = (LinearLayout) findViewById(R.id.editor_layout);
		praise_null = (TextView) findViewById(R.id.editor_praise_null);
	}

	/**
	 * Requests the detail of the item with the given id; the reply goes to detailMessage.
	 */
	private void getData(String id) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("userId", application.getUserId_2());
		map.put("version", NormalUtil.getAppVersion(this));
		map.put("timestamp", NormalUtil.getSystemTime());
		map.put("recommendId", id);
		HttpConnect.getInstance(this).getSimpleInfo(this, "recommendDetail", map, detailMessage);
	}

	/**
	 * startId 0 asks for the first page; otherwise it is the id of the last comment shown. The
	 * reply goes to listHandler.
	 */
	private void getCommentList(int startId, int pageSize) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("userId", application.getUserId_2());
		map.put("version", NormalUtil.getAppVersion(this));
		map.put("timestamp", NormalUtil.getSystemTime());
		map.put("recommendId", RecommendId);
		map.put("startId", startId + "");
		map.put("pageSize", pageSize + "");
		HttpConnect.getInstance(this).getSimpleInfo(this, "listRecommendComment", map, listHandler);
	}

	private Handler detailMessage = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			// The overlay is removed on the first reply that reached the server, even when errorNo
			// reports a failure.
			if (bundle.getInt("QUERY_CODE_KEY") == 1) {
				if (isLoad) {
					view_root.removeView(error_retry);
					isLoad = false;
				}

				if (bundle.getString("errorNo").equals("1000")) {
					editorDetail = bundle.getParcelable("detail");
					if (editorDetail != null) {
						// An id of 0 means there is no neighbouring item. Disabling the layout
						// blocks the click, so onClick never loads id 0 through it.
						if (editorDetail.getPreviousId() == 0) {
							setPreEnabled(false);
						} else {
							setPreEnabled(true);
						}
						if (editorDetail.getNextId() == 0) {
							setNextEnabled(false);
						} else {
							setNextEnabled(true);
						}
						setDetailNum(editorDetail.getPraiseNum(), thumb_num, 1);
						setDetailNum(editorDetail.getCommentValue(), praise_num, 2);
						setDetailNum(editorDetail.getForwardValue(), transmit_num, 3);

						editor_title.setText(editorDetail.getTitle());
						editor_name.setText(editorDetail.getName());
						editor_introd.setText(editorDetail.getIntro());

						// Tag true marks the item as already praised by this user. onClick reads
						// the tag to decide whether a tap praises or withdraws the praise.
						if (editorDetail.getPraise() == 1) {
							thumb_image.setImageResource(R.mipmap.editor_thumb_down);
							thumb_image.setTag(thumb_image.getId(), true);
						} else {
							thumb_image.setImageResource(R.mipmap.editor_thumb_up);
							thumb_image.setTag(thumb_image.getId(), false);
						}

						setShowData();
						// The payloads are parsed in order. A JSONException stops at the failing
						// key, and any payload after it keeps its earlier value.
						try {
							qq = new JSONObject(bundle.getString("qq"));
							wx_net = new JSONObject(bundle.getString("wx_net"));
							wx_fx = new JSONObject(bundle.getString("wx_fx"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					NormalUtil.getErrorMsg(EditorViewActivity.this, bundle);
				}
			} else {
				// 网络异常
				error_loading_lay.setVisibility(View.GONE);
				error_retry_lay.setVisibility(View.VISIBLE);
			}
		}
	};

	private Handler listHandler = new Handler() {

		@SuppressWarnings({
				"unchecked", "deprecation" })
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if (bundle.getInt("QUERY_CODE_KEY") == 1) {
				if (bundle.getString("errorNo").equals("1000")) {
					items = bundle.getParcelableArrayList("listComments");
					if (items.size() > 0) {
						praise_list.setVisibility(View.VISIBLE);
						if (isRefresh) {
							remarkAdapter.setItems(items);
							view_scroll.smoothScrollTo(0, 0);
						} else if (loadMore) {
							remarkAdapter.addItem(items);
						}
						NormalUtil.setListViewHeight(praise_list, 1);
						praise_null.setVisibility(View.GONE);
					} else {
						if (isRefresh) {
							remarkAdapter.setItems(items);
							view_scroll.smoothScrollTo(0, 0);
							praise_null.setVisibility(View.VISIBLE);
							praise_list.setVisibility(View.GONE);
						}
					}
				} else {
					NormalUtil.getErrorMsg(EditorViewActivity.this, bundle);
				}
			}
			// Both flags are cleared after every reply, including errors and network failures, so
			// the next bottom over-scroll can ask again.
			isRefresh = false;
			loadMore = false;
		}
	};

	@SuppressWarnings("unchecked")
	private void setShowData() {
		// A video item clears any pictures and starts loading the stream. A picture item pauses
		// the video and rebuilds one ImageView for each picture, in order.
		if (editorDetail.getType().equals("video")) {
			if (picture_lay.getChildCount() > 0) {
				picture_lay.removeAllViews();
			}
			picture_lay.setVisibility(View.GONE);
			video_lay.setVisibility(View.VISIBLE);
			intData(editorDetail.getVideoUrl());
		} else {
			if (video_plyer.isPlaying()) {
				video_plyer.pause();
			}
			video_lay.setVisibility(View.GONE);
			picture_lay.setVisibility(View.VISIBLE);
			picture_lay.removeAllViews();
			for (int i = 0; i < editorDetail.getEditorPictures().size(); i++) {
				final ImageView image = new ImageView(this);
				image.setImageResource(R.mipmap.trans_kaka);
				image.setScaleType(ScaleType.CENTER);
				image.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						// A tap opens the picture's current drawable full-screen over view_root.
						// Tapping the photo or pressing back removes it and restores the bar
						// colour.
						view = new PhotoView(EditorViewActivity.this);
						view.setImageDrawable(((ImageView) v).getDrawable());
						view.setBackgroundColor(getResources().getColor(R.color.black));
						view.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

							public void onPhotoTap(View tapped, float x, float y) {
								view_root.removeView(tapped);
								setBarColor(R.color.colorBar);
							}
						});
						view_root.addView(view, new LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT));
						setBarColor(R.color.black);
					}
				});
				final EditorPicture picture = (EditorPicture) editorDetail.getEditorPictures()
						.get(i);
				// Each picture is as wide as the value from NormalUtil.getWeight and keeps its
				// aspect ratio in integer arithmetic, multiplying before dividing. For example,
				// 1080 × 600 / 800 gives 810 px for an 800 × 600 picture.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						NormalUtil.getWeight(getApplicationContext()),
						NormalUtil.getWeight(getApplicationContext()) * picture.getHeight()
								/ picture.getWith());
				if (i > 0) {
					// Every picture after the first gets a top gap of magin_20_px.
					params.topMargin = getResources().getDimensionPixelOffset(R.dimen.magin_20_px);
				}
				picture_lay.addView(image, i, params);
				// The centred placeholder stays until the bitmap arrives; the image is then
				// stretched to the precomputed box. A failed load leaves the placeholder.
				ImageLoader.getInstance().loadImage(picture.getImageUrl(), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View loadedView) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View loadedView, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedImage) {
						image.setImageBitmap(loadedImage);
						image.setScaleType(ScaleType.FIT_XY);

					}

					@Override
					public void onLoadingCancelled(String imageUri, View loadedView) {
					}
				});
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape hides the top bar and the comment area and stretches the video over the
		// screen; portrait restores them.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setLandVideo();
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setPortraitVideo();
		}
	}

	/**
	 * Restores the top bar and comment area, the large portrait video size and the small-screen
	 * toggle icon.
	 */
	private void setPortraitVideo() {
		setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
		top_lay.setVisibility(View.VISIBLE);
		editor_layout.setVisibility(View.VISIBLE);
		setIsBigSize(true);
		video_change.setImageResource(R.mipmap.video_big);
		setBarColor(R.color.colorBar);
	}

	@SuppressWarnings("deprecation")
	private void setLandVideo() {
		setTheme(android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
		top_lay.setVisibility(View.GONE);
		editor_layout.setVisibility(View.GONE);
		// Uses video_lay_para, which setIsBigSize stored earlier, to size the video to the full
		// height and width values from NormalUtil.
		video_lay_para.height = NormalUtil.getHeight(getApplicationContext());
		video_lay_para.width = NormalUtil.getWeight(getApplicationContext());
		video_change.setImageResource(R.mipmap.video_small);
		setBarColor(R.color.black);
	}

	/**
	 * Shows the loading state until timehandler sees a position above 0, and returns the video
	 * area to its large size.
	 */
	private void intData(String path) {
		video_plyer.setVideoURI(Uri.parse(path));
		setVideoControllLay(2);
		setIsBigSize(true);
	}

	/**
	 * Values from 1 to 9999 are shown as the number, and 10000 or more shows "9999+". Values of 0
	 * or less show the label for i: 1 praise, 2 comment, 3 forward. Any other i leaves the text
	 * unchanged.
	 */
	private void setDetailNum(int praiseNum, TextView thumb_number, int i) {
		if (praiseNum < 10000 && praiseNum > 0) {
			thumb_number.setText(praiseNum + "");
		} else if (praiseNum >= 10000) {
			thumb_number.setText("9999+");
		} else {
			if (i == 1) {
				thumb_number.setText("点赞");
			} else if (i == 2) {
				thumb_number.setText("评论");
			} else if (i == 3) {
				thumb_number.setText("转发");
			}
		}
	}

	/**
	 * Disabling the layout stops clicks; the image and text get the same state so they can show
	 * it.
	 */
	private void setPreEnabled(boolean b) {
		preview_layout.setEnabled(b);
		preview_image.setEnabled(b);
		preview_text.setEnabled(b);
	}

	private void setNextEnabled(boolean b) {
		next_layout.setEnabled(b);
		next_image.setEnabled(b);
		next_text.setEnabled(b);
	}

	/**
	 * A pooled background task posts the player position to timehandler in a loop while the video
	 * plays, and ends when playback stops. An exception from the player also ends the loop,
	 * silently. Every start of playback calls this again.
	 */
	private void startGetTime() {
		ThreadPoolUtil.shareUtil().addTask(new Runnable() {

			@Override
			public void run() {
				try {
					while (video_plyer.isPlaying()) {
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putInt("time", video_plyer.getCurrentPosition());
						msg.setData(bundle);
						timehandler.sendMessage(msg);
					}
				} catch (Exception e) {

				}

			}
		});
	}

	/**
	 * Moves the seek bar to each posted position. The first position above 0 hides the loading
	 * overlay. Delayed runnables from the touch listener also run on this handler.
	 */
	private Handler timehandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.getData().containsKey("time")) {
				video_progress.setProgress(msg.getData().getInt("time"));
				if (msg.getData().getInt("time") > 0) {
					setVideoControllLay(0);
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.editor_view_back:
				// Pending comment praises are sent even though the activity is finishing.
				finish();
				setClickRecomment();
				break;
			case R.id.editor_view_more:
				Intent moreIntent = new Intent(this, EditorListActivity.class);
				startActivityForResult(moreIntent, CHECKLIST);
				break;
			case R.id.retry_lay:
				// Retries the same stream after a playback error.
				intData(editorDetail.getVideoUrl());
				break;
			case R.id.video_change:
				// Switching orientation needs a prepared player (mp set); before that the button
				// does nothing.
				if (mp != null) {
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
				}
				break;
			case R.id.editor_preview_layout:
				// The code treats -1 from NormalUtil.isNetWork as no network and stays on the
				// current item.
				if (NormalUtil.isNetWork(this) != -1) {
					if (video_plyer.isPlaying()) {
						video_plyer.pause();
						video_plyer.setVideoURI(null);
					}
					setClickRecomment();
					// Sends pending praises for the current item's comments before the comment
					// list is replaced.
					RecommendId = editorDetail.getPreviousId() + "";
					refrshAll();
				} else {
					new CustomerToast(EditorViewActivity.this, "网络异常，请稍后重试").show();
				}
				break;
			case R.id.editor_next_layout:
				if (NormalUtil.isNetWork(this) != -1) {
					if (video_plyer.isPlaying()) {
						video_plyer.pause();
						video_plyer.setVideoURI(null);
					}
					setClickRecomment();
					RecommendId = editorDetail.getNextId() + "";
					refrshAll();
				} else {
					new CustomerToast(EditorViewActivity.this, "网络异常，请稍后重试").show();
				}
				break;
			case R.id.editor_thumb_lay:
				if (!application.getUserId_2().equals("0")) {
					// The reference comparison holds because setTag(..., true) autoboxes to
					// Boolean.TRUE, the same cached object as (Boolean) true.
					if (thumb_image.getTag(thumb_image.getId()) == (Boolean) true) {
						thumb_image.setImageResource(R.mipmap.editor_thumb_up);
						thumb_image.setTag(thumb_image.getId(), false);
						// method 0 withdraws the praise and method 1 adds it. The count and icon
						// change locally before the reply, which simpleHandle only checks for
						// errors.
						clickComent(0);
						editorDetail.setPraiseNum(editorDetail.getPraiseNum() - 1);
						editorDetail.setPraise(1);
						setDetailNum(editorDetail.getPraiseNum(), thumb_num, 1);
					} else {
						thumb_image.setImageResource(R.mipmap.editor_thumb_down);
						thumb_image.setTag(thumb_image.getId(), true);
						clickComent(1);
						editorDetail.setPraiseNum(editorDetail.getPraiseNum() + 1);
						editorDetail.setPraise(0);
						setDetailNum(editorDetail.getPraiseNum(), thumb_num, 1);
					}
				} else {
					LoGin();
				}
				break;
			case R.id.editor_transmit_lay:
				openShareWindow();
				break;
			// Behaves the same as Enter in the comment box: it needs a login and non-empty text.
			case R.id.send_text:
				if (!application.getUserId_2().equals("0")) {
					if (editor_edittext.getText().length() > 0) {
						sendComment();
					} else {
						new CustomerToast(EditorViewActivity.this, "评论为空哦").show();
					}
				} else {
					LoGin();
				}
				break;
		}
	}

	/**
	 * Reuses one inflated view and dialog as the delete dialog does, sized to the width from
	 * NormalUtil.getWeight. The slide-in and slide-out animations and all button listeners are
	 * rebuilt on every open.
	 */
	@SuppressWarnings("static-access")
	@SuppressLint({
			"InlinedApi", "NewApi" })
	private void openShareWindow() {
		if (share_lay == null)
			share_lay = LayoutInflater.from(this).inflate(R.layout.editor_share_layout, null);

		if (share_dialog == null)
			share_dialog = new Dialog(this, R.style.dialog);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				NormalUtil.getWeight(getApplicationContext()), LayoutParams.MATCH_PARENT);
		share_dialog.setContentView(share_lay, params);
		share_main = (RelativeLayout) share_lay.findViewById(R.id.share_main);
		share_layout = (LinearLayout) share_lay.findViewById(R.id.share_lay);
		share_qq = (LinearLayout) share_lay.findViewById(R.id.share_qq);
		share_wx = (LinearLayout) share_lay.findViewById(R.id.share_wx);
		share_wxpy = (LinearLayout) share_lay.findViewById(R.id.share_wxpy);
		share_cancle = (TextView) share_lay.findViewById(R.id.share_cancle);

		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(300);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation anim) {
			}

			@Override
			public void onAnimationRepeat(Animation anim) {
			}

			@Override
			public void onAnimationEnd(Animation anim) {
			}
		});
		share_layout.startAnimation(animation);

		// Replacing the shared closeAnimation means the back key and the outside tap both close
		// the share panel with the listener that dismisses share_dialog.
		closeAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		closeAnimation.setDuration(200);
		closeAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation anim) {
			}

			@Override
			public void onAnimationRepeat(Animation anim) {
			}

			@Override
			public void onAnimationEnd(Animation anim) {
				share_dialog.dismiss();
			}
		});

		share_main.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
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
				// Sends wx_fx with its description through ShareWX. A missing app or missing
				// payload shows a toast instead.
				if (iwxapi.isWXAppInstalled()) {
					if (wx_fx != null) {
						try {
							ShareManager.ShareWX(EditorViewActivity.this, iwxapi,
									wx_fx.getString("url"), wx_fx.getString("title"),
									wx_fx.getString("description"), wx_fx.getString("img"));
						} catch (JSONException e) {
							e.printStackTrace();
							new CustomerToast(EditorViewActivity.this, "数据异常").show();
						}
					} else {
						new CustomerToast(EditorViewActivity.this, "数据异常").show();
					}
				} else {
					new CustomerToast(EditorViewActivity.this, "请安装微信后，再分享").show();
				}
			}
		});
		share_wxpy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends wx_net, without a description, through ShareWXPY, with the same checks as
				// the other WeChat button.
				if (iwxapi.isWXAppInstalled()) {
					if (wx_net != null) {
						try {
							ShareManager.ShareWXPY(EditorViewActivity.this, iwxapi,
									wx_net.getString("url"), wx_net.getString("title"),
									wx_net.getString("img"));
						} catch (JSONException e) {
							e.printStackTrace();
							new CustomerToast(EditorViewActivity.this, "数据异常").show();
						}
					} else {
						new CustomerToast(EditorViewActivity.this, "数据异常").show();
					}
				} else {
					new CustomerToast(EditorViewActivity.this, "请安装微信后，再分享").show();
				}
			}
		});
		if (!share_dialog.isShowing()) {
			share_dialog.show();
		}
	}

	/**
	 * Builds the QQ share bundle from the qq payload. A successful share reaches
	 * BaseUiListener.onComplete, which counts the forward.
	 */
	protected void shareQQ() {
		Bundle params = new Bundle();
		if (qq != null) {
			params.putInt("req_type", 1);
			try {
				params.putString("title", qq.getString("title"));
				params.putString("summary", qq.getString("description"));
				params.putString("targetUrl", qq.getString("url"));
				params.putString("imageUrl", qq.getString("img"));
				params.putString("appName", "咔咖秀");
				tencent.shareToQQ(this, params, new BaseUiListener());
			} catch (JSONException e) {
				e.printStackTrace();
				new CustomerToast(EditorViewActivity.this, "数据异常").show();
			}
		} else {
			new CustomerToast(EditorViewActivity.this, "数据异常").show();
		}
	}

	/**
	 * Sends every pending comment praise toggle in one request, as the "key" string from
	 * getThumbString. When nothing is pending the request is skipped. The map is cleared only
	 * after a successful reply, so failed toggles go out again on the next flush.
	 */
	private void setClickRecomment() {
		TreeMap<String, String> map = new TreeMap<String, String>();
		String cment = remarkAdapter.getThumbString();
		if (cment != null) {
			map.put("userId", application.getUserId_2());
			map.put("version", NormalUtil.getAppVersion(this));
			map.put("timestamp", NormalUtil.getSystemTime());
			map.put("key", remarkAdapter.getThumbString());
			map.put("type", 5 + "");
			HttpConnect.getInstance(this).getSimpleInfo(this, "clickRecoCommentPraise", map,
					clickComent);
		}
	}

	/**
	 * Reloads only when the list screen returns an id other than the current one; the old stream
	 * is cleared first.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CHECKLIST && resultCode == RE_OK) {
			String id = data.getStringExtra("recommendId");
			if (!RecommendId.equals(id)) {
				video_plyer.setVideoURI(null);
				RecommendId = id;
				refrshAll();
			}
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration made in onCreate.
		if (myNetReceiver != null) {
			unregisterReceiver(myNetReceiver);
		}
		if (video_plyer.isPlaying()) {
			video_plyer.pause();
		}
	}

	/**
	 * Back closes, in this order: an open delete dialog, an open share dialog, landscape video
	 * mode (top_lay hidden), the full-screen photo, and finally the activity. Other keys get the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (delet_dialog != null && delet_dialog.isShowing()) {
					closeAnimation.setFillAfter(true);
					delet_layout.startAnimation(closeAnimation);
				} else if (share_dialog != null && share_dialog.isShowing()) {
					closeAnimation.setFillAfter(true);
					share_layout.startAnimation(closeAnimation);
				} else {
					if (top_lay.getVisibility() == View.GONE) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					} else {
						if (view != null) {
							view_root.removeView(view);
							view = null;
							setBarColor(R.color.colorBar);
						} else {
							finish();
						}

					}
				}
				break;
			default:
				return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Re-enables the send button on every reply. On success with a commentId, the typed comment is
	 * inserted at the top as a local item, so the list need not be reloaded. The comment text must
	 * be read before the box is cleared.
	 */
	private Handler addHandle = new Handler() {

		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			send_text.setEnabled(true);
			Bundle bundle = msg.getData();
			if (bundle.getInt("QUERY_CODE_KEY") == 1) {
				if (bundle.getString("errorNo").equals("1000")) {
					if (bundle.containsKey("commentId")) {
						int id = bundle.getInt("commentId");
						ListCommentItem item = new ListCommentItem();
						item.setId(id);
						item.setUserType(application.getUserType());
						// The new item's user id is parsed from the logged-in id string, so the
						// author check in the row listeners matches.
						item.setUserId(Integer.valueOf(application.getUserId_2()));
						item.setIsPraise("0");
						item.setUserPhoto(showPreference.getUserAvater());
						item.setUserName(showPreference.getUserNickName());
						item.setCommemts(editor_edittext.getText().toString());
						item.setCreateTime(System.currentTimeMillis() / 1000);
						// A reply keeps the target's name so the row shows the reply prefix.
						if (!isComentRequest.equals("0")) {
							item.setReplayName(RequestName);
						}
						editor_edittext.setText("");
						editor_edittext.setHint("吐槽神马的尽管来!");
						remarkAdapter.addItem(item);
						praise_list.setVisibility(View.VISIBLE);
						praise_null.setVisibility(View.GONE);
						NormalUtil.setListViewHeight(praise_list, 1);
						editorDetail.setCommentValue(editorDetail.getCommentValue() + 1);
						setDetailNum(editorDetail.getCommentValue(), praise_num, 2);
						RequestName = "";
						isComentRequest = "0";
						keyBordIsShow(false);
					}
				} else {
					NormalUtil.getErrorMsg(EditorViewActivity.this, bundle);
				}
			}
		}
	};

	/**
	 * Hiding takes effect at once. Showing is delayed 300 ms and posted on addHandle.
	 */
	private void keyBordIsShow(boolean is) {
		final InputMethodManager imm = (InputMethodManager) this
				.getSystemService(this.INPUT_METHOD_SERVICE);
		if (!is) {
			imm.hideSoftInputFromWindow(editor_edittext.getWindowToken(), 0);
		} else {
			addHandle.postDelayed(new Runnable() {

				@Override
				public void run() {
					imm.showSoftInput(editor_edittext, InputMethodManager.SHOW_FORCED);
				}
			}, 300);
		}
	}

	private void sendComment() {
		// The send button stays disabled until addHandle gets a reply, which blocks a second send
		// of the same text.
		send_text.setEnabled(false);
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("userId", application.getUserId_2());
		map.put("version", NormalUtil.getAppVersion(this));
		map.put("timestamp", NormalUtil.getSystemTime());
		map.put("recommendId", RecommendId);
		map.put("parentId", isComentRequest);
		map.put("comment", editor_edittext.getText().toString().trim());
		HttpConnect.getInstance(this).getSimpleInfo(this, "addRecommendComment", map, addHandle);
	}

	/**
	 * A successful praise flush empties thumbMap so the same toggles are not sent twice.
	 */
	private Handler clickComent = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if (bundle.getInt("QUERY_CODE_KEY") == 1) {
				if (bundle.getString("errorNo").equals("1000")) {
					remarkAdapter.clearMap();
				} else {
					NormalUtil.getErrorMsg(EditorViewActivity.this, bundle);
				}
			}
		}
	};

	/**
	 * Used where the local state has already been updated; it only surfaces server errors.
	 */
	private Handler simpleHandle = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if (bundle.getInt("QUERY_CODE_KEY") == 1) {
				if (!bundle.getString("errorNo").equals("1000")) {
					NormalUtil.getErrorMsg(EditorViewActivity.this, bundle);
				}
			}
		}
	};

	/**
	 * Reports a praise (1) or a withdrawn praise (0) for the current item.
	 */
	private void clickComent(int i) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("userId", application.getUserId_2());
		map.put("version", NormalUtil.getAppVersion(this));
		map.put("timestamp", NormalUtil.getSystemTime());
		map.put("recommendId", RecommendId);
		map.put("method", i + "");
		HttpConnect.getInstance(this).getSimpleInfo(this, "clickRecommend", map, simpleHandle);
	}

	/**
	 * Holds the comment rows and, through thumbMap, the praise toggles not yet sent. Rows update
	 * their item objects when tapped, so recycled views redraw with the changed state.
	 */
	private class EditorRemarkAdapter extends BaseAdapter {
		private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.person_avater)
				.showImageOnFail(R.mipmap.person_avater)
				.showImageOnLoading(R.mipmap.person_avater).cacheOnDisk(true).cacheInMemory(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		/**
		 * Replaced by setItems, appended to by addItem(list), and prepended to by addItem(item)
		 * for a new local comment.
		 */
		private ArrayList<ListCommentItem> items = new ArrayList<ListCommentItem>();
		private SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		/**
		 * Pending praise toggles, keyed by comment id, with "1" for praise and "0" for withdrawal.
		 */
		private Map<Integer, String> thumbMap = new HashMap<Integer, String>();
		private Context context = null;

		public EditorRemarkAdapter(Context context) {
			this.context = context;
		}

		public void setItems(ArrayList<ListCommentItem> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		/**
		 * Joins the entries as id-flag pairs separated by commas. For example, {12="1", 40="0"}
		 * gives "12-1,40-0", with the pair order following HashMap iteration. Returns null when
		 * nothing is pending, and setClickRecomment then skips the request.
		 */
		public String getThumbString() {
			String result = "";
			if (thumbMap.size() > 0) {
				Set<Integer> keys = thumbMap.keySet();
				for (Integer integer : keys) {
					result += integer + "-" + thumbMap.get(integer) + ",";
				}
				// Drops the comma left after the last pair.
				result = result.substring(0, result.length() - 1);
			} else {
				result = null;
			}
			return result;
		}

		public void addItem(ArrayList<ListCommentItem> items) {
			for (int i = 0; i < items.size(); i++) {
				this.items.add(items.get(i));
			}
			notifyDataSetChanged();
		}

		public void addItem(ListCommentItem item) {
			items.add(0, item);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public ListCommentItem getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and then recycled with their holder stored as the tag. Every
			// field is reset below, so a recycled row shows nothing from its previous item.
			EditorHodler hodler = null;
			if (convertView == null) {
				hodler = new EditorHodler();
				convertView = LayoutInflater.from(context).inflate(R.layout.remark_avater, null);
				hodler.avater = (CornersUserPictureImageView) convertView
						.findViewById(R.id.remark_avater);
				hodler.avater_v = (ImageView) convertView.findViewById(R.id.avater_V);
				hodler.name = (TextView) convertView.findViewById(R.id.remark_name);
				hodler.time = (TextView) convertView.findViewById(R.id.remark_time);
				hodler.remark_text = (MyTextView) convertView.findViewById(R.id.remark_text);
				hodler.remark_layout = (LinearLayout) convertView.findViewById(R.id.remark_layout);
				hodler.remark_thumb = (ImageView) convertView.findViewById(R.id.remark_thumb);
				hodler.thumb_number = (TextView) convertView.findViewById(R.id.thumb_number);
				hodler.praise_layout = (LinearLayout) convertView.findViewById(R.id.praise_layout);
				hodler.praise_image = (ImageView) convertView.findViewById(R.id.praise_image);
				convertView.setTag(hodler);
			} else {
				hodler = (EditorHodler) convertView.getTag();
			}
			final ListCommentItem item = items.get(position);
			ImageLoader.getInstance()
					.displayImage(item.getUserPhoto(), hodler.avater, defaultOptions);
			if (item.getUserType().equals("2")) {
				hodler.avater_v.setVisibility(View.VISIBLE);
			} else {
				hodler.avater_v.setVisibility(View.GONE);
			}
			hodler.name.setText(item.getUserName());
			// createTime is in seconds. Under 60 s shows the just-now label; 150 s shows 2
			// minutes; 7300 s shows 2 hours. From one day on, the row shows the date part of
			// "yyyy-MM-dd HH:mm:ss", cut at its last space.
			if ((System.currentTimeMillis() / 1000 - item.getCreateTime()) < 60) {
				hodler.time.setText("刚刚");
			} else if ((System.currentTimeMillis() / 1000 - item.getCreateTime()) < 3600) {
				hodler.time.setText((System.currentTimeMillis() / 1000 - item.getCreateTime()) / 60
						+ "分钟");
			} else if ((System.currentTimeMillis() / 1000 - item.getCreateTime()) < 3600 * 24) {
				hodler.time.setText((System.currentTimeMillis() / 1000 - item.getCreateTime())
						/ 3600 + "小时");
			} else {
				String t = time.format(new Date(item.getCreateTime() * 1000));
				hodler.time.setText(t.substring(0, t.lastIndexOf(" ")));
			}

			// Newlines are flattened to spaces. A reply adds the target name and a colon in
			// coloured HTML before the text.
			String text = item.getCommemts().replaceAll("\n", " ");
			if (item.getReplayName() == null) {
				hodler.remark_text.setText(text);
			} else {
				hodler.remark_text.setText(Html.fromHtml("<font color=\"#666666\">回复</font><font color=\"#527fb0\">"
						+ item.getReplayName()
						+ "</font><font color=\"#666666\">:"
						+ text
						+ "</font>"));
			}

			setPraiseNum(item.getPraiseNum(), hodler.thumb_number);
			// isPraise "0" means the viewer has not praised this comment. The row's tag mirrors
			// that for the click handler.
			if (item.getIsPraise().equals("0")) {
				hodler.remark_thumb.setImageResource(R.mipmap.editor_thumb_up);
				hodler.remark_layout.setTag(hodler.remark_layout.getId(), false);
			} else {
				hodler.remark_thumb.setImageResource(R.mipmap.editor_thumb_down);
				hodler.remark_layout.setTag(hodler.remark_layout.getId(), true);
			}

			// Users cannot praise their own comments. A tap flips the icon, the tag, the item's
			// flag and count, and records the toggle in thumbMap for the next flush.
			hodler.remark_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!application.getUserId_2().equals("0")) {
						if (!application.getUserId_2().equals(item.getUserId() + "")) {
							if (v.getTag(v.getId()) == (Boolean) true) {
								((ImageView) v.findViewById(R.id.remark_thumb))
										.setImageResource(R.mipmap.editor_thumb_up);
								v.setTag(v.getId(), false);
								item.setIsPraise("0");
								checkId(item.getId(), "0");
								item.setPraiseNum(item.getPraiseNum() - 1);
								setPraiseNum(item.getPraiseNum(), (TextView) v
										.findViewById(R.id.thumb_number));
							} else {
								((ImageView) v.findViewById(R.id.remark_thumb))
										.setImageResource(R.mipmap.editor_thumb_down);
								v.setTag(v.getId(), true);
								item.setIsPraise("1");
								checkId(item.getId(), "1");
								item.setPraiseNum(item.getPraiseNum() + 1);
								setPraiseNum(item.getPraiseNum(), (TextView) v
										.findViewById(R.id.thumb_number));
							}
						}
					} else {
						LoGin();
					}
				}
			});
			// Replying is offered only on other users' comments. The keyboard opens first; 500 ms
			// later the box takes focus and the reply target is set.
			hodler.praise_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!application.getUserId_2().equals("0")) {
						if (!application.getUserId_2().equals(item.getUserId() + "")) {
							addHandle.postDelayed(new Runnable() {

								@Override
								public void run() {
									editor_edittext.requestFocus();
									isComentRequest = item.getUserId() + "";
									RequestName = item.getUserName();
									editor_edittext.setHint("回复" + item.getUserName());
								}
							}, 500);
							keyBordIsShow(true);
						}
					} else {
						LoGin();
					}
				}
			});
			return convertView;
		}

		/**
		 * Same limits as setDetailNum, but a count of 0 or less shows no text instead of a label.
		 */
		private void setPraiseNum(int praiseNum, TextView thumb_number) {
			if (praiseNum < 10000 && praiseNum > 0) {
				thumb_number.setText(praiseNum + "");
			} else if (praiseNum >= 10000) {
				thumb_number.setText("9999+");
			} else {
				thumb_number.setText("");
			}
		}

		private class EditorHodler {
			CornersUserPictureImageView avater;
			ImageView avater_v;
			TextView name;
			TextView time;
			MyTextView remark_text;
			LinearLayout remark_layout;
			ImageView remark_thumb;
			TextView thumb_number;
			LinearLayout praise_layout;
			ImageView praise_image;
		}

		/**
		 * Toggles an entry: a second tap on the same comment before a flush removes it, so a
		 * praise followed by a withdrawal sends nothing.
		 */
		protected void checkId(int id, String string) {
			if (thumbMap.containsKey(id)) {
				thumbMap.remove(id);
			} else {
				thumbMap.put(id, string);
			}
		}

		protected void clearMap() {
			thumbMap.clear();
		}

		/**
		 * Removes the row at the given list position.
		 */
		protected void remove(int id) {
			items.remove(id);
			notifyDataSetChanged();
		}
	}

	/**
	 * Counts a QQ share as a forward only on completion. Cancel and error leave the counts
	 * unchanged.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {
			editorDetail.setForwardValue(editorDetail.getForwardValue() + 1);
			setDetailNum(editorDetail.getForwardValue(), transmit_num, 3);
			forWordTrsmit();
		}

		@Override
		public void onError(UiError error) {

		}
	}

	/**
	 * isLogin makes onResume reload the item once the user returns with a user id other than "0".
	 */
	private void LoGin() {
		isLogin = true;
		Intent login = new Intent(this, LoginActivity.class);
		startActivity(login);
	}
}
