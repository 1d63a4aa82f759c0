/*
 * Supplies banner pages to a ViewPager. Each page inflates an image view, loads the banner's image
 * URL through ImageLoader and, when tapped, opens WebViewActivity with the banner's target URL.
 * setList swaps in the banners along with the user id that gets appended to those URLs. Because
 * getItemPosition returns POSITION_NONE, each notifyDataSetChanged makes the pager remove every
 * page through destroyItem and build it again through instantiateItem.
 */
package com.velvorix.eshow.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvorix.eshow.R;
import com.velvorix.eshow.WebViewActivity;
import com.velvorix.eshow.objects.ShowBanner;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class MainBannerAdapter extends PagerAdapter {
	private static final String TAG = "PagerAdapter";
	private Context context;
	private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.mipmap.main_lay_pic)
	.showImageOnFail(R.mipmap.main_lay_pic)
	.showImageOnLoading(R.mipmap.main_lay_pic).cacheOnDisk(true)
	.cacheInMemory(true).considerExifParams(true)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	private ArrayList<ShowBanner> list = new ArrayList<ShowBanner>();
	private int userId;

	public MainBannerAdapter(Context context) {
		this.context = context;
	}

	public void setList(ArrayList<ShowBanner> list,int userId) {
		// The caller's list is kept by reference, not copied.
		this.list = list;
		this.userId = userId;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE tells the pager that no existing page keeps its place, so after setList
		// every page is rebuilt rather than showing old images.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The page's root view is itself the key object, because instantiateItem returns the view
		// it adds.
		return arg0 == arg1;
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		Log.d(TAG, "instantiateItem:" + position);

		View rootView = LayoutInflater.from(context).inflate(
				R.layout.main_banner_layout, container, false);
		ImageView imageView = (ImageView) rootView
				.findViewById(R.id.main_banner_image);
		// The listener looks up list.get(position) when tapped, so it reads whatever list is
		// current at click time.
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap does nothing when the target URL is null or empty. Otherwise the user id
				// and platform are appended: "page?id=3" with userId 42 becomes
				// "page?id=3&userId=42&huanjing=android".
				if(list.get(position).getGotoUrl()!=null&&!list.get(position).getGotoUrl().equals("")){
					Intent intent = new Intent(context, WebViewActivity.class);
					String url = list.get(position).getGotoUrl()+"&userId="+userId+"&huanjing="+"android";
					intent.putExtra("url", url);
					context.startActivity(intent);
				}
			}
		});
		// 加载网络图片
		ImageLoader.getInstance().displayImage(list.get(position).getImageUrl(),
				imageView, defaultOptions);
		// The page has to be in the container before it is returned; destroyItem later removes
		// this same view.
		container.addView(rootView);
		return rootView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Log.d(TAG, "destroyItem:" + position);
		container.removeView((View) object);
	}

}
