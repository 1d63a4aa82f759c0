/*
 * Shows editor-picked items as rows with a cover image, a title and a praise count, with the cover
 * height derived from NormalUtil.getWeight. Covers load through ImageLoader with defaultOptions,
 * which shows a placeholder while loading, on failure and for an empty url. setData replaces the
 * backing list with the caller's list, and addItem appends to it.
 */
package com.velvorix.eshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvorix.eshow.R;
import com.velvorix.eshow.objects.EditorListItem;
import com.velvorix.eshow.util.NormalUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class EditorListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<EditorListItem> listItems = new ArrayList<EditorListItem>();

	/**
	 * Caches images in memory and on disk, follows EXIF orientation, and scales down by
	 * whole-number sample sizes (IN_SAMPLE_INT).
	 */
	DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.mipmap.editor_pic)
			.showImageOnFail(R.mipmap.editor_pic)
			.showImageOnLoading(R.mipmap.editor_pic)
			.cacheOnDisk(true).cacheInMemory(true).considerExifParams(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.build();

	public EditorListAdapter(Context context) {
		this.context = context;
	}

	public void setData(ArrayList<EditorListItem> listItems) {
		this.listItems = listItems;
		notifyDataSetChanged();
	}

	/**
	 * Appends the new items in order onto the current backing list, which after setData is the
	 * caller's list.
	 */
	public void addItem(ArrayList<EditorListItem> listItems) {
		for (int i = 0; i < listItems.size(); i++) {
			this.listItems.add(listItems.get(i));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public EditorListItem getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EditorHolder holder;
		if (convertView == null) {
			holder = new EditorHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.editor_list_item, null);
			holder.item_background = (ImageView) convertView
					.findViewById(R.id.editor_list_item_background);
			holder.item_text = (TextView) convertView
					.findViewById(R.id.editor_list_item_text);
			holder.item_thumb = (TextView) convertView
					.findViewById(R.id.editor_list_item_thumb);
			holder.item_lay=(RelativeLayout)convertView.findViewById(R.id.editor_item_lay);
			convertView.setTag(holder);
		} else {
			holder = (EditorHolder) convertView.getTag();
		}
		// The cover is sized before the image loads, so each row takes its final height.
		setSize(holder.item_lay);
		EditorListItem item = listItems.get(position);
		ImageLoader.getInstance().displayImage(item.getFrontCover(),holder.item_background,defaultOptions);
		setDetailNum(item.getPraiseValue(), holder.item_thumb);
		holder.item_text.setText(item.getTitle());
		return convertView;
	}

	private void setSize(RelativeLayout item_lay) {
		RelativeLayout.LayoutParams editor_para=(RelativeLayout.LayoutParams) item_lay.getLayoutParams();
		// Example: a getWeight of 1080 gives (int)(1080 * 0.616) = 665, since the cast truncates.
		// Only the height changes; the width stays as the layout sets it.
		editor_para.height=(int) (NormalUtil.getWeight(context)*0.616);
	}

	private static class EditorHolder {
		ImageView item_background;
		TextView item_text;
		TextView item_thumb;
		RelativeLayout item_lay;
	}

	private void setDetailNum(int praiseNum, TextView thumb_number) {
		// Example: 42 shows 42, 10000 shows 9999+, and 0 or a negative count leaves the count
		// blank.
		if (praiseNum < 10000 && praiseNum > 0) {
			thumb_number.setText(praiseNum + "");
		} else if (praiseNum >= 10000) {
			thumb_number.setText("9999+");
		} else {
			thumb_number.setText("");
		}
	}
}
