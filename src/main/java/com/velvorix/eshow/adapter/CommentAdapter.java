/*
 * Shows judges' comments on a match as list rows with a name, a time, the comment text and a head
 * picture. Tapping a row opens a bottom dialog with the judge's photo, name and introduction.
 * getView binds each matchComment and hands the head picture to setImgofHead, which checks that a
 * recycled row is still bound to the same url. The row click passes the judge's fields to
 * openTeacher, which reuses one inflated view and one Dialog for every row and refills them on
 * each open.
 */
package com.velvorix.eshow.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvorix.eshow.R;
import com.velvorix.eshow.objects.matchComment;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.view.CornersUserPictureImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<matchComment> nums = new ArrayList<matchComment>();

	public CommentAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list itself, so clearData and getNums act on that same list.
	 */
	public void setNums(ArrayList<matchComment> nums) {
		this.nums = nums;
		notifyDataSetChanged();
	}

	// 清空评论
	public void clearData() {
		// Clears the backing list in place, which after setNums is the caller's own list.
		nums.clear();
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, not a copy; changes made to it need notifyDataSetChanged to show.
	 */
	public ArrayList<matchComment> getNums() {
		return nums;
	}

	@Override
	public int getCount() {
		return nums.size();
	}

	@Override
	public matchComment getItem(int position) {
		return nums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.comment, null);
			viewHodler = new ViewHodler();
			viewHodler.ping_wei = (TextView) convertView
					.findViewById(R.id.ping_wei);
			viewHodler.time_txt = (TextView) convertView
					.findViewById(R.id.time_txt);
			viewHodler.comment = (TextView) convertView
					.findViewById(R.id.comments);
			viewHodler.comment_item = (LinearLayout) convertView
					.findViewById(R.id.comment_item);
			viewHodler.item_image = (CornersUserPictureImageView) convertView
					.findViewById(R.id.item_image);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		final matchComment matchNum = nums.get(position);
		// Adding "" turns any value into text, so a null comment shows as the word null.
		viewHodler.comment.setText(matchNum.getJudgesComment() + "");
		viewHodler.ping_wei.setText(matchNum.getRealname());
		// updateTime is read as seconds and multiplied into milliseconds; java.sql.Date is a
		// subclass of java.util.Date, so format accepts it.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String time = sdf.format(new Date(matchNum.getUpdateTime() * 1000));
		viewHodler.time_txt.setText(time + "");
		setImgofHead(matchNum.getHeadPortrait(), viewHodler.item_image);
		viewHodler.comment_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The fields are read at click time from the captured comment; null fields arrive
				// as the text null.
				String img = matchNum.getHeadPortrait() + "";
				String name = matchNum.getRealname() + "";
				String intro = matchNum.getIntroduction() + "";
				openTeacher(img, name, intro);
			}
		});
		return convertView;
	}

	// 评论缓存
	private class ViewHodler {
		TextView ping_wei;
		TextView time_txt;
		CornersUserPictureImageView item_image;
		TextView comment;
		LinearLayout comment_item;
	}

	/**
	 * Loads through a listener rather than displayImage. The view is cleared first, and the bitmap
	 * is set only on success and only while the view is still bound to the same url.
	 */
	private void setImgofHead(final String url, final ImageView imageView) {
		// The url is stored under the item_image id key so the callback can check that the view
		// has not been rebound. Clearing the drawable stops a recycled row from showing the
		// previous judge's picture while the new one loads.
		imageView.setTag(R.id.item_image, url);
		imageView.setImageDrawable(null);
		ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {

				if (imageView.getTag(R.id.item_image) == url) {
					imageView.setImageBitmap(loadedImage);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
	}

	/**
	 * Shared by all rows: the view and the dialog are created on first use and reused, and the
	 * child references are looked up again on each open.
	 */
	private View openView;
	private Dialog open_dialog;
	private RelativeLayout teacher_intro;
	private RelativeLayout layout_name;
	private com.velvorix.eshow.view.CornersUserPictureImageView teacher_image;
	private TextView teacher_name;
	private TextView teacher_txt;
	private ImageView teacher_del;

	private void openTeacher(String imag, String name, String txt) {
		if (openView == null) {
			openView = LayoutInflater.from(context).inflate(
					R.layout.teacher_intro, null);
		}

		if (open_dialog == null) {
			open_dialog = new Dialog(context, R.style.dialog);
		}

		// Width comes from NormalUtil.getWeight; the height of -1 is MATCH_PARENT.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				NormalUtil.getWeight(context), -1);

		open_dialog.setContentView(openView, params);
		teacher_intro = (RelativeLayout) openView
				.findViewById(R.id.teacher_intro);
		layout_name = (RelativeLayout) openView.findViewById(R.id.layout_name);
		teacher_image = (CornersUserPictureImageView) openView
				.findViewById(R.id.teacher_image);
		teacher_name = (TextView) openView.findViewById(R.id.teacher_name);
		teacher_txt = (TextView) openView.findViewById(R.id.teacher_txt);
		teacher_del = (ImageView) openView.findViewById(R.id.teacher_del);
		// Slides the intro panel up by its own height into place over 400 ms.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(400);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {

			}
		});
		teacher_intro.startAnimation(animation);
		teacher_name.setText(name);
		teacher_txt.setText(txt);
		// The photo is set only when loading completes; until then, teacher_image keeps whatever
		// bitmap it last had.
		ImageLoader.getInstance().loadImage(imag, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				teacher_image.setImageBitmap(loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});

		teacher_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Dismisses the dialog at once, with no closing slide.
				open_dialog.dismiss();
			}
		});

		// The same dialog is reused, so show is skipped when it is already showing.
		if (!open_dialog.isShowing())
			open_dialog.show();
	}

}
