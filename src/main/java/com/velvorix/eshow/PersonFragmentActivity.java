/*
 * Builds the personal-profile screen. It fills counters and labels from the local upload database,
 * the application object and stored preferences, and sends row taps to other screens or to dialogs
 * built in code. Every server call goes through HttpConnect.getSimpleInfo with a TreeMap of
 * parameters, and each reply arrives at one of the Handler fields as a Bundle that then updates
 * views, preferences or the application object. The avatar flow chains three activity results:
 * camera or gallery, then the system crop into imgUrl, then an UploadAvater upload whose returned
 * URL is saved through modfiyUser. Share buttons read their titles, links and images from the data
 * field, which onResume fills from the cached preference or refetches through getCommentKey.
 */
package com.velvorix.eshow;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvorix.eshow.SQlData.OperationSQL;
import com.velvorix.eshow.SQlData.SQLObject;
import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.KakaShowPreference;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.util.PathUtil;
import com.velvorix.eshow.util.UploadAvater;
import com.velvorix.eshow.view.CornersUserPictureImageView;
import com.velvorix.eshow.view.CustomerToast;
import com.velvorix.eshow.view.DelEditText;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人 Fragment
 */
public class PersonFragmentActivity extends FragmentActivity implements OnClickListener{

	private RelativeLayout my_video;
	private RelativeLayout my_collect;
	private RelativeLayout my_tecket;
	private RelativeLayout baby_info;
	private RelativeLayout become_teacher;
	private RelativeLayout feed_back;
	private RelativeLayout share_friends;
	private RelativeLayout about_us;
	private RelativeLayout upload_info;
	private RelativeLayout baby_histroy;
	private RelativeLayout send_info;
	
	private TextView nickname_text;
	private TextView tecket_number;
	private TextView upload_number;
	
	/**
	 * Filled in onCreate with the real display size, which includes system decoration areas; the
	 * header width and every dialog size below are derived from it.
	 */
	private DisplayMetrics dm = new DisplayMetrics();
    
	private KakaShowApplication application;
	private KakaShowPreference preference;
	
	private View avater_layout;
	private Dialog avater_dialog;
	private LinearLayout share_lay;
	private LinearLayout avater_lay;
	
	private TranslateAnimation closeAnimation;
	private TranslateAnimation sharecloseAnimation;
	
	private CornersUserPictureImageView person_avater;
	
	private View code_layout;
	/**
	 * Reused across openings of the referral-code window; its content view is replaced by a newly
	 * inflated layout on each call, so the code_* fields refer to the latest layout.
	 */
	private Dialog code_dialog;
	
	/**
	 * Views of the latest become-teacher dialog, kept as fields so the applyTeacher reply handler
	 * can switch that dialog to its submitted state.
	 */
	private LinearLayout button_lay;
	private Button after_sure;
	private LinearLayout content_lay;
	private DelEditText phone_text;
	private TextView send_phone_after;
	
	private EditText code_edit;
	private Button clear_code;
	private Button send_code;
	private TextView code_error;
	
	private Dialog share_dialog;
	private View share_layout;
	
	/**
	 * Crop output target: startPhotoZoom asks the crop activity to write here, and the
	 * PHOTORESOULT branch of onActivityResult decodes the avatar bitmap from this same URI.
	 */
	private Uri imgUrl = Uri.fromFile(new File(PathUtil.getVideoPath(),"temp.png"));
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell the
	 * camera, gallery and crop results apart.
	 */
	private static final int PHOTOHRAPH = 1;// 拍照
    private static final int PHOTOZOOM = 2; // 从相册选择
    private static final int PHOTORESOULT = 3;// 结果
    private static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Equal to Activity.RESULT_CANCELED (0), so onActivityResult ignores any cancelled camera,
     * gallery or crop result.
     */
    private static final int NONE = 0;
    
    /**
     * Avatar URL from the last successful upload; modfiyHandler checks it to decide whether to
     * store an avatar, and it keeps its value for later nickname edits.
     */
    private String uri = "";
    
    private TextView modfiy_username;					//编辑昵称	
    
    private Tencent tencent;
    private IWXAPI iwxapi;
    /**
     * Parsed share configuration holding the objects "qq", "wx_fr" and "wx_net"; it stays null
     * until onResume parses the cached JSON or webHandler receives it.
     */
    private JSONObject data = null;
    
    private ImageView person_v;
    
    private LinearLayout user_lay;
    
