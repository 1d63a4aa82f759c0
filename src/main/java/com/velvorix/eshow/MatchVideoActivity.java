/*
 * Plays a video and lets the user either watch an example clip fetched from the server or, when
 * the "match" extra equals "match", pause on a frame of their own recording to use as its cover.
 * onCreate reads the extras and wires the listeners, and onResume supplies the video source.
 * onPrepared then starts playback and a pool task that polls the position and posts it to
 * timehandler, which moves the seek bar on the main thread. The fields player, mPosition and over
 * carry the playback state between the touch, seek and completion callbacks. In match mode,
 * match_next turns mPosition into a saved JPEG and a queued upload record before switching to the
 * upload list.
 */
package com.velvorix.eshow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.velvorix.eshow.Manager.MyActivityManager;
import com.velvorix.eshow.SQlData.OperationSQL;
import com.velvorix.eshow.SQlData.SQLObject;
import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.util.PathUtil;
import com.velvorix.eshow.util.ThreadPoolUtil;
import com.velvorix.eshow.view.CustomerToast;
import com.tencent.upload.task.ITask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.TreeMap;

public class MatchVideoActivity extends Activity implements MediaPlayer.OnErrorListener, View.OnClickListener{
	private KakaShowApplication application;
	private TextView match_next,match_back,txt_tip,video_play_time,video_play_total_time;
	private VideoView video_player_view;
	private ImageView video_play_controll,tip_del;
	private RelativeLayout video_loading,match_tip;
	private SeekBar video_progress;
	private TextView tip_img;
	/**
	 * Set true only by onCompletion; the touch and seek handlers read it to decide whether a
	 * stopped video should be restarted.
	 */
	private boolean over = false;
	/**
	 * Playback position in milliseconds at the last pause, seek or completion; in match mode a
	 * value of zero blocks the upload, and crupImg converts it to microseconds.
	 */
	private int mPosition=0;
	/**
	 * Holds only the middle frame taken in the non-match path of shortVideo, so onDestroy can
	 * recycle it.
	 */
	private Bitmap bitmap = null;
	/**
	 * Null until onPrepared runs, so touches that arrive before the video is prepared are ignored.
	 */
	private MediaPlayer player;
	private String match = "nomatch";
	private String path,endTimeStr,startTimeStr,name;
	private String itemId;
	private boolean isChange =false;
	/**
	 * Total length in milliseconds, which is also the seek bar maximum.
	 */
	private int allDuration;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (KakaShowApplication) getApplication();
		setContentView(R.layout.match_video_play);
		path = getIntent().getStringExtra("path");
		match = getIntent().getStringExtra("match");
		itemId = application.getItemId();
		
