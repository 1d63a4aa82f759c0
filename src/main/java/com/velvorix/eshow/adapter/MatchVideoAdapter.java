/*
 * Binds ShowMatchNum entries to square grid cells that show a cover image, work name, performer,
 * sign code and praise count; tapping the image opens PlayDetailActivity for that video. The flag
 * passed to the constructor decides whether the awards-and-score block is hidden or filled in.
 * setNums replaces the list, addNums appends to it and clearData empties it, and each calls
 * notifyDataSetChanged. The constructor also reads NormalUtil.getHeight into ScreenHeight and
 * fills mHeights with random values, and addNums adds more of them.
 */
package com.velvorix.eshow.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvorix.eshow.PlayDetailActivity;
import com.velvorix.eshow.R;
import com.velvorix.eshow.objects.ShowMatchNum;
import com.velvorix.eshow.util.NormalUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MatchVideoAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ShowMatchNum> nums = new ArrayList<ShowMatchNum>();
	private String isReview;
	private int  ScreenHeight;
	private List<Integer> mHeights;
	
	/**
	 * isview is stored as given and compared with "0" in getView.
	 */
	public MatchVideoAdapter(Context context,String isview){
		this.context = context;
		this.isReview = isview;
		ScreenHeight = NormalUtil.getHeight(context);
		 mHeights = new ArrayList<Integer>();
		addHeights();
	}
	
	public void setNums(ArrayList<ShowMatchNum> list){
		// The list is kept by reference, so addNums and clearData later change the caller's list
		// as well.
		this.nums = list;
		notifyDataSetChanged();
	}
	
	public void clearData(){
		// clear() empties the held list in place, which after setNums is the caller's list object.
		nums.clear();
		notifyDataSetChanged();
	}

	public void addNums(ArrayList<ShowMatchNum> mlist) {
		for(int i = 0;i<mlist.size();i++){
			this.nums.add(mlist.get(i));
		}
		addHeights();
		notifyDataSetChanged();
	}
	
	/**
	 * Adds one random value for each element currently in nums, each between 25% and 50% of
	 * ScreenHeight. For example, a ScreenHeight of 1920 gives 480 + r·480, a value from 480 up to
	 * just under 960.
	 */
	private void addHeights(){
		for(int i = 0; i<nums.size();i++){
			mHeights.add((int) (ScreenHeight*0.25+Math.random()*ScreenHeight*0.25));
		}
	}
	
	/**
	 * Returns the live list rather than a copy, so changes made through it affect the adapter.
	 */
	public ArrayList<ShowMatchNum> getNums(){
		return this.nums;
	}

	@Override
	public int getCount() {
		return nums.size();
	}

	@Override
	public ShowMatchNum getItem(int arg0) {
		return nums.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHodler viewHodler;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.show_match_adapter, null);
			viewHodler = new ViewHodler();
			viewHodler.match_imge = (ImageView) convertView.findViewById(R.id.match_imge);
			viewHodler.ranking_txt = (TextView) convertView.findViewById(R.id.ranking_txt);
			viewHodler.grade_txt = (TextView) convertView.findViewById(R.id.grade_txt);
			viewHodler.youhui_code = (TextView) convertView.findViewById(R.id.youhui_code);
			viewHodler.match_name = (TextView) convertView.findViewById(R.id.match_name);
			viewHodler.student_name = (TextView) convertView.findViewById(R.id.student_name);
			viewHodler.grid_number = (TextView) convertView.findViewById(R.id.grid_number);
			viewHodler.baby_text_lay = (RelativeLayout) convertView.findViewById(R.id.baby_text_lay);
			viewHodler.item_match_layout  = (RelativeLayout) convertView.findViewById(R.id.item_match_layout);
			convertView.setTag(viewHodler);
		}else{
			viewHodler = (ViewHodler)convertView.getTag();
		}
		// It is final so the click listener can capture it; every bind installs a new listener, so
		// a reused cell opens its current item's video.
		final ShowMatchNum matchNum = nums.get(position);
		// Unlike the inflate-only setup above, the size is set again on every bind.
		setSize(viewHodler.item_match_layout);
		//跳转到视频播放页
		viewHodler.match_imge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(context, PlayDetailActivity.class);
				// The same video id is sent twice: as its own value under "matchVideoId" and as a
				// string under "videoId".
				intent.putExtra("matchVideoId", matchNum.getVideoId());
				intent.putExtra("videoId", matchNum.getVideoId() + "");
				context.startActivity(intent);
			}
		});
		// With "0" the score block becomes INVISIBLE, not GONE, so it keeps its space and cells
		// stay the same height; any other value fills in award and score and shows the block.
		if (isReview.equals("0")) {// 判断是否是审核版
			viewHodler.baby_text_lay.setVisibility(View.INVISIBLE);
		} else {
			viewHodler.ranking_txt.setText(matchNum.getawards());// 奖项
			viewHodler.grade_txt.setText(matchNum.getfinalScore() + "分");// 成绩
			viewHodler.baby_text_lay.setVisibility(View.VISIBLE);
		}
		// Appending "" turns each value into a string, so a null value shows as the text "null".
		viewHodler.match_name.setText(matchNum.getBabyName() + "");
		viewHodler.student_name.setText(matchNum.getperformer() + "");
		viewHodler.youhui_code.setText(matchNum.getsignCode() + "");
		viewHodler.grid_number.setText(matchNum.getPraiseNum()+"");
		// No options are passed, so the ImageLoader's default display options apply.
		ImageLoader.getInstance().displayImage(matchNum.getImageUrl(), viewHodler.match_imge);
		return convertView;
	}
	
	private class ViewHodler{
		ImageView match_imge;
		TextView ranking_txt;// 奖项
		TextView grade_txt;// 成绩
		TextView youhui_code;//优惠码
		TextView match_name;//作品名称
		TextView student_name;//表演人
		TextView grid_number;// 点赞数
		RelativeLayout baby_text_lay;//成绩布局
		RelativeLayout item_match_layout;//布局
	}
	/**
	 * Sets both sides of the cell to (getWeight − 2) / 2 using integer division, so 1080 gives a
	 * 539 by 539 square. The cast needs a LinearLayout parent.
	 */
	public void setSize(RelativeLayout image) {
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) image.getLayoutParams();
		int width = (NormalUtil.getWeight(context) - 2) / 2;
		para.width = width;
		para.height = width;
	}

}
