package com.velvorix.eshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvorix.eshow.R;
import com.velvorix.eshow.objects.PhotoInfo;
import com.velvorix.eshow.util.NormalUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends BaseAdapter{
	
	private Context context;
	
	private List<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();
	
	public PhotoAdapter(Context context){
		this.context = context;
	}
	
	public void setNoCheck(){
		for(int i=0;i<photoInfos.size();i++){
			if(photoInfos.get(i).isCheck()){
				photoInfos.get(i).setIsCheck(false);
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Sets the flag only, without refreshing the grid or clearing other flags; the box shows the
	 * change on the next rebind.
	 */
	public void setIsCheck(int position){
		photoInfos.get(position).setIsCheck(true);
	}
	
	/**
	 * Returns the first checked photo in list order, or null when none is checked or the list is
	 * empty.
	 */
	public PhotoInfo getCheckPhoto(){
		PhotoInfo info = null;
		for(int i=0;i<photoInfos.size();i++){
			if(photoInfos.get(i).isCheck()){
				info = photoInfos.get(i);
				break;
			}
		}
		return info;
	}
	
	/**
	 * Keeps the caller's list, not a copy.
	 */
	public void setData(List<PhotoInfo> photoInfos){
		this.photoInfos = photoInfos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return photoInfos.size();
	}

	@Override
	public PhotoInfo getItem(int position) {
		return photoInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoHolder holder = null;
		// Recycles rows by creating a view and holder only when convertView is null and otherwise
		// taking the holder from the tag, so every bound field, including the check state, is set
		// again below.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.photo_list_item, null);
			holder = new PhotoHolder();
			holder.item_lay = (RelativeLayout) convertView.findViewById(R.id.photo_item_lay);
			holder.item_image = (ImageView) convertView.findViewById(R.id.photo_item_image);
			holder.item_check = (CheckBox) convertView.findViewById(R.id.photo_item_check);
			convertView.setTag(holder);
		}else{
			holder = (PhotoHolder) convertView.getTag();
		}
		setSize(holder.item_image);
		ImageLoader.getInstance().displayImage("file://"+photoInfos.get(position).getPhotoPath(), holder.item_image);
		if(photoInfos.get(position).isCheck()){
			holder.item_check.setChecked(true);
		}else{
			holder.item_check.setChecked(false);
		}
		return convertView;
	}
	
	public class PhotoHolder{
		private RelativeLayout item_lay;
		private ImageView item_image;
		private CheckBox item_check;
	}
	
	private void setSize(ImageView image){
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
		// Example: a main_padding of 30 px gives 94 after the int cast, and a getWeight of 1080
		// gives (1080-94)/4 = 246 px per side.
		int maxsize = (int) (context.getResources().getDimensionPixelOffset(R.dimen.main_padding)*3.15);
		params.height = params.width = (NormalUtil.getWeight(context)-maxsize)/4;
	}
}
