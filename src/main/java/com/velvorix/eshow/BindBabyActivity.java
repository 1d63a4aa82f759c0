/*
 * Runs one screen that either binds a new child profile to the user or edits the existing one,
 * chosen by the boolean extra "isEdit". In edit mode onCreate calls getBabyList, and babyHandler
 * passes the first returned BabyItem to setData, which fills the form. A DataPickerView overlay
 * supplies the birthday and start dates, and a camera-or-gallery overlay followed by a crop
 * activity supplies the avatar. The confirm button validates the form, then either uploads the
 * avatar first (uploadHandler continues with modifyBaby or a bindBaby2v0 request) or calls
 * modifyBaby("") directly. The flags isGetData and isGetpic record which overlay is attached so
 * the back key and callbacks can remove it.
 */
package com.velvorix.eshow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvorix.eshow.objects.BabyItem;
import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.util.PathUtil;
import com.velvorix.eshow.util.UploadAvater;
import com.velvorix.eshow.view.BaseAppCompatActivity;
import com.velvorix.eshow.view.CornersUserPictureImageView;
import com.velvorix.eshow.view.CustomerToast;
import com.velvorix.eshow.view.DataPickerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;

/**
 * Acts as the click listener for every control wired in onCreate. The Handler fields below are
 * created without a Looper argument during construction, so their replies run on the thread that
 * built the activity and can touch its views directly.
 */
public class BindBabyActivity extends BaseAppCompatActivity implements View.OnClickListener{
	
	private LinearLayout bind_chose_data;
	private TextView bind_year;
	private TextView bind_month;
	private TextView bind_day;
	private EditText phone_number;
	private TextView get_code;
	private TextView bind_sure;
	private CheckBox chose_boy;
	private CheckBox chose_gril;
	private CornersUserPictureImageView add_baby_action;
	private ImageView back;
	private View pic_layout;
	/**
	 * isGetpic is true while the picture-source overlay is attached to bind_main; onKeyDown reads
	 * it to decide what back should close.
	 */
	private boolean isGetpic = false;
	/**
	 * True while the date picker is shown; both seletOver and onKeyDown clear it after removing
	 * the picker.
	 */
	private boolean isGetData = false;
	/**
	 * Set only after a cropped avatar has been decoded in onActivityResult; it counts as a change
	 * in edit mode and selects the upload-first path on confirm.
	 */
	private boolean hasShort = false;
	private boolean isAge = true;       //判断设置的是年龄还是学艺时间
	/**
	 * Request codes for startActivityForResult; NONE is compared against resultCode, where 0 is
	 * the value of Activity.RESULT_CANCELED.
	 */
	private static final int PHOTOHRAPH = 1;
    private static final int PHOTOZOOM = 2; 
    private static final int PHOTORESOULT = 3;
    private static final int NONE = 0;
    private static final String IMAGE_UNSPECIFIED = "image/*";
    private Bitmap bitmap = null;
    /**
     * When true, confirm sends a partial modifyBaby2v0 update instead of a bindBaby2v0 request.
     */
    private boolean isEdit = false;
    private TextView phone_code;
    private TextView baby_name;
    private RelativeLayout bind_main;
    /**
     * Filled by babyHandler; only index 0 is ever read, and every check...Changed method and
     * modifyBaby call items.get(0), so they need the list to be loaded.
     */
    private ArrayList<BabyItem> items;
    private LinearLayout name_lay;
    private LinearLayout birth_lay;
    private LinearLayout sex_lay;
    private LinearLayout phone_lay;
    private LinearLayout code_lay;
    private boolean isOverData = false;   //判断是否数据已经填充
    private KakaShowApplication application;
    private LinearLayout top_layout;
    private TextView text2;
    /**
     * ageTime holds the birthday and artTime the start date; confirm accepts the form only when
     * artTime is strictly later than ageTime.
     */
    private Calendar ageTime = Calendar.getInstance();
    private Calendar artTime = Calendar.getInstance();

