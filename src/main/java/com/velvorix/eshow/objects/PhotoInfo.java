/*
 * Holds one gallery picture's id, path and check flag, and only id and path go through the Parcel.
 */
package com.velvorix.eshow.objects;

import android.os.Parcel;
import android.os.Parcelable;

/** One picture of the device gallery. */
public class PhotoInfo implements Parcelable {
	private int photoId;
	private String photoPath;
	/**
	 * Selection flag for the UI. It is not parceled, so a copy rebuilt through CREATOR starts with
	 * isCheck false, and so does each entry of PhotoFolderInfo's photo list.
	 */
	private boolean isCheck;

	public PhotoInfo() {
	}

	public void setPhotoId(int photoId) {
		this.photoId = photoId;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes photoId and then photoPath, the order the private constructor reads them.
		dest.writeInt(photoId);
		dest.writeString(photoPath);
	}

	private PhotoInfo(Parcel in) {
		photoId = in.readInt();
		photoPath = in.readString();
	}

	public static final Parcelable.Creator<PhotoInfo> CREATOR = new Parcelable.Creator<PhotoInfo>() {
		public PhotoInfo createFromParcel(Parcel in) {
			return new PhotoInfo(in);
		}

		public PhotoInfo[] newArray(int size) {
			return new PhotoInfo[size];
		}
	};
}
