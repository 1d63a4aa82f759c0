/*
 * Plays one local video with tap-to-toggle play/pause, a draggable seek bar and elapsed/total time
 * labels, and lets the user pick another video from the gallery or go on to the upload screen.
 * onCreate wires the listeners, and onResume loads path into the VideoView. Once the video is
 * prepared, the view is sized, the duration sets the seek bar range, and a pool task polls the
 * position while playing and posts it to timehandler, which moves the bar on the main thread. The
 * flag over is shared by the completion, touch, seek and pause handlers and marks that playback
 * has reached the end.
 */
package com.velvorix.eshow;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.util.ThreadPoolUtil;
import com.velvorix.eshow.view.CustomerToast;

import java.io.File;

public class VideoPreViewActivity extends Activity implements View.OnClickListener {
	/**
	 * Set from the intent extra in onCreate and from a picked file in checkVideo; onResume loads
	 * it only when it is not empty.
	 */
	private String path = "";
	private RelativeLayout.LayoutParams layoutParams;// 进度条容器布局参数
	private RelativeLayout preview_video_lay, progress_controll;// 各组件容器
	private VideoView preview_video;// 媒体播放控制器
	private ImageView preview_controll, preview_back, preview_media,
			previewr_upload;// 播放控制按钮图片
	/**
	 * True only from completion until the next start; the seek handler restarts playback only when
	 * it is set.
	 */
	private boolean over = false;// play结束的判定
	/**
	 * 显示进度的控件
	 */
	private TextView play_time, total_time;
	/**
	 * 调整进度的进度条
	 */
	private SeekBar video_progress;
	/*
	 * 视频总时长
	 */
	private int allDuration;

	/**
	 * Set in onPrepared; taps are ignored until it is non-null, and the polling tasks read the
	 * position from it.
	 */
	private MediaPlayer player;

