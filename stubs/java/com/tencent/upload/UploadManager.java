// Stand-in for the cloud upload SDK: "uploads" by copying files into <files dir>/cloud-upload/<persistence id>/<bucket>, one task at a time.
package com.tencent.upload;

import android.content.Context;

import com.tencent.upload.task.UploadTask;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadManager {
	private final File dir;
	private final List<UploadTask> tasks = new CopyOnWriteArrayList<UploadTask>();
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * appId and fileType are ignored in this stub, and only persistenceId names a local folder.
	 * The real SDK hands uploads to its cloud service under the app id.
	 */
	public UploadManager(Context context, String appId, Const.FileType fileType, String persistenceId) {
		dir = new File(new File(context.getFilesDir(), "cloud-upload"), persistenceId);
	}

	public boolean upload(UploadTask task) {
		String bucket = task.getBucket();
		tasks.add(task);
		task.start(executor, bucket == null || bucket.length() == 0 ? dir : new File(dir, bucket));
		return true;
	}

	public List<UploadTask> getUploadTasks() {
		return tasks;
	}

	public boolean pause(int taskId) {
		UploadTask task = find(taskId);
		if (task != null) {
			task.pause();
		}
		return task != null;
	}

	public boolean resume(int taskId) {
		UploadTask task = find(taskId);
		if (task != null) {
			task.resume();
		}
		return task != null;
	}

	public boolean cancel(int taskId) {
		UploadTask task = find(taskId);
		if (task != null) {
			task.cancel();
			tasks.remove(task);
		}
		return task != null;
	}

	private UploadTask find(int taskId) {
		for (UploadTask task : tasks) {
			if (task.getTaskId() == taskId) {
				return task;
			}
		}
		return null;
	}
}
