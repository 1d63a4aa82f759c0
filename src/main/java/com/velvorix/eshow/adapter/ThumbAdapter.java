/*
 * Shows the avatars of at most ten users, one cell each, from a list that setUserItems replaces.
 * getView inflates a new cell on every call. It loads the photo through the shared ImageLoader
 * with one placeholder image for empty, failed and pending loads, and shows the person_v badge
 * only for user type 2.
 */
package com.velvorix.eshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velvorix.eshow.R;
import com.velvorix.eshow.objects.UserItem;
import com.velvorix.eshow.view.CornersUserPictureImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ThumbAdapter extends BaseAdapter {
    private ArrayList<UserItem> userItems = new ArrayList<UserItem>();
    private Context context;

    /**
     * One avatar resource covers the empty-URI, failed and loading states; loaded images are also
     * cached on disk.
     */
    private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.avater)
            .showImageOnFail(R.mipmap.avater)
            .showImageOnLoading(R.mipmap.avater)
            .cacheOnDisk(true).build();

    public ThumbAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself and redraws.
     */
    public void setUserItems(ArrayList<UserItem> userItems) {
        this.userItems = userItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Caps the count at ten: 25 items still give 10, so only positions 0 to 9 are requested,
        // while 4 items give 4.
        return userItems.size() <= 10 ? userItems.size() : 10;
    }

    @Override
    public Object getItem(int position) {
        return userItems.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UserItem item = userItems.get(position);
        // convertView is not reused, so each call builds a fresh cell.
        View view = LayoutInflater.from(context).inflate(R.layout.list_thumb_item, null);
        CornersUserPictureImageView imageView = (CornersUserPictureImageView) view.findViewById(R.id.thumb_item_image);
        ImageView person_v = (ImageView) view.findViewById(R.id.person_v);
        ImageLoader.getInstance().displayImage(item.getPhoto(), imageView, defaultOptions);
        // User type 2 shows the badge; any other type sets it GONE, so it takes no space.
        if (item.getUserType() == 2) {
            person_v.setVisibility(View.VISIBLE);
        } else {
            person_v.setVisibility(View.GONE);
        }
        return view;
    }

}
