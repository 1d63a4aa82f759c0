/*
 * Groups gallery pictures into a folder with a name, a cover PhotoInfo and a list of PhotoInfo,
 * and copies the whole tree through a Parcel.
 */
package com.velvorix.eshow.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** Gallery folder with its pictures. */
public class PhotoFolderInfo implements Parcelable {
	private int folderId;
	private String folderName;
	private PhotoInfo coverPhoto;
	private ArrayList<PhotoInfo> photoList;

	public PhotoFolderInfo() {
	}

	public void setFolderId(int folderId) {
		this.folderId = folderId;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public PhotoInfo getCoverPhoto() {
		return coverPhoto;
	}

	public void setCoverPhoto(PhotoInfo coverPhoto) {
		this.coverPhoto = coverPhoto;
	}

	public ArrayList<PhotoInfo> getPhotoList() {
		return photoList;
	}

	public void setPhotoList(ArrayList<PhotoInfo> photoList) {
		this.photoList = photoList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(folderId);
		dest.writeString(folderName);
		// writeParcelable records the class name before the cover's fields, so the reader needs a
		// ClassLoader; a null cover is written so that readParcelable returns null.
		dest.writeParcelable(coverPhoto, flags);
		// The list is written without per-element class names and rebuilt with PhotoInfo.CREATOR,
		// so it can only be read back as PhotoInfo.
		dest.writeTypedList(photoList);
	}

	private PhotoFolderInfo(Parcel in) {
		folderId = in.readInt();
		folderName = in.readString();
		// PhotoInfo's own class loader is passed so the class name written above can be resolved.
		coverPhoto = in.readParcelable(PhotoInfo.class.getClassLoader());
		photoList = in.createTypedArrayList(PhotoInfo.CREATOR);
	}

	public static final Parcelable.Creator<PhotoFolderInfo> CREATOR = new Parcelable.Creator<PhotoFolderInfo>() {
		public PhotoFolderInfo createFromParcel(Parcel in) {
			return new PhotoFolderInfo(in);
		}

		public PhotoFolderInfo[] newArray(int size) {
			return new PhotoFolderInfo[size];
		}
	};
}
