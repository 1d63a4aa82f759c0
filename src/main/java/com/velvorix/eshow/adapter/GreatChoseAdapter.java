/*
 * Binds a list of ChoseGreat records to list rows. Each row is a card with a background image, a
 * round-cornered avatar, a name, an age, a study-days line and a capped like count. setChoseGreats
 * replaces the list and addChoseGreats appends to it, and both call notifyDataSetChanged so the
 * list view asks getCount and getView again. Rows are reused through a ViewHolder kept in the view
 * tag. Images load through the shared ImageLoader singleton, with separate placeholder options for
 * backgrounds and avatars.
 */
package com.velvorix.eshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvorix.eshow.R;
import com.velvorix.eshow.objects.ChoseGreat;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.view.CornersUserPictureImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class GreatChoseAdapter extends BaseAdapter {
	/**
	 * The same list picture is shown while loading, on failure and for an empty URI. Images are
	 * cached in memory and on disk and are downsampled by powers of two (IN_SAMPLE_INT).
	 */
	DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.mipmap.babygorw_list_pic)
			.showImageOnFail(R.mipmap.babygorw_list_pic)
			.showImageOnLoading(R.mipmap.babygorw_list_pic).cacheOnDisk(true)
			.cacheInMemory(true).considerExifParams(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	/**
	 * Uses the same caching and scaling as defaultOptions but an avatar placeholder, and is used
	 * only for the avatar view.
	 */
	DisplayImageOptions avaterOptions = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.mipmap.baby_avater)
	.showImageOnFail(R.mipmap.baby_avater)
	.showImageOnLoading(R.mipmap.baby_avater).cacheOnDisk(true)
	.cacheInMemory(true).considerExifParams(true)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	private Context context;
	private ArrayList<ChoseGreat> choseGreats = new ArrayList<ChoseGreat>();

	public GreatChoseAdapter(Context context) {
		this.context = context;
	}

	public void setChoseGreats(ArrayList<ChoseGreat> mlist) {
		// The list is kept by reference, so addChoseGreats later appends into the caller's own
		// list.
		this.choseGreats = mlist;
		this.notifyDataSetChanged();
	}

	public void addChoseGreats(ArrayList<ChoseGreat> mlist) {
		// Items are appended in order with no duplicate check; a null mlist throws here.
		for (int i = 0; i < mlist.size(); i++) {
			this.choseGreats.add(mlist.get(i));
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return choseGreats.size();
	}

	@Override
	public ChoseGreat getItem(int arg0) {
		return choseGreats.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position serves as the id, so an item's id changes when the list is replaced.
		return arg0;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflating happens only when there is no reused row, so setSize runs once per inflated
		// row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.main_great_chose_item, null);
			holder = new ViewHolder();
			holder.item_lay = (RelativeLayout) convertView
					.findViewById(R.id.chose_item_lay);
			setSize(holder.item_lay);
			holder.item_background = (ImageView) convertView
					.findViewById(R.id.chose_item_background);
			holder.item_text1 = (TextView) convertView
					.findViewById(R.id.chose_item_text1);
			holder.item_text2 = (TextView) convertView
					.findViewById(R.id.chose_item_text2);
			holder.item_text3 = (TextView) convertView
					.findViewById(R.id.chose_item_text3);
			holder.item_thumb = (TextView) convertView
					.findViewById(R.id.chose_item_thumb);
			holder.item_avater = (CornersUserPictureImageView) convertView.findViewById(R.id.chose_item_avater);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set again on each call, so a reused row never keeps the previous item's
		// data.
		ChoseGreat choseGreat = choseGreats.get(position);
		ImageLoader.getInstance().displayImage(choseGreat.getBackground(),
				holder.item_background, defaultOptions);
		ImageLoader.getInstance().displayImage(choseGreat.getBabyavater(), holder.item_avater, avaterOptions);
		holder.item_text1.setText(choseGreat.getBabyname());
		holder.item_text2.setText(choseGreat.getAge() + "岁");
		holder.item_text3.setText("学艺时间" + choseGreat.getStudytime() + "天");
		// Counts above 9999 are capped: 12000 shows "9999+", while 9999 shows "9999".
		if (choseGreat.getThumb() > 9999) {
			holder.item_thumb.setText("9999+");
		} else {
			holder.item_thumb.setText("" + choseGreat.getThumb());
		}
		return convertView;
	}

	private class ViewHolder {
		RelativeLayout item_lay;
		CornersUserPictureImageView item_avater;
		ImageView item_background;
		TextView item_text1;
		TextView item_text2;
		TextView item_text3;
		TextView item_thumb;
	}

	/**
	 * Makes the row as wide as NormalUtil.getWeight and 0.5334 times as tall. For example, 1080
	 * gives height (int)576.07 = 576. The cast needs the row's parent in the item layout to be a
	 * LinearLayout, or a ClassCastException is thrown.
	 */
	private void setSize(RelativeLayout item_lay) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) item_lay
				.getLayoutParams();
		params.width = NormalUtil.getWeight(context);
		params.height = (int) (NormalUtil.getWeight(context) * 0.5334);
	}
}