	/**
	 * Matched in onActivityResult so that only the gallery pick started in onClick is handled.
	 */
	public static final int VIDEOSELECT_REQUEST_CODE = 11004;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		path = getIntent().getStringExtra("path");
		setContentView(R.layout.activity_video_preview);
		preview_video_lay = (RelativeLayout) findViewById(R.id.preview_video_lay);
		progress_controll = (RelativeLayout) findViewById(R.id.progress_controll);
		preview_video = (VideoView) findViewById(R.id.preview_video);
		preview_controll = (ImageView) findViewById(R.id.preview_controll);
		play_time = (TextView) findViewById(R.id.preview_play_time);
		total_time = (TextView) findViewById(R.id.preview_play_total_time);
		video_progress = (SeekBar) findViewById(R.id.video_progress);
		preview_back = (ImageView) findViewById(R.id.preview_back);
		preview_media = (ImageView) findViewById(R.id.preview_media);
		previewr_upload = (ImageView) findViewById(R.id.previewr_upload);
		preview_back.setOnClickListener(this);
		preview_media.setOnClickListener(this);
		previewr_upload.setOnClickListener(this);
		// 准备完成后开始播放
		preview_video
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						preview_controll.setVisibility(View.GONE);
						// Storing mp makes player non-null, which is what enables tap handling.
						player = mp;
						// The player's video dimensions are only known once it is prepared, so
						// sizing happens here and not in onCreate.
						setPreSize();
						allDuration = player.getDuration();
						total_time.setText(NormalUtil
								.getPlayTime(allDuration));
						// The bar's range equals the duration in milliseconds, so a progress value
						// is a position that seekTo takes directly.
						video_progress.setMax(allDuration);
						preview_video.start();
						over = false;
						// 开始轮询播放中的时间
						ThreadPoolUtil.shareUtil().addTask(new Runnable() {
							@Override
							public void run() {
								while (preview_video.isPlaying()) {
									int time = 0;
									Message msg = new Message();
									Bundle bundle = new Bundle();
									time = player.getCurrentPosition();
									bundle.putInt("time", time);
									System.out.println("allDuration:"
											+ player.getCurrentPosition());
									msg.setData(bundle);
									timehandler.sendMessage(msg);
								}
							}
						});
					}
				});

		preview_video
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer arg0) {
						// Forces the label and bar to the full duration, because the last polled
						// position can fall short of the end.
						play_time
								.setText(NormalUtil.getPlayTime(allDuration));
						video_progress.setProgress(allDuration);
						preview_controll.setVisibility(View.VISIBLE);
						preview_controll
								.setImageResource(R.mipmap.editor_play);
						over = true;
					}
				});
		// 视频点击事件
		preview_video.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 抬起时切换播放/暂停
				switch (event.getAction()) {
				// Only the finger lift toggles playback; returning true consumes every event, so
				// the view receives the whole gesture.
				case MotionEvent.ACTION_UP:
					if (player != null) {
						if (preview_video.isPlaying()) {
							preview_controll
									.setImageResource(R.mipmap.editor_play);
							preview_controll.setVisibility(View.VISIBLE);
							preview_video.pause();
							over = false;

						} else {
							if (over) {
								preview_controll.setVisibility(View.GONE);
								over = false;
								preview_video.start();
								ThreadPoolUtil.shareUtil().addTask(
										new Runnable() {

											@Override
											public void run() {
												while (preview_video
														.isPlaying()) {
													int time = 0;
													Message msg = new Message();
													Bundle bundle = new Bundle();
													time = player
															.getCurrentPosition();
													bundle.putInt("time", time);
													msg.setData(bundle);
													timehandler
															.sendMessage(msg);
												}
											}
										});
							} else {
								preview_controll.setVisibility(View.GONE);
								preview_video.start();
								over = false;
								ThreadPoolUtil.shareUtil().addTask(
										new Runnable() {

											@Override
											public void run() {
												while (preview_video
														.isPlaying()) {
													int time = 0;
													Message msg = new Message();
													Bundle bundle = new Bundle();
													time = player
															.getCurrentPosition();
													bundle.putInt("time", time);
													msg.setData(bundle);
													timehandler
															.sendMessage(msg);
												}

											}
										});
							}
						}
					}
					break;
				}
				return true;
			}
		});
		// 进度控制
		video_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Fires for user drags and for polled updates alike, so the label follows both.
				play_time.setText(NormalUtil.getPlayTime(progress));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeks only on release, not while dragging; a paused video stays paused, and a
				// playing one keeps its current polling task.
				preview_video.seekTo(seekBar.getProgress());
				// After completion, seeking alone would leave playback stopped, so it restarts
				// with a new polling task.
				if (over) {
					preview_controll.setVisibility(View.GONE);
					over = false;
					preview_video.start();
					ThreadPoolUtil.shareUtil().addTask(new Runnable() {
						@Override
						public void run() {
							while (preview_video.isPlaying()) {
								Message msg = new Message();
								Bundle bundle = new Bundle();
								bundle.putInt("time", player.getCurrentPosition());
								msg.setData(bundle);
								timehandler.sendMessage(msg);
							}
						}
					});
				}
			}
		});
		setSize();
	}

	/**
	 * 更新播放进度Handler
	 */
	private Handler timehandler = new Handler() {
		// Handles only messages carrying "time"; it runs on the main thread, where the activity
		// created this handler.
		public void handleMessage(Message msg) {

			if (msg.getData().containsKey("time")) {
				video_progress.setProgress(msg.getData().getInt("time"));
			}
		}
	};

	/**
	 * 设置播放尺寸
	 */
	private void setPreSize() {
		RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) preview_video.getLayoutParams();
		// Keeps the aspect ratio, multiplying before dividing to keep integer precision: with a
		// getWeight value of 1080, a 1920x1080 video gets 1080x607, and a 720x1280 one gets
		// 607x1080. The height check avoids dividing by zero when the size is unknown.
		if (player.getVideoWidth() > player.getVideoHeight()) {
			videoParams.width = NormalUtil
					.getWeight(getApplicationContext());
			videoParams.height = NormalUtil
					.getWeight(getApplicationContext())
					* player.getVideoHeight()
					/ player.getVideoWidth();
		} else if (player.getVideoHeight() > 0) {
			videoParams.height = NormalUtil
					.getWeight(getApplicationContext());
			videoParams.width = NormalUtil
					.getWeight(getApplicationContext())
					* player.getVideoWidth()
					/ player.getVideoHeight();
		}
	}

	/**
	 * 设置各容器参数大小
	 */
	private void setSize() {
		RelativeLayout.LayoutParams preview_lay_para = (RelativeLayout.LayoutParams) preview_video_lay
				.getLayoutParams();
		// Makes the video container a square whose side is the getWeight value.
		preview_lay_para.height = preview_lay_para.width = NormalUtil.getWeight(getApplicationContext());

		layoutParams = (RelativeLayout.LayoutParams) progress_controll
				.getLayoutParams();
		Paint paint = play_time.getPaint();
		paint.setTextSize(play_time.getTextSize());
		// Measures the current time text. Example: with a getWeight value of 1080 and a text width
		// of 90, the progress container gets 900, leaving room for two labels of that width.
		int wid = (int) paint.measureText(play_time.getText().toString());
		layoutParams.width = NormalUtil.getWeight(getApplicationContext()) - wid * 2;
	}

	private void setVideoUri(String uri) {
		preview_video.setVideoPath(uri);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the picker, because onActivityResult
		// runs before onResume; reloading prepares the video again, so onPrepared restarts it from
		// the beginning.
		if (!path.equals("")) {
			setVideoUri(path);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing makes isPlaying false, which ends any polling loop; the play icon is shown so a
		// tap resumes.
		if (preview_video.isPlaying()) {
			preview_video.pause();
			preview_controll.setImageResource(R.mipmap.editor_play);
			preview_controll.setVisibility(View.VISIBLE);
			preview_video.pause();
			over = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.preview_back:
			finish();
			break;
		case R.id.preview_media:
			try {
				// Opens the system picker for videos; the choice comes back through
				// onActivityResult.
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, VIDEOSELECT_REQUEST_CODE);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(this, "请安装文件管理器", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.previewr_upload:
			// A return of -1 is treated as no connection; any other value hands the current path
			// to UploadEditActivity and closes this screen.
			int net = NormalUtil.isNetWork(VideoPreViewActivity.this);
			if(net!=-1){
				Intent intent = new Intent(this, UploadEditActivity.class);
				intent.putExtra("path", path);
				startActivity(intent);
				finish();	
			}else{
				new CustomerToast(VideoPreViewActivity.this, "网络异常，请检查网络后重试").show();
			}

			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is RESULT_OK; a cancelled pick or an empty result leaves path unchanged.
		if (resultCode == -1 && data != null
				&& requestCode == VIDEOSELECT_REQUEST_CODE)
            checkVideo(data);
	}

	/**
	 * Resolves the picked URI to a file path and accepts it only if its extension is exactly
	 * "mp4", case-sensitive ("clip.MP4" is rejected), and checkVideoLength approves it. A name
	 * without a dot yields the whole name as the extension. Any exception is printed and path
	 * keeps its old value.
	 */
	protected void checkVideo(Intent data) {
		try {
			Uri uri = data.getData();
			String path = NormalUtil.getPath(this, uri);
			if (!TextUtils.isEmpty(path)) {
				File file = new File(path);
				String ext = file.getName().substring(
						file.getName().lastIndexOf(".") + 1);
				if (ext.equals("mp4")) {
					boolean checkable = NormalUtil.checkVideoLength(this, path);
					if (checkable) {
						this.path = path;
					}
				} else {
					new CustomerToast(this, "视频格式不支持").show();
				}
			} else {
				Toast.makeText(this, "选择视频路径为空", Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
