/*
 * Drives the background upload of the current user's stored rows. On each start it loads the rows
 * and attaches a listener to every existing task in UploadData; progress and state changes go to
 * the database and out as broadcasts. When a file upload finishes, handler starts a cover image
 * upload, and avaterHandler then calls the server's saveMatchVideo or createOpus2v1 action
 * depending on isMatch. A successful reply shows a notification or toast, queues the row in
 * choseList and runs clearData. The handlers share upData, isMatch and choseList, so each step
 * relies on the step before it having set those fields.
 */
package com.velvorix.eshow.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.velvorix.eshow.KakaShowApplication;
import com.velvorix.eshow.R;
import com.velvorix.eshow.SQlData.OperationSQL;
import com.velvorix.eshow.SQlData.SQLObject;
import com.velvorix.eshow.view.CustomerToast;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeMap;

public class UploadService extends Service {
	/**
	 * The row the current server reply refers to; forRow sets it before the reply handlers read
	 * its name, id and cut path.
	 */
	private SQLObject upData;
	private final IBinder mBinder = new LocalBinder();
	private KakaShowApplication application;
	private String userId;
	/**
	 * Rows loaded for userId; startUpload reloads it, and clearData scans it to find the tasks to
	 * cancel.
	 */
	private ArrayList<SQLObject> objects = new ArrayList<SQLObject>();
	private int index;
	/**
	 * Compared case-sensitively with "YES" in avaterHandler; any other value, this default
	 * included, sends the createOpus2v1 request.
	 */
	private String isMatch = "no";
	/**
	 * Maps row ids to cut paths for clearData, which empties it after every use, so it normally
	 * holds only the row just finished.
	 */
	private TreeMap<Integer, String> choseList = new TreeMap<Integer, String>();

