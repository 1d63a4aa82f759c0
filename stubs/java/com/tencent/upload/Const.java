// Stand-in for the cloud upload SDK: constants.
package com.tencent.upload;

public class Const {

	public enum FileType {
		Photo, Video
	}
}
