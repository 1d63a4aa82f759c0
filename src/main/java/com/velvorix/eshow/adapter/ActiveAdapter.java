/*
 * Shows a list of activities with a cover image, start time, address and a sign-up button whose
 * text follows each item's user status, and a rank button that opens ActorRankActivity. Tapping
 * sign-up while logged out opens LoginActivity; otherwise the tapped item is stored in sinItem and
 * a rules dialog opens, whose confirm button posts the request through HttpConnect. The reply
 * reaches sigeHandler, which on success marks sinItem as signed up, refreshes the list and shows a
 * success dialog. The rule texts must be set with setRule before the rules dialog opens, or its
 * text views get null.
 */
package com.velvorix.eshow.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvorix.eshow.ActorRankActivity;
import com.velvorix.eshow.KakaShowApplication;
import com.velvorix.eshow.LoginActivity;
import com.velvorix.eshow.R;
import com.velvorix.eshow.objects.ActiveItem;
import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.view.CustomerToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TreeMap;

public class ActiveAdapter extends BaseAdapter {
	private Context context;
	private String ruleInfo;
	private String rulePraiseInfo;
	DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.mipmap.active_list_pic)
			.showImageOnFail(R.mipmap.active_list_pic)
			.showImageOnLoading(R.mipmap.active_list_pic).cacheOnDisk(true)
			.cacheInMemory(true).considerExifParams(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	private ArrayList<ActiveItem> items = new ArrayList<>();
	private SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private View regist_view, dialog_layout;
	private Dialog regist_dialog, chose_dialog;
	private TextView rule_text, ruleParise_text;
	private Button regist_sure;
	private ActiveItem sinItem;
	private TextView contentText, titleText;
	private ImageView top_image;
	private Button sure;
	
	/**
	 * Reads the outcome from the message bundle: QUERY_CODE_KEY 1 means a server reply with
	 * errorNo and errorMsg, and any other code shows a generic network-error toast.
	 */
	private Handler sigeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle bundle = msg.getData();
			switch (bundle.getInt("QUERY_CODE_KEY")) {
			case 1:
				// Only errorNo "1000" counts as success. The item at sinItem becomes status "2",
				// which getView shows as the non-clickable "报名成功" state.
				if (bundle.getString("errorNo").equals("1000")) {
					// sinItem is the item of the most recent tap, held by reference so that a
					// list replaced before the reply arrives is not indexed with a stale row.
					sinItem.setUserStatus("2");
					notifyDataSetChanged();
					if (regist_dialog.isShowing()) {
						regist_dialog.dismiss();
					}
					popTitle();
				} else {
					new CustomerToast(context,
							bundle.getString("errorMsg")).show();
				}

				break;

			default:
				new CustomerToast(context, "网络异常！请稍后重试").show();
				break;
			}
		};
	};

	public ActiveAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list by reference, so a later addItems appends into that same list
	 * object.
	 */
	public void setItems(ArrayList<ActiveItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * Appends each new item in order and refreshes once after the loop.
	 */
	public void addItems(ArrayList<ActiveItem> items) {
		for (int i = 0; i < items.size(); i++) {
			this.items.add(items.get(i));
		}
		notifyDataSetChanged();
	}

	public void setRule(String ruleInfo, String rulePraiseInfo) {
		this.ruleInfo = ruleInfo;
		this.rulePraiseInfo = rulePraiseInfo;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ActiveItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled through the ActiveHodler tag, so every view field is set again on each
	 * call, and both listeners are replaced so they capture the current position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ActiveHodler hodler;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.active_list_item, null);
			hodler = new ActiveHodler();
			hodler.image = (ImageView) convertView.findViewById(R.id.item_top_image);
			hodler.name = (TextView) convertView.findViewById(R.id.item_name);
			hodler.time = (TextView) convertView.findViewById(R.id.item_time);
			hodler.adress = (TextView) convertView
					.findViewById(R.id.item_adress);
			hodler.rank = (Button) convertView.findViewById(R.id.item_rank);
			hodler.regist = (Button) convertView.findViewById(R.id.item_regist);
			convertView.setTag(hodler);
		} else {
			hodler = (ActiveHodler) convertView.getTag();
		}

		ActiveItem item = items.get(position);
		ImageLoader.getInstance().displayImage(item.getTopImage(),
				hodler.image, defaultOptions);
		setSize(hodler.image);
		hodler.name.setText(item.getActivityName());
		// getBeginTime is taken as seconds and multiplied by 1000L into milliseconds before
		// formatting, so 1,700,000,000 becomes 1,700,000,000,000 ms; the long literal keeps the
		// product from overflowing int.
		hodler.time.setText("时间：" + time.format(new Date(item.getBeginTime() * 1000L)));
		hodler.adress.setText("地址：" + item.getAddress());
		hodler.regist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A null user id or the id "0" both count as logged out.
				if (((KakaShowApplication) context
								.getApplicationContext()).getUserId_2() == null
						|| ((KakaShowApplication) context.getApplicationContext())
						.getUserId_2().equals("0")) {
					Intent loginIntent = new Intent(context,
							LoginActivity.class);
					context.startActivity(loginIntent);
				} else {
					// The item is recorded before the dialog opens so that sigeHandler knows which
					// item to update once the reply arrives.
					sinItem = items.get(position);
					openSinWindow(items.get(position).getId());
				}
			}
		});
		// Status "0" shows not started and "1" shows sign up; any other value matches no branch,
		// so the button keeps the text and clickability left from the recycled row.
		if (item.getUserStatus().equals("0")) {
			hodler.regist.setText("报名未开始");
			hodler.regist.setClickable(false);
		} else if (item.getUserStatus().equals("1")) {
			hodler.regist.setText("我要报名");
			hodler.regist.setClickable(true);
		} else if (item.getUserStatus().equals("2")) {
			hodler.regist.setText("报名成功");
			hodler.regist.setClickable(false);
		}
		hodler.rank.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent rankIntent = new Intent(context, ActorRankActivity.class);
				// The activity id is passed as a string, and getUseInfo is passed under the key
				// "color".
				rankIntent.putExtra("activeId", items.get(position).getId()+"");
				rankIntent.putExtra("image", items.get(position).getTopImage());
				rankIntent.putExtra("color", items.get(position).getUseInfo());
				context.startActivity(rankIntent);
				
			}
		});

		return convertView;
	}

	/**
	 * Holds the row's child views so that findViewById runs only when a row is first inflated.
	 */
	private class ActiveHodler {
		ImageView image;
		TextView name;
		TextView time;
		TextView adress;
		Button rank;
		Button regist;
	}

	/** 报名信息**/
	private void openSinWindow(final int activityId) {

		// The view and dialog are created on first use and then reused, so later opens only rebind
		// the texts and the confirm listener.
		if (regist_view == null) {
			regist_view = LayoutInflater.from(context).inflate(
					R.layout.active_list_regist_layout, null);
		}
		if (regist_dialog == null) {
			regist_dialog = new Dialog(context, R.style.dialog);
		}
		// The dialog is square, each side being 77.3% of NormalUtil.getWeight(context), truncated
		// to int.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				(int) (NormalUtil.getWeight(context)*0.773),(int) (NormalUtil.getWeight(context)*0.773));
		regist_dialog.setContentView(regist_view, params);
		regist_dialog.show();
		rule_text = (TextView) regist_view.findViewById(R.id.rule);
		rule_text.setText(ruleInfo);
		ruleParise_text = (TextView) regist_view.findViewById(R.id.rulePraise);
		ruleParise_text.setText(rulePraiseInfo);
		regist_sure = (Button) regist_view.findViewById(R.id.regist_sure);
		// The listener is replaced on every open, so the confirm button always sends the id of the
		// most recently tapped item.
		regist_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sigeActivity(activityId+"");
			}

		});

	}
	/** 报名 **/
	private void sigeActivity(String activity_id) {
		// A TreeMap keeps the parameters sorted by key (activityId, timestamp, userId), whatever
		// order they are put in.
		TreeMap<String, String> map = new TreeMap<>();
		map.put("userId",
				((KakaShowApplication) context.getApplicationContext())
						.getUserId_2());
		map.put("timestamp", NormalUtil.getSystemTime());
		map.put("activityId", activity_id);

		// The call returns at once; the result arrives later as a Message on sigeHandler.
		HttpConnect.getInstance(context).getSimpleInfo(context,
				"signActivity1V2", map, sigeHandler);
	}
	
	/** 报名成功提示**/
	private void popTitle() {
		// A new layout and dialog are built on every success, unlike the reused rules dialog.
		dialog_layout = LayoutInflater.from(context).inflate(
				R.layout.is_teacher_dialog, null);

		chose_dialog = new Dialog(context, R.style.dialog);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				(int) (NormalUtil.getWeight(context)*0.765),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		chose_dialog.setContentView(dialog_layout, params);
		contentText = (TextView) dialog_layout.findViewById(R.id.content_text);
		titleText = (TextView) dialog_layout.findViewById(R.id.title_text);
		top_image = (ImageView) dialog_layout.findViewById(R.id.top_image);
		top_image.setImageResource(R.mipmap.red_sure);
		titleText.setText("您已经报名成功！");
		contentText.setText("快去为自己的演奏视频多多拉票吧！\n"+"获取点赞越多,赞力值越高!\n" +"查询名次详情请点击\"演员排名\"");
		sure = (Button) dialog_layout.findViewById(R.id.sure);
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				chose_dialog.dismiss();
			}
		});
		// Touching outside the dialog does not close it, but the back key still does.
		chose_dialog.setCanceledOnTouchOutside(false);
		chose_dialog.setCancelable(true);
		chose_dialog.show();
	}
	/**
	 * 设置填充view的大小
	 * 
	 * @param image
	 */
	private void setSize(ImageView image) {
		// The cast requires the image's parent to be a LinearLayout, or it throws
		// ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
		// Height is 42.25% of getWeight minus two margins: with 1080 and a 20 px margin, (1080 −
		// 40) × 0.4225 = 439.4, truncated to 439. The params object is changed in place.
		params.height = (int) ((NormalUtil.getWeight(context) - context.getResources().getDimensionPixelOffset(R.dimen.magin_20_px) * 2)*0.4225);
	}

}