	/**
	 * Handles the createOpus2v1 reply; errorNo "1000" is the only value treated as success.
	 */
	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			int queryCode = bundle.getInt("QUERY_CODE_KEY");
			if (queryCode == 1) {
				if (bundle.getString("errorNo").equals("1000")) {
					application.setIsUpload(true);
					// In the background the user gets a system notification, in the foreground a
					// toast.
					if (NormalUtil.isBackground(UploadService.this)) {
						sendNotifaction(upData);

					} else {
						new CustomerToast(getApplicationContext(), upData.getName() + "已上传成功，快分享给朋友围观").show();
					}
					choseList.put(upData.get_id(), upData.getCutPath());
					clearData();
				} else {

					NormalUtil.getErrorMsg(UploadService.this, bundle);
				}
			}

		}

	};
	/**
	 * Handles the saveMatchVideo reply: on success it stores the returned image url, description
	 * and link in the application and sets its upload flags, then notifies and cleans up as
	 * uploadHandler does.
	 */
	private Handler match_upload = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			int queryCode = bundle.getInt("QUERY_CODE_KEY");
			if (queryCode == 1) {
				if (bundle.getString("errorNo").equals("1000")) {
					String Imgurl = bundle.getString("imgurl");
					String miaoshu = bundle.getString("miaoshu");
					String url = bundle.getString("url");
					application.setIsUpload(true);
					application.setMatchUpload(true);
					application.setFirstUp(false);
					application.setImgurl(Imgurl);
					application.setMiaoshu(miaoshu);
					application.setUrl(url);
					application.setMatch("nomatch");
					if (NormalUtil.isBackground(UploadService.this)) {
						sendNotifaction(upData);

					} else {
						new CustomerToast(getApplicationContext(), upData.getName() + "已上传成功，快分享给朋友围观").show();
					}

					choseList.put(upData.get_id(), upData.getCutPath());
					clearData();

				} else {
					new CustomerToast(getApplicationContext(), "请先删除重新导入上传").show();
				}
			} else {

				NormalUtil.getErrorMsg(UploadService.this, bundle);
			}

		}

	};

	/** Hands a reply on to the handler with upData set to the row that the request was sent for. */
	private Handler forRow(final SQLObject row, final Handler handler) {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Setting upData here, when the reply arrives, matches each reply to its own row
				// even if another cover upload has since overwritten upData.
				upData = row;
				handler.handleMessage(msg);
			}
		};
	}

	/**
	 * Handles the cover image reply; on success fileUrl becomes imageUrl, and the row is expected
	 * back as the "data" parcelable.
	 */
	private Handler avaterHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			int queryCode = bundle.getInt("QUERY_CODE_KEY");
			if (queryCode == 1) {
				if (bundle.getString("errorNo").equals("1000")) {
					String uri = bundle.getString("fileUrl");
					SQLObject object = bundle.getParcelable("data");
					upData = object;
					TreeMap<String, String> para;
					para = new TreeMap<String, String>();
					para.put("userId", userId);
					// A TreeMap keeps the parameters in key order when iterated.
					para.put("timestamp", NormalUtil.getSystemTime());

					para.put("videoUrl", object.getYunUrl());
					para.put("imageUrl", uri);
					para.put("babyId", object.getBabyId() + "");
					para.put("version", NormalUtil.getAppVersion(UploadService.this));
					para.put("name", object.getName());
					para.put("videoIntro", object.getInfo());
					// Rows marked "YES" send the contest ids held in the application instead of
					// type, privacy, opus time and category.
					if (isMatch.equals("YES")) {
						para.put("realId", application.getmatchId());
						para.put("itemId", application.getItemId());
						HttpConnect.getInstance(UploadService.this).getSimpleInfo(UploadService.this, "saveMatchVideo",
								para, forRow(object, match_upload));
					} else {
						para.put("type", object.getClassId() + "");
						para.put("privacy", object.getPropty());
						para.put("opusTime", object.getCreatTime());

						// Category is "1" for rows whose mold is "art" and "0" for every other
						// value.
						if (object.getMold().equals("art")) {
							para.put("category", "1");
						} else {
							para.put("category", "0");
						}

						HttpConnect.getInstance(UploadService.this).getSimpleInfo(UploadService.this, "createOpus2v1",
								para, forRow(object, uploadHandler));
					}

				} else {
					NormalUtil.getErrorMsg(UploadService.this, bundle);
				}
			}

		}

	};

	/**
	 * Lets a client bound in the same process get this service object directly.
	 */
	public class LocalBinder extends Binder {
		UploadService getService() {
			return UploadService.this;
		}

	}

	@Override
	public IBinder onBind(Intent intent) {

		return mBinder;

	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	/**
	 * Every start command reloads the user and rows, so starting the service again re-attaches
	 * listeners, including to newly queued rows.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		application = (KakaShowApplication) getApplication();
		userId = application.getUserId_2();
		objects = OperationSQL.getInstance(this).quryAllData(userId);
		startUpload();

	}

	/**
	 * Passes the queue to deletData, cancels the task of each loaded row whose id is queued,
	 * empties the queue and broadcasts a refresh; with an empty queue no task is cancelled.
	 */
	public void clearData() {
		OperationSQL.getInstance(this).deletData(choseList);
		Set<Integer> keys = choseList.keySet();
		for (Integer key : keys) {
			for (int i = 0; i < objects.size(); i++) {
				if (key == objects.get(i).get_id()) {
					UploadData.getInstance(this).cancleTask(objects.get(i));
				}
			}
		}
		choseList.clear();
		sendUpdata();

	}

	/**
	 * Rows without a task in UploadData are skipped; this method only attaches listeners and
	 * starts no upload itself.
	 */
	private void startUpload() {
		objects = OperationSQL.getInstance(this).quryAllData(userId);
		if (objects.size() > 0) {
			for (int i = 0; i < objects.size(); i++) {
				// The index and row are captured per iteration because the callbacks run later,
				// after the loop has moved on.
				final int potion = i;
				// The row that this listener reports on.
				final SQLObject row = objects.get(i);
				if (UploadData.getInstance(this).getTask(objects.get(i)) != null) {
					UploadData.getInstance(this).getTask(objects.get(i)).setUploadListener(new IUploadTaskListener() {
						@Override
						public void onUploadSucceed(FileInfo result) {
							OperationSQL.getInstance(UploadService.this).updataFileUrl(row.get_id(),
									result.url);
							isMatch = row.getIsmatch();
							index = potion;
							// The result is posted to handler rather than acted on here, so the
							// cover upload and broadcasts run on the main thread that created
							// handler.
							Message msg = new Message();
							msg.obj = row;
							Bundle bundle = new Bundle();
							bundle.putString("yunUrl", result.url);
							bundle.putString("over", "over");
							bundle.putString("isMatch", isMatch);
							msg.setData(bundle);
							handler.sendMessage(msg);

						}

						@Override
						public void onUploadStateChange(ITask.TaskState state) {
							// Stores the task's state code and broadcasts a refresh so the lists
							// reload.
							OperationSQL.getInstance(UploadService.this).updataType(row.get_id(),
									state.getCode());
							sendUpdata();

						}

						@Override
						public void onUploadProgress(long totalSize, long sendSize) {

							Message msg = new Message();
							Bundle bundle = new Bundle();
							// Percent sent, truncated: 512 of 2048 bytes gives 100*512/2048.0 =
							// 25.
							int a = (int) (100 * sendSize / (totalSize * 1.0f));
							OperationSQL.getInstance(UploadService.this).updataOffset(row.get_id(), a);
							System.out.println("百分比：" + a);
							bundle.putInt("uploadId", row.get_id());
							bundle.putString("pro", "pro");
							bundle.putInt("fen", a);
							msg.setData(bundle);
							handler.sendMessage(msg);

						}

						@Override
						public void onUploadFailed(int errorCode, String errorMsg) {

						}
					});
				} else {
					continue;
				}

			}

		}

	}

	/**
	 * Dispatches what the listeners post: a bundle with "over" starts the cover upload for the row
	 * in msg.obj, and any other bundle is progress, rebroadcast under com.eshow.Upload.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Bundle bundle = msg.getData();
			if (bundle.containsKey("over")) {
				if (bundle.getString("over").equals("over")) {
					SQLObject row = (SQLObject) msg.obj;
					String url = bundle.getString("yunUrl");
					isMatch = bundle.getString("isMatch");
					sendUpdata();
					row.setYunUrl(url);
					// Uploads the row's cut path with request code 0; the reply goes to
					// avaterHandler.
					UploadAvater.getInstance(UploadService.this).send(avaterHandler, 0,
							row.getCutPath(), row);
				}
			} else {
				Intent intent = new Intent();
				intent.setAction("com.eshow.Upload");
				Bundle bundle2 = new Bundle();
				bundle2.putInt("uploadId", bundle.getInt("uploadId"));
				bundle2.putInt("fen", bundle.getInt("fen"));
				bundle2.putString("pro", bundle.getString("pro"));
				intent.putExtras(bundle);
				sendBroadcast(intent);

			}

		};
	};

	/**
	 * Sends the same "updata" marker under two actions, com.eshow.Upload and com.eshow.Number, so
	 * receivers of either refresh.
	 */
	private void sendUpdata() {
		Intent intent = new Intent();
		Intent acIntent = new Intent();
		intent.setAction("com.eshow.Upload");
		acIntent.setAction("com.eshow.Number");
		Bundle bundle = new Bundle();
		bundle.putString("updata", "updata");
		intent.putExtras(bundle);
		acIntent.putExtras(bundle);
		sendBroadcast(intent);
		sendBroadcast(acIntent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Records state code 3 for every row of the user, then stops all tasks.
		ArrayList<SQLObject> objects = OperationSQL.getInstance(this).quryAllData(application.getUserId_2());
		for (int i = 0; i < objects.size(); i++) {
			OperationSQL.getInstance(this).updataType(objects.get(i).get_id(), 3);
		}
		UploadData.getInstance(this).stopAll();

	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	/**
	 * Posts a sound-and-vibrate notification naming the finished row; tapping it opens the app's
	 * launch activity. The fixed id 1 makes each one replace the last.
	 */
	private void sendNotifaction(SQLObject upData) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
		builder.setContentTitle("咔咖秀");
		builder.setContentText(upData.getName() + "已上传成功，快分享给朋友围观");
		builder.setSmallIcon(R.mipmap.ic_launcher);
		builder.setAutoCancel(true);
		PackageManager pm = this.getPackageManager();
		Intent intents = pm.getLaunchIntentForPackage("com.velvorix.eshow");
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intents,
				Intent.FLAG_ACTIVITY_NEW_TASK);
		builder.setContentIntent(pendingIntent);
		Notification notification = builder.build();
		notification.flags = notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.notify(1, notification);
	}

}
