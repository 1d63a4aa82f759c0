/*
 * Uploads one image file through an UploadManager set up for photos and reports the outcome to a
 * caller's Handler as Bundle messages. getInstance keeps a single instance built from the first
 * Context it receives. send picks a fixed file or a caller path, attaches the bucket and signature
 * read from KakaShowPreference, and queues the task. Each listener callback posts a fresh Message,
 * so the handler must tell success, progress and failure apart by the keys in its data.
 */
package com.velvorix.eshow.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.velvorix.eshow.SQlData.SQLObject;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.PhotoUploadTask;

import java.io.File;
import java.util.UUID;

public class UploadAvater {
	private static UploadAvater uploadAvater;

	private Context context;
	private UploadManager uploadManager;
	private File tempFile=new File(PathUtil.getVideoPath(),"temp.png");
	private File shortVideoFile = new File(PathUtil.getVideoPath()+"shortVideo.png");


	String logPath = Environment.getExternalStorageDirectory().toString() +
			"/yixiuxiu/ex.text";
			File  logFile= new File(logPath);

	/**
	 * Success messages carry QUERY_CODE_KEY set to QUERY_OK_CODE; progress messages carry
	 * QUERY_CODE_PROGRESS under a key spelled as that same text.
	 */
	protected static final String QUERY_CODE_KEY = "QUERY_CODE_KEY";
	protected static final int QUERY_OK_CODE = 1;
	protected static final int QUERY_FAIL_CODE = 0;
	protected static final int QUERY_CODE_PROGRESS = 3;



	/**
	 * The context matters only on the first call; later calls return the existing instance
	 * whatever context they pass.
	 */
	public static UploadAvater getInstance(Context context){
		if (uploadAvater==null) {
			uploadAvater=new UploadAvater(context);
		}
		return uploadAvater;
	}
	
	public UploadAvater(Context context){
		this.context=context;
		uploadManager =new UploadManager(context,"YOUR_APP_ID",Const.FileType.Photo,"photo");
	}

	/**
	 * 上传文件：1 临时图片，2 短视频封面，3 日志文件，其他为指定路径
	 */
	public void send(final Handler handler, int por, String path, final SQLObject object) {
		File sendFile;
		// por 1 to 3 selects a fixed file; any other value, including 0, uploads the file at path,
		// and path is ignored in every other case.
		switch (por) {
			case 1:
				sendFile = tempFile;
				break;
			case 2:
				sendFile = shortVideoFile;
				break;
			case 3:
				sendFile = logFile;
				break;
			default:
				sendFile = new File(path);
				break;
		}

		PhotoUploadTask task=new PhotoUploadTask(sendFile.getAbsolutePath(), new IUploadTaskListener() {

			@Override
			public void onUploadSucceed(FileInfo result) {
				Message message=new Message();
				Bundle bundle=new Bundle();
				bundle.putInt(QUERY_CODE_KEY, QUERY_OK_CODE);
				bundle.putString("errorNo", "1000");
				bundle.putString("fileUrl", result.url);
				if (object!=null) {
					bundle.putParcelable("data", object);
				}
				message.setData(bundle);
				handler.sendMessage(message);
			}

			@Override
			public void onUploadStateChange(ITask.TaskState state) {

			}

			@Override
			public void onUploadProgress(long totalSize, long sendSize) {
				Message message=new Message();
				Bundle bundle=new Bundle();
				// Float division followed by truncation gives a whole percent: 512 of 2048 bytes
				// gives 51200 / 2048.0 = 25.
				int t=(int) (sendSize*100/(totalSize*1f));
				bundle.putInt("QUERY_CODE_PROGRESS", QUERY_CODE_PROGRESS);
				bundle.putInt("fen", t);
				message.setData(bundle);
				handler.sendMessage(message);
			}

			@Override
			public void onUploadFailed(int errorCode, String errorMsg) {
				// Failure bundles carry no QUERY_CODE_KEY, only errorNo holding the numeric code
				// as text plus a fixed message.
				Message message=new Message();
				Bundle bundle=new Bundle();
				bundle.putString("errorNo",errorCode+"");
				bundle.putString("errorMsg", "图片上传失败");
				message.setData(bundle);
				handler.sendMessage(message);
			}
		});
		task.setBucket(KakaShowPreference.getInstance(context).getPhotoBuket());
		task.setAuth(KakaShowPreference.getInstance(context).getPhotoSign());
		// The random UUID suffix gives every upload its own file id, so repeated sends of the same
		// path never share one.
		task.setFileId("test_fileId_"+ UUID.randomUUID());
		uploadManager.upload(task);
	}
	
}
