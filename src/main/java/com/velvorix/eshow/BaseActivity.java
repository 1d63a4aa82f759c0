package com.velvorix.eshow;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvorix.eshow.util.ThreadPoolUtil;
import com.ta.utdid2.android.utils.StringUtils;

/**
 * Base screen with a full-screen loading dialog; subclasses call showProgress before work and
 * hideProgress when it ends.
 */
public class BaseActivity extends Activity{

	protected Dialog mProgressDialog;
	protected View contentView;
	private ImageView loading_pic,background_pic;
	private TextView loading_text; //加载图文字
	private AnimationDrawable drawable;
	private DisplayMetrics dm = new DisplayMetrics();
	
	/**
	 * show Dialog
	 * @param title
	 * @param message
	 * @return
	 */
	public Dialog showProgress(String title,String message){
		return showProgress(title, message, -1);
	}

	/**
	 * show Dialog with the loading animation
	 * @param title
	 * @param message
	 * @param theme  unused
	 * @return
	 */
	public Dialog showProgress(String title,String message,int theme){
		// Metrics are read on every call so the dialog content fills the current screen width and
		// height.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		contentView = LayoutInflater.from(this).inflate(R.layout.all_loading_dialog, null);
		loading_pic = (ImageView) contentView.findViewById(R.id.loading_pic);
		background_pic  = (ImageView) contentView.findViewById(R.id.background_pic);
		loading_text = (TextView) contentView.findViewById(R.id.loading_text);
		// The Dialog is reused, but each call inflates a new layout and rebinds loading_pic,
		// background_pic and loading_text to it.
		if(mProgressDialog==null){
			mProgressDialog = new Dialog(this, R.style.loading_dialog);
		}
			mProgressDialog.setContentView(contentView,
					new ViewGroup.LayoutParams(dm.widthPixels, dm.heightPixels));
		// With a null or empty message the text keeps its layout visibility and the background
		// image stays shown.
		if(!StringUtils.isEmpty(message)){//设置加载条文字
			loading_text.setText(message);
			loading_text.setVisibility(View.VISIBLE);
			background_pic.setVisibility(View.GONE);
		}
		mProgressDialog.setCanceledOnTouchOutside(false);
		// The loading image's drawable must be an AnimationDrawable or this cast throws.
		drawable = (AnimationDrawable) loading_pic.getDrawable();
		drawable.start();
		mProgressDialog.show();
		return mProgressDialog;
	}


	/**
	 * hide Dialog after a delay of one second
	 */
	public void hideProgress(){
		// The dialog stays up one more second on a pooled thread before the animation stops and it
		// closes.
		if(mProgressDialog!=null&&mProgressDialog.isShowing()){
			final Dialog dialog = mProgressDialog;
			final View shownView = contentView;
			final AnimationDrawable shownDrawable = drawable;
			ThreadPoolUtil.shareUtil().addTask(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
						shownDrawable.stop();
						// The dialog shown now is closed, also when onStop has cleared the field
						// meanwhile, unless showProgress has shown that same dialog again.
						if(dialog.isShowing() && (dialog != mProgressDialog || contentView == shownView)){
							dialog.dismiss();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		hideProgress();
		// Cleared so the next showProgress builds a new Dialog.
		mProgressDialog = null;
	}
	
}
