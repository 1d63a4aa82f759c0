/*
 * Shows a ranked list of performers with avatar, age, name and praise count. The first three rows
 * show medal images and the rest show their 1-based rank number. Items can be replaced or
 * appended, and getRanks exposes the live list.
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
import com.velvorix.eshow.objects.RankBaby;
import com.velvorix.eshow.util.NormalUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ActorRankAdapter extends BaseAdapter {
	/**
	 * setItems swaps in the caller's list by reference, and addItems and getRanks then work on
	 * that same list.
	 */
	private ArrayList<RankBaby> ranks = new ArrayList<>();
	private Context context;
	private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.mipmap.rank_avater)
			.showImageOnFail(R.mipmap.rank_avater)
			.showImageOnLoading(R.mipmap.rank_avater)
			.cacheOnDisk(true)
			.build();
	private RankBaby baby;
	
	public ArrayList<RankBaby> getRanks() {
		return ranks;
	}


	public ActorRankAdapter(Context context) {
		this.context = context;
	}
	
	public void setItems(ArrayList<RankBaby> items) {
		this.ranks = items;
		notifyDataSetChanged();
	}
	
	public void addItems(ArrayList<RankBaby> items) {
		for (int i = 0; i < items.size(); i++) {
			ranks.add(items.get(i));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ranks.size();
	}

	@Override
	public RankBaby getItem(int position) {
		return ranks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	

	/**
	 * Recycled rows are not cached in a holder, so each child view is looked up again on every
	 * call.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.actor_rank_item, null);
		}
		RankBaby baby = ranks.get(position);
		ImageView item_avater = (ImageView) convertView.findViewById(R.id.rank_item_avater);
		TextView thumb_num = (TextView) convertView.findViewById(R.id.rank_thumb_num);
		TextView item_name = (TextView) convertView.findViewById(R.id.rank_item_name);
		TextView number = (TextView) convertView.findViewById(R.id.number);
		ImageView rank_number = (ImageView) convertView.findViewById(R.id.rank_number);
		RelativeLayout avater_lay = (RelativeLayout) convertView.findViewById(R.id.avater_lay);
		TextView item_ageNum = (TextView) convertView.findViewById(R.id.item_ageNum);
		setSize(avater_lay);
		item_ageNum.setText(baby.getAgeNum() + "岁");
		ImageLoader.getInstance().displayImage(baby.getHeadImage(), item_avater, defaultOptions);
		// Counts up to 9999 are shown in full; anything from 10000 up, such as 12345, is shown as
		// "9999+".
		if(baby.getPraiseValue()<10000){
			thumb_num.setText(baby.getPraiseValue()+"");
		}else{
			thumb_num.setText("9999+");
		}
		item_name.setText(baby.getName());
		// The rank comes from the list position, so the list must already be in ranking order.
		switch (position) {
		case 0:
			
			rank_number.setVisibility(View.VISIBLE);
			rank_number.setImageResource(R.mipmap.rank_first);
			
			break;
		case 1:
			rank_number.setVisibility(View.VISIBLE);
			rank_number.setImageResource(R.mipmap.rank_two);
			break;
		case 2:
			rank_number.setVisibility(View.VISIBLE);
			rank_number.setImageResource(R.mipmap.rank_three);
			break;
		default:
			rank_number.setVisibility(View.GONE);
			// Position 3 displays "4": the rank is the 0-based position plus one.
			number.setText(position+1+"");
			break;
		}
		return convertView;
	}
	
	
	
	/**
	 * Makes the avatar area square: (getWeight − (int)(spacing × 4.7)) / 3. With 1080 and 20 px
	 * spacing, that is (1080 − 94) / 3 = 328 after integer division. The parent must be a
	 * LinearLayout for the cast to work.
	 */
	public void setSize(RelativeLayout item_avater) {
		LinearLayout.LayoutParams avaterpara = (LinearLayout.LayoutParams) item_avater.getLayoutParams();
		avaterpara.width = avaterpara.height = (NormalUtil.getWeight(context)
				- (int) (context.getResources().getDimensionPixelOffset(
						R.dimen.normal_spacing) * 4.7)) / 3;
	}

}
