/*
 * Shows the photos of one folder, passed as the "photo" extra, in a grid where one picture is
 * chosen and sent to PhotoEditActivity. In "add_photos" mode the camera button is hidden, and the
 * editor is started for result 6, whose path is relayed back to the folder screen. Otherwise the
 * editor is started and this screen closes. A new camera shot skips the grid and goes straight to
 * the editor with Tags "kaka".
 */
package com.velvorix.eshow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.velvorix.eshow.adapter.PhotoAdapter;
import com.velvorix.eshow.objects.PhotoFolderInfo;
import com.velvorix.eshow.util.PathUtil;
import com.velvorix.eshow.view.BaseAppCompatActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PhotoListActivity extends BaseAppCompatActivity implements
		View.OnClickListener {
	private ImageView back, camera;
	private GridView photoGrid;
	private PhotoAdapter photoAdapter;
	private PhotoFolderInfo photoFolderInfo;
	private Button uploadSure;
	private String Tags = "";
	private Context context;

	// 拍照结果
	private static final int PHOTOHRAPH = 1;// 拍照
	private static final int NONE = 0;
	// 照片、视频命名的时间格式
	private static final String DATE_FORMAT = "yyyyMMdd_HHmmss";
	/**
	 * Static, so the name survives until the camera result arrives, as on the folder screen.
	 */
	private static String pictureName = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		photoFolderInfo = getIntent().getParcelableExtra("photo");
		Tags = getIntent().getStringExtra("Tags");
		context = PhotoListActivity.this;
		setContentView(R.layout.activity_photo_list);
		initview();
		back.setOnClickListener(this);
		camera.setOnClickListener(this);
		uploadSure.setOnClickListener(this);
		photoAdapter = new PhotoAdapter(this);
		photoGrid.setAdapter(photoAdapter);
		if (photoFolderInfo.getPhotoList().size() > 0) {
			photoAdapter.setData(photoFolderInfo.getPhotoList());
		}
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckBox checkBox = (CheckBox) view
						.findViewById(R.id.photo_item_check);
				// setNoCheck runs on every tap before the box is toggled; checking records the
				// position with setIsCheck and enables confirm, while unchecking disables confirm.
				photoAdapter.setNoCheck();
				if (checkBox.isChecked()) {
					checkBox.setChecked(false);
					 uploadSure.setEnabled(false);
				} else {
					checkBox.setChecked(true);
					 photoAdapter.setIsCheck(position);
					 uploadSure.setEnabled(true);
				}
			}
		});
		if(Tags.equals("add_photos")){
			camera.setVisibility(View.INVISIBLE);
		}
	}

	private void initview() {
		back = (ImageView) findViewById(R.id.photo_view_back);
		camera = (ImageView) findViewById(R.id.photo_view_camera);
		photoGrid = (GridView) findViewById(R.id.photo_grid);
		uploadSure = (Button) findViewById(R.id.upload_sure);
		// Confirm stays disabled until a photo is checked, because upload_sure reads
		// getCheckPhoto().
		uploadSure.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_view_back:
			finish();
			break;
		case R.id.photo_view_camera:
			pictureName = getVideoName();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(getDcim(), "kaka"
							+ pictureName + ".png")));
			startActivityForResult(intent, PHOTOHRAPH);                       //采用ForResult打开
			break;
		case R.id.upload_sure:
			Intent intent1 = new Intent(this, PhotoEditActivity.class);
			intent1.putExtra("path", photoAdapter.getCheckPhoto().getPhotoPath());
			intent1.putExtra("Tags", Tags);
			// Only in "add_photos" mode does this screen stay open to receive the editor's result.
			if (Tags.equals("add_photos")) {
				startActivityForResult(intent1, 6);
			} else {
				startActivity(intent1);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// NONE equals RESULT_CANCELED (0), so a cancelled editor or camera does nothing.
		if (resultCode == NONE)
			return;
		// Hands the edited path to PhotoFolderListActivity, which passes it on again under code 6.
		if (requestCode == 6 && data != null) {
			String address = data.getStringExtra("path");
			Intent intent = new Intent(context, PhotoFolderListActivity.class);
			intent.putExtra("path", address);
			setResult(6, intent);
			finish();
		}
		if (requestCode == PHOTOHRAPH) {
				File picture = new File(getDcim() +"kaka"+ pictureName + ".png");
				Intent intent = new Intent(this, PhotoEditActivity.class);
				intent.putExtra("path", picture.getPath());
				// "kaka" is not "add_photos", so the editor sends this shot on to
				// UploadEditActivity.
				intent.putExtra("Tags", "kaka");
				startActivity(intent);
		}
	}
	private String getVideoName() {
		String dateStamp = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault())
				.format(getDate());
		return dateStamp;
	}
	private Date getDate() {
		// Returns a new Date on each call, because mDate is a local that starts null.
		Date mDate = null;
		if (mDate == null) {
			mDate = new Date();
		}
		return mDate;
	}

	private String getDcim() {
		return PathUtil.getVideoPath();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
}
