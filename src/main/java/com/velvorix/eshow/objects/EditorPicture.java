/*
 * Stores an image URL with two int sizes and flattens them into a Parcel; EditorDetail nests a
 * list of these and rebuilds it through CREATOR.
 */
package com.velvorix.eshow.objects;

import android.os.Parcel;
import android.os.Parcelable;

/** Picture of an editor pick with its size. */
public class EditorPicture implements Parcelable {
	private String imageUrl;
	private int with;
	private int height;

	public EditorPicture() {
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getWith() {
		return with;
	}

	public void setWith(int with) {
		this.with = with;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imageUrl);
		dest.writeInt(with);
		dest.writeInt(height);
	}

	private EditorPicture(Parcel in) {
		imageUrl = in.readString();
		with = in.readInt();
		height = in.readInt();
	}

	/**
	 * EditorDetail passes this to createTypedArrayList, so its name and signature must not change.
	 */
	public static final Parcelable.Creator<EditorPicture> CREATOR = new Parcelable.Creator<EditorPicture>() {
		public EditorPicture createFromParcel(Parcel in) {
			return new EditorPicture(in);
		}

		public EditorPicture[] newArray(int size) {
			return new EditorPicture[size];
		}
	};
}
