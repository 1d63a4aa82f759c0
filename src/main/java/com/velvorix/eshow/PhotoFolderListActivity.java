/*
 * Lists the device's photo folders and offers two ways on: pick a photo from a folder through
 * PhotoListActivity, or take a new one with the system camera. The "Tags" extra sets the mode.
 * With "add_photos" both ways are started for a result and the chosen path goes back to the
 * caller, code 6 from a folder and code 8 from the camera; otherwise a new shot is opened in
 * PhotoEditActivity. The folder data is reloaded on every resume.
 */
package com.velvorix.eshow;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.velvorix.eshow.Manager.MyActivityManager;
import com.velvorix.eshow.adapter.FolderAdapter;
import com.velvorix.eshow.util.PathUtil;
import com.velvorix.eshow.util.PhotoGetTool;
import com.velvorix.eshow.view.BaseAppCompatActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PhotoFolderListActivity extends BaseAppCompatActivity implements
		View.OnClickListener {
	private ImageView back, camera;
	private ListView folderList;
	private FolderAdapter folderAdapter;

	// 拍照结果
	private static final int PHOTOHRAPH = 1;// 拍照
	private static final int NONE = 0;
	// 照片、视频命名的时间格式
	private static final String DATE_FORMAT = "yyyyMMdd_HHmmss";
	private String Tags = "tags";
	private Context context;
	/**
	 * Static, so the name set before the camera starts is still there when the result arrives,
	 * even if this activity instance was recreated in the same process.
	 */
	private static String pictureName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_folder_list);
		context = PhotoFolderListActivity.this;
		initview();
		MyActivityManager.setFolderActivity(this);
		back.setOnClickListener(this);
		camera.setOnClickListener(this);
		folderAdapter = new FolderAdapter(this);
		folderList.setAdapter(folderAdapter);
		Tags = getIntent().getStringExtra("Tags");
		folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, PhotoListActivity.class);
				intent.putExtra("photo", folderAdapter.getItem(position));
				intent.putExtra("Tags", Tags);
				// Request code 6 lets onActivityResult pass on the path that the folder screen
				// sends back.
				if (Tags.equals("add_photos")) {
					startActivityForResult(intent, 6);
				} else {
					startActivity(intent);
				}
			}
		});
	}

	private void initview() {
		back = (ImageView) findViewById(R.id.folder_view_back);
		camera = (ImageView) findViewById(R.id.folder_view_camera);
		folderList = (ListView) findViewById(R.id.folder_list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.folder_view_back:
			finish();
			break;
		case R.id.folder_view_camera:
			pictureName = getVideoName();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes to getVideoPath()/kaka_<stamp>.png, and onActivityResult rebuilds
			// that name from pictureName.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(getDcim(), "kaka_" + pictureName
							+ ".png")));
			if (Tags.equals("add_photos")) {
				startActivityForResult(intent, 8);
			} else {
				startActivityForResult(intent, PHOTOHRAPH);// 采用ForResult打开
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		folderAdapter.setData(PhotoGetTool.getAllPhotos(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("返回");
		// NONE is 0, the same value as RESULT_CANCELED, so a cancelled camera or picker ends here.
		if (resultCode == NONE)
			return;
		// Relays the path chosen in a folder to this activity's caller under the same code 6.
		if (requestCode == 6 && data != null) {
			String address = data.getStringExtra("path");
			Intent intent = new Intent(context, AddPhotosActivity.class);
			intent.putExtra("path", address);
			setResult(6, intent);
			finish();
		}
		if (requestCode == PHOTOHRAPH) {
			File picture = new File(getDcim() + "kaka_" + pictureName + ".png");
			// Asks the media scanner to index the new shot before it is opened for editing.
			setMediaScan(picture.getPath());
			Intent intent = new Intent(this, PhotoEditActivity.class);
			intent.putExtra("path", picture.getPath());
			intent.putExtra("Tags", Tags);
			startActivity(intent);
		}
		if (requestCode == 8) {
			// When this activity was opened with a "from" extra, its own "path" and "from" extras
			// go back instead of the new shot's path.
			String from = getIntent().getStringExtra("from");
			Intent intent = new Intent(context, AddPhotosActivity.class);
			if (from != null) {
				String path = getIntent().getStringExtra("path");
				intent.putExtra("path", path);
				intent.putExtra("from", from);
			} else {
				intent.putExtra("path", new File(getDcim() + "kaka_"
						+ pictureName + ".png").getPath());
			}
			intent.putExtra("Tags", Tags);
			setResult(8, intent);
			finish();
		}
	}

	private void setMediaScan(String mediaFile) {
		// No MIME types and no callback are passed, so the scan never reports when it finishes.
		String[] videos = { mediaFile };
		// Doc ：scanFile(Context, String[] paths, String[] mimeType,
		// OnScanCompletedListener callback)
		if (videos != null && videos.length > 0) {
			MediaScannerConnection.scanFile(this, videos, null, null);
		}
	}

	private String getVideoName() {

		// Gives a timestamp in the yyyyMMdd_HHmmss pattern, so two shots in the same second get
		// the same name.
		String dateStamp = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault())
				.format(getDate());
		return dateStamp;
	}

	private Date getDate() {
		// mDate is a local, so every call returns a new Date for the current time.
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
