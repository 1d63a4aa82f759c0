/*
 * Shows one child's videos as rows with a cover image, video name and praise count. Every row
 * shows the same child name, given once in the constructor. The list can be replaced or appended,
 * and getClassVideos returns the live list.
 */
package com.velvorix.eshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvorix.eshow.R;
import com.velvorix.eshow.objects.ClassVideo;
import com.velvorix.eshow.util.NormalUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BabyAllVideoAdapter extends BaseAdapter {
	private ArrayList<ClassVideo> classVideos = new ArrayList<>();
	private ClassVideo video;
	private Context context;
	/**
	 * Set once at construction and used as the name on every row.
	 */
	private String name;
	public BabyAllVideoAdapter(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public void setItems(ArrayList<ClassVideo> items) {
		classVideos = items;
		notifyDataSetChanged();
	}

	public void addItems(ArrayList<ClassVideo> items) {
		for (int i = 0; i < items.size(); i++) {
			classVideos.add(items.get(i));
		}
		notifyDataSetChanged();
	}

	public ArrayList<ClassVideo> getClassVideos() {
		return classVideos;
	}

	@Override
	public int getCount() {
		return classVideos.size();
	}

	@Override
	public ClassVideo getItem(int position) {
		return classVideos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.baby_all_video_item, null);
		}
		// Stored in a field, so after binding it holds the last row bound, not one tied to a
		// position.
		video = classVideos.get(position);
		ImageView image = (ImageView) convertView
				.findViewById(R.id.all_item_image);
		TextView name = (TextView) convertView.findViewById(R.id.baby_name);
		TextView videoName = (TextView) convertView
				.findViewById(R.id.video_name);
		TextView pariseNum = (TextView) convertView
				.findViewById(R.id.parise_num);
		setSize(image);
		name.setText("宝贝姓名："+this.name);
		videoName.setText("演奏曲目："+video.getName());
		// No display options are passed, so the image loader's default configuration applies.
		ImageLoader.getInstance().displayImage(video.getUri(), image);
		pariseNum.setText(video.getPraiseNum()+"");
		return convertView;
	}

	/**
	 * Makes the image square: (getWeight − (int)(spacing × 2.98)) / 2. With 1080 and 20 px
	 * spacing, (1080 − 59) / 2 = 510 after integer division. The parent must be a LinearLayout for
	 * the cast to work.
	 */
	public void setSize(ImageView image) {
		LinearLayout.LayoutParams imagePara = (LinearLayout.LayoutParams) image.getLayoutParams();
		imagePara.width = imagePara.height = (NormalUtil.getWeight(context)
				- (int) (context.getResources().getDimensionPixelOffset(
						R.dimen.normal_spacing) * 2.98)) / 2;
	}

}
