// Stand-in for the cloud upload SDK: a picture upload, stored under its file id when one is set.
package com.tencent.upload.task.impl;

import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.UploadTask;

import java.io.File;

public class PhotoUploadTask extends UploadTask {
	private String fileId;

	public PhotoUploadTask(String filePath, IUploadTaskListener listener) {
		super(filePath, listener);
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	@Override
	protected String getDestName(File src) {
		if (fileId == null || fileId.length() == 0) {
			return getTaskId() + "_" + src.getName();
		}
		int dot = src.getName().lastIndexOf('.');
		return dot < 0 ? fileId : fileId + src.getName().substring(dot);
	}
}