    private TextView person_praise;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_person);
		// getRealMetrics reports the full physical display size rather than the app window size.
		getWindowManager().getDefaultDisplay().getRealMetrics(dm);
		
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		//注册微信
		iwxapi = WXAPIFactory.createWXAPI(this , "YOUR_WECHAT_APP_ID" , true);
		// This instance is used later by the share buttons to check for the WeChat app and to send
		// requests.
		iwxapi.registerApp("YOUR_WECHAT_APP_ID");
		
		// Listens for upload-count broadcasts for the whole life of the activity; onDestroy
		// unregisters the receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.eshow.Number");
		registerReceiver(uploadReceiver, filter);
		
		tecket_number = (TextView) findViewById(R.id.my_tecket_number);
		
		nickname_text = (TextView) findViewById(R.id.nickname_text);
		
		person_praise = (TextView) findViewById(R.id.person_praise);
		
		upload_number = (TextView) findViewById(R.id.my_upload_number);
		
		person_avater = (CornersUserPictureImageView) findViewById(R.id.person_avater);
		
		application = (KakaShowApplication) getApplication();
		preference = KakaShowPreference.getInstance(this);
		
		my_video = (RelativeLayout) findViewById(R.id.my_video);
		my_collect = (RelativeLayout) findViewById(R.id.my_collect);
		my_tecket = (RelativeLayout) findViewById(R.id.my_tecket);
		baby_info = (RelativeLayout) findViewById(R.id.baby_info);
		become_teacher = (RelativeLayout) findViewById(R.id.become_teacher);
		feed_back = (RelativeLayout) findViewById(R.id.feed_back);
		about_us = (RelativeLayout) findViewById(R.id.about_us);
		share_friends = (RelativeLayout) findViewById(R.id.share_friends);
		upload_info = (RelativeLayout) findViewById(R.id.upload_info);
		baby_histroy = (RelativeLayout) findViewById(R.id.baby_histroy);
		send_info = (RelativeLayout) findViewById(R.id.send_info);
		
		person_v = (ImageView) findViewById(R.id.person_v);
		
		user_lay = (LinearLayout) findViewById(R.id.user_lay);
		
		modfiy_username = (TextView) findViewById(R.id.modfiy_username);
		// setFlags replaces all paint flags with the underline flag, so anti-aliasing is switched
		// back on right after.
		modfiy_username.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		modfiy_username.getPaint().setAntiAlias(true);//抗锯齿
		modfiy_username.setText("编辑昵称");
		
		// Only user type "2" shows the badge image; any other value hides it, including the "4"
		// that handler sets after a teacher application. The check runs only at creation, so a
		// type change shows the next time the screen is created.
		if(application.getUserType().equals("2")){
			//老师
	    	person_v.setVisibility(View.VISIBLE);
	    }else{
	    	person_v.setVisibility(View.GONE);
	    }
		
		my_tecket.setOnClickListener(this);
		baby_info.setOnClickListener(this);
		become_teacher.setOnClickListener(this);
		feed_back.setOnClickListener(this);
		share_friends.setOnClickListener(this);
		about_us.setOnClickListener(this);
		upload_info.setOnClickListener(this);
		baby_histroy.setOnClickListener(this);
		send_info.setOnClickListener(this);
		my_video.setOnClickListener(this);
		my_collect.setOnClickListener(this);
		modfiy_username.setOnClickListener(this);
		person_avater.setOnClickListener(this);
		
		// Loads the stored avatar URL only when one is saved; the default avatar image is shown
		// while loading and again if loading fails.
		if(preference.getUserAvater()!=null&&!preference.getUserAvater().equals("")){
			ImageLoader.getInstance().displayImage(preference.getUserAvater(), person_avater, new ImageLoadingListener() {
				
				@SuppressWarnings("deprecation")
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					person_avater.setImageResource(R.mipmap.add_baby_avater);
				}
				
				@SuppressWarnings("deprecation")
				@Override
				public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
					person_avater.setImageResource(R.mipmap.add_baby_avater);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
					person_avater.setImageBitmap(loadedImage);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
		}
		
		RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) user_lay.getLayoutParams();
		// The header is the screen width minus 5.2 spacing units, e.g. 1080 px with 10 px spacing
		// gives 1080 - (int)52.0 = 1028 px; the params object is changed in place before the first
		// layout pass.
		para.width = dm.widthPixels - (int)(getResources().getDimensionPixelOffset(R.dimen.normal_spacing) * 2.6 * 2);
		
		// e.g. a 1080 px screen with 10 px spacing caps the nickname at 1080 - 200 = 880 px.
		nickname_text.setMaxWidth(dm.widthPixels-getResources().getDimensionPixelOffset(R.dimen.normal_spacing)*20);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause to track the screen's session.
		MobclickAgent.onResume(this);
		
		// The upload count is the number of local database records for the current user; a null or
		// empty result shows 0. uploadReceiver repeats this same count on broadcast.
		ArrayList<SQLObject> objects = OperationSQL.getInstance(this).quryAllData(application.getUserId_2());
		
		if(objects!=null&&objects.size()>0){
			upload_number.setText(""+objects.size());
		}else{
			upload_number.setText("0");
		}
		
		tecket_number.setText(application.getTickets());
		
		nickname_text.setText(preference.getUserNickName());
		
		// The referral row is visible only while the stored flag is "no"; codeHandler stores a
		// different value after a successful submit, so the row stays hidden on later visits.
		if(preference.getIsSend().equals("no")){
			send_info.setVisibility(View.VISIBLE);
		}else{
			send_info.setVisibility(View.GONE);
		}
		
		// Share settings are refetched when the share JSON or the growth URL is missing from
		// preferences, or when the cached JSON fails to parse; otherwise data is filled from the
		// cache without a request.
		if(preference.getShareData()==null||preference.getGrowWeb()==null){
			getCommentKey();
		}else{
			try {
				data = new JSONObject(preference.getShareData());
			} catch (JSONException e) {
				e.printStackTrace();
				getCommentKey();
			}
		}
		
		// Requested on every resume so the praise count follows the server; the reply goes to
		// userInfoHandler.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", NormalUtil.getSystemTime());
		map.put("userId", application.getUserId_2());
		HttpConnect.getInstance(this).getSimpleInfo(this, "userInfo", map, userInfoHandler);
	}
	
	/**
	 * QUERY_CODE_KEY 1 carries a server reply, and only errorNo "1000" saves and shows praiseVal;
	 * other errorNo values go to NormalUtil.getErrorMsg, and any other QUERY_CODE_KEY shows the
	 * network-error toast. The other handlers in this class use the same two checks.
	 */
	private Handler userInfoHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if(bundle.getInt("QUERY_CODE_KEY")==1){
				if(bundle.getString("errorNo").equals("1000")){
					
					preference.setPraiseNum(bundle.getInt("praiseVal"));
					
					person_praise.setText(""+bundle.getInt("praiseVal"));
				}else{
					NormalUtil.getErrorMsg(PersonFragmentActivity.this, bundle);
				}
			}else{
				new CustomerToast(PersonFragmentActivity.this, "网络异常！请稍后重试").show();
			}
		}
	};
	
	/**
	 * Asks for four server keys in one comma-separated parameter; webHandler stores the results in
	 * preferences and the application and parses share_data into data.
	 */
	private void getCommentKey(){
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("timestamp", NormalUtil.getSystemTime());
		map.put("userId", application.getUserId_2());
		map.put("key", "share_data,andr_at_url,grow_android,teacher_info_android");
		HttpConnect.getInstance(this).getSimpleInfo(this, "commonKey", map, webHandler);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here stops broadcasts from reaching a destroyed activity.
		if(uploadReceiver!=null){
			unregisterReceiver(uploadReceiver);
		}
	}
	
	/**
	 * Recounts uploads only for the "com.eshow.Number" action carrying the extra "updata" with the
	 * value "updata"; any other extra leaves the count unchanged.
	 */
	private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			//加载用户的上传视频数量
			if(intent.getAction().equals("com.eshow.Number")){
				Bundle bundle = intent.getExtras();
				if(bundle.containsKey("updata")){
					if(bundle.getString("updata").equals("updata")){
						ArrayList<SQLObject> objects = OperationSQL.getInstance(PersonFragmentActivity.this).quryAllData(application.getUserId_2());
						
						if(objects!=null&&objects.size()>0){
							upload_number.setText(""+objects.size());
						}else{
							upload_number.setText("0");
						}
					}
				}
			}
		}
	};
	
	@Override
	public void onClick(View view) {
		Intent intent ;
		switch (view.getId()) {
		case R.id.person_avater:
			openAvaterWindow();
			break;
		case R.id.modfiy_username:
			openNicknameWindow();
			break;
		case R.id.my_video:
			Intent video_intent = new Intent(this,MyVideoActivity.class);
			startActivity(video_intent);
			break;
		case R.id.my_collect:
			Intent collect_intent = new Intent(this,CollectActivity.class);
			startActivity(collect_intent);
			break;
		// The ticket screen opens only when the ticket string is non-empty and not "0"; otherwise
		// the tap does nothing.
		case R.id.my_tecket:
			if(application.getTickets()==null||application.getTickets().equals("")){
				//没有票
			}else{
				//有票
				if(!application.getTickets().equals("0")){
					Intent tectIntent = new Intent(this,MyTicketActivity.class);
					tectIntent.putExtra("activeId", "0");
					startActivity(tectIntent);
				}
			}
			break;
		case R.id.upload_info:
			// The upload list opens only when the user has at least one local record; with none,
			// the tap is ignored.
			ArrayList<SQLObject> objects = OperationSQL.getInstance(this).quryAllData(application.getUserId_2());
			if(objects!=null&&objects.size()>0){
				Intent uploadIntent = new Intent(this,MyUploadListActivity.class);
				uploadIntent.putExtra("isNew", false);
				uploadIntent.putExtra("isStart", false);
				startActivity(uploadIntent);
			}
			break;
		case R.id.baby_histroy:
			//成长足迹
			if(application.getBabyId().equals("no")){
				new CustomerToast(this, "哎呀~您还没有绑定宝贝信息哦！").show();
			}else{
				// With no growth URL cached yet, onClick returns early, so the tap does nothing
				// until webHandler stores one.
				if(preference.getGrowWeb()==null){
					return;
				}
				System.out.println("babyId:"+application.getBabyId());
				// Parameters are appended with "&", e.g. a stored URL "g?x=1" with user 7 and baby
				// 9 becomes "g?x=1&userId=7&babyId=9&t=" followed by the current system time.
				intent = new Intent(this,BabyGrowActivity.class);
				intent.putExtra("growWeb", 
						preference.getGrowWeb()+"&userId="+application.getUserId_2()+"&babyId="+application.getBabyId()+"&t="+NormalUtil.getSystemTime());
				intent.putExtra("isWeb", true);
				intent.putExtra("userId", application.getUserId_2());
				intent.putExtra("babyId", application.getBabyId());
				startActivity(intent);
			}
			break;
		// isEdit is true when the application holds a non-empty phone number and false otherwise;
		// both branches open the same screen.
		case R.id.baby_info:
			//宝贝信息
			if(application.getPhoneNumber()!=null&&!application.getPhoneNumber().equals("")){
				Intent babyIntent = new Intent(this,BindBabyActivity.class);
				babyIntent.putExtra("isEdit", true);
				startActivity(babyIntent);
			}else{
				Intent babyIntent = new Intent(this,BindBabyActivity.class);
				babyIntent.putExtra("isEdit", false);
				startActivity(babyIntent);
			}
			break;
		// Types "2" and "4" only get a message dialog; every other type opens the application
		// form.
		case R.id.become_teacher:
			//申请加V
			if(application.getUserType().equals("2")){
				popIsTeacher("您已经是老师啦！");
			}else if(application.getUserType().equals("4")){
				popIsTeacher("您已经提交过申请哦");
			}else{
				popBecomeTeacher();
			}
			break;
		case R.id.feed_back:
			intent = new Intent(this,FeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.share_friends:
			PopShareFriendsWindow();
			break;
		case R.id.send_info:
			openSendInfoWindow();
			break;
		case R.id.about_us:
			Intent about_intent = new Intent(this,AboutActivity.class);
			startActivity(about_intent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 推荐人信息
	 */
	private void openSendInfoWindow(){
		// Inflates a fresh layout on every call but reuses code_dialog; the dialog is 88% of
		// screen width, e.g. 1080 px gives (int)950.4 = 950 px.
		code_layout = LayoutInflater.from(this).inflate(R.layout.send_info_layout, null);
		if (code_dialog == null) {
			code_dialog = new Dialog(this, R.style.dialog);
		}
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int)(dm.widthPixels*0.88), ViewGroup.LayoutParams.WRAP_CONTENT);
		code_dialog.setContentView(code_layout, params);
		code_dialog.setCancelable(true);
		code_dialog.show();
		
		code_edit = (EditText) code_layout.findViewById(R.id.code_text);
		clear_code = (Button) code_layout.findViewById(R.id.clear_code);
		send_code = (Button) code_layout.findViewById(R.id.send_code);
		code_error = (TextView) code_layout.findViewById(R.id.code_error);
		
		// Reads the field rather than s: any non-blank text shows the clear button and hides an
		// earlier error, while blank text hides only the clear button.
		code_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if(code_edit.getText().toString().trim().length()>0){
					clear_code.setVisibility(View.VISIBLE);
					code_error.setVisibility(View.GONE);
				}else{
					clear_code.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		clear_code.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				code_edit.setText("");
			}
		});
		
		send_code.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blank input shows an inline error and sends nothing; otherwise the trimmed code
				// is sent, and codeHandler either closes the window or shows the server's errorMsg
				// inline.
				if(code_edit.getText().toString().trim().length()>0){
					TreeMap<String, String> map = new TreeMap<String, String>();
					map.put("userId", application.getUserId_2());
					map.put("code", code_edit.getText().toString().trim());
					map.put("timestamp", NormalUtil.getSystemTime());
					
					HttpConnect.getInstance(PersonFragmentActivity.this).getSimpleInfo(PersonFragmentActivity.this, "addRecoFrom", map, codeHandler);
				}else{
					code_error.setText("请输入推荐人的邀请码");
					code_error.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	private Handler codeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if(bundle.getInt("QUERY_CODE_KEY")==1){
				if(bundle.getString("errorNo").equals("1000")){
					// On success the window closes, the row is hidden at once, and "1223" is
					// stored as the send flag, which onResume treats like any value other than
					// "no".
					if(code_dialog.isShowing()){
						code_dialog.dismiss();
					}
					send_info.setVisibility(View.GONE);
					preference.setIsSend("1223");
				}else{
					code_error.setText(bundle.getString("errorMsg"));
					code_error.setVisibility(View.VISIBLE);
				}
			}else{
				new CustomerToast(PersonFragmentActivity.this, "网络异常！请稍后重试").show();
			}
		}
	};
	
	private void PopShareFriendsWindow() {
		// Inflates a new sheet each time into the reused full-width share_dialog, so the listeners
		// below always act on the newest views.
		share_layout = LayoutInflater.from(this).inflate(R.layout.share_friends_layout, null);
		if (share_dialog == null) {
			share_dialog = new Dialog(this, R.style.dialog);
		}
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dm.widthPixels,ViewGroup.LayoutParams.WRAP_CONTENT);
		share_dialog.setContentView(share_layout, params);
		share_dialog.setCancelable(true);
		share_dialog.show();
		
		TextView share_cancle = (TextView) share_layout.findViewById(R.id.share_cancle);
		LinearLayout share_qq = (LinearLayout) share_layout.findViewById(R.id.share_qq);
		LinearLayout share_wx = (LinearLayout) share_layout.findViewById(R.id.share_wx);
		LinearLayout share_wxpy = (LinearLayout) share_layout.findViewById(R.id.share_wxpy);
		
		share_lay = (LinearLayout) share_layout.findViewById(R.id.share_lay);
		// A self-relative Y offset from 1.0 to 0.0 slides the sheet up by its own height into
		// place over 300 ms.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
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
		share_lay.startAnimation(animation);
		
		// The reverse move, from 0.0 down to 1.0 of its own height in 200 ms, is used by both
		// close paths; its onAnimationEnd dismisses the dialog.
		sharecloseAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		sharecloseAnimation.setDuration(200);
		sharecloseAnimation.setAnimationListener(new AnimationListener() {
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
		
		share_layout.findViewById(R.id.main_lay).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// setFillAfter holds the sheet at its slid-out position until onAnimationEnd
				// dismisses the dialog, so it does not jump back into view first.
				sharecloseAnimation.setFillAfter(true);
				share_lay.startAnimation(sharecloseAnimation);
			}
		});
		
		share_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sharecloseAnimation.setFillAfter(true);
				share_lay.startAnimation(sharecloseAnimation);
			}
		});
		
		share_qq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The QQ path dismisses the sheet at once, whereas the WeChat buttons dismiss it
				// only after their thumbnail has loaded.
				share_dialog.dismiss();
				shareQQ();
			}
		});
		
		share_wx.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Requires the WeChat app; url, title, description and img come from data's
				// "wx_fr" object, and a missing key lands in the JSONException toast.
				if(iwxapi.isWXAppInstalled()){
					final WXWebpageObject webpage = new WXWebpageObject();
					try {
						JSONObject wx = data.getJSONObject("wx_fr");
						webpage.webpageUrl = wx.getString("url");
						final WXMediaMessage msg = new WXMediaMessage(webpage);
						msg.title = wx.getString("title");
						msg.description = wx.getString("description");
					
						// The request is sent only after the thumbnail loads, because the bitmap
						// becomes the message thumbnail; a failed image load shows a toast, sends
						// nothing and leaves the dialog open.
						ImageLoader.getInstance().loadImage(wx.getString("img"), new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
								new CustomerToast(PersonFragmentActivity.this, "分享异常").show();
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view,Bitmap bitmap) {
								msg.setThumbImage(bitmap);
								
								SendMessageToWX.Req req = new SendMessageToWX.Req();
								req.transaction = buildTransaction("webpage");
								req.message = msg;
								// The session scene sends to a single chat; the second WeChat
								// button below uses the timeline scene.
								req.scene = SendMessageToWX.Req.WXSceneSession;
								iwxapi.sendReq(req);
								
								share_dialog.dismiss();
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
					} catch (JSONException e1) {
						e1.printStackTrace();
						new CustomerToast(PersonFragmentActivity.this, "分享异常").show();
					}
				}else{
					new CustomerToast(PersonFragmentActivity.this, "请安装微信后，再分享").show();
				}
			}
		});
		
		share_wxpy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(iwxapi.isWXAppInstalled()){
					final WXWebpageObject webpage = new WXWebpageObject();
					try {
						// Uses the "wx_net" object and sets no description, unlike the chat share;
						// otherwise the thumbnail-then-send order is the same.
						JSONObject wxpy = data.getJSONObject("wx_net");
						webpage.webpageUrl = wxpy.getString("url");
						final WXMediaMessage msg = new WXMediaMessage(webpage);
						msg.title = wxpy.getString("title");
						
						ImageLoader.getInstance().loadImage(wxpy.getString("img"), new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
								new CustomerToast(PersonFragmentActivity.this, "分享异常").show();
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view,Bitmap bitmap) {
								msg.setThumbImage(bitmap);
								
								SendMessageToWX.Req req = new SendMessageToWX.Req();
								req.transaction = buildTransaction("webpage");
								req.message = msg;
								req.scene = SendMessageToWX.Req.WXSceneTimeline;
								iwxapi.sendReq(req);
								
								share_dialog.dismiss();
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
					} catch (JSONException e1) {
						e1.printStackTrace();
						new CustomerToast(PersonFragmentActivity.this, "分享异常").show();
					}
				}else{
					new CustomerToast(PersonFragmentActivity.this, "请安装微信后，再分享").show();
				}
			}
		});
		
	}
	
	/**
	 * Makes a per-request transaction id by appending the current milliseconds to the type, e.g.
	 * "webpage" at 12345 ms gives "webpage12345"; a null type gives the milliseconds alone.
	 */
	protected String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	private void shareQQ(){
		// Builds the Tencent share bundle from data's "qq" object; null data or a missing key
		// shows the share-error toast instead. The outcome goes to BaseUiListener.
		Bundle params = new Bundle();
		if(data==null||data.equals("")){
			new CustomerToast(this, "分享异常").show();
		}else{
			try {
				JSONObject qq = data.getJSONObject("qq");
				params.putInt("req_type", 1);  
			    params.putString("title", qq.getString("title"));  
				params.putString("summary",qq.getString("description"));    
				params.putString("targetUrl", qq.getString("url"));    
				params.putString("imageUrl",qq.getString("img"));   
				params.putString("appName","咔咖秀");    
				tencent.shareToQQ(this, params, new BaseUiListener());
			} catch (JSONException e1) {
				e1.printStackTrace();
				new CustomerToast(this, "分享异常").show();
			}
		}
	}
	
	/*
	 * 选择头像
	 */
	private void openAvaterWindow() {
		// Fills the whole screen and reuses avater_dialog with a new layout each time. The
		// closeAnimation and avater_lay set here are also used by uploadHandler after a successful
		// upload, so that reply relies on this window having been opened first.
		avater_layout = LayoutInflater.from(this).inflate(R.layout.modfiy_avater_dialog, null);
		if (avater_dialog == null) {
			avater_dialog = new Dialog(this, R.style.dialog);
		}
		
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dm.widthPixels,dm.heightPixels);
		avater_dialog.setContentView(avater_layout, params);
		avater_dialog.setCancelable(true);
		avater_dialog.show();

		TextView take_pic = (TextView) avater_layout.findViewById(R.id.avater_take_pic);
		TextView get_pic = (TextView) avater_layout.findViewById(R.id.avater_get_pic);
		TextView avater_cancle = (TextView) avater_layout.findViewById(R.id.avater_cancle);
		//拍照
		take_pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera writes the photo to temp1.png in the video path, and the PHOTOHRAPH
				// branch of onActivityResult reads it back from there for cropping.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(PathUtil.getVideoPath(),"temp1.png")));
				startActivityForResult(intent, PHOTOHRAPH);
			}
		});
		//从相册选择
		get_pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The gallery returns the chosen image's URI as the result intent's data, which
				// onActivityResult passes straight to the crop.
				Intent intent = new Intent(Intent.ACTION_PICK);  
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, PHOTOZOOM);
			}
		});
		
		avater_lay = (LinearLayout) avater_layout.findViewById(R.id.avater_lay);
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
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
		avater_lay.startAnimation(animation);
		
		closeAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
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
				avater_dialog.dismiss();
			}
		});
		
		
		// Tapping the backdrop or cancel runs the slide-down; the dialog itself is dismissed only
		// when that animation ends.
		avater_layout.findViewById(R.id.modfiy_avater_lay).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeAnimation.setFillAfter(true);
				avater_lay.startAnimation(closeAnimation);
			}
		});
		
		avater_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeAnimation.setFillAfter(true);
				avater_lay.startAnimation(closeAnimation);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode != NONE){
			//拍照
			if (requestCode == PHOTOHRAPH) {
				File picture = new File(PathUtil.getVideoPath()+"temp1.png");
				startPhotoZoom(Uri.fromFile(picture));
			} else if(requestCode == PHOTOZOOM){
				// data here is the result intent parameter, which hides the share field of the
				// same name; getData holds the picked image URI.
				startPhotoZoom(data.getData());
			//截图
			}else if(requestCode == PHOTORESOULT){
				System.out.println("======>截图成功");
				Bitmap bitmap = null;
				try {
					// A missing crop file is only logged; bitmap stays null, so the avatar view is
					// not changed and no upload starts.
					bitmap = NormalUtil.decodeBitmap(this, imgUrl);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				
				if(bitmap!=null){
					person_avater.setImageBitmap(bitmap);
					// Shows the cropped avatar before the upload finishes; the upload reply
					// reaches uploadHandler, which saves the returned URL.
					UploadAvater.getInstance(this).send(uploadHandler,1, null, null);
				}
			}
		}
	}

	/**
	 * Asks the system crop action for a square 1:1 crop scaled to 100 by 100 px, written as JPEG
	 * to imgUrl rather than returned in the intent; the result comes back as PHOTORESOULT.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("scale", "true");
		intent.putExtra("output", imgUrl);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent,PHOTORESOULT);
	}
	
	/**
	 * 修改昵称
	 */
	private void openNicknameWindow(){
		// Creates a new full-screen dialog on every call, unlike the reused avatar, share and
		// referral dialogs.
		View dialog_layout = LayoutInflater.from(this).inflate(R.layout.modfiy_nickname_dialog, null);
		final Dialog chose_dialog = new Dialog(this, R.style.dialog);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dm.widthPixels,dm.heightPixels);
		chose_dialog.setContentView(dialog_layout, params);
		
		Button sure = (Button) dialog_layout.findViewById(R.id.modfiy_sure);
		Button cancle = (Button) dialog_layout.findViewById(R.id.modfiy_cancle);
		final ImageView delet = (ImageView) dialog_layout.findViewById(R.id.delet_text);
		final EditText input = (EditText) dialog_layout.findViewById(R.id.nickname_input);
		
		input.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The delete icon shows only for more than one trimmed character: "a" hides it and
				// "ab" shows it.
				if(input.getText().toString().trim().length()>1){
					delet.setVisibility(View.VISIBLE);
				}else{
					delet.setVisibility(View.GONE);
				}
			}
		});
		
		delet.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				input.setText("");
			}
		});
		
		// Prefilled after the watcher is attached, so the delete icon matches the stored nickname
		// as soon as the dialog opens.
		input.setText(preference.getUserNickName());
		
		dialog_layout.findViewById(R.id.modfiy_layout).setOnClickListener(new OnClickListener() {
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
				// The label is set before the request because modfiyHandler reads the new nickname
				// back from nickname_text; the empty photo argument means no avatar change. If the
				// request fails, the preference keeps the old name and the next onResume puts it
				// back on the label.
				if(input.getText().toString()==null||input.getText().toString().trim().equals("")){
					new CustomerToast(PersonFragmentActivity.this, "请输入新昵称").show();
				}else{
					nickname_text.setText(input.getText().toString().trim());
					modfiyUser(input.getText().toString().trim(), "");
					chose_dialog.dismiss();
				}
			}
		});
		
		chose_dialog.setCanceledOnTouchOutside(true);
		chose_dialog.setCancelable(true);
		chose_dialog.show();
		
		// Shows the keyboard about 300 ms after the dialog opens, once it is on screen; onTick is
		// empty and only onFinish acts.
		new CountDownTimer(300,100) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				
			}
			
			@Override
			public void onFinish() {
				InputMethodManager inputManager = (InputMethodManager)input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
				inputManager.showSoftInput(input, 0);
			}
		}.start();
	}
	
	/**
	 * 修改用户信息
	 * @param nickName
	 * @param photo
	 */
	private void modfiyUser(String nickName,String photo){
		// Nickname and photo always travel together, so the avatar flow sends the stored nickname
		// and the nickname flow sends an empty photo.
		TreeMap<String, String> para = new TreeMap<String,String>();
		para.put("userId", application.getUserId_2());
		para.put("nickname", nickName);
		para.put("photo", photo);
		para.put("timestamp", NormalUtil.getSystemTime());
		
		HttpConnect.getInstance(this).getSimpleInfo(this, "modifyUser", para, modfiyHandler);
	}
	
	/**
	 * On success the avatar is stored only when the uri field is non-empty, and the nickname from
	 * the label is stored in every case; since uri keeps its value, a later nickname-only edit
	 * stores the same avatar URL again.
	 */
	private Handler modfiyHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if(bundle.getInt("QUERY_CODE_KEY")==1){
				if(bundle.getString("errorNo").equals("1000")){
					
					if(uri==null||uri.equals("")){
						preference.setUserNickName(nickname_text.getText().toString().trim());
					}else{
						preference.setUserAvater(uri);
					}
					
					preference.setUserNickName(nickname_text.getText().toString().trim());
					
				}else{
					NormalUtil.getErrorMsg(PersonFragmentActivity.this, bundle);
				}
			}else{
				new CustomerToast(PersonFragmentActivity.this, "网络异常！请稍后重试").show();
			}
		}
	};
	
	@SuppressWarnings("deprecation")
	private void popBecomeTeacher() {
		
		View dialog_layout = LayoutInflater.from(this).inflate(R.layout.become_teacher_dialog, null);
		final Dialog chose_dialog = new Dialog(this, R.style.dialog);
		
		// Width is 79.6% of the screen, e.g. 1080 px gives (int)859.68 = 859 px; the height wraps
		// the content.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(dm.widthPixels*0.796),RelativeLayout.LayoutParams.WRAP_CONTENT);
		chose_dialog.setContentView(dialog_layout, params);
		
		button_lay = (LinearLayout) dialog_layout.findViewById(R.id.button_lay);
		after_sure = (Button) dialog_layout.findViewById(R.id.after_sure);
		
		after_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chose_dialog.dismiss();
			}
		});
		
		// Looked up through the dialog, which works because setContentView has already attached
		// dialog_layout; the fields let handler switch this dialog to its submitted state.
		content_lay = (LinearLayout) chose_dialog.findViewById(R.id.content_lay);
		phone_text = (DelEditText) chose_dialog.findViewById(R.id.phone_text);
		send_phone_after = (TextView) chose_dialog.findViewById(R.id.send_phone_after);
		
		Button sure = (Button) chose_dialog.findViewById(R.id.sure);
		Button cancle = (Button) chose_dialog.findViewById(R.id.cancle);
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a trimmed input of exactly 11 characters is sent; anything shorter, longer
				// or blank shows the phone-number toast.
				if(phone_text.getText().toString().trim().equals("")||phone_text.getText().toString().trim()==null||phone_text.getText().toString().trim().length()!=11){
					new CustomerToast(PersonFragmentActivity.this, "请输入正确的手机号码").show();
				}else{
					ApplyTeacher(phone_text.getText().toString());
				}
			}
		});
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chose_dialog.dismiss();
			}
		});
		
		// Touching outside does not close this dialog, but the back key still does.
		chose_dialog.setCanceledOnTouchOutside(false);
		chose_dialog.setCancelable(true);
		chose_dialog.show();
	}
		
	protected void ApplyTeacher(String phone) {
		TreeMap<String, String> para = new TreeMap<String,String>();
		para.put("phone", phone);
		para.put("timestamp", NormalUtil.getSystemTime());
		para.put("userId", application.getUserId_2());
		
		// The reply goes to handler, which uses the view fields of the last dialog built by
		// popBecomeTeacher.
		HttpConnect.getInstance(this).getSimpleInfo(this, "applyTeacher", para, handler);
	}
	
	@SuppressWarnings("deprecation")
	private void popIsTeacher(String message) {
		View dialog_layout = LayoutInflater.from(this).inflate(R.layout.is_teacher_dialog, null);
		final Dialog chose_dialog = new Dialog(this, R.style.dialog);
		
		// Height is 20.4 spacing units, e.g. 10 px spacing gives 204 px; width matches the
		// application form.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(dm.widthPixels*0.796),(int)(getResources().getDimensionPixelSize(R.dimen.normal_spacing)*20.4));
		chose_dialog.setContentView(dialog_layout, params);
		
		TextView content_text = (TextView) dialog_layout.findViewById(R.id.content_text);
		content_text.setText(message);
		
		Button sure = (Button) dialog_layout.findViewById(R.id.sure);
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chose_dialog.dismiss();
			}
		});
		
		chose_dialog.setCanceledOnTouchOutside(false);
		chose_dialog.setCancelable(true);
		chose_dialog.show();
	}
	
	/**
	 * On success the form is swapped for the confirmation text and a single OK button, the user
	 * type becomes "4" so the next tap on the row shows the already-applied message, and the
	 * keyboard is hidden from the phone field.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if(bundle.getInt("QUERY_CODE_KEY")==1){
				if(bundle.getString("errorNo").equals("1000")){
					content_lay.setVisibility(View.INVISIBLE);
					send_phone_after.setVisibility(View.VISIBLE);
					button_lay.setVisibility(View.GONE);
					after_sure.setVisibility(View.VISIBLE);
					application.setUserType("4");
					
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(phone_text.getWindowToken(), 0);
				}else{
					NormalUtil.getErrorMsg(PersonFragmentActivity.this, bundle);
				}
			}else{
				new CustomerToast(PersonFragmentActivity.this, "网络异常！请稍后重试").show();
			}
		}
	};
	
	
	/**
	 * Reads fileUrl into uri; a non-empty URL closes the avatar sheet through closeAnimation and
	 * saves it, with the current stored nickname, through modfiyUser, while an empty one shows the
	 * upload-failed toast.
	 */
	private Handler uploadHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if(bundle.getInt("QUERY_CODE_KEY")==1){
				if(bundle.getString("errorNo").equals("1000")){
					uri = bundle.getString("fileUrl");
					
					if(uri!=null&&!uri.equals("")){
						//更新数据
						closeAnimation.setFillAfter(true);
						avater_lay.startAnimation(closeAnimation);
						modfiyUser(preference.getUserNickName(), uri);
					}else{
						new CustomerToast(PersonFragmentActivity.this, "头像上传失败").show();
					}
				}else{
					NormalUtil.getErrorMsg(PersonFragmentActivity.this, bundle);
				}
			}else{
				new CustomerToast(PersonFragmentActivity.this, "网络异常！请稍后重试").show();
			}
		}
	};
	
	/**
	 * Stores andr_at_url in the application and grow_android, share_data and teacher_url in
	 * preferences, then parses share_data into data; a parse failure is only logged and leaves
	 * data as it was.
	 */
	private Handler webHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if(bundle.getInt("QUERY_CODE_KEY")==1){
				if(bundle.getString("errorNo").equals("1000")){
					application.setWebUrl(bundle.getString("andr_at_url"));
					preference.setGrowWeb(bundle.getString("grow_android"));
					preference.setShareData(bundle.getString("share_data"));
					preference.setTecherUrl(bundle.getString("teacher_url"));
					
					try {
						data = new JSONObject(bundle.getString("share_data"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					NormalUtil.getErrorMsg(PersonFragmentActivity.this, bundle);
				}
			}else{
				new CustomerToast(PersonFragmentActivity.this, "网络异常！请稍后重试").show();
			}
		}
	};
	
	/**
	 * Passed to shareToQQ; its three callbacks are empty, so the share outcome is never reported
	 * to the user.
	 */
	private class BaseUiListener implements IUiListener {
		
		@Override
		public void onComplete(Object response) {
			
		}
		
		@Override
		public void onError(UiError e) {
			
		}
		
		@Override
		public void onCancel() {
			
		}
	}
}
