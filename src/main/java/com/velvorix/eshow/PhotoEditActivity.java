/*
 * Lets the user rotate or crop one image file, given by the "path" extra, and then passes it on.
 * The image is decoded once into the bitmap field, which both the plain ImageView and the
 * CropImageView show. Rotating or cropping replaces that bitmap and sets isCut, and setItent then
 * either writes it to a new PNG through saveCutPic or passes the original path. The "Tags" extra
 * picks the exit: "add_photos" returns result code 6, anything else opens UploadEditActivity.
 */
package com.velvorix.eshow;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.util.PathUtil;
import com.velvorix.eshow.view.BaseAppCompatActivity;
import com.velvorix.eshow.view.CustomerToast;
import com.velvorix.eshow.view.cropper.CropImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

//相册图片编辑页面
public class PhotoEditActivity extends BaseAppCompatActivity implements View.OnClickListener {
	private String path;
	private CropImageView cropImageView;
	private ImageView back, left, right,crop;
	private ImageView view;
	private boolean isShow = false;
	/**
	 * Null until loading completes; rotation, cropping and saving all work on this one bitmap, and
	 * onDestroy recycles it.
	 */
	private Bitmap bitmap = null;
	/**
	 * True once the bitmap differs from the file at path; it makes setItent save a new file.
	 */
	private boolean isCut = false;
	private TextView finsh;
	private String Tags = "";
	//旋转过后点完成直接保存，不再裁剪
	private boolean isrota=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		path = getIntent().getStringExtra("path");
		Tags=getIntent().getStringExtra("Tags");
		setContentView(R.layout.activity_photo_edit);
		intview();
		back.setOnClickListener(this);
		finsh.setOnClickListener(this);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		crop.setOnClickListener(this);
		System.out.println("地址：" + path);
		if (path != null && !path.equals("")) {
			// Loading is asynchronous, and a failed or cancelled load leaves bitmap null and the
			// views empty.
			ImageLoader.getInstance().loadImage("file://" + path,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View loadingView) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View loadingView,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View loadingView,
								Bitmap loadedImage) {
							if (loadedImage.getByteCount() > 0) {
								bitmap = loadedImage;
								view.setImageBitmap(loadedImage);
								cropImageView.setImageBitmap(loadedImage);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View loadingView) {
						}
					});
		}
		cropImageView.setVisibility(View.GONE);
		cropImageView.setAspectRatio(15, 15);//设置裁剪区域的宽高比
		cropImageView.setFixedAspectRatio(false);
	}

	private void intview() {
		back = (ImageView) findViewById(R.id.edit_view_back);
		finsh = (TextView) findViewById(R.id.edit_view_finish);
		cropImageView = (CropImageView) findViewById(R.id.edit_view_crop);
		view = (ImageView) findViewById(R.id.edit_view);
		left = (ImageView) findViewById(R.id.edit_rote_left);
		right = (ImageView) findViewById(R.id.edit_rote_right);
		crop = (ImageView) findViewById(R.id.edit_center_crop);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_view_back:
			finish();
			break;
		case R.id.edit_rote_left:
			cropImageView.setVisibility(View.VISIBLE);		   //左旋转 设置裁剪的区域显示
			setRotion(-90f);
			isrota=true;
			break;
		case R.id.edit_rote_right:
			cropImageView.setVisibility(View.VISIBLE);		//右旋转 设置裁剪的区域显示
			setRotion(90f);
			isrota=true;
			break;
		case R.id.edit_center_crop:
			if (isShow) {
				cropImageView.setVisibility(View.GONE);
				view.setVisibility(View.VISIBLE);
				isShow = false;
			} else {
				if (bitmap == null) {
					return;
				}
				// Refuses images under 200 px on a side or with one side over twice the other;
				// integer division makes the ratio coarse, e.g. 600x250 gives 2 and passes,
				// 650x200 gives 3 and fails.
				if (bitmap.getWidth() < 200 || bitmap.getHeight() < 200
						|| (bitmap.getWidth() / bitmap.getHeight()) > 2
						|| (bitmap.getHeight() / bitmap.getWidth()) > 2){
					new CustomerToast(this, "已经处理到最小尺寸").show();
					return;
				}
				cropImageView.setVisibility(View.VISIBLE);
				view.setVisibility(View.GONE);
				isShow = true;
			}
			break;
		case R.id.edit_view_finish:
			if (cropImageView.getVisibility() == View.VISIBLE) {
				System.out.println("尺寸：" + bitmap.getHeight() + " "
						+ bitmap.getWidth());
				// After a rotation the crop view only previews the turned image, so Finish saves
				// it as is; otherwise Finish applies the crop and stays on this screen for another
				// press.
				if (isrota) {
					setItent();
					isrota=false;
				} else {
					bitmap = cropImageView.getCroppedImage();
					view.setImageBitmap(bitmap);
					cropImageView.setImageBitmap(bitmap);
					isCut = true;
					cropImageView.setVisibility(View.GONE);
					view.setVisibility(View.VISIBLE);
				}
				isShow = false;
			}else{
				setItent();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A failed save shows a toast and returns without finishing, and a null Tags leads to the
	 * upload screen.
	 */
	public void setItent(){
		if (Tags!=null && Tags.equals("add_photos")) {
			Intent intent = new Intent(this, PhotoListActivity.class);
			if (isCut) {
				try {
					String cut_path=saveCutPic();
					intent.putExtra("path", cut_path);
				} catch (Exception e) {
					e.printStackTrace();
					new CustomerToast(this, "保存失败").show();
					return;
				}
			} else {
				intent.putExtra("path", path);
			}
			setResult(6, intent);
			finish();
		}else{
			Intent intent = new Intent(this, UploadEditActivity.class);
			if (isCut) {
				try {
					String cut_path=saveCutPic();
					intent.putExtra("path", cut_path);
				} catch (Exception e) {
					e.printStackTrace();
					new CustomerToast(this, "保存失败").show();
					return;
				}
			} else {
				intent.putExtra("path", path);
			}
			intent.putExtra("isPic", true);
			startActivity(intent);
			finish();
		}
	}
	
	private String saveCutPic() throws Exception {
		File temp=new File(path);
		// Names the output after the source file's full name, e.g. IMG_1.jpg becomes
		// IMG_1.jpg_cut.png; an older file with that name is deleted first.
		File f = new File(PathUtil.getVideoPath()  + temp.getName() + "_cut.png");
		if (f.exists()) {
			f.delete();
		}
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Writes the current bitmap, so the file holds every rotation and the latest crop.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);		//图片质量 100
		try {
			fOut.flush();			
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f.getPath();
	}

	private void setRotion(float code) {
		// Each call turns the current bitmap further, so two left turns give 180 degrees.
		Bitmap pic=NormalUtil.rotateBitmapByDegree(bitmap, code);
		bitmap = pic;
		view.setImageBitmap(bitmap);
		cropImageView.setImageBitmap(bitmap);
		isCut = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null && !bitmap.isRecycled()) {		//手动回收Bitmap
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Any key press closes the screen, not only Back.
		finish();

		return super.onKeyDown(keyCode, event);
	}
}
