/*
 * Holds a banner's image URL, the URL it opens and two int codes, and copies them through a Parcel
 * in a fixed order.
 */
package com.velvorix.eshow.objects;

import android.os.Parcel;
import android.os.Parcelable;

/** Banner picture with the page it opens. */
public class ShowBanner implements Parcelable {
	private int id;
	private String gotoUrl;
	private String imageUrl;
	/**
	 * operation and status, like id, have setters but no getters here; they are carried only
	 * through the Parcel.
	 */
	private int operation;
	private int status;

	public ShowBanner() {
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGotoUrl() {
		return gotoUrl;
	}

	public void setGotoUrl(String gotoUrl) {
		this.gotoUrl = gotoUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setOperation(int operation) {
		this.operation = operation;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(gotoUrl);
		dest.writeString(imageUrl);
		dest.writeInt(operation);
		dest.writeInt(status);
	}

	private ShowBanner(Parcel in) {
		id = in.readInt();
		gotoUrl = in.readString();
		imageUrl = in.readString();
		operation = in.readInt();
		status = in.readInt();
	}

	public static final Parcelable.Creator<ShowBanner> CREATOR = new Parcelable.Creator<ShowBanner>() {
		public ShowBanner createFromParcel(Parcel in) {
			return new ShowBanner(in);
		}

		public ShowBanner[] newArray(int size) {
			return new ShowBanner[size];
		}
	};
}
