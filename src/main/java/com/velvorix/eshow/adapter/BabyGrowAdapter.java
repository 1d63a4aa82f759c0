/*
 * Lists a user's growth videos and, when the list is the user's own, lets an entry's privacy be
 * switched or the entry be deleted through a bottom dialog. getView binds each BabyGrowItem to a
 * recycled row and wires the edit button to openChangePropty, which builds the dialog once and
 * then reuses it. The dialog buttons call modifyData, which changes the local list first, sends a
 * modifyVideo request and refreshes the list. The modify handler then plays closeAnimation, and
 * the end of that animation dismisses the dialog. A deletion also reports the new count and the
 * removed item's praise value to the OnDeletClickListener, if one is set.
 */
package com.velvorix.eshow.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvorix.eshow.KakaShowApplication;
import com.velvorix.eshow.R;
import com.velvorix.eshow.objects.BabyGrowItem;
import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.view.CustomerToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;

public class BabyGrowAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BabyGrowItem> items = new ArrayList<>();
	/**
	 * Formats creation times as year, month and day, with Chinese unit characters between the
	 * numbers.
	 */
	private SimpleDateFormat time = new SimpleDateFormat("yyyy年MM月dd日");
	/**
	 * When true, rows show the privacy label, its marker and, except for category 2, the edit
	 * button; when false, all three are GONE.
	 */
	private boolean isMy;

	public BabyGrowAdapter(Context context, boolean isMy) {
		this.context = context;
		this.isMy = isMy;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes made here, such as
	 * deletions in modifyData, also show in that list.
	 */
	public void setItems(ArrayList<BabyGrowItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * Appends the new items in order onto the current backing list; with an empty argument, only
	 * the refresh happens.
	 */
	public void addItems(ArrayList<BabyGrowItem> items) {
		for (int i = 0; i < items.size(); i++) {
			this.items.add(items.get(i));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public BabyGrowItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BabyGrowHodler hodler;
		// Only a new row inflates its layout and caches its child views in a holder; recycled rows
		// reuse the holder stored in the tag, so every field below must be reset on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.baby_grow_list_item, null);
			hodler = new BabyGrowHodler();
			hodler.item_proty = (TextView) convertView
					.findViewById(R.id.grow_item_proty);
			hodler.item_edit = (LinearLayout) convertView
					.findViewById(R.id.grow_item_edit);
			hodler.item_time = (TextView) convertView
					.findViewById(R.id.grow_item_time);
			hodler.item_intro = (TextView) convertView
					.findViewById(R.id.grow_item_intro);
			hodler.item_lay = (RelativeLayout) convertView
					.findViewById(R.id.editor_item_lay);
			hodler.item_background = (ImageView) convertView
					.findViewById(R.id.editor_list_item_background);
			hodler.item_text = (TextView) convertView
					.findViewById(R.id.editor_list_item_text);
			hodler.item_thumb = (TextView) convertView
					.findViewById(R.id.editor_list_item_thumb);
			hodler.proty_point = (ImageView) convertView
					.findViewById(R.id.proty_point);
			convertView.setTag(hodler);
		} else {
			hodler = (BabyGrowHodler) convertView.getTag();
		}
		final BabyGrowItem item = items.get(position);

		// An isProperty of 1 shows the public label; any other value shows the label for a video
		// only its owner can see.
		if (item.getIsProperty() == 1) {
			hodler.item_proty.setText("公开");
		} else
			hodler.item_proty.setText("仅自己可见");

		if (isMy) {
			// Category 2 hides the edit button with INVISIBLE, which keeps its space so the row
			// layout does not shift.
			if (item.getCategory() == 2) {
				hodler.item_edit.setVisibility(View.INVISIBLE);
			} else
				hodler.item_edit.setVisibility(View.VISIBLE);
			hodler.item_proty.setVisibility(View.VISIBLE);
			hodler.proty_point.setVisibility(View.VISIBLE);
		} else {
			hodler.item_edit.setVisibility(View.GONE);
			hodler.item_proty.setVisibility(View.GONE);
			hodler.proty_point.setVisibility(View.GONE);
		}

		// The listener is replaced on every bind, so it captures this row's position and item
		// rather than those of the row the view was recycled from.
		hodler.item_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Categories below 2 open the privacy dialog; any other category only gets a toast
				// saying competition videos may not be changed.
				if (item.getCategory() < 2) {
					openChangePropty(position);
				} else {
					new CustomerToast(context.getApplicationContext(),
							"这是比赛视频不允许修改哦").show();
				}
			}
		});

		// creatTime is in seconds; the long multiply turns it into milliseconds for Date without
		// int overflow.
		hodler.item_time.setText(time.format(new Date(item.getCreatTime()
				* 1000L)));

		hodler.item_intro.setText(item.getVideoIntro());
		// The cover area is sized before the image is loaded into it.
		setSize(hodler.item_lay);
		ImageLoader.getInstance().displayImage(item.getImageUrl(),
				hodler.item_background);
		hodler.item_text.setText(item.getVideoName());
		setDetailNum(item.getPraiseValue(), hodler.item_thumb);
		return convertView;
	}

	private static class BabyGrowHodler {
		TextView item_proty, item_time, item_intro;
		TextView item_text, item_thumb;
		ImageView item_background;
		RelativeLayout item_lay;
		LinearLayout item_edit;
		ImageView proty_point;
	}

	/**
	 * Dialog state shared by all rows. The view and the dialog are created once and reused, while
	 * the child references and closeAnimation are reassigned on each openChangePropty call and
	 * read later by the modify handler.
	 */
	private Dialog change_dialog;
	private View change_lay;
	private TextView change_cancle, change_delet, change_open, change_noopen;
	private TranslateAnimation closeAnimation;
	private RelativeLayout propty_main;
	private LinearLayout propty_lay;

	/**
	 * Binds the shared dialog to one row position; the button listeners capture that position, so
	 * each open rewires them for the row that was tapped.
	 */
	private void openChangePropty(final int position) {
		if (change_lay == null) {
			change_lay = LayoutInflater.from(context).inflate(
					R.layout.grow_change_propty, null);
		}

		if (change_dialog == null) {
			change_dialog = new Dialog(context, R.style.dialog);
		}
		// Width comes from NormalUtil.getWeight; -1 is MATCH_PARENT for the height.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				NormalUtil.getWeight(context), -1);

		change_dialog.setContentView(change_lay, params);
		propty_lay = (LinearLayout) change_lay.findViewById(R.id.propty_lay);
		change_cancle = (TextView) change_lay.findViewById(R.id.change_cancle);
		change_open = (TextView) change_lay.findViewById(R.id.change_open);
		change_noopen = (TextView) change_lay.findViewById(R.id.change_noopen);
		change_delet = (TextView) change_lay.findViewById(R.id.change_delet);
		propty_main = (RelativeLayout) change_lay.findViewById(R.id.main_propty);
		// Slides the panel up from one full panel height below its place into its place, over 200
		// ms.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(200);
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
		propty_lay.startAnimation(animation);
		// The reverse slide moves the panel down by its own height over 100 ms; its end is the
		// only place the dialog is dismissed.
		closeAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f);
		closeAnimation.setDuration(100);
		closeAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				change_dialog.dismiss();
			}

		});

		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// fillAfter keeps the panel at its lowered position after the slide, so it does
				// not jump back before dismiss runs.
				closeAnimation.setFillAfter(true);
				propty_lay.startAnimation(closeAnimation);
			}
		};
		propty_main.setOnClickListener(onClickListener);
		change_cancle.setOnClickListener(onClickListener);
		change_delet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The praise value is read before modifyData removes the item at this position;
				// afterwards, items.size() is already the count after the deletion.
				int inde = items.get(position).getPraiseValue();
				modifyData(position, 4);
				if(onItemChoseClickListener!=null)
					onItemChoseClickListener.itemClick(items.size(), inde);
				// These are disabled so a second tap cannot act on the item that has shifted into
				// this position; the setOnClickListener calls on the next open make them clickable
				// again.
				change_delet.setClickable(false);
				change_open.setClickable(false);
				change_noopen.setClickable(false);
			}
		});
		change_open.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				modifyData(position, 1);
			}
		});

		change_noopen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				modifyData(position, 0);
			}
		});
		// The same dialog is reused, so show is skipped when it is already up.
		if (!change_dialog.isShowing())
			change_dialog.show();

	}

	/**
	 * A value of 0 or 1 sets the privacy flag locally and sends it as privacy; 4 removes the item
	 * and sends it as status. For example, modifyData(3, 1) marks item 3 public and posts
	 * privacy=1 with its videoId. The local list changes before the request is sent.
	 */
	private void modifyData(int position, int value) {
		// The TreeMap keeps the request parameters sorted by key.
		TreeMap<String, String> map = new TreeMap<>();
		map.put("userId", ((KakaShowApplication) context.getApplicationContext())
				.getUserId_2());
		map.put("version", NormalUtil.getAppVersion(context));
		map.put("videoId", "" + items.get(position).getVideoId());
		map.put("timestamp", NormalUtil.getSystemTime());
		switch (value) {
		case 0:
			map.put("privacy", "" + value);
			items.get(position).setIsProperty(value);
			break;
		case 1:
			map.put("privacy", "" + value);
			items.get(position).setIsProperty(value);
			break;
		case 4:
			// Removing the item shifts every later item down one position.
			items.remove(position);
			map.put("status", "" + value);
			break;
		}
		HttpConnect.getInstance(context).getSimpleInfo(context, "modifyVideo",
				map, modify);
		notifyDataSetChanged();
	}

	/**
	 * Acts only when QUERY_CODE_KEY is 1. On errorNo 1000 it starts the close slide if the dialog
	 * is showing; otherwise NormalUtil.getErrorMsg reports the error carried in the bundle.
	 */
	private Handler modify = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if (bundle.getInt("QUERY_CODE_KEY") == 1) {
				if (bundle.getString("errorNo").equals("1000")) {
					if (change_dialog.isShowing()) {
						closeAnimation.setFillAfter(true);
						propty_lay.startAnimation(closeAnimation);
					}

				} else
					NormalUtil.getErrorMsg(context, bundle);
			}
		}
	};

	/**
	 * Example: 250 shows 250, 12000 shows 9999+, and 0 or a negative count shows 0.
	 */
	private void setDetailNum(int praiseNum, TextView thumb_number) {
		if (praiseNum < 10000 && praiseNum > 0) {
			thumb_number.setText(praiseNum + "");
		} else if (praiseNum >= 10000) {
			thumb_number.setText("9999+");
		} else {
			thumb_number.setText("0");
		}
	}

	/**
	 * Sets both sides to NormalUtil.getWeight, which makes the cover square; the params object is
	 * changed in place and is not set back on the view.
	 */
	private void setSize(RelativeLayout item_lay) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) item_lay
				.getLayoutParams();
		params.width = NormalUtil.getWeight(context);
		params.height = NormalUtil.getWeight(context);
	}

	/**
	 * This listener is optional; when it is null, a deletion still proceeds, just without the
	 * callback.
	 */
	private OnDeletClickListener onItemChoseClickListener;

	public void setOnDeletClickListener(
			OnDeletClickListener onItemChoseClickListener) {
		this.onItemChoseClickListener = onItemChoseClickListener;
	}

	public interface OnDeletClickListener {
		/**
		 * @param count
		 *            number of items left after the deletion
		 * @param praiseValue
		 *            praise count of the deleted item
		 */
		void itemClick(int count, int praiseValue);
	}

}
