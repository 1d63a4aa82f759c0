/*
 * Queues photo and video uploads on two UploadManager instances and lets callers pause, resume,
 * cancel or look up a queued task by the task id stored with its database record. The add methods
 * check that the local file exists, build a task with bucket and signature from KakaShowPreference
 * and hand it to the matching manager. For SQLObject inputs they also save the task id through
 * OperationSQL. The per-record methods choose a manager by the record's mold, with "art" meaning
 * photo and anything else meaning video, and act only when that manager still lists a task with
 * the record's id.
 */
package com.velvorix.eshow.util;

import android.content.Context;

import com.velvorix.eshow.SQlData.OperationSQL;
import com.velvorix.eshow.SQlData.SQLObject;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.UploadTask;
import com.tencent.upload.task.impl.PhotoUploadTask;
import com.tencent.upload.task.impl.VideoUploadTask;

import java.io.File;

public class UploadData {
	private static UploadData uploadData;
	
	private Context context;

	private UploadManager artManager;
	private UploadManager videoManager;
	
	/**
	 * Returns null when the constructor throws and tries again on later calls until one succeeds;
	 * after that the context argument is ignored.
	 */
	public static UploadData getInstance(Context context){
		if (uploadData==null) {
			try {
				uploadData=new UploadData(context);
			} catch (Exception e) {
			}
		}
		return uploadData;
	}
	
	public UploadData(Context context){
		this.context=context;
		// Photo and video queues are kept apart, so a record's mold must match the manager its
		// task went to, or the lookups below won't find it.
		artManager=new UploadManager(context, "YOUR_APP_ID", Const.FileType.Photo, "Art");
		videoManager=new UploadManager(context, "YOUR_APP_ID", Const.FileType.Video, "Video");
	}
	
	public UploadManager getArtManager(){
		return artManager;
	}
	public UploadManager getVideoManager(){
		return videoManager;
	}
	
	public void addVideoTask(SQLObject data){
		File file=new File(data.getPath());
		if (!file.exists()) {
			return;
		}
		// The remote name is the current system time with a .mp4 suffix.
		VideoUploadTask videoUploadTask=new VideoUploadTask(KakaShowPreference.getInstance(context).getVideoBuket(),file.getAbsolutePath(),"/"+NormalUtil.getSystemTime()+".mp4","",null,null);
		videoUploadTask.setAuth(KakaShowPreference.getInstance(context).getVideoSign());
		videoManager.upload(videoUploadTask);

		// Saving the task id ties the database row to this queued task; startTask, stopTask,
		// getTask and cancleTask match on it later.
		OperationSQL.getInstance(context).updataTaskId(data.get_id(), videoUploadTask.getTaskId());
	}
	
	public void addPictureTask(SQLObject data){
		File file=new File(data.getPath());
		if (!file.exists()) {
			return;
		}
		// The listener is null, so this class gets no callbacks; callers read the task's state
		// through getTask.
		PhotoUploadTask photoUploadTask=new PhotoUploadTask(file.getAbsolutePath() , null);
		photoUploadTask.setBucket(KakaShowPreference.getInstance(context).getPhotoBuket());
		photoUploadTask.setAuth(KakaShowPreference.getInstance(context).getPhotoSign());
		artManager.upload(photoUploadTask);
		OperationSQL.getInstance(context).updataTaskId(data.get_id(), photoUploadTask.getTaskId());
	}

	/**
	 * Unlike addPictureTask, this takes a plain path and records no task id, so only startAll,
	 * stopAll or the manager itself can reach these uploads.
	 */
	public void addPhotosTask(String data){
		File file=new File(data);
		if (!file.exists()) {
			return;
		}
		PhotoUploadTask photoUploadTask=new PhotoUploadTask(file.getAbsolutePath() , null);
		photoUploadTask.setBucket(KakaShowPreference.getInstance(context).getPhotoBuket());
		photoUploadTask.setAuth(KakaShowPreference.getInstance(context).getPhotoSign());
		artManager.upload(photoUploadTask);
	}
	
	public void startTask(SQLObject data){
		if (data.getMold().equals("art")) {
			// Linear search by task id; if no listed task has the record's id, the call does
			// nothing.
			for (int i = 0; i < artManager.getUploadTasks().size(); i++) {
				if (artManager.getUploadTasks().get(i).getTaskId()==data.getTaskId()) {
					artManager.resume(data.getTaskId());
					return;
				}
			}
		}else {
			for (int i = 0; i < videoManager.getUploadTasks().size(); i++) {
				if (videoManager.getUploadTasks().get(i).getTaskId()==data.getTaskId()) {
					videoManager.resume(data.getTaskId());
					break;
				}
			}
		}
	}
	
	public void stopTask(SQLObject data){
		if (data.getMold().equals("art")) {
			for (int i = 0; i < artManager.getUploadTasks().size(); i++) {
				if (artManager.getUploadTasks().get(i).getTaskId()==data.getTaskId()) {
					artManager.pause(data.getTaskId());
					return;
				}
			}
		}else {
			for (int i = 0; i < videoManager.getUploadTasks().size(); i++) {
				if (videoManager.getUploadTasks().get(i).getTaskId()==data.getTaskId()) {
					videoManager.pause(data.getTaskId());
					break;
				}
			}
		}
	}
	
	public void stopAll(){
		// Pauses every task each manager lists at call time, photo queue first.
		for (int i = 0; i < artManager.getUploadTasks().size(); i++) {
			artManager.pause(artManager.getUploadTasks().get(i).getTaskId());
		}
		for (int i = 0; i < videoManager.getUploadTasks().size(); i++) {
			videoManager.pause(videoManager.getUploadTasks().get(i).getTaskId());
		}
	}
	
	public void startAll(){
		// Resumes every listed task in both managers, whatever state each was left in.
		for (int i = 0; i < artManager.getUploadTasks().size(); i++) {
			artManager.resume(artManager.getUploadTasks().get(i).getTaskId());
		}
		for (int i = 0; i < videoManager.getUploadTasks().size(); i++) {
			videoManager.resume(videoManager.getUploadTasks().get(i).getTaskId());
		}
	}
	
	/**
	 * Returns null when the chosen manager lists no matching task, so callers must handle null.
	 */
	public UploadTask getTask(SQLObject data){
		UploadTask task=null;
		if (data.getMold().equals("art")) {
			for (int i = 0; i < artManager.getUploadTasks().size(); i++) {
				if (artManager.getUploadTasks().get(i).getTaskId()==data.getTaskId()) {
					task=artManager.getUploadTasks().get(i);
					return task;
				}
			}
		}else {
			for (int i = 0; i < videoManager.getUploadTasks().size(); i++) {
				if (videoManager.getUploadTasks().get(i).getTaskId()==data.getTaskId()) {
					task=videoManager.getUploadTasks().get(i);
					break;
				}
			}
		}
		return task;
	}
	
	public void cancleTask(SQLObject data){
		// Cancels only a task the chosen manager still lists; an unknown id is ignored without
		// error.
		if (data.getMold().equals("art")) {
			for (int i = 0; i < artManager.getUploadTasks().size(); i++) {
				if (artManager.getUploadTasks().get(i).getTaskId()==data.getTaskId()) {
					artManager.cancel(data.getTaskId());
					return;
				}
			}
		}else {
			for (int i = 0; i < videoManager.getUploadTasks().size(); i++) {
				if (videoManager.getUploadTasks().get(i).getTaskId()==data.getTaskId()) {
					videoManager.cancel(data.getTaskId());
					break;
				}
			}
		}
	}

}