		initView();
	}
	
	@SuppressWarnings("deprecation")
	private void initView() {
		match_next = (TextView) findViewById(R.id.match_next);
		txt_tip = (TextView) findViewById(R.id.txt_tip);
		match_back = (TextView) findViewById(R.id.match_back);
		video_play_time = (TextView) findViewById(R.id.video_play_time);
		video_play_total_time = (TextView) findViewById(R.id.video_play_total_time);
		video_player_view = (VideoView) findViewById(R.id.video_player_view);
		video_play_controll = (ImageView) findViewById(R.id.video_play_controll);
		video_loading = (RelativeLayout) findViewById(R.id.video_loading);
		tip_del = (ImageView) findViewById(R.id.tip_del);
		match_tip = (RelativeLayout) findViewById(R.id.match_tip);
		video_progress = (SeekBar) findViewById(R.id.video_progress);
		tip_img = (TextView) findViewById(R.id.tip_img);
		video_player_view.setDrawingCacheEnabled(true);
		
		match_next.setOnClickListener(this);
		match_back.setOnClickListener(this);
		tip_del.setOnClickListener(this);
		video_progress.setOnSeekBarChangeListener(new OnSeekBarChangeListenerImp());
		// Only the exact string "match" switches the screen into cover-picking mode.
		if (match.equals("match"))
			isChange =true;
		changeView(isChange);
		video_player_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				video_play_controll.setVisibility(View.GONE);
				player = mp;
				// Progress, duration, getCurrentPosition and seekTo all use milliseconds, so the
				// seek bar values can be passed straight back to the player.
				allDuration = player.getDuration();
				endTimeStr = NormalUtil.getPlayTime(allDuration);
				video_play_total_time.setText(endTimeStr);
				video_progress.setMax(allDuration);
				video_player_view.start();
				over =false;
				
				/*开个线程更新进度条和进度*/
				ThreadPoolUtil.shareUtil().addTask(new Runnable() {
					@Override
					public void run() {
						while (video_player_view.isPlaying()) {
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putInt("time", player.getCurrentPosition());
							msg.setData(bundle);
							timehandler.sendMessage(msg);

						}
					}
				});
			}
		});
		video_player_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				startTimeStr = NormalUtil.getPlayTime(allDuration);
				video_play_time.setText(startTimeStr);
				video_progress.setProgress(allDuration);
				video_play_controll.setVisibility(View.VISIBLE);
				video_play_controll.setImageResource(R.mipmap.editor_play);
				over = true;
				// Using the full duration makes mPosition non-zero, so a video that played to the
				// end passes the cover check in onClick.
				mPosition = mp.getDuration();
			}
		});
		video_player_view.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_UP toggles playback; returning true consumes the whole gesture, so
				// the view gets no other touch handling.
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						if (player != null) {
							if (video_player_view.isPlaying()) {
								video_play_controll.setVisibility(View.VISIBLE);
								video_play_controll.setImageResource(R.mipmap.editor_play);
								video_player_view.pause();
								over = false;
								// Remembers the paused frame; in match mode this becomes the cover
								// frame, and the tip and the next button are shown and enabled.
								mPosition = player.getCurrentPosition();
								if (match.equals("match")){
									tip_img.setVisibility(View.VISIBLE);
									match_next.setEnabled(true);
								}
							}else{
								// Both branches resume playback the same way and differ only in
								// when over is cleared.
								if (over) {
									video_play_controll.setVisibility(View.GONE);
									over = false;
									video_player_view.start();
									/* 开启线程更新进度条和进度 */
									ThreadPoolUtil.shareUtil().addTask(new Runnable() {
										@Override
										public void run() {
											while (video_player_view.isPlaying()) {
												Message msg = new Message();
												Bundle bundle = new Bundle();
												bundle.putInt("time",player.getCurrentPosition());
												msg.setData(bundle);
												timehandler.sendMessage(msg);
											}
										}
									});
									if (match.equals("match"))
										tip_img.setVisibility(View.INVISIBLE);
								}else{
									video_play_controll.setVisibility(View.GONE);
									video_player_view.start();
									over = false;
									/* 开启线程更新进度条和进度 */
									ThreadPoolUtil.shareUtil().addTask(new Runnable() {
										@Override
										public void run() {
											while (video_player_view.isPlaying()) {
												Message msg = new Message();
												Bundle bundle = new Bundle();
												bundle.putInt("time",player.getCurrentPosition());
												msg.setData(bundle);
												timehandler.sendMessage(msg);
											}
										}
									});
									if (match.equals("match"))
										tip_img.setVisibility(View.INVISIBLE);
								}
							}
							}

						break;
				}
				return true;
			}
		});
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		
		return false;
	}
	
	private class OnSeekBarChangeListenerImp implements SeekBar.OnSeekBarChangeListener{
		/**
		 * Runs for both user drags and the polling updates, so the time label always follows the
		 * bar.
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			video_play_time.setText(NormalUtil.getPlayTime(progress));
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// In match mode the video is paused as soon as a drag begins, so the user is choosing
			// a still frame rather than watching.
			if (match.equals("match")){
				video_player_view.pause();
				video_player_view.seekTo(seekBar.getProgress());
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// In match mode playback stays paused and the dropped position becomes the cover
			// frame; otherwise playback restarts only if the video had already finished.
			video_player_view.seekTo(seekBar.getProgress());

			if (match.equals("match")){
				video_player_view.pause();
				mPosition = seekBar.getProgress();
				tip_img.setVisibility(View.VISIBLE);
				over = false;
			}else{
				if(over) {
					video_player_view.start();
					video_play_controll.setVisibility(View.GONE);
					over = false;
				}
			}
			/*开个线程更新进度条和进度*/
			ThreadPoolUtil.shareUtil().addTask(new Runnable() {
				@Override
				public void run() {
					while (video_player_view.isPlaying()) {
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

	/**
	 * Chooses the tip text and the label of match_next for cover-picking mode or example mode.
	 */
	private void changeView(Boolean isChange) {
		if(isChange) {
			txt_tip.setText("请拖动进度条并暂停画面，设置此画面作为作品的封面");
			match_next.setText("设置并上传");
		} else {
			txt_tip.setText("请参考此模板视频录制参赛作品");
			match_next.setText("跳过");
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tip_del:
			close();
			break;
		case R.id.match_back:
			finish();
			break;
		case R.id.match_next:
			if (match.equals("match")) {
				// mPosition stays 0 until the user pauses, seeks or reaches the end, so this
				// requires a frame to have been chosen.
				if(mPosition == 0) {
					new CustomerToast(this, "请选择定格画面作为封面").show();
					return;
				}
				// Any network state other than -1 counts as connected.
				if (NormalUtil.isNetWork(this) != -1) {
					MatchRecordActivity.instance.finish();
					match_next.setEnabled(false);
					// 添加数据库的数据
					OperationSQL operationSQL = OperationSQL.getInstance(UploadEditActivity.instance);
					SQLObject object = new SQLObject();
					// The same timestamp is used as the record's creation time and as the base
					// name of the cover JPEG that setCutPath points to.
					name = NormalUtil.getSystemTime();
					shortVideo(name);
					object.setUserId(Integer.valueOf(application.getUserId_2()));
					object.setName(application.getVideoName());
					object.setClassId(-1);
					object.setCreatTime(name);
					object.setInfo("" + application.getVideoTitle());
					object.setBabyId(Integer.parseInt(application.getBabyId()));
					object.setPropty("1");
					object.setPath(path);
					object.setCutPath(PathUtil.getVideoPath() + name + ".jpg");
					object.setMold("video");
					object.setVideoLength(NormalUtil.getVideoLength(path));
					object.setPercent(0);
					object.setIsmatch("YES");
					// The new record starts in the upload library's WAITING state with 0 percent
					// progress.
					object.setType(ITask.TaskState.WAITING.getCode());
					operationSQL.addData(object);

					application.setFirstUp(true);
					Intent uploadIntent = new Intent(MatchVideoActivity.this, MyUploadListActivity.class);
					uploadIntent.putExtra("isNew", true);
					uploadIntent.putExtra("isPicture", false);
					uploadIntent.putExtra("match", match);
					startActivity(uploadIntent);
					// Finishes the activities held by MyActivityManager if they are still alive,
					// so the upload list is left on top once this activity finishes.
					if (MyActivityManager.getActivity() != null
							&& !MyActivityManager.getActivity().isFinishing()) {
						MyActivityManager.getActivity().finish();
					}
					if (MyActivityManager.getFolderActivity() != null
							&& !MyActivityManager.getFolderActivity().isFinishing()) {
						MyActivityManager.getFolderActivity().finish();
					}
					finish();
				} else {
					new CustomerToast(this, "网络异常，请检查网络后重试").show();
				}
			} else {
				// Outside match mode the button skips the example and opens the recording screen.
				Intent intent = new Intent(this, MatchRecordActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		}
		
	}

	/* 是指裁剪 */
	private void shortVideo(String name) { // 获取TT秒的图片
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String time = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// Integer division drops the fractional second; for example, 9500 ms becomes 9 s, and
			// the middle frame is then taken at 4 s, which is 4,000,000 µs.
			int seconds = Integer.valueOf(time) / 1000;
			// 获取该视频在第N秒时刻上大致对应的帧数据（以位图的形式表示）,抽取第P秒的帧，其中p秒以内的数据可能是抽取不到的
			// 注意 ，这个位置是以us为单位，而不是ms。
			// 参数1表示第p*1000*1000微秒时刻的帧
			// 参数2表示只是大致抽取帧。也可以选择完全准确的抽取；
			if(match.equals("match")) {
				crupImg(name);
			} else {
				bitmap = retriever.getFrameAtTime((seconds / 2) * 1000 * 1000,MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
				saveMyBitmap(bitmap, name);
			}
		} catch (IllegalArgumentException ex) {

		} catch (RuntimeException e) {

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// The retriever is released in finally so native resources are freed even when
				// extraction throws.
				retriever.release();
			} catch (Exception e) {

			}
		}
	}

	private void crupImg(String name) {
		MediaMetadataRetriever rev = new MediaMetadataRetriever();
		try {
		rev.setDataSource(this, Uri.parse(path));
		// Multiplying milliseconds by 1000 gives microseconds; for example, 12,345 ms becomes
		// 12,345,000 µs, and OPTION_CLOSEST_SYNC may return a nearby sync frame instead of the
		// exact one.
		Bitmap bitmap = rev.getFrameAtTime(mPosition*1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);// 微秒
			NormalUtil.saveMyBitmap(bitmap,name);
		} catch (IllegalArgumentException ex) {

		} catch (RuntimeException e) {

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				rev.release();
			} catch (Exception e) {
			}
		}
	}


	public void saveMyBitmap(Bitmap mBitmap, String name)
			throws IOException {
		Bitmap outBit;
		// Center-crops to a square using the shorter side; for example, a 720×1280 frame becomes a
		// 720×720 crop starting at y = (1280−720)/2 = 280.
		if (mBitmap.getWidth() < mBitmap.getHeight()) {
			outBit = Bitmap.createBitmap(mBitmap, 0,(mBitmap.getHeight() - mBitmap.getWidth())/ 2, mBitmap.getWidth(),mBitmap.getWidth());
		} else if (mBitmap.getWidth() > mBitmap.getHeight()) {
			outBit = Bitmap.createBitmap(mBitmap,(mBitmap.getWidth() - mBitmap.getHeight()) / 2, 0,mBitmap.getHeight(), mBitmap.getHeight());
		}else{
			outBit = Bitmap.createBitmap(mBitmap,0, 0,mBitmap.getWidth(), mBitmap.getWidth());
		}
		// The crop is encoded in memory first so it can be decoded again with subsampling.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		outBit.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options newOpts= new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		// This bounds-only pass reads just the size and consumes isBm, so the real decode below
		// opens a fresh stream over the same bytes.
		BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		// A sample size of 2 halves each dimension, so a 720×720 crop is saved as 360×360.
		newOpts.inSampleSize = 2;
		Bitmap decodedBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, newOpts);
		File f = new File(PathUtil.getVideoPath()+ name + ".jpg");
		// Any older file with the same name is deleted and recreated, so the new cover replaces
		// it.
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
		decodedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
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
	}
	public void close(){
		// Slides the tip up 200 px over 200 ms; without the end listener the view would jump back
		// into place, because the animation does not keep its final position.
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -200);
		animation.setDuration(200);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				match_tip.setVisibility(View.INVISIBLE);
			}
		});
		match_tip.startAnimation(animation);
	}
	
	private void getExampleVideo() {
		// The request parameters are kept in key order in a TreeMap, and the reply is delivered to
		// the getExampleVideo handler.
		TreeMap<String ,String> map=new TreeMap<String,String>();
		map.put("realId", itemId);
		map.put("timestamp", NormalUtil.getSystemTime());
		HttpConnect.getInstance(this).getSimpleInfo(MatchVideoActivity.this, "findExampleVideo", map, getExampleVideo);
	}
	private Handler getExampleVideo=new Handler(){
		public void handleMessage(android.os.Message msg) {
			Bundle bundle=msg.getData();
			// Only a reply with QUERY_CODE_KEY 1 and errorNo "1000" supplies a URL; setVideoPath
			// then leads to onPrepared, which starts playback.
			if (bundle.getInt("QUERY_CODE_KEY")== 1) {
				if(bundle.getString("errorNo").equals("1000")) {
					path = bundle.getString("videoUrl");// 网络地址
					video_player_view.setVideoPath(path);
				}else {
					NormalUtil.getErrorMsg(MatchVideoActivity.this, bundle);
				}
			}
		};
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the source is set again each time; the loading view is hidden
		// here only in match mode, while example mode keeps it until the first progress message.
		if (match.equals("match")) {
			video_player_view.setVideoPath(path);
			video_loading.setVisibility(View.GONE);
		}
		else getExampleVideo();
	}

	private Handler timehandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The value posted is the player position in milliseconds, which lines up with the
			// seek bar maximum set in onPrepared.
			if (msg.getData().containsKey("time")) {
				video_progress.setProgress(msg.getData().getInt("time"));
				video_loading.setVisibility(View.GONE);
			}
		};
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the middle-frame bitmap, and only if it exists and has not already been
		// recycled.
		if(bitmap!=null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	};

}
