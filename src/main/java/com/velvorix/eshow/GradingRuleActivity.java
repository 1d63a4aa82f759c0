/*
 * Shows the grading rules screen, and its next button decides whether the user may go on to upload
 * a match video. The item id is read from the application once in onCreate. When the application
 * reports an upload already made, a modal notice appears. Otherwise MatchVideoActivity opens with
 * the id and the "nomatch" flag, and this screen closes.
 */
package com.velvorix.eshow;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.view.BaseAppCompatActivity;
import com.velvorix.eshow.view.CustomerToast;

public class GradingRuleActivity extends BaseAppCompatActivity implements
		View.OnClickListener {

	private ImageView grad_img;
	private TextView grad_next;
	/**
	 * Always "nomatch" here; it is passed unchanged as the "match" extra.
	 */
	private String match = "nomatch";
	private KakaShowApplication application;
	private Context context;
	private ImageView btn_back;
	private String itemId;
	
	private Dialog chose_dialog;
	private View dialog_layout;
	private ImageView top_image;
	private TextView contentText;
	private Button sure;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grading_rule_activity);
		
		setBarColor(R.color.transparent);
		
		context = this;
		application = (KakaShowApplication) getApplication();
		grad_next = (TextView) findViewById(R.id.grad_next);
		grad_img = (ImageView) findViewById(R.id.grad_img);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		grad_next.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		// Cached at creation, so a later change to the application's item id is not seen by the
		// next button.
		itemId = application.getItemId();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.grad_next:
			// A null id shows a retry toast instead of navigating.
			if(itemId!=null){
				if(application.getFirstUp()){
					popWindow("你的比赛视频已经上传了");
				}else{
					Intent intent = new Intent(context, MatchVideoActivity.class);
					intent.putExtra("itemId", itemId);
					intent.putExtra("match", match);
					startActivity(intent);
					// Finishing means going back from the video screen skips these rules.
					finish();
				}
			}else{
				new CustomerToast(this, "加载失败，请重试").show();
			}
			break;
		}
	}
	
	/**
	 * Inflates a new dialog on each call, 76.5% of NormalUtil's width wide, so 1080 gives 826.
	 * Back and outside touches are disabled, so only the sure button closes it.
	 */
	private void popWindow(String message){
		dialog_layout = LayoutInflater.from(this).inflate(
				R.layout.is_teacher_dialog, null);
		chose_dialog = new Dialog(this, R.style.dialog);
		android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(
				(int) (NormalUtil.getWeight(getApplicationContext()) * 0.765),
				ViewGroup.LayoutParams.WRAP_CONTENT);

		chose_dialog.setContentView(dialog_layout, params);

		contentText = (TextView) dialog_layout.findViewById(R.id.content_text);
		top_image = (ImageView) dialog_layout.findViewById(R.id.top_image);
		sure = (Button) dialog_layout.findViewById(R.id.sure);
		
		top_image.setImageResource(R.mipmap.red_hint);
		contentText.setText(message);
		
		sure.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				chose_dialog.dismiss();
			}});
		
		chose_dialog.setCanceledOnTouchOutside(false);
		chose_dialog.setCancelable(false);
		if (!chose_dialog.isShowing()) {
			chose_dialog.show();
		}
	}
}
