/*
 * Backs a two-column grid of ShowVideoNum entries; each cell shows a video thumbnail and the
 * owner's picture, name and age. setNums replaces the list, addNums appends to it, removeId drops
 * an entry by video id, and setAll sets every entry's check flag at once. getView binds a new or
 * recycled cell and attaches two click handlers. The thumbnail opens the playback screen with the
 * video id. The bottom strip opens a web page built from the stored web prefix when babyId is 0,
 * and the baby growth screen otherwise.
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

import com.velvorix.eshow.BabyGrowActivity;
import com.velvorix.eshow.PlayDetailActivity;
import com.velvorix.eshow.R;
import com.velvorix.eshow.WebViewActivity;
import com.velvorix.eshow.objects.ShowVideoNum;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.view.CornersUserPictureImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ShowGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ShowVideoNum> nums = new ArrayList<ShowVideoNum>();
    /**
     * URL prefix for the web page; the click handler appends parameters that start with "&"
     * directly to it.
     */
    private String web;

    public ShowGridAdapter(Context context, String web) {
        this.context = context;
        this.web = web;
    }

    /**
     * Keeps the caller's list, so later addNums and removeId calls change that same list.
     */
    public void setNums(ArrayList<ShowVideoNum> nums) {
        this.nums = nums;
        notifyDataSetChanged();
    }

    public void addNums(ArrayList<ShowVideoNum> num) {
        for (int i = 0; i < num.size(); i++) {
            nums.add(num.get(i));
        }
        notifyDataSetChanged();
    }

    public ArrayList<ShowVideoNum> getNums() {
        return nums;
    }

    /**
     * notifyDataSetInvalidated tells observers the current data is no longer valid, instead of
     * merely changed.
     */
    public void setAll(boolean check) {
        for (int i = 0; i < nums.size(); i++) {
            nums.get(i).setIsCheck(check);
        }
        notifyDataSetInvalidated();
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
        // The position is the id, so ids shift when entries are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler hodler = null;
        // A new cell is inflated and its children looked up once; a recycled cell gets its holder
        // back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.count_item_grid_item, null);
            hodler = new ViewHodler();
            hodler.grid_item_imge = (ImageView) convertView.findViewById(R.id.grid_item_imge);
            hodler.item_name = (TextView) convertView.findViewById(R.id.grid_item_name);
            hodler.item_number = (TextView) convertView.findViewById(R.id.grid_item_number);
            hodler.item_image_lay = (RelativeLayout) convertView.findViewById(R.id.item_image_lay);
            hodler.babyImge = (CornersUserPictureImageView) convertView.findViewById(R.id.baby_image);
            hodler.babyName = (TextView) convertView.findViewById(R.id.grid_baby_name);
            hodler.ageNum = (TextView) convertView.findViewById(R.id.grid_age);
            hodler.bottom_lay = (RelativeLayout) convertView.findViewById(R.id.bottom_lay);
            hodler.person_v = (ImageView) convertView.findViewById(R.id.person_v);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        final ShowVideoNum videoNum = nums.get(position);
        // Re-applies the square size on every bind.
        setSize(hodler.item_image_lay);
        // Each bind sets a new listener, replacing the one a recycled cell held. The listener
        // reads nums.get(position) at click time, so it uses whichever entry sits at that position
        // when the tap happens.
        hodler.grid_item_imge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayDetailActivity.class);
                // The video id goes to the playback screen as a string under "videoId".
                intent.putExtra("videoId", nums.get(position).getVideoId() + "");
                context.startActivity(intent);
            }
        });
        // This handler uses the videoNum captured at bind time, unlike the thumbnail handler.
        hodler.bottom_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A babyId of 0 takes the web path. The URL gets userId, babyId (0 here) and a
                // time value from NormalUtil.getSystemTime, for example prefix +
                // "&userId=12&babyId=0&t=...".
                if (videoNum.getBabyId() == 0) {
                    Intent intent = new Intent(context,
                            WebViewActivity.class);
                    intent.putExtra("url", web + "&userId=" + videoNum.getUserId()
                            + "&babyId=" + videoNum.getBabyId() + "&t=" + NormalUtil.getSystemTime());
                    context.startActivity(intent);
                } else {
                    // With a nonzero babyId, both ids are passed as strings to the growth screen.
                    Intent intent = new Intent(context,
                            BabyGrowActivity.class);
                    intent.putExtra("userId", videoNum.getUserId() + "");
                    intent.putExtra("babyId", videoNum.getBabyId() + "");
                    context.startActivity(intent);
                }

            }
        });
        // Both images are loaded asynchronously by the shared ImageLoader into this cell's views.
        ImageLoader.getInstance().displayImage(videoNum.getImageUrl(), hodler.grid_item_imge);
        ImageLoader.getInstance().displayImage(videoNum.getBabyImageUrl(), hodler.babyImge);
        hodler.item_name.setText(videoNum.getVideoName());
        hodler.item_number.setText("" + videoNum.getPram());
        hodler.babyName.setText(videoNum.getBabyName());
        // The age is followed by a fixed unit character.
        hodler.ageNum.setText(videoNum.getAgeNum() + "岁");
        // Uses the same babyId check as the click handler. With 0, the person_v badge shows and
        // the age is hidden but keeps its space; otherwise the badge is GONE and takes no space.
        if (videoNum.getBabyId() == 0) {
            hodler.person_v.setVisibility(View.VISIBLE);
            hodler.ageNum.setVisibility(View.INVISIBLE);
        } else {
            hodler.person_v.setVisibility(View.GONE);
            hodler.ageNum.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Sizes the cell as a square of (NormalUtil.getWeight(context) - 2) / 2 pixels, so 720 gives
     * 359. The parent must be a LinearLayout for the cast to succeed.
     */
    public void setSize(final RelativeLayout image) {
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) image.getLayoutParams();
        para.width = (NormalUtil.getWeight(context) - 2) / 2;
        para.height = para.width;
    }

    /**
     * Caches one cell's child views so rebinding skips findViewById.
     */
    private class ViewHodler {
        ImageView grid_item_imge, person_v;
        RelativeLayout item_image_lay, bottom_lay;
        TextView item_name;
        TextView item_number, babyName, ageNum;
        CornersUserPictureImageView babyImge;
    }
    /**
     * Removes the entry whose video id equals clickId and redraws. If no entry matches, the list
     * is unchanged and no redraw happens.
     */
    public void removeId(int clickId){
        for (int i=0;i<nums.size();i++){
            if (nums.get(i).getVideoId()==clickId) {
                nums.remove(i);
                notifyDataSetChanged();
            }
        }
    }
}
