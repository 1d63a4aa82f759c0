/*
 * Opens the camera in onResume and previews it on a SurfaceView. One tap of the start view records
 * H.264/AAC MP4 and the next tap stops and hands the file to onRecorded. getLayout, newPath and
 * onRecorded are hooks that a subclass such as MatchRecordActivity overrides. The camera is shared
 * with MediaRecorder: it is unlocked before recording and locked again on release, and onPause
 * stops any recording and releases the camera.
 */
package com.velvorix.eshow;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.velvorix.eshow.Manager.MyActivityManager;
import com.velvorix.eshow.objects.RecordingSize;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.util.PathUtil;
import com.velvorix.eshow.view.BaseAppCompatActivity;
import com.velvorix.eshow.view.CustomerToast;

import java.util.List;

/**
 * Records a video with the camera and opens it in VideoPreViewActivity ("path"). The upload
 * screen closes this one through MyActivityManager.
 */
public class MovieRecorderActivity extends BaseAppCompatActivity implements SurfaceHolder.Callback,
		View.OnClickListener {

	private SurfaceHolder holder;
	private TextView recorder_start;
	private TextView recorder_time;
	private Camera camera;
	private MediaRecorder mediaRecorder;
	private RecordingSize size;
	/**
	 * True only between a successful mediaRecorder.start and stopRecord; onPause and the start
	 * view read it to decide whether to stop.
	 */
	private boolean isRecording = false;
	/**
	 * Seconds recorded so far, advanced by tick.
	 */
	private int time = 0;
	/**
	 * File of the current recording; stopRecord sets it to null when the recorder could not stop
	 * cleanly.
	 */
	private String path;
	private Handler timeHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout());
		MyActivityManager.setActivity(this);
		SurfaceView surface = (SurfaceView) findViewById(R.id.recorder_surface);
		recorder_start = (TextView) findViewById(R.id.recorder_start);
		recorder_time = (TextView) findViewById(R.id.recorder_time);
		holder = surface.getHolder();
		holder.addCallback(this);
		recorder_start.setOnClickListener(this);
		findViewById(R.id.recorder_back).setOnClickListener(this);
	}

	protected int getLayout() {
		return R.layout.activity_movie_recorder;
	}

	/** Where the next recording goes. */
	protected String newPath() {
		return PathUtil.getVideoPath() + NormalUtil.getSystemTime() + ".mp4";
	}

	/** Called with the finished file. */
	protected void onRecorded(String path) {
		Intent intent = new Intent(this, VideoPreViewActivity.class);
		intent.putExtra("path", path);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Any failure here shows a toast and skips the preview.
			camera = Camera.open();
			camera.setDisplayOrientation(90);
			size = new RecordingSize(640, 480);
			List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
			if (sizes != null) {
				// the supported size whose width is nearest to 640
				for (Camera.Size s : sizes) {
					if (Math.abs(s.width - 640) < Math.abs(size.width - 640)) {
						size = new RecordingSize(s.width, s.height);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			new CustomerToast(this, "无法打开摄像头").show();
			return;
		}
		// If the surface is not ready yet, this attempt fails quietly and surfaceCreated starts
		// the preview instead.
		startPreview();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isRecording) {
			stopRecord();
		}
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recorder_start:
			if (isRecording) {
				stopRecord();
				if (path != null) {
					onRecorded(path);
				} else {
					new CustomerToast(this, "录制失败，请重试").show();
				}
			} else {
				startRecord();
			}
			break;
		case R.id.recorder_back:
			finish();
			break;
		}
	}

	private void startRecord() {
		if (camera == null) {
			return;
		}
		path = newPath();
		try {
			// The camera must be unlocked before MediaRecorder can take it. The setters follow the
			// order MediaRecorder requires: sources, output format, encoders and size, output
			// file, then prepare and start.
			camera.unlock();
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setCamera(camera);
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mediaRecorder.setVideoSize(size.width, size.height);
			// 1024 * 1024 = 1,048,576 bits per second; the orientation hint of 90 matches the
			// 90-degree display rotation set on the camera.
			mediaRecorder.setVideoEncodingBitRate(1024 * 1024);
			mediaRecorder.setOrientationHint(90);
			mediaRecorder.setOutputFile(path);
			mediaRecorder.setPreviewDisplay(holder.getSurface());
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// A half-configured recorder is released and the camera locked back, so the preview
			// and a later retry keep working.
			releaseRecorder();
			new CustomerToast(this, "录制失败，请重试").show();
			return;
		}
		isRecording = true;
		time = 0;
		recorder_time.setText(NormalUtil.getPlayTime(0));
		recorder_start.setText("停止");
		timeHandler.postDelayed(tick, 1000);
	}

	private void stopRecord() {
		isRecording = false;
		timeHandler.removeCallbacks(tick);
		recorder_start.setText("录制");
		try {
			// stop throws when no valid data was recorded, e.g. when stopped almost at once;
			// clearing path makes onClick report the recording as failed.
			mediaRecorder.stop();
		} catch (Exception e) {
			e.printStackTrace();
			path = null;
		}
		releaseRecorder();
	}

	private void releaseRecorder() {
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
		if (camera != null) {
			camera.lock();
		}
	}

	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			time++;
			// time counts seconds and is converted to milliseconds for getPlayTime; the runnable
			// reposts itself every second until stopRecord removes it.
			recorder_time.setText(NormalUtil.getPlayTime(time * 1000));
			timeHandler.postDelayed(this, 1000);
		}
	};

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
