// Stand-in for the cloud upload SDK: where an uploaded file is stored.
package com.tencent.upload.task.data;

public class FileInfo {
	public String url;

	public FileInfo(String url) {
		this.url = url;
	}
}
