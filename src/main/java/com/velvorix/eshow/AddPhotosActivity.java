/*
 * Lets a user attach identity photos to the entry given by the realId extra and submit them in one
 * request. Three tabs choose the document type (ID card, household booklet or passport) and set
 * index, which decides the slots that must be filled, what checkNull checks and which fields
 * saveIdPhoto sends. Tapping a slot stores its image and text view in getView and getTxt, then
 * opens a sheet offering gallery or camera. The picked file comes back through onActivityResult
 * and is uploaded by UploadAvater, and uploadResult writes the returned file URL into that slot's
 * text view. Submitting goes ahead only when every required text passes MDMUtils.isHttp, and
 * getIdPhotoHandler clears the texts and shows the result dialog.
 */
package com.velvorix.eshow;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.MDMUtils;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.util.PathUtil;
import com.velvorix.eshow.util.UploadAvater;
import com.velvorix.eshow.view.BaseAppCompatActivity;
import com.velvorix.eshow.view.CustomerToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.TreeMap;

//补充照片
public class AddPhotosActivity extends BaseAppCompatActivity implements OnClickListener {
	private RelativeLayout change_main;
	private LinearLayout change_lay;
	private TextView change_cancle;
	private TextView take_picture;
	private TextView take_camera;
	private ImageView btn_back;
	private View commit_layout;
	private Context context;
	private TextView person_id;
	private TextView booklet;
	private TextView passport;
	private View change_view;
	private Dialog photos_dialog;
	private LinearLayout passport_layout;
	private LinearLayout booklet_layout;
	private LinearLayout person_id_layout;
	private ImageView one_side_commit;
	private ImageView other_side_commit;
	private ImageView id_commit;
	private ImageView one_booklet;
	private ImageView other_booklet;
	private ImageView passport_commit;
	private TextView title_name;
	private TextView photos_tip;
	/**
	 * Output target for the crop step started by startPhotoZoom; the camera writes to a separate
	 * temp1.png in the same folder, so the raw shot and the cropped copy do not overwrite each
	 * other.
	 */
	private Uri imgUrl = Uri.fromFile(new File(PathUtil.getVideoPath(),"temp.png")); 
	/**
	 * Selected tab: 1 ID card, 2 household booklet, 3 passport. checkNull, saveIdPhoto and del all
	 * branch on it, and any value other than 1 or 2 falls into the passport branch.
	 */
	private int index = 1;
	private TextView one_side_commit_txt;
	private TextView other_side_commit_txt;
	private TextView id_commit_txt;
	private TextView one_booklet_txt;
	private TextView other_booklet_txt;
	private TextView passport_commit_txt;
	/**
	 * Request codes that onActivityResult dispatches on; 6 (gallery) and 8 are literals used
	 * beside these.
	 */
	private static final int PHOTOHRAPH =1;
	/**
	 * Equal in value to Activity.RESULT_CANCELED (0), so onActivityResult treats it as a cancelled
	 * pick.
	 */
	private static final int NONE = 0;
	private static final int PHOTORESOULT = 3;
	private View Call_View = null;
	private Dialog Call_dialog = null;
	/**
	 * Set to true once any upload returns a file URL; while true, back asks for confirmation
	 * through openPhoneWindow instead of finishing at once.
	 */
	private boolean isnull = false;
	/**
	 * Name of the first missing photo, written by checkNull and shown in the toast when submission
	 * is refused.
	 */
	private String Toasttxt = "照片";
	private Bitmap bitmap = null;//裁剪后的图片
	/**
	 * Target slot for the next picked image, set by onClick before the picker returns;
	 * onActivityResult and uploadResult write into this pair, so it must point at the right slot
	 * before any result arrives.
	 */
	public ImageView getView;
	public TextView getTxt;
	/**
	 * Entry id passed in by the launching intent; it defaults to 0 when the extra is absent and is
	 * sent as a string in saveIdPhoto.
	 */
	private int realId;
	private KakaShowApplication application;
	/**
	 * Rebuilt on each openTakePhoto call and shared by the backdrop and cancel listeners so both
	 * slide the sheet out the same way.
	 */
	private TranslateAnimation closeAnimation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		application = (KakaShowApplication)getApplication();
		setContentView(R.layout.activity_add_photos);
		// Read before setView so the id is in place for any later submission.
		realId = getIntent().getIntExtra("realId", 0);
		setView();
	}
	@SuppressLint("NewApi")
	public void setView(){
		one_side_commit_txt = (TextView) findViewById(R.id.one_side_commit_txt);
		passport_commit_txt = (TextView) findViewById(R.id.passport_commit_txt);
		other_booklet_txt = (TextView) findViewById(R.id.other_booklet_txt);
		one_booklet_txt = (TextView) findViewById(R.id.one_booklet_txt);
		other_side_commit_txt = (TextView) findViewById(R.id.other_side_commit_txt);
		passport_layout = (LinearLayout) findViewById(R.id.passport_layout);
		booklet_layout = (LinearLayout) findViewById(R.id.booklet_layout);
		person_id_layout = (LinearLayout) findViewById(R.id.person_id_layout);
		id_commit = (ImageView) findViewById(R.id.id_commit);
		passport_commit = (ImageView) findViewById(R.id.passport_commit);
		other_booklet = (ImageView) findViewById(R.id.other_booklet);
		one_booklet = (ImageView) findViewById(R.id.one_booklet);
		one_side_commit = (ImageView) findViewById(R.id.one_side_commit);
		other_side_commit = (ImageView) findViewById(R.id.other_side_commit);
		id_commit_txt = (TextView) findViewById(R.id.id_commit_txt);
		person_id = (TextView) findViewById(R.id.person_id);
		booklet = (TextView) findViewById(R.id.booklet);
		passport = (TextView) findViewById(R.id.passport);
		photos_tip = (TextView) findViewById(R.id.photos_tip);
		commit_layout = findViewById(R.id.commit_layout);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		id_commit.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		person_id.setOnClickListener(this);
		booklet.setOnClickListener(this);
		passport.setOnClickListener(this);
		commit_layout.setOnClickListener(this);
		// index starts at 1, so the ID-card slots get listeners here; the booklet and passport
		// slots only get theirs when their tab is first selected in onClick.
		if(index==1){
			one_side_commit.setOnClickListener(this);
			other_side_commit.setOnClickListener(this);
		}
		// Gives the four side-by-side document slots half the screen width and a matching height;
		// the passport and head-photo slots keep their layout sizes.
		setModelSize(one_side_commit);
		setModelSize(other_side_commit);
		setModelSize(one_booklet);
		setModelSize(other_booklet);
	} 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// With at least one uploaded photo, leaving needs confirmation; otherwise the activity
			// simply closes.
			if(isnull)
				openPhoneWindow();
			else
				finish();
			break;
		case R.id.id_commit:
			// The dialog is asynchronous, so setting getView and getTxt after opening it still
			// happens before any result can arrive.
			openTakePhoto();
			getView = id_commit;
			getTxt = id_commit_txt;
			break;
		case R.id.person_id://身份证
			// Each tab case highlights its own label, shows only its own slot layout, binds its
			// slot listeners and records index for the later check and upload.
			photos_tip.setText("提示:身份证正反面，保证清晰可见");
			person_id.setTextColor(getResources().getColor(R.color.show_background));
			booklet.setTextColor(getResources().getColor(R.color.color_chose_blue));
			passport.setTextColor(getResources().getColor(R.color.color_chose_blue));
			person_id_layout.setVisibility(View.VISIBLE);
			booklet_layout.setVisibility(View.GONE);
			passport_layout.setVisibility(View.GONE);
			one_side_commit.setOnClickListener(this);
			other_side_commit.setOnClickListener(this);
			index = 1;
			break;
		case R.id.booklet://户口簿
			photos_tip.setText("提示:需户主页,选手本人页，保证页面清晰可见");
			booklet.setTextColor(getResources().getColor(R.color.show_background));
			person_id.setTextColor(getResources().getColor(R.color.color_chose_blue));
			passport.setTextColor(getResources().getColor(R.color.color_chose_blue));
			person_id_layout.setVisibility(View.GONE);
			booklet_layout.setVisibility(View.VISIBLE);
			passport_layout.setVisibility(View.GONE);
			one_booklet.setOnClickListener(this);
			other_booklet.setOnClickListener(this);
			index = 2;
			break;
		case R.id.passport://护照
			photos_tip.setText("提示:需选手本人页，保证证件信息清晰可见");
			passport.setTextColor(getResources().getColor(R.color.show_background));
			booklet.setTextColor(getResources().getColor(R.color.color_chose_blue));
			person_id.setTextColor(getResources().getColor(R.color.color_chose_blue));
			person_id_layout.setVisibility(View.GONE);
			booklet_layout.setVisibility(View.GONE);
			passport_layout.setVisibility(View.VISIBLE);
			passport_commit.setOnClickListener(this);
			index = 3;
			break;
		case R.id.one_side_commit://身份证正面
			getView = one_side_commit;
			getTxt = one_side_commit_txt;
			openTakePhoto();
			break;
		case R.id.other_side_commit://身份证的反面
			getView = other_side_commit;
			getTxt = other_side_commit_txt;
			openTakePhoto();
			break;
		case R.id.one_booklet://户口簿正面
			getView = one_booklet;
			getTxt = one_booklet_txt;
			openTakePhoto();
			break;
		case R.id.other_booklet://户口簿反面
			getView = other_booklet;
			getTxt = other_booklet_txt;
			openTakePhoto();
			break;
		case R.id.passport_commit://护照
			getView = passport_commit;
			getTxt = passport_commit_txt;
			openTakePhoto();
			break;
		case R.id.commit_layout://确认上传按钮
			// checkNull reports the first missing slot through Toasttxt; for example, on the
			// booklet tab with the head photo uploaded but the booklet front empty, the toast
			// names the booklet front.
			if(checkNull(index)){
				// Disabled to block a second submission while saveIdPhoto is pending.
				// getIdPhotoHandler enables it again once the reply arrives.
				commit_layout.setEnabled(false);
				commit_layout.setBackgroundResource(R.drawable.add_photo_but_gray);
				saveIdPhoto(index);
			}else{
				new CustomerToast(context, "请重新选择“"+Toasttxt+"”照片后再上传哦").show();
			}
			break;
		default:
			break;
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here so it follows the same confirm-or-finish rule as the
		// on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isnull){
				openPhoneWindow();
			}else{
				finish();
			}
			return true;
		}
		// Other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	//是否空了 身份证 户口本 护照
	private Boolean checkNull(int num){
		// The head photo in id_commit_txt is required for every tab and is checked first, then the
		// tab's own slots in order; only the first failure is kept in Toasttxt.
		Boolean checkResult=true;
		if(num==1){
			if(!MDMUtils.isHttp(id_commit_txt.getText().toString())){
				checkResult = false; 
				Toasttxt = "免冠照";
			}else if(!MDMUtils.isHttp(one_side_commit_txt.getText().toString())){
				checkResult=false;
				Toasttxt = "身份证正面";
			}else if(!MDMUtils.isHttp(other_side_commit_txt.getText().toString())){
				checkResult=false;
				Toasttxt = "身份证反面";
			}
		}else if(num==2){
			if(!MDMUtils.isHttp(id_commit_txt.getText().toString())){
				checkResult = false; 
				Toasttxt = "免冠照";
			}else if(!MDMUtils.isHttp(one_booklet_txt.getText().toString())){
				checkResult=false;
				Toasttxt = "户口簿正面";
			}else if(!MDMUtils.isHttp(other_booklet_txt.getText().toString())){
				checkResult=false;
				Toasttxt = "户口簿反面";
			}
		}else{
			if(!MDMUtils.isHttp(id_commit_txt.getText().toString())){
				checkResult = false;
				Toasttxt = "免冠照";
			}else if(!MDMUtils.isHttp(passport_commit_txt.getText().toString())){
				checkResult=false;
				Toasttxt = "护照证件";
			}
		}
		return checkResult;
	}
	//清空传的值
	private void del(int inde){
		// Clears only the URL texts; the images already shown in the slots and the isnull flag are
		// left as they are.
		id_commit_txt.setText("");
		if(inde==1){
			one_side_commit_txt.setText("");
			other_side_commit_txt.setText("");
		}else if(inde==2){
			one_booklet_txt.setText("");
			other_booklet_txt.setText("");
		}else{
			passport_commit_txt.setText("");
		}
	}
	/**
	 * 动态设置高度
	 * @param baby_lay
	 */
	private void setModelSize(ImageView baby_lay) {
		// Width is half of NormalUtil.getWeight and height is width times 0.69565; for 1080 that
		// gives 540 and (int) 375.651 = 375. The values are written into the existing LayoutParams
		// object.
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) baby_lay.getLayoutParams();
		params.width=(NormalUtil.getWeight(getApplicationContext())/2);
		params.height=(int) ((params.width)*0.69565);
	}
	private void saveIdPhoto(int inde){
		// TreeMap keeps the request keys in sorted order when the map is iterated.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("userId", application.getUserId_2());
		map.put("imageUrl",id_commit_txt.getText().toString());
		map.put("timestamp", NormalUtil.getSystemTime());
		map.put("realId", realId+"");
		// On the two two-sided tabs the front URL goes out as snapshotUrl and the back as
		// videoUrl; the passport tab sends only snapshotUrl, and type carries the tab number.
		if(inde==1){
			map.put("snapshotUrl", one_side_commit_txt.getText().toString());
			map.put("videoUrl", other_side_commit_txt.getText().toString());
			map.put("type", "1");
		}else if(inde==2){
			map.put("snapshotUrl", one_booklet_txt.getText().toString());
			map.put("videoUrl", other_booklet_txt.getText().toString());
			map.put("type", "2");
		}else{
			map.put("snapshotUrl", passport_commit_txt.getText().toString());
			map.put("type", "3");
		}
		// The reply arrives on getIdPhotoHandler.
		HttpConnect.getInstance(context).getSimpleInfo(context, "saveIdPhoto", map, getIdPhotoHandler);
	}
	/**
	 * Handles the saveIdPhoto reply: with QUERY_CODE_KEY 1 and errorNo "1000" it clears the
	 * current tab's URLs and shows the submitted dialog with the upload window dates, and with any
	 * other errorNo it hands the bundle to NormalUtil.getErrorMsg.
	 */
	private Handler getIdPhotoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			if (bundle.getInt("QUERY_CODE_KEY") == 1) {
				String code = bundle.getString("errorNo");
				if (code.equals("1000")) {
					// Uses index as it stands when the reply arrives, so the tab selected at that
					// moment is the one cleared.
					del(index);
					String begin = bundle.getString("uploadBeginDate");
					String end = bundle.getString("uploadEndDate");
					popIsTeacher("请你在"+begin+"-"+end+"上传作品",1);
				}else{
					NormalUtil.getErrorMsg(context, bundle);
				}
			}
			// Runs for every reply, including one whose QUERY_CODE_KEY is not 1, so the button
			// never stays disabled after a response.
			commit_layout.setBackgroundResource(R.drawable.regist_sure_bt);
			commit_layout.setEnabled(true);
		}
	};	
	//打开选择图片方式弹出框
	private void openTakePhoto(){
		// The view and dialog are created once and reused, but the content view, animations and
		// listeners below are set again on each call.
		if (change_view == null) {
			change_view = LayoutInflater.from(context).inflate(R.layout.change_baby_background, null);
		}
	    if (photos_dialog == null) {
	    	photos_dialog = new Dialog(context, R.style.dialog);
	    }
		ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(NormalUtil.getWeight(getApplicationContext()),ViewGroup.LayoutParams.MATCH_PARENT);
		photos_dialog.setContentView(change_view,params);
		change_main = (RelativeLayout)change_view.findViewById(R.id.baby_background_main);
	    change_lay = (LinearLayout) change_view.findViewById(R.id.baby_background_lay);
	    take_picture = (TextView)change_view.findViewById(R.id.background_picture);
	    take_camera = (TextView)change_view.findViewById(R.id.background_camera);
	    change_cancle = (TextView)change_view.findViewById(R.id.background_cancle);
	    title_name = (TextView) change_view.findViewById(R.id.title_name);
	    title_name.setText("请选择图片方式");
	    // Slides the sheet up from one full height below its place to its resting place over 300
	    // ms.
	    TranslateAnimation header_show = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,TranslateAnimation.RELATIVE_TO_SELF, 1.0f,TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		header_show.setDuration(300);
		header_show.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {					
			}
			@Override
			public void onAnimationEnd(Animation arg0) {
			}
		});
		change_lay.startAnimation(header_show);
		// Slides the sheet down by its own height over 200 ms; the dismiss is done in
		// onAnimationEnd so the sheet finishes leaving before the dialog closes.
		closeAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,TranslateAnimation.RELATIVE_TO_SELF, 0.0f,TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
		closeAnimation.setDuration(200);
		closeAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {					
			}
			@Override
			public void onAnimationEnd(Animation arg0) {
				if (photos_dialog.isShowing()) {
					photos_dialog.dismiss();
				}
			}
		});
		change_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// fillAfter keeps the sheet off-screen after the slide until dismiss; the next
				// call restarts header_show, which brings it back.
				closeAnimation.setFillAfter(true);
				change_lay.startAnimation(closeAnimation);
			}
		});
		change_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeAnimation.setFillAfter(true);
				change_lay.startAnimation(closeAnimation);
			}
		});
		take_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The folder picker returns under request code 6 with the chosen file in the path
				// extra.
				Intent getPick=new Intent(context, PhotoFolderListActivity.class);
				getPick.putExtra("Tags", "add_photos");
				startActivityForResult(getPick, 6);
				photos_dialog.dismiss();
			}
		});
		take_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera writes its full image to temp1.png and returns under PHOTOHRAPH,
				// where onActivityResult reads that file.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(PathUtil.getVideoPath(),"temp1.png")));
				startActivityForResult(intent, PHOTOHRAPH);
				photos_dialog.dismiss();
			}
		});
		if (!photos_dialog.isShowing()) {
			photos_dialog.show();
		}
	}
	
	private void openPhoneWindow(){
		// Texts and size are set only when the dialog is first built, while the button listeners
		// are bound again on each call.
		if(Call_View == null){
			Call_View = LayoutInflater.from(this).inflate(R.layout.open_phone, null);
		}
		if(Call_dialog == null){
			Call_dialog = new Dialog(this, R.style.dialog);
			ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams((int)(NormalUtil.getWeight(getApplicationContext())*0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
			Call_dialog.setContentView(Call_View, params);
			TextView call_title = (TextView) Call_View.findViewById(R.id.call_title);
			TextView call_number = (TextView) Call_View.findViewById(R.id.call_number);
			TextView call_yes = (TextView) Call_View.findViewById(R.id.call_yes);
			call_title.setText("是否继续？");
			call_number.setText("未完善报名信息，返回将丢失报名信息");
			call_number.setTextColor(getResources().getColor(R.color.open_phone_title));
			call_yes.setText("继续");
		}
		Call_View.findViewById(R.id.call_yes).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Call_dialog.dismiss();
				finish();
			}
		});
		Call_View.findViewById(R.id.call_no).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Call_dialog.dismiss();
			}
		});
		// Not cancelable by touch or back, so the user must choose: continue finishes the
		// activity, the other button only dismisses.
		Call_dialog.setCanceledOnTouchOutside(false);
		Call_dialog.setCancelable(false);
		if(!Call_dialog.isShowing())
			Call_dialog.show();
	}
	
	
	private Dialog chose_dialog;
	private View dialog_layout;
	private TextView contentText;
	private TextView titleText;
	private ImageView top_image;
	private Button sure;
	@SuppressWarnings("deprecation")
	private void popIsTeacher(final String string, final int id) {
		// Builds a new dialog on each call, 76.5% of the screen width wide.
		dialog_layout = LayoutInflater.from(this).inflate(R.layout.is_teacher_dialog, null);
		chose_dialog = new Dialog(this, R.style.dialog);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int)(NormalUtil.getWeight(getApplicationContext())*0.765), ViewGroup.LayoutParams.WRAP_CONTENT);
		chose_dialog.setContentView(dialog_layout, params);
		contentText = (TextView) dialog_layout.findViewById(R.id.content_text);
		titleText = (TextView) dialog_layout.findViewById(R.id.title_text);
		top_image = (ImageView) dialog_layout.findViewById(R.id.top_image);
		sure = (Button) dialog_layout.findViewById(R.id.sure);
		sure.setText("知道了");
		// id 1 shows the given message as a success and id 2 a fixed failure text; any other id
		// leaves the layout's defaults.
		switch (id) {
		case 1:
			top_image.setImageResource(R.mipmap.red_sure);
			titleText.setText("提交成功");
			contentText.setText(string);
			break;
		case 2:
			top_image.setImageResource(R.mipmap.red_hint);
			titleText.setText("提交失败");
			contentText.setText("信息提交失败,请检查网络并重新提交报名信息哦");
			break;
		default:
			break;
		}
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only the success dialog closes the activity when acknowledged; this class calls
				// popIsTeacher with 1 only.
				if(id==1){
					chose_dialog.dismiss();
					finish();
				}else
					chose_dialog.dismiss();
			}
		});
		chose_dialog.setCanceledOnTouchOutside(false);
		chose_dialog.setCancelable(true);
		if(!chose_dialog.isShowing())
			chose_dialog.show();
	}
	/**
	 * Handles each UploadAvater reply: it hides the progress first, and on errorNo "1000" writes
	 * fileUrl into getTxt, which is what checkNull later reads. An empty or null fileUrl returns
	 * without changing anything.
	 */
	private Handler uploadResult = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			hideProgress();
			if (bundle.getInt("QUERY_CODE_KEY") == 1) {
				String code = bundle.getString("errorNo");
				if (code.equals("1000")) {
					String uri =  bundle.getString("fileUrl");
					if (uri == null || uri.equals("")) return;
					getTxt.setText(uri);
					isnull = true;
					new CustomerToast(context, "上传成功了").show();
				}else{
					NormalUtil.getErrorMsg(context, bundle);
					// isnull becomes false after any failed upload, even if an earlier slot had
					// already been uploaded.
					isnull = false;
				}
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, camera or crop leaves the current slot untouched.
		if (resultCode == NONE){
			return;
		}
		//图库
		if (requestCode == 6 && data != null) {
			String path =  data.getStringExtra("path");
			if(path!=null){
				MDMUtils.setImage(getView, path, getTxt);
				// A -1 from NormalUtil.isNetWork skips the upload and shows a no-network toast;
				// otherwise the file is sent with code 8 under a progress dialog.
				if (NormalUtil.isNetWork(context) == -1) {
					new CustomerToast(context, "网络不可用").show();
				}else{
					showProgress("", "上传中...");
					UploadAvater.getInstance(context).send(uploadResult, 8, path, null);
				}
			}
		}
		//照相
		if (requestCode == PHOTOHRAPH) {
			// The crop is started on this file and the uncropped file is uploaded at the same
			// time, so the URL stored in the slot comes from the uncropped shot.
			File picture = new File(PathUtil.getVideoPath()+"temp1.png");
			if(picture != null){
				startPhotoZoom(Uri.fromFile(picture));
				if (NormalUtil.isNetWork(context) == -1) {
					new CustomerToast(context, "网络不可用").show();
					hideProgress();
				}else{
					showProgress("", "上传中...");
					UploadAvater.getInstance(context).send(uploadResult, 8, picture.getPath(), null);
				}
			}
		}
		//裁剪照片
		if (requestCode == PHOTORESOULT) {
			// If temp.png cannot be opened the stack trace is printed and bitmap keeps its
			// previous value, which is then shown in the slot.
			try {
				bitmap = NormalUtil.decodeBitmap(this, imgUrl);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			getView.setImageBitmap(bitmap);
		}
		if(requestCode==8){
			String path=null; 
			// The from extra decides where the path comes from: if present it is read from this
			// activity's own launching intent, otherwise from the returned data. No progress
			// dialog is shown on this path before sending.
			String from = data.getStringExtra("from");
			new CustomerToast(context, from).show();
			if(from!=null){
					path = getIntent().getStringExtra("path");
				}else{
					path = data.getStringExtra("path");
				}
				if(path!=null){
					MDMUtils.setImage(getView, path, getTxt);
					if (NormalUtil.isNetWork(context) == -1) {
						new CustomerToast(context, "网络不可用").show();
						hideProgress();
					}else{
						UploadAvater.getInstance(context).send(uploadResult, 8, path, null);
					}
				}
			}
		}
	@SuppressWarnings("deprecation")
	public void startPhotoZoom(Uri uri) {
		// 调用系统自带的图片裁剪
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// The ratio is 15 : 8, matching outputY, which is width × 8 / 15 in integer math: 1080 px
		// gives 8640 / 15 = 576.
		intent.putExtra("aspectX", 15);
		intent.putExtra("aspectY", 8);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", NormalUtil.getWeight(getApplicationContext()));
		intent.putExtra("outputY", NormalUtil.getWeight(getApplicationContext())*8/15);
		intent.putExtra("scale", "true");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUrl);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, PHOTORESOULT);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the last cropped bitmap once the activity is gone; the null check covers the case
		// where no crop ever finished.
		if(null!=bitmap && !bitmap.isRecycled()){
	           //回收
	           bitmap.recycle();
	           //将对象置为null
	           bitmap = null;
	      }
	}
}
