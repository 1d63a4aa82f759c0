/*
 * Binds a list of TicketItem records to ticket rows, each with a QR image, name, start time and
 * address, and styles each row by its status. Each row has two actions. Tapping the QR image calls
 * popBigCode, which shows the code enlarged in a full-screen dialog. The share button calls
 * popShareWindow, which slides up a reusable share panel whose buttons send the same item to QQ
 * through Tencent or to WeChat through ShareManager. Both actions receive the row position and
 * read the item from ticketItems only when clicked, so the list must still hold that index at that
 * moment.
 */
package com.velvorix.eshow.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvorix.eshow.Manager.ShareManager;
import com.velvorix.eshow.R;
import com.velvorix.eshow.objects.TicketItem;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.view.CustomerToast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyTicketAdapter extends BaseAdapter{
	
	private Tencent  tencent;
	
	private Context context;
	
	private ArrayList<TicketItem> ticketItems = new ArrayList<TicketItem>();
	
	/**
	 * Formats times with a two-digit year; getView puts "20" in front of the result to show a
	 * four-digit year.
	 */
	private SimpleDateFormat time = new SimpleDateFormat("yy.MM.dd HH:mm");
	
	/**
	 * Replaced with a new Dialog on every popBigCode call; the dismiss listener reads this field,
	 * so it always refers to the most recent dialog.
	 */
	private Dialog code_dialog;
	
	/**
	 * share_lay and share_dialog are created on the first popShareWindow call and reused
	 * afterwards, while the child view fields below are looked up again on every call.
	 */
	private View share_lay;
	
	private Dialog share_dialog;
	
	private RelativeLayout share_main;
	
	private LinearLayout share_layout;
	
	private LinearLayout share_qq;
	
	private LinearLayout share_wx;
	
	private LinearLayout share_wxpy;
	
	private TextView share_cancle;
	
	private TextView share_title;
	
	/**
	 * Shared by the cancel and background listeners and reassigned on each popShareWindow call;
	 * its end callback dismisses share_dialog.
	 */
	private TranslateAnimation closeAnimation;
	
	private IWXAPI iwxapi;
	
	/**
	 * shareQQ casts context to Activity, so QQ sharing needs an Activity here; iwxapi is called on
	 * every WeChat button tap.
	 */
	public MyTicketAdapter(Context context,Tencent tencent,IWXAPI iwxapi){
		this.tencent = tencent;
		this.context = context;
		this.iwxapi = iwxapi;
	}
	
	public ArrayList<TicketItem> getTicketItems() {
		return ticketItems;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes the caller makes show up
	 * after the next refresh.
	 */
	public void setTicketItems(ArrayList<TicketItem> ticketItems) {
		this.ticketItems = ticketItems;
		this.notifyDataSetChanged();
	}

	/**
	 * Appends into whatever list the adapter holds, which after setTicketItems is the caller's
	 * list; an empty argument only triggers a refresh.
	 */
	public void addTickets(ArrayList<TicketItem> ticketItems){
		for(int i=0;i<ticketItems.size();i++){
			this.ticketItems.add(ticketItems.get(i));
		}
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return ticketItems.size();
	}

	@Override
	public TicketItem getItem(int position) {
		return ticketItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a fresh row on every call and ignores convertView, so colors changed in the
	 * disabled branch never carry over into an active row and need no reset there.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.my_ticket_item, null);
		TicketItem item = ticketItems.get(position);
		// Captured for the click listeners, which look the item up again by position when tapped
		// rather than holding this item.
		final int id = position;
		ImageView code = (ImageView) view.findViewById(R.id.my_ticket_code);
		RelativeLayout ticket_item_lay = (RelativeLayout) view.findViewById(R.id.ticket_item_lay);
		ImageLoader.getInstance().displayImage(item.getQrCode(), code);
		code.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popBigCode(id);
			}
		});
		Button share = (Button) view.findViewById(R.id.share_ticket);
		share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popShareWindow(id);
			}
		});
		ImageView type = (ImageView) view.findViewById(R.id.my_ticket_type);
		setSize(code);
		TextView name = (TextView) view.findViewById(R.id.player_name);
		name.setText(item.getActivityName());
		TextView time = (TextView) view.findViewById(R.id.player_time);
		// beginTime is treated as seconds; multiplying by 1000L does the math in long
		// milliseconds, so large second counts do not overflow int.
		time.setText("20"+this.time.format(new Date(item.getBeginTime()*1000L)));
		TextView address = (TextView) view.findViewById(R.id.player_place);
		address.setText(item.getAddress());
		// Status "1" keeps the code and the share button active and picks a background and badge
		// for source 1 or 2; any other source leaves the layout defaults. equals is called on the
		// status, so a null status throws here.
		if(item.getStatus().equals("1")){
			code.setEnabled(true);
			share.setEnabled(true);
			if(item.getSource()==1){
				ticket_item_lay.setBackgroundColor(context.getResources().getColor(R.color.ticket_item_sendbackground));
				type.setBackgroundResource(R.mipmap.send_text);
			}else if(item.getSource()==2){
				ticket_item_lay.setBackgroundColor(context.getResources().getColor(R.color.ticket_item_converbackground));
				type.setBackgroundResource(R.mipmap.conver_text);
			}
		}else{
			code.setEnabled(false);
			share.setEnabled(false);
			ticket_item_lay.setBackgroundColor(context.getResources().getColor(R.color.ticket_item_disbackground));
			name.setTextColor(context.getResources().getColor(R.color.ticket_item_distext));
			time.setTextColor(context.getResources().getColor(R.color.ticket_item_distext));
			address.setTextColor(context.getResources().getColor(R.color.ticket_item_distext));
			share.setTextColor(context.getResources().getColor(R.color.ticket_item_disshare));
			if(item.getStatus().equals("2")){
				type.setBackgroundResource(R.mipmap.conved_text);
			}else if(item.getStatus().equals("3")){
				type.setBackgroundResource(R.mipmap.pass_text);
			}
		}
		return view;
	}
	
	/**
	 * Shows the item's QR image as a square inside a dialog sized by NormalUtil.getWeight and
	 * getHeight; tapping big_code_lay closes it.
	 */
	protected void popBigCode(int id) {
		View bigContent = LayoutInflater.from(context).inflate(R.layout.ticket_big_code,null);
		code_dialog = new Dialog(context,R.style.code_dialog);
		ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(NormalUtil.getWeight(context), NormalUtil.getHeight(context));
		ImageView big_code = (ImageView) bigContent.findViewById(R.id.big_code);
		big_code.setScaleType(ImageView.ScaleType.FIT_XY);
		// Setting a listener makes the image clickable, so it consumes its own taps instead of
		// passing them on.
		big_code.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		RelativeLayout.LayoutParams codeParams = (RelativeLayout.LayoutParams) big_code.getLayoutParams();
		// Width and height both take the getWeight value, the same value used as the dialog width.
		codeParams.height = codeParams.width = NormalUtil.getWeight(context);
		ImageLoader.getInstance().displayImage(ticketItems.get(id).getQrCode(), big_code);
		code_dialog.setContentView(bigContent, params);
		RelativeLayout big_code_lay = (RelativeLayout) bigContent.findViewById(R.id.big_code_lay);
		big_code_lay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(code_dialog.isShowing()){
					code_dialog.dismiss();
				}
			}
		});
		code_dialog.show();
	}
	
	/**
	 * Opens the share panel for item id. The panel view and dialog are built once, but every call
	 * fetches the child views again and rebinds all listeners, so each button shares the item from
	 * the latest call.
	 */
	private void popShareWindow(final int id) {
		if (share_lay == null) {
			share_lay = LayoutInflater.from(context).inflate(R.layout.editor_share_layout, null);
		}
		if (share_dialog == null) {
			share_dialog = new Dialog(context, R.style.dialog);
		}
		// The dialog content takes the getWeight width and the full height.
		ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(NormalUtil.getWeight(context), RelativeLayout.LayoutParams.MATCH_PARENT);
		share_dialog.setContentView(share_lay, params);
		share_main = (RelativeLayout) share_lay.findViewById(R.id.share_main);
		share_layout = (LinearLayout) share_lay.findViewById(R.id.share_lay);
		share_qq = (LinearLayout) share_lay.findViewById(R.id.share_qq);
		share_wx = (LinearLayout) share_lay.findViewById(R.id.share_wx);
		share_wxpy = (LinearLayout) share_lay.findViewById(R.id.share_wxpy);
		share_cancle = (TextView) share_lay.findViewById(R.id.share_cancle);
		share_title = (TextView) share_lay.findViewById(R.id.share_title);
		share_title.setText("推荐给好友");
		// Slides the panel up from one of its own heights below into its place over 300 ms.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(300);
		animation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {}
		});
		share_layout.startAnimation(animation);
		// The reverse slide, from its place down by its own height over 200 ms; its end callback
		// closes the dialog.
		closeAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1);
		closeAnimation.setDuration(200);
		closeAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				share_dialog.dismiss();
			}
		});
		share_main.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// fillAfter keeps the panel at its end position until dismiss runs, so it does not
				// jump back for a frame before the dialog closes.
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
				shareQQ(id);
			}
		});
		share_wx.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both WeChat buttons first check that the app is installed and otherwise show a
				// toast; the launcher icon is decoded again as the thumbnail on each tap.
				if(iwxapi.isWXAppInstalled()){
					Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
					ShareManager.ShareWX(context,iwxapi,ticketItems.get(id).getShareUrl(),ticketItems.get(id).getActivityName(),ticketItems.get(id).getForwardName(), thumb);
				}else{
					new CustomerToast(context, "请安装微信后，再分享").show();
				}
			}
		});
		share_wxpy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(iwxapi.isWXAppInstalled()){
					Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
					ShareManager.ShareWXPY(context,iwxapi,ticketItems.get(id).getShareUrl(),ticketItems.get(id).getActivityName(), thumb);
				}else{
					new CustomerToast(context, "请安装微信后，再分享").show();
				}
			}
		});
		// The dialog may already be showing when this runs again; show is skipped in that case.
		if (!share_dialog.isShowing()) {
			share_dialog.show();
		}
		
	}
	
	/**
	 * Builds the QQ share Bundle from the item at id, using the activity name as title, the
	 * forward name as summary and the share URL as target. The result listener ignores every
	 * outcome.
	 */
	protected void shareQQ(int id) {
		Bundle params = new Bundle();
	    params.putInt("req_type", 1);
	    params.putString("title", ticketItems.get(id).getActivityName());
	    params.putString("summary",  ticketItems.get(id).getForwardName());
	    params.putString("targetUrl",  ticketItems.get(id).getShareUrl());
	    params.putString("imageUrl", ticketItems.get(id).getShareUrl()); 
	    params.putString("appName", "艺秀秀");
	    // Needs context to be an Activity; any other Context throws ClassCastException here.
	    tencent.shareToQQ((Activity) context, params, new BaseUiListener()); 
	}
	
	private void setSize(ImageView code) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) code.getLayoutParams();
		// The side is 0.39814 of the getWeight value, truncated by the int cast: 1080 gives
		// 429.99, so the side is 429 px.
		params.height = params.width = (int) (NormalUtil.getWeight(context)*0.39814);
	}
	
	/**
	 * Accepts QQ share callbacks and does nothing on completion, error or cancel.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {}
		
		@Override
		public void onError(UiError e) {}
		
		@Override
		public void onCancel() {}
	}
}
