// Stand-in for the cloud upload SDK: a video upload, stored under the given destination path.
package com.tencent.upload.task.impl;

import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.UploadTask;

import java.io.File;

public class VideoUploadTask extends UploadTask {
	private String destPath;

	public VideoUploadTask(String bucket, String filePath, String destPath, String bizAttr, String title,
			IUploadTaskListener listener) {
		super(filePath, listener);
		setBucket(bucket);
		this.destPath = destPath;
	}

	@Override
	protected String getDestName(File src) {
		String name = destPath == null ? "" : destPath.replaceFirst("^/+", "");
		return name.length() == 0 ? getTaskId() + "_" + src.getName() : name;
	}
}
