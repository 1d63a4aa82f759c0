/*
 * Backs a grid with a list of video beans. Cells are built in code on first use and recycled
 * through a ViewHolder kept in the tag, and each bind fetches the MediaStore mini thumbnail by the
 * bean's id. Count and items come straight from the list, and item ids are positions.
 */
package com.velvorix.eshow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvorix.eshow.objects.ViewNewSelectBean;

import java.util.ArrayList;

/**
 * Grid of device videos: each cell is a square of the given width with the video's thumbnail and
 * its length (m:ss).
 */
public class ViewNewSelectAdapter extends BaseAdapter {

	private ArrayList<ViewNewSelectBean> list;
	private int width;
	private Context context;

	public ViewNewSelectAdapter(ArrayList<ViewNewSelectBean> list, int width, Context context) {
		this.list = list;
		this.width = width;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ViewNewSelectBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			FrameLayout cell = new FrameLayout(context);
			// AbsListView.LayoutParams, since the cell's parent is the grid; width is used for
			// both sides to make the cell square.
			cell.setLayoutParams(new AbsListView.LayoutParams(width, width));
			holder = new ViewHolder();
			holder.thumb = new ImageView(context);
			holder.thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.thumb.setBackgroundColor(Color.BLACK);
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the image fills the cell and the length
			// label sits at the bottom right.
			cell.addView(holder.thumb, new FrameLayout.LayoutParams(-1, -1));
			holder.duration = new TextView(context);
			holder.duration.setTextColor(Color.WHITE);
			holder.duration.setPadding(8, 4, 8, 4);
			cell.addView(holder.duration, new FrameLayout.LayoutParams(-2, -2, Gravity.RIGHT | Gravity.BOTTOM));
			cell.setTag(holder);
			convertView = cell;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ViewNewSelectBean bean = list.get(position);
		// Every bind, including reuse, sets a new bitmap, so a recycled cell does not keep the
		// previous video's image.
		holder.thumb.setImageBitmap(MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(),
				bean.get_id(), MediaStore.Video.Thumbnails.MINI_KIND, null));
		long seconds = bean.getDuration() / 1000;
		// Duration is in milliseconds, e.g. 125400 ms gives 125 s, shown as 2:05; the extra zero
		// is added when the seconds are under 10.
		holder.duration.setText(seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60);
		return convertView;
	}

	class ViewHolder {
		ImageView thumb;
		TextView duration;
	}
}
