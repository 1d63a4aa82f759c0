/*
 * Lists local photo folders, each with a cover thumbnail, the folder name and its photo count.
 * setData replaces the list, and getView binds each PhotoFolderInfo into a recycled row whose
 * holder keeps the three views.
 */
package com.velvorix.eshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvorix.eshow.R;
import com.velvorix.eshow.objects.PhotoFolderInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends BaseAdapter{
	private Context context;
	private List<PhotoFolderInfo> folderInfos=new ArrayList<PhotoFolderInfo>();

	public FolderAdapter(Context context) {
		this.context = context;
		
	}
	/**
	 * Keeps the caller's list itself rather than a copy.
	 */
	public void setData(List<PhotoFolderInfo> folderInfos){
		this.folderInfos=folderInfos;
		notifyDataSetChanged();
		
	}
	@Override
	public int getCount() {
		return folderInfos.size();
	}

	@Override
	public PhotoFolderInfo getItem(int position) {
		return folderInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 FolderHolder holder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.folder_list_item, null);
			holder=new FolderHolder();
			holder.folderImage=(ImageView)convertView.findViewById(R.id.folder_item_image);
			holder.folderName=(TextView)convertView.findViewById(R.id.folder_item_name);
			holder.folderNumber=(TextView)convertView.findViewById(R.id.folder_item_number);
			convertView.setTag(holder);
		}else{
			holder=(FolderHolder)convertView.getTag();
		}
		ImageLoader.getInstance().displayImage("file://"+folderInfos.get(position).getCoverPhoto().getPhotoPath(), holder.folderImage);
		holder.folderName.setText(folderInfos.get(position).getFolderName());
		// The count is the size of the folder's photo list, turned into text for setText; passing
		// the int directly would be read as a resource id.
		holder.folderNumber.setText(folderInfos.get(position).getPhotoList().size()+"");
		return convertView;
	}
	
	private class FolderHolder{
		private ImageView folderImage;
		private TextView folderName,folderNumber;
	}

}
