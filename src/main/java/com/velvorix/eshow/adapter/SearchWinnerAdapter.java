/*
 * Fills a list or grid with ShowMatchNum entries, one square cell per entry. The caller passes
 * display metrics to the constructor, then replaces or extends the backing list with setNums and
 * addNums, and each change triggers a redraw. getView reuses recycled cells through a holder
 * stored in the view tag. It fills the texts from the entry, hides the award block when the award
 * value is "no", and hands the picture URL to the shared ImageLoader, which loads it
 * asynchronously.
 */
package com.velvorix.eshow.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvorix.eshow.R;
import com.velvorix.eshow.objects.ShowMatchNum;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SearchWinnerAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this default instance, so setSize uses the metrics the caller
     * passed in.
     */
    private DisplayMetrics dm = new DisplayMetrics();
    /**
     * Starts empty, so getCount returns 0 until data is set.
     */
    private ArrayList<ShowMatchNum> nums = new ArrayList<ShowMatchNum>();

    public SearchWinnerAdapter(Context contetxt, DisplayMetrics dm) {
        this.context = contetxt;
        this.dm = dm;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list appear here after
     * the next redraw.
     */
    public void setNums(ArrayList<ShowMatchNum> nums) {
        this.nums = nums;
        notifyDataSetChanged();
    }

    /**
     * Appends in order to the current list; after setNums that is the caller's own list, so this
     * grows it too.
     */
    public void addNums(ArrayList<ShowMatchNum> nums) {
        for (int i = 0; i < nums.size(); i++) {
            this.nums.add(nums.get(i));
        }
        notifyDataSetChanged();
    }

    public ArrayList<ShowMatchNum> getNums() {
        return nums;
    }

    @Override
    public int getCount() {
        return nums.size();
    }

    @Override
    public ShowMatchNum getItem(int position) {
        return nums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id changes when entries before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler = null;
        // Inflates and looks up the children only for a new cell; a recycled cell already carries
        // its holder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.show_match_adapter, null);
            hodler = new ViewHodler();
            hodler.match_imge = (ImageView) convertView.findViewById(R.id.match_imge);
            hodler.ranking_txt = (TextView) convertView.findViewById(R.id.ranking_txt);
            hodler.grade_txt = (TextView) convertView.findViewById(R.id.grade_txt);
            hodler.youhui_code = (TextView) convertView.findViewById(R.id.youhui_code);
            hodler.match_name = (TextView) convertView.findViewById(R.id.match_name);
            hodler.student_name = (TextView) convertView.findViewById(R.id.student_name);
            hodler.grid_number = (TextView) convertView.findViewById(R.id.grid_number);
            hodler.baby_text_lay = (RelativeLayout) convertView.findViewById(R.id.baby_text_lay);
            hodler.item_match_layout = (RelativeLayout) convertView.findViewById(R.id.item_match_layout);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        final ShowMatchNum matchNum = nums.get(position);
        // Resizing runs on every bind, for new and recycled cells alike.
        setSize(hodler.item_match_layout);
        // The "" prefix turns any value into text; a null getter result shows as "null".
        hodler.match_name.setText("" + matchNum.getBabyName());
        hodler.student_name.setText("" + matchNum.getperformer());
        hodler.youhui_code.setText("" + matchNum.getsignCode());
        hodler.grid_number.setText("" + matchNum.getPraiseNum());
        // getawards must not return null, since equals is called on its result.
        if(matchNum.getawards().equals("no")) {
            // INVISIBLE keeps the block's space, so cells with and without awards stay the same
            // height.
            hodler.baby_text_lay.setVisibility(View.INVISIBLE);
        }else {
            hodler.baby_text_lay.setVisibility(View.VISIBLE);
            hodler.ranking_txt.setText("" + matchNum.getawards());
            hodler.grade_txt.setText(matchNum.getfinalScore() + "分");
        }
        // For a recycled cell, the loader is given this entry's URL for the same ImageView.
        ImageLoader.getInstance().displayImage(matchNum.getImageUrl(), hodler.match_imge);
        return convertView;
    }

    /**
     * Makes the cell square at half the screen width minus a 2-pixel gap, so widthPixels 1080
     * gives (1080 - 2) / 2 = 539 for both sides. The cell's parent must be a LinearLayout, or the
     * cast fails.
     */
    public void setSize(final RelativeLayout image) {
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) image.getLayoutParams();
        para.width = (dm.widthPixels - 2) / 2;
        para.height = para.width;
    }

    /**
     * Holds one cell's child views, so a recycled cell needs no findViewById calls.
     */
    private class ViewHodler {
        ImageView match_imge;
        TextView ranking_txt, grade_txt, match_name, student_name, grid_number,youhui_code;
        RelativeLayout baby_text_lay,item_match_layout;
    }
}