    private LinearLayout start_lay;
    private TextView start_year;
    private TextView start_month;
    private TextView start_day;
    private com.velvorix.eshow.view.DataPickerView dataPickerView;
    /**
     * The space-separated pattern lets setData split a formatted date at its first and last space,
     * for example "2010 07 15" into "2010", "07" and "15". It uses the default time zone.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy MM dd");
    private LinearLayout bind_start_data;
    /**
     * A 120-second countdown started after a successful SMS request; onDestroy cancels it.
     */
    private CountDownTimer timer;
    /**         
     * 绑定宝贝的界面
     */  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_baby);
		setBarColor(R.color.transparent);
		// Calendar months are zero-based, so 6 here means July.
		artTime.set(2010, 6, 15);
		ageTime.set(2010, 6, 15);
		isEdit = this.getIntent().getBooleanExtra("isEdit", false);
		application = (KakaShowApplication) getApplication();
		top_layout = (LinearLayout) this.findViewById(R.id.top_layout);
		add_baby_action = (CornersUserPictureImageView) this.findViewById(R.id.add_baby_action);
		back = (ImageView) this.findViewById(R.id.back);
		bind_chose_data = (LinearLayout) this.findViewById(R.id.bind_chose_data);
		bind_year = (TextView) this.findViewById(R.id.bind_year);
		bind_month = (TextView) this.findViewById(R.id.bind_month);
		bind_day = (TextView) this.findViewById(R.id.bind_day);
		phone_number = (EditText) this.findViewById(R.id.add_phone_number);
		get_code = (TextView) this.findViewById(R.id.get_phone_code);
		bind_sure = (TextView) this.findViewById(R.id.bind_sure_bt);
		phone_code = (TextView) this.findViewById(R.id.phone_code);
		chose_boy = (CheckBox) this.findViewById(R.id.chose_boy);
		chose_gril = (CheckBox) this.findViewById(R.id.chose_gril);
		baby_name = (TextView) this.findViewById(R.id.add_baby_name);
		name_lay = (LinearLayout) this.findViewById(R.id.baby_name_lay);
		birth_lay = (LinearLayout) this.findViewById(R.id.add_chose_lay);
		sex_lay = (LinearLayout) this.findViewById(R.id.sex_lay);
		phone_lay = (LinearLayout) this.findViewById(R.id.bind_phone_layout);
		code_lay = (LinearLayout) this.findViewById(R.id.phone_number_lay);
		text2 = (TextView) this.findViewById(R.id.text2);
		bind_main = (RelativeLayout) this.findViewById(R.id.bind_main);
		start_lay = (LinearLayout) this.findViewById(R.id.add_start_lay);
		start_year = (TextView) this.findViewById(R.id.start_year);
		start_month = (TextView) this.findViewById(R.id.start_month);
		start_day = (TextView) this.findViewById(R.id.start_day);
		bind_start_data = (LinearLayout) this.findViewById(R.id.bind_start_data);
		// One picker serves both date rows; isAge, set by whichever row was clicked, decides which
		// text views and calendar receive the result.
		dataPickerView = new DataPickerView(this);
		dataPickerView.setOnSeletOverListener(new DataPickerView.OnSeletOverListener() {
			@Override
			public void seletOver(String year, String month, String day, boolean isDown) {
				if(!isDown){
					if(isGetData){
						dataPickerView.removeView();
						isGetData = false;
					}
				}else{
					if(isAge){
						bind_year.setText(year);
						bind_month.setText(month);
						bind_day.setText(day);
						ageTime.set(Integer.valueOf(year).intValue(), Integer.valueOf(month).intValue(), Integer.valueOf(day).intValue());
					}else{
						start_year.setText(year);
						start_month.setText(month);
						start_day.setText(day);
						artTime.set(Integer.valueOf(year).intValue(), Integer.valueOf(month).intValue(), Integer.valueOf(day).intValue());
					}
					if(isGetData){
						dataPickerView.removeView();
						isGetData = false;
					}
				}
			}
				
			});
		// Boy is the default choice; onClick keeps the two boxes paired.
		chose_boy.setChecked(true);
		
		bind_chose_data.setOnClickListener(this);
		add_baby_action.setOnClickListener(this);
		get_code.setOnClickListener(this);
		bind_sure.setOnClickListener(this);
		chose_boy.setOnClickListener(this);
		chose_gril.setOnClickListener(this);
		back.setOnClickListener(this);
		bind_start_data.setOnClickListener(this);
		// Shows the SMS-code row only when the typed number differs from the stored one.
		phone_number.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// isOverData is set only by setData, which runs only in edit mode, so this watcher
				// acts only after the existing profile has loaded.
				if(isOverData){
					if(isEdit){   //对于已经绑定宝贝的用户进行修改的时候
						// While fewer than 11 characters are typed, the code row stays hidden;
						// from 11 on, the trimmed text is compared with the stored number.
						if(s.toString().length()<11){
							code_lay.setVisibility(View.GONE);
						}else{
							if(application.getPhoneNumber().equals(s.toString().trim())){   //判断当前用户填写的号码是否和之前绑定的号码相同
								code_lay.setVisibility(View.GONE);
							}else{
								code_lay.setVisibility(View.VISIBLE);
							}
						}
					}else{    //新绑定宝贝的用户
						if(application.getPhoneNumber().equals(s.toString().trim())){   //判断当前用户填写的号码是否和之前绑定的号码相同
							code_lay.setVisibility(View.GONE);
						}else{
							code_lay.setVisibility(View.VISIBLE);
						}
					}
					
				}
			}
		});
		
		// Layout sizes scale from NormalUtil values. If getWeight returns 1080, the header is 1080
		// wide and (int)(1080*0.5333) = 575 high. The params objects are changed in place before
		// the first layout pass.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) top_layout.getLayoutParams();
		params.width = NormalUtil.getWeight(getApplicationContext());
		params.height = (int) (NormalUtil.getWeight(getApplicationContext())*0.5333);
		
		android.widget.LinearLayout.LayoutParams action_params = (android.widget.LinearLayout.LayoutParams) add_baby_action.getLayoutParams();
		// The square avatar is 0.255 of that value, so 1080 gives 275.
		action_params.width = (int) (NormalUtil.getWeight(getApplicationContext()) * 0.255);
		action_params.height = action_params.width;
		
		RelativeLayout.LayoutParams name_params = (RelativeLayout.LayoutParams) name_lay.getLayoutParams();
		// Each form row is 0.04375 of NormalUtil.getHeight, so 1920 gives 84.
		name_params.height = (int) (NormalUtil.getHeight(getApplicationContext())*0.04375);
		
		android.widget.LinearLayout.LayoutParams birth_params=(android.widget.LinearLayout.LayoutParams) birth_lay.getLayoutParams();
		birth_params.height = (int) (NormalUtil.getHeight(getApplicationContext())*0.04375);
		
		android.widget.LinearLayout.LayoutParams sex_params=(android.widget.LinearLayout.LayoutParams) sex_lay.getLayoutParams();
		sex_params.height = (int) (NormalUtil.getHeight(getApplicationContext())*0.04375);
		
		RelativeLayout.LayoutParams phone_params=(RelativeLayout.LayoutParams) phone_lay.getLayoutParams();
		phone_params.height = (int) (NormalUtil.getHeight(getApplicationContext())*0.04375);
		
		RelativeLayout.LayoutParams code_params=(RelativeLayout.LayoutParams) code_lay.getLayoutParams();
		code_params.height = (int) (NormalUtil.getHeight(getApplicationContext())*0.04375);
		
		RelativeLayout.LayoutParams start_params=(RelativeLayout.LayoutParams) start_lay.getLayoutParams();
		start_params.height = (int) (NormalUtil.getHeight(getApplicationContext())*0.04375);
		
		android.widget.LinearLayout.LayoutParams text2_params=(android.widget.LinearLayout.LayoutParams) text2.getLayoutParams();
		text2_params.bottomMargin = (int)(NormalUtil.getHeight(getApplicationContext())*0.05625);
		
		// The form keeps its defaults until babyHandler replies.
		if(isEdit){     //当用户已经绑定宝贝需要更新宝贝信息时
			getBabyList();
		}
	}
	/**         
	 * 填充数据
	 */  
	protected void setData() {
		// The code row starts hidden because the phone field is about to be filled with the stored
		// number.
		code_lay.setVisibility(View.GONE);
		bind_sure.setText("确认修改");
		BabyItem item = items.get(0);
		baby_name.setText(item.getName());
		phone_number.setText(application.getPhoneNumber());
		ImageLoader.getInstance().displayImage(item.getHeadImage(), add_baby_action);
		// Sex 1 checks boy and 2 checks girl; any other value leaves the boxes as they were.
		switch (item.getSex()) {
		case 1:
			chose_boy.setChecked(true);
			chose_gril.setChecked(false);
			break;
		case 2:
			chose_boy.setChecked(false);
			chose_gril.setChecked(true);
			break;
		default:
			break;
		}
		// The birthday is stored in seconds, so it is multiplied by 1000 before formatting. For
		// example, "2010 07 15" yields texts "2010", "07", "15" and then ageTime.set(2010, 7, 15).
		String data = sdf.format(new Date(items.get(0).getBirthday()*1000L));
		bind_year.setText(data.subSequence(0, data.indexOf(" ")));
		bind_month.setText(data.subSequence(data.indexOf(" ")+1, data.lastIndexOf(" ")));
		bind_day.setText(data.subSequence(data.lastIndexOf(" ")+1, data.length()));
		ageTime.set(Integer.valueOf(bind_year.getText().toString()).intValue(), 
				Integer.valueOf(bind_month.getText().toString()).intValue(), 
				Integer.valueOf(bind_day.getText().toString()).intValue());
		// A start time of 0 or less is shown as 2000 01 01, the same default that
		// checkStartHasChanged compares against.
		if(items.get(0).getStartTime()>0){
			String startTime = sdf.format(new Date(items.get(0).getStartTime()*1000L));
			start_year.setText(startTime.subSequence(0, startTime.indexOf(" ")));
			start_month.setText(startTime.subSequence(startTime.indexOf(" ")+1, startTime.lastIndexOf(" ")));
			start_day.setText(startTime.subSequence(startTime.lastIndexOf(" ")+1, startTime.length()));
		}else{
			start_year.setText("2000");
			start_month.setText("01");
			start_day.setText("01");
		}
		artTime.set(Integer.valueOf(start_year.getText().toString()).intValue(), 
				Integer.valueOf(start_month.getText().toString()).intValue(), 
				Integer.valueOf(start_day.getText().toString()).intValue());
		// Set after phone_number.setText above, so the watcher ignores that programmatic change.
		isOverData = true;
	}

	/**         
	 * 获取宝贝列表
	 */  
	private void getBabyList() {
		// Requests the user's baby list with a timestamp in seconds; the reply goes to
		// babyHandler.
		TreeMap<String, String> para = new TreeMap<String, String>();
		para.put("timestamp", ""+System.currentTimeMillis()/1000);
		para.put("userId", application.getUserId_2());
		HttpConnect.getInstance(this).getSimpleInfo(this, "listBaby", para, babyHandler);
	}

	private Handler babyHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			Bundle bundle = msg.getData();
			// Any QUERY_CODE_KEY other than 1 falls to the network-error toast.
			switch (bundle.getInt("QUERY_CODE_KEY")) {
			case 1:
				// babyList is read only when errorNo is "1000"; a null or empty list leaves the
				// form at its defaults, with isOverData still false.
				if(bundle.getString("errorNo").equals("1000")){
					items = bundle.getParcelableArrayList("babyList");
					if(items!=null && items.size()>0){
						setData();
					}
					
				}else{
					NormalUtil.getErrorMsg(BindBabyActivity.this, bundle);
				}
				
				break;

			default:
				new CustomerToast(BindBabyActivity.this,"网络异常！请稍后重试").show();
				break;
			}
		};
	};
	
	/**         
	 * 点击事件
	 */  
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.bind_sure_bt:
			if(isEdit){    //当进行资料修改时
				// A hidden code row means the phone number is unchanged or shorter than 11
				// characters, so no SMS code is needed. At least one field or the avatar must
				// differ from the loaded profile.
				if(code_lay.getVisibility()==View.GONE){   //当前宝贝信息 没有进行手机号码的修改
					// The checks run left to right and stop at the first true one; each of them
					// reads items.get(0).
					if(checkNameChanged() || checkPhoneChanged() || checkSexHasChanged() ||
							checkBirthHasChanged() || checkStartHasChanged() || hasShort){  //判断宝贝信息是否已经进行修改
						if(phone_number.getText().toString().trim()!=null && 
								!phone_number.getText().toString().trim().equals("") && phone_number.getText().toString().trim().length()==11){
							if(hasShort){  //判断是否设置过头像
								// Compares milliseconds, so an equal birthday and start date are
								// rejected too.
								if(artTime.getTimeInMillis() > ageTime.getTimeInMillis()){
									// Uploads the cropped avatar first; uploadHandler then calls
									// modifyBaby with the returned fileUrl.
									UploadAvater.getInstance(this).send(uploadHandler, 1, null,null);
								}else{
									new CustomerToast(this, "学艺起始时间异常").show();
								}
								
							}else{
								if(artTime.getTimeInMillis() > ageTime.getTimeInMillis()){
									modifyBaby("");
								}else{
									new CustomerToast(this, "学艺起始时间异常").show();
								}
								
							}
						}else{
							new CustomerToast(this,"请正确填写电话号码").show();
						}
					}else{
						new CustomerToast(this,"未修改宝贝信息").show();
					}
				}else{ //当前宝贝信息发生修改
					// A visible code row means the number changed, so a non-empty SMS code is
					// required before the same phone and date checks.
					if(phone_code.getText().toString().trim()!=null && !phone_code.getText().toString().trim().equals("")){  //进行验证
						if(phone_number.getText().toString().trim()!=null && 
								!phone_number.getText().toString().trim().equals("") && phone_number.getText().toString().trim().length()==11){
							if(hasShort){  //判断是否设置过头像
								if(artTime.getTimeInMillis() > ageTime.getTimeInMillis()){
									UploadAvater.getInstance(this).send(uploadHandler, 1, null,null);
								}else{
									new CustomerToast(this, "学艺起始时间异常").show();
								}
								
							}else{
								if(artTime.getTimeInMillis() > ageTime.getTimeInMillis()){
									modifyBaby("");
								}else{
									new CustomerToast(this, "学艺起始时间异常").show();
								}
								
							}
						}else{
							new CustomerToast(this,"请正确填写电话号码").show();
						}
					}else{
						new CustomerToast(this,"请填写短信验证码").show();
					}
				}
			}else {
				// A new binding requires a name, an 11-character phone number, an SMS code and a
				// cropped avatar. Its only route is the upload, after which uploadHandler sends
				// bindBaby2v0.
				if(baby_name.getText().toString().trim()!=null && !baby_name.getText().toString().trim().equals("")){
					if(phone_number.getText().toString().trim()!=null && 
							!phone_number.getText().toString().trim().equals("") && phone_number.getText().toString().trim().length()==11){
						if(phone_code.getText().toString().trim()!=null && !phone_code.getText().toString().trim().equals("")){  //进行验证
							if(hasShort){  //判断是否设置过头像
								if(artTime.getTimeInMillis() > ageTime.getTimeInMillis()){
									UploadAvater.getInstance(this).send(uploadHandler, 1, null,null);
								}else{
									new CustomerToast(this, "学艺起始时间异常").show();
								}
								
							}else{
								new CustomerToast(this,"请设置宝贝头像").show();
							}
						}else{
							new CustomerToast(this,"请填写短信验证码").show();
						}
					}else{
						new CustomerToast(this,"请正确填写电话号码").show();
					}
				}else{
					new CustomerToast(this,"请填写宝贝姓名").show();
				}
			}
			
			break;
		case R.id.add_baby_action:
			showPictureGetDialog();
			break;
		case R.id.bind_chose_data:
			isAge = true;
			// The keyboard is hidden and every field loses focus before the picker is attached
			// over bind_main; the birthday row passes null as the picker's second argument.
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(bind_main.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			baby_name.clearFocus();
			phone_number.clearFocus();
			phone_code.clearFocus();
			dataPickerView.addView(bind_main, null);
			isGetData = true;
		
			break;
		// Clicking one box sets the other to the opposite state, so exactly one stays checked.
		// setChecked does not fire onClick, so the two cases cannot trigger each other.
		case R.id.chose_boy:
			if(chose_boy.isChecked()){
				chose_gril.setChecked(false);
			}else{
				chose_gril.setChecked(true);
			}
			
			break;
		case R.id.chose_gril:
			if(chose_gril.isChecked()){
				chose_boy.setChecked(false);
			}else{
				chose_boy.setChecked(true);
			}
			
			break;
		case R.id.bind_start_data:
			isAge = false;
			InputMethodManager ime = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			ime.hideSoftInputFromWindow(bind_main.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			baby_name.clearFocus();
			phone_number.clearFocus();
			phone_code.clearFocus();
			// The start-date row passes ageTime where the birthday row passes null.
			dataPickerView.addView(bind_main, ageTime);
			isGetData = true;
			
			break;
		case R.id.get_phone_code:
			getPhoneCode();
			break;
		default:
			break;
		}
	}
	/**         
	 * 检测是否修改手机号码
	 * @return boolean
	 */  
	private boolean checkPhoneChanged() {
		// An empty field counts as unchanged; otherwise the trimmed text is compared with the
		// stored number.
		if(phone_number.getText().toString().trim()!=null && 
				!phone_number.getText().toString().trim().equals("") ){
			if(!phone_number.getText().toString().trim().equals(application.getPhoneNumber())){
				return true;
			}
		}
		return false;
	}
	private boolean checkNameChanged() {
		// An empty name counts as unchanged, so clearing the field never sends a name update.
		if(baby_name.getText().toString().trim() != null && !baby_name.getText().toString().trim().equals("")){
			if(!baby_name.getText().toString().trim().equals(items.get(0).getName())){
				return true;
			}
		}
		return false;
	}
	private boolean checkBirthHasChanged() {
		// Compares the stored birthday, formatted with sdf, with the three texts joined by spaces.
		// A picker value that is not zero-padded, such as "7" against "07", would therefore count
		// as a change.
		String data = sdf.format(new Date(items.get(0).getBirthday()*1000L));
		if(!data.equals(bind_year.getText().toString()+" "+bind_month.getText().toString()+" "+bind_day.getText().toString())){
			return true;
		}
		return false;
	}

	private boolean checkSexHasChanged() {
		// Reports no change only when the checked box matches the stored sex; a stored value other
		// than 1 or 2 always reports a change.
		if((chose_boy.isChecked() && items.get(0).getSex() == 1) || (chose_gril.isChecked() && items.get(0).getSex()==2)){
			return false;
		}
		return true;
	}
	/**         
	 * 进行宝贝资料修改
	 * @param uri 图像地址
	 */  
	private void modifyBaby(String uri) {
		// Builds a partial update that holds only the changed fields, with dates joined by dashes
		// such as "2010-07-15". babyId, userId, timestamp and version are always sent. uri must
		// not be null; pass "" to send no headImage.
		TreeMap<String, String> para = new TreeMap<String, String>();
		if(!uri.equals("")){
			para.put("headImage", uri);
		}
		if(checkNameChanged()){
			para.put("name", baby_name.getText().toString());
		}
		if(checkBirthHasChanged()){
			para.put("birthday", bind_year.getText().toString()+"-"+bind_month.getText().toString()+"-"+bind_day.getText().toString());
		}
		if(checkSexHasChanged()){
			if(chose_boy.isChecked()){
				para.put("sex", "1");
			}else{
				if(chose_gril.isChecked()){
					para.put("sex", "2");
				}
			}
		}
		if(checkStartHasChanged()){
			para.put("artAge", start_year.getText().toString()+"-"+start_month.getText().toString()+"-"+start_day.getText().toString());
		}
		if(checkPhoneChanged()){
			para.put("phone", phone_number.getText().toString());
		}
		// validateCode is sent only while the code row is visible, that is, only when the phone
		// number changed.
		if(code_lay.getVisibility() != View.GONE){
			para.put("validateCode", phone_code.getText().toString());
		}
		para.put("babyId", ""+items.get(0).getId());
		para.put("userId", application.getUserId_2());
		para.put("timestamp", NormalUtil.getSystemTime());
		para.put("version", NormalUtil.getAppVersion(this));
		HttpConnect.getInstance(this).getSimpleInfo(this, "modifyBaby2v0", para, modifyHandler);
	
	}

	private boolean checkStartHasChanged() {
		// Uses the same "2000 01 01" default that setData shows when no start time is stored.
		String data = items.get(0).getStartTime()>0 ? sdf.format(new Date(items.get(0).getStartTime()*1000L)) : "2000 01 01";
		if(!data.equals(start_year.getText().toString()+" "+start_month.getText().toString()+" "+start_day.getText().toString())){
			return true;
		}
		return false;
	}

	/**         
	 * 开始倒计时
	 */  
	private void startCount() {
		// Counts down 120000 ms in 1000 ms ticks, so the button reads 119, 118 and so on in
		// seconds. get_code stays unclickable, as getPhoneCode left it, until onFinish.
		timer = new CountDownTimer(1000 * 120, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				get_code.setText(millisUntilFinished / 1000 + "秒后重新获取");
			}

			@Override
			public void onFinish() {
				get_code.setClickable(true);
				get_code.setText("重新获取验证码");
			}
		};
		timer.start();
	}
	
	/**         
	 * 获取验证码
	 */  
	private void getPhoneCode() {
		// Only a trimmed 11-character number is sent. The button is disabled until smsHandler
		// either starts the countdown or re-enables it on failure.
		if(!phone_number.getText().toString().trim().equals("") && phone_number.getText().toString().trim()!=null &&
				phone_number.getText().toString().trim().length()==11){
			TreeMap<String, String> para = new TreeMap<String, String>();
			para.put("method", "validateCode");
			para.put("userId", application.getUserId_2());
			para.put("phone", phone_number.getText().toString().trim());
			System.out.println("======>电话号码"+phone_number.getText().toString().trim());
			para.put("timestamp", NormalUtil.getSystemTime());
			HttpConnect.getInstance(this).getSimpleInfo(this, "sendSms", para, smsHandler);
			get_code.setClickable(false);
		}else{
			new CustomerToast(this,"请输入正确的手机号码").show();
		}
		
	}

	private Handler smsHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			Bundle bundle = msg.getData();
			// Every failure branch re-enables get_code so the user can request a code again.
			switch (bundle.getInt("QUERY_CODE_KEY")) {
			case 1:
				if(bundle.getString("errorNo").equals("1000")){
					new CustomerToast(BindBabyActivity.this,"短信验证码获取成功").show();
					startCount();
				}else{
					get_code.setClickable(true);
					NormalUtil.getErrorMsg(BindBabyActivity.this, bundle);
				}
				break;

			default:
				get_code.setClickable(true);
				new CustomerToast(BindBabyActivity.this,"网络异常！请稍后重试").show();
				break;
			}
		};
	};
	
	private Handler uploadHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// Any QUERY_CODE_KEY other than 1 is ignored here without a toast.
			Bundle bundle = msg.getData();
			switch (bundle.getInt("QUERY_CODE_KEY")) {
			case 1:
				if(bundle.getString("errorNo").equals("1000")){
						
					String uri="";
						// A missing or empty fileUrl shows the upload-failure toast and sends no
						// request.
						if((uri = bundle.getString("fileUrl"))!=null && !uri.equals("")){
							if(isEdit){
								modifyBaby(uri);
							}else{
								// A new binding sends every field in one request, including the
								// avatar URL and SMS code; sex is left out only if neither box is
								// checked.
								TreeMap<String, String> para = new TreeMap<String, String>();
								para.put("userId", application.getUserId_2());
								para.put("headImage", uri);
								para.put("name", baby_name.getText().toString());
								para.put("birthday", bind_year.getText().toString()+"-"
										+bind_month.getText().toString()+"-"+bind_day.getText().toString());
								para.put("artAge", start_year.getText().toString()+"-"+start_month.getText().toString()+"-"+start_day.getText().toString());
								para.put("version", NormalUtil.getAppVersion(BindBabyActivity.this));
								if(chose_boy.isChecked()){
									para.put("sex", "1");
								}else{
									if(chose_gril.isChecked()){
										para.put("sex", "2");
									}
								}
								para.put("phone", phone_number.getText().toString());
								para.put("validateCode", phone_code.getText().toString());
								para.put("timestamp", NormalUtil.getSystemTime());
								HttpConnect.getInstance(BindBabyActivity.this).getSimpleInfo(BindBabyActivity.this, "bindBaby2v0", para, bindHandler);
							}
						}else{
							new CustomerToast(BindBabyActivity.this,"头像上传失败").show();
						}
				}else{
					NormalUtil.getErrorMsg(BindBabyActivity.this, bundle);
				}
				break;

			default:
				break;
			}
		};
	};
	
	private Handler bindHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			Bundle bundle = msg.getData();
			switch (bundle.getInt("QUERY_CODE_KEY")) {
			case 1:
				if(bundle.getString("errorNo").equals("1000")){
					// On success the application's art flag is set to "1" and the screen closes.
					BindBabyActivity.this.application.setArt("1");
					new CustomerToast(BindBabyActivity.this,"您已成功绑定您的宝贝").show();
					BindBabyActivity.this.finish();	
				}else{
					NormalUtil.getErrorMsg(BindBabyActivity.this, bundle);
				}
				break;

			default:
				new CustomerToast(BindBabyActivity.this,"网络异常！请稍后重试").show();
				break;
			}
		};
	};
	private Handler modifyHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			Bundle bundle = msg.getData();
			switch (bundle.getInt("QUERY_CODE_KEY")) {
			case 1:
				if(bundle.getString("errorNo").equals("1000")){
					// On success the activity stays open, and the cached item and stored phone are
					// updated so later change checks compare against the saved values.
					BindBabyActivity.this.application.setArt("1");
					new CustomerToast(BindBabyActivity.this,"您已成功修改宝贝信息").show();
					BabyItem item = items.get(0);
					item.setName(baby_name.getText().toString().trim());
					Date date;
					try {
						// Parses the shown birthday back to local midnight and stores it in
						// seconds. A ParseException also skips the sex and phone updates because
						// they sit inside the same try.
						date = sdf.parse(bind_year.getText().toString().trim()
								+" "+bind_month.getText().toString().trim()+" "+bind_day.getText().toString().trim());
						item.setBirthday(date.getTime()/1000);
						if(chose_boy.isChecked()){
							item.setSex(1);
						}else{
							item.setSex(2);
						}
						application.setPhoneNumber(phone_number.getText().toString().trim());
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}else{
					NormalUtil.getErrorMsg(BindBabyActivity.this, bundle);
				}
				break;

			default:
				break;
			}
		};
	};
	
	private void showPictureGetDialog(){
		// Inflates a new overlay on each call, sized to NormalUtil.getWeight by getHeight, with a
		// black background at alpha 175 of 255.
		pic_layout = LayoutInflater.from(BindBabyActivity.this).inflate(R.layout.bind_get_piture, null);
		ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(NormalUtil.getWeight(getApplicationContext()),
				NormalUtil.getHeight(getApplicationContext()));
		RelativeLayout bind_get_lay = 	(RelativeLayout) pic_layout.findViewById(R.id.bind_get_lay);			
		LinearLayout get_layout = 	(LinearLayout) pic_layout.findViewById(R.id.get_lay);			
		ImageView picture = 	(ImageView) pic_layout.findViewById(R.id.get_picture);			
		ImageView camera = 	(ImageView) pic_layout.findViewById(R.id.get_camera);			
		bind_get_lay.setBackgroundColor(Color.BLACK);
		bind_get_lay.getBackground().setAlpha(175);
		
		RelativeLayout.LayoutParams get_params=(RelativeLayout.LayoutParams) get_layout.getLayoutParams();
		// The button row's top margin is (int)(1920*0.31145) = 597 when getHeight returns 1920.
		get_params.topMargin = (int) (NormalUtil.getHeight(getApplicationContext())*0.31145);
		
		RelativeLayout.LayoutParams picture_params=(RelativeLayout.LayoutParams) picture.getLayoutParams();
		picture_params.width = (int) (NormalUtil.getWeight(getApplicationContext())*0.2481);
		picture_params.height = (int) (NormalUtil.getWeight(getApplicationContext())*0.2481);
		
		RelativeLayout.LayoutParams camera_params=(RelativeLayout.LayoutParams) camera.getLayoutParams();
		camera_params.width = (int) (NormalUtil.getWeight(getApplicationContext())*0.2481);
		camera_params.height = (int) (NormalUtil.getWeight(getApplicationContext())*0.2481);
		// Tapping the background, the camera or the gallery button removes the overlay and clears
		// isGetpic.
		bind_get_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				bind_main.removeView(pic_layout);
				isGetpic = false;
			}
		});
		
		camera.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
				// The camera writes its photo to temp1.png under PathUtil.getVideoPath, and
				// onActivityResult reads that file back.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(PathUtil
								.getVideoPath(), "temp1.png")));  
				startActivityForResult(intent, PHOTOHRAPH);
				bind_main.removeView(pic_layout);
				isGetpic = false;
			}
		});

		picture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTOZOOM);
				bind_main.removeView(pic_layout);
				isGetpic = false;
			}
		});
		
	
		// Added last, so it draws above the form; isGetpic lets the back key close it.
		bind_main.addView(pic_layout, params);
		isGetpic = true;
	}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// Back closes the date picker first, then the picture overlay, and only otherwise performs
		// the default back handling; it returns true when it handled the press itself.
		switch (keyCode) {  
		case KeyEvent.KEYCODE_BACK: 
			if(isGetData){
				dataPickerView.removeView();
				isGetData = false;
			}else{
				if(isGetpic){
					bind_main.removeView(pic_layout);
					isGetpic = false;
				}else{
					return super.onKeyDown(keyCode, event);  
				}
			}
			return true;
		}  
		// Keys other than back go to the default handling.
		return super.onKeyDown(keyCode, event);  
	}  
	
	@Override  
	protected void onSaveInstanceState(Bundle outState) {  
	    // None of this activity's fields are written into the bundle.
	    super.onSaveInstanceState(outState);  
	}  
	/**
	 * The crop output file; onActivityResult decodes the avatar from it.
	 */
	private  Uri imgUrl = Uri.fromFile(new File(PathUtil.getVideoPath(), "temp.png"));;
	// 调用系统的裁剪功能  
	public void startPhotoZoom(Uri uri) {
		
		// Asks a crop activity for a 1:1, 100 by 100 JPEG written to imgUrl, with the result
		// returned under PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("scale", "true");  
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUrl); 
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); 
		startActivityForResult(intent, PHOTORESOULT);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled step (result code 0) ends the chain: camera or gallery, then crop, then
		// decode.
		if (resultCode == NONE)
			return;
		// 拍照
		if (requestCode == PHOTOHRAPH) {
			File picture = new File(PathUtil.getVideoPath() + "temp1.png");
			startPhotoZoom(Uri.fromFile(picture));
		}
		// 读取相册缩放图片
		else if (requestCode == PHOTOZOOM) {
			// For a gallery pick, the returned content Uri goes straight to the crop step.
			startPhotoZoom(data.getData());
		}
		// 处理结果
		else if (requestCode == PHOTORESOULT) {
			System.out.println("======>截图成功");
			try {
				bitmap = NormalUtil.decodeBitmap(this, imgUrl);
				// hasShort is set only if decodeBitmap does not throw, and the image view is
				// updated only when a bitmap came back.
				hasShort = true;
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			
			if (bitmap != null) {
				add_baby_action.setImageBitmap(bitmap);
			}
		}
		
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the countdown stops onTick and onFinish from touching views after
		// destruction; the decoded avatar bitmap is then recycled.
		if (timer != null) {
			timer.cancel();
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
