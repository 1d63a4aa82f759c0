/*
 * Backs a grid of ShowVideoNum items, each cell showing a video image, name and number plus a baby
 * name, picture and age. In normal mode the image opens PlayDetailActivity and the bottom strip
 * opens BabyGrowActivity. After setShowCheck(true), both taps toggle the cell's check box instead.
 * The check state lives on each ShowVideoNum, so setShowCheck, setAll, the check box listener and
 * deletNum all edit the same list that getView reads. Each check change is reported through
 * OnItemChoseClickListener.
 */
package com.velvorix.eshow.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvorix.eshow.BabyGrowActivity;
import com.velvorix.eshow.PlayDetailActivity;
import com.velvorix.eshow.R;
import com.velvorix.eshow.objects.ShowVideoNum;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.view.CornersUserPictureImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyVideoAdapter extends BaseAdapter{

	/**
	 * Replaced by the constructor's DisplayMetrics; setSize reads widthPixels from it.
	 */
	private DisplayMetrics dm = new DisplayMetrics();
	
	private Context context;
	
	/**
	 * Base address for BabyGrowActivity; the user, baby and time parameters are appended to it,
	 * each with "&".
	 */
	private String web;
	
	private ArrayList<ShowVideoNum> nums = new ArrayList<ShowVideoNum>();
	
	private boolean showCheck = false;
	
	public MyVideoAdapter(Context context,DisplayMetrics dm,String web){
		this.context = context;
		this.dm = dm;
		this.web = web;
	}

	public void setNums(ArrayList<ShowVideoNum> nums) {
		this.nums = nums;
		this.notifyDataSetChanged();
	}
	
	public void addNums(ArrayList<ShowVideoNum> nums){
		for(int i=0;i<nums.size();i++){
			this.nums.add(nums.get(i));
		}
		this.notifyDataSetChanged();
	}

	public ArrayList<ShowVideoNum> getNums() {
		return nums;
	}

	/**
	 * Entering or leaving check mode clears every check, and the invalidate call makes the grid
	 * rebind all cells.
	 */
	public void setShowCheck(boolean showCheck) {
		this.showCheck = showCheck;
		for(int i=0;i<nums.size();i++){
			nums.get(i).setIsCheck(false);
		}
		this.notifyDataSetInvalidated();
	}
	
	public void setAll(boolean check){
		for(int i=0;i<nums.size();i++){
			nums.get(i).setIsCheck(check);
		}
		this.notifyDataSetInvalidated();
	}
	

	@Override
	public int getCount() {
		return nums.size();
	}

	@Override
	public ShowVideoNum getItem(int position) {
		return nums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.count_item_grid_item, null);
		final ShowVideoNum videoNum = nums.get(position);
		ImageView grid_item_imge = (ImageView) view.findViewById(R.id.grid_item_imge);
		TextView item_name = (TextView) view.findViewById(R.id.grid_item_name);
		TextView item_number = (TextView) view.findViewById(R.id.grid_item_number);
		RelativeLayout item_image_lay = (RelativeLayout) view.findViewById(R.id.item_image_lay);
		CornersUserPictureImageView babyImage = (CornersUserPictureImageView) view.findViewById(R.id.baby_image);
		TextView baby_name = (TextView) view.findViewById(R.id.grid_baby_name);
		TextView ageNum = (TextView) view.findViewById(R.id.grid_age);
		RelativeLayout bottom_lay = (RelativeLayout) view.findViewById(R.id.bottom_lay);
		ImageView person_v = (ImageView) view.findViewById(R.id.person_v);
		final CheckBox item_check = (CheckBox) view.findViewById(R.id.show_item_check);
		if(showCheck){
			item_check.setVisibility(View.VISIBLE);
		}else{
			item_check.setVisibility(View.GONE);
		}
		if(videoNum.isCheck()){
			item_check.setChecked(true);
		}else{
			item_check.setChecked(false);
		}
		item_check.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				nums.get(position).setIsCheck(isChecked);
				// Runs on every toggle, whether by the user or by the taps below, so a listener
				// must be set before any check box changes or this throws NullPointerException.
				onItemChoseClickListener.itemClick();
			}
		});
		grid_item_imge.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!showCheck){
					Intent intent = new Intent(context,PlayDetailActivity.class);
					intent.putExtra("videoId", ""+nums.get(position).getVideoId());
					context.startActivity(intent); 
				}else{
					// In check mode, tapping the image flips the box, which runs the check
					// listener and updates the stored flag.
					if(nums.get(position).isCheck()){
						item_check.setChecked(false);
					}else{
						item_check.setChecked(true);
					}
				}
			}
		});
		bottom_lay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!showCheck){
					Intent intent = new Intent(context,BabyGrowActivity.class);
					// The t parameter carries the current system time from NormalUtil.
					intent.putExtra("growWeb", web+"&userId="+videoNum.getUserId()+"&babyId="+videoNum.getBabyId()+"&t="+NormalUtil.getSystemTime());
					intent.putExtra("isWeb", true);
					intent.putExtra("userId", videoNum.getUserId() + "");
					intent.putExtra("babyId", videoNum.getBabyId() + "");
					context.startActivity(intent); 
				}else{
					if(nums.get(position).isCheck()){
						item_check.setChecked(false);
					}else{
						item_check.setChecked(true);
					}
				}
			}
		});
		setSize(item_image_lay);
		ImageLoader.getInstance().displayImage(videoNum.getImageUrl(), grid_item_imge);
		ImageLoader.getInstance().displayImage(videoNum.getBabyImageUrl(), babyImage);
		item_name.setText(videoNum.getVideoName());
		item_number.setText(""+videoNum.getPram());
		baby_name.setText(videoNum.getBabyName());
		ageNum.setText(videoNum.getAgeNum()+"岁");
		// babyId 0 shows person_v and hides the age while keeping its space.
		if(videoNum.getBabyId()==0){
			person_v.setVisibility(View.VISIBLE);
			ageNum.setVisibility(View.INVISIBLE);
		}else{
			person_v.setVisibility(View.GONE);
			ageNum.setVisibility(View.VISIBLE);
		}
		return view;
	}
	
	/**
	 * Casts to LinearLayout.LayoutParams, so the image layout must sit in a LinearLayout; a 1080
	 * px wide screen gives 539 px.
	 */
	public void setSize(RelativeLayout image){
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) image.getLayoutParams();
		int width = dm.widthPixels;
		// square cell: half the screen width, less 2px
		para.width = para.height = (width-2)/2;
	}
	
	private OnItemChoseClickListener onItemChoseClickListener;

	public void setOnItemChoseClickListener(OnItemChoseClickListener onItemChoseClickListener) {
		this.onItemChoseClickListener = onItemChoseClickListener;
	}
	
	public interface OnItemChoseClickListener{
		public void itemClick();
	}

	/**
	 * Removes every item whose video id is in deletId, duplicates included. After remove(j), j--
	 * makes the loop check index j again, which now holds the next item: ids [5] on items [5,5,7]
	 * remove both 5s and leave [7].
	 */
	public void deletNum(ArrayList<Integer> deletId) {
		for(int i=0;i<deletId.size();i++){
			for(int j=0;j<nums.size();j++){
				if(deletId.get(i).intValue()==nums.get(j).getVideoId()){
					nums.remove(j--);
				}
			}
		}
		this.notifyDataSetChanged();
	}
}
