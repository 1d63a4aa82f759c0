/*
 * Supplies the three pages of a ViewPager welcome screen, each a full-screen picture chosen from
 * the mipmap resources by page index. instantiateItem builds each page as a RelativeLayout that
 * holds the picture and an ImageView with no drawable, which serves as a tap area. destroyItem
 * removes that same view, and isViewFromObject relies on the view being its own key. Tapping the
 * area on any page stores firstLaunch false through the preference helper, opens MainActivity with
 * the optional custom extra and finishes the hosting activity.
 */
package com.velvorix.eshow.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvorix.eshow.MainActivity;
import com.velvorix.eshow.R;
import com.velvorix.eshow.util.KakaShowPreference;

public class WelcomeAdapter extends PagerAdapter {

    /**
     * Must be the hosting Activity, because the tap handlers cast it to Activity to finish it; any
     * other Context type fails with a ClassCastException on tap.
     */
    private Context context;
    private KakaShowPreference preferenceUtil;
    /**
     * Optional value passed to MainActivity as the "custom" extra; when it is null the extra is
     * left off.
     */
    private String custom = null;

    public WelcomeAdapter(Context context, KakaShowPreference preferenceUtil, String custom) {
        this.context = context;
        this.preferenceUtil = preferenceUtil;
        this.custom = custom;
    }

    @Override
    public int getCount() {
        // Fixed page count, so instantiateItem only sees positions 0 to 2 and needs drawables
        // named welcome0 to welcome2.
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
        System.gc();
    }


    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        View view = null;
        ImageView img = new ImageView(context);
        // Finds the drawable by name, so position 1 looks up "welcome1"; getIdentifier returns 0
        // when no mipmap of that name exists.
        img.setImageResource(context.getResources().getIdentifier("welcome" + position, "mipmap", context.getPackageName()));
        // FIT_XY stretches the picture to fill the page without keeping its aspect ratio.
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        if (position != 2) {
            //前兩張要多一像直接進入的圖
            RelativeLayout item = new RelativeLayout(context);
            view = item;
            RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            item.addView(img, par);
            ImageView start = new ImageView(context);
            // Square tap area of 4.25 × normal_spacing at the top right. The int cast truncates,
            // so a 10 px spacing gives a 42 px side and margins of 2.85 × 10 = 28 px.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (context.getResources().getDimension(R.dimen.normal_spacing) * 4.25), (int) (context.getResources().getDimension(R.dimen.normal_spacing) * 4.25));
            params.topMargin = (int) (context.getResources().getDimension(R.dimen.normal_spacing) * 2.85);
            params.rightMargin = (int) (context.getResources().getDimension(R.dimen.normal_spacing) * 2.85);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            item.addView(start, params);
            start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the first-launch flag before leaving, then starts MainActivity and
                    // finishes this activity so Back does not return to the welcome pages.
                    preferenceUtil.setFirstLaunch(false);
                    Intent intent = new Intent(context, MainActivity.class);
                    if (custom != null) {
                        intent.putExtra("custom", custom);
                    }
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }
            });
            ((ViewPager) container).addView(item);
        } else if(position == 2){
            RelativeLayout item = new RelativeLayout(context);
            view = item;
            RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            item.addView(img, par);
            ImageView start = new ImageView(context);
            // The last page uses a wider, bar-shaped tap area centred at the bottom. With a 10 px
            // spacing it is 142 × 38 px with a 34 px bottom margin.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (context.getResources().getDimension(R.dimen.normal_spacing) * 14.2), (int) (context.getResources().getDimension(R.dimen.normal_spacing) * 3.84));
            params.bottomMargin = (int) (context.getResources().getDimension(R.dimen.normal_spacing) * 3.466);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            item.addView(start, params);
            start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same exit steps as the tap area on the first two pages.
                    preferenceUtil.setFirstLaunch(false);
                    Intent intent = new Intent(context, MainActivity.class);
                    if (custom != null) {
                        intent.putExtra("custom", custom);
                    }
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }
            });
            ((ViewPager) container).addView(item);
        }else{
            ((ViewPager) container).addView(img);
            view = img;
        }
        return view;
    }

    @Override
    public Parcelable saveState() {
        // No adapter state is saved; each page is rebuilt from its position alone.
        return null;
    }
}
