package com.velvorix.eshow;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.View;

import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.util.PathUtil;

/**
 * Records a match entry. The file name carries the match id + "MATCH", so VideoNewSelectActivity
 * lists it later; the recording opens in MatchVideoActivity to choose the cover, which (like
 * VideoNewSelectActivity) closes this screen through instance.
 */
public class MatchRecordActivity extends MovieRecorderActivity {

	public static MatchRecordActivity instance;
	private KakaShowApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		application = (KakaShowApplication) getApplication();
		findViewById(R.id.record_select).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MatchRecordActivity.this, VideoNewSelectActivity.class));
			}
		});
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_match_record;
	}

	@Override
	protected String newPath() {
		return PathUtil.getVideoPath() + application.getmatchId() + "MATCH" + NormalUtil.getSystemTime() + ".mp4";
	}

	@Override
	protected void onRecorded(String path) {
		MediaScannerConnection.scanFile(this, new String[] { path }, null, null);
		Intent intent = new Intent(this, MatchVideoActivity.class);
		intent.putExtra("path", path);
		intent.putExtra("match", "match");
		startActivity(intent);
	}
}
