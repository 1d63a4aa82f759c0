/*
 * Carries one entry of a pick list (id, title, cover image and praise count) and copies it through
 * a Parcel field by field.
 */
package com.velvorix.eshow.objects;

import android.os.Parcel;
import android.os.Parcelable;

/** Entry of the editor picks list. */
public class EditorListItem implements Parcelable {
	private int id;
	private String title;
	private String frontCover;
	private int praiseValue;

	public EditorListItem() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFrontCover() {
		return frontCover;
	}

	public void setFrontCover(String frontCover) {
		this.frontCover = frontCover;
	}

	public int getPraiseValue() {
		return praiseValue;
	}

	public void setPraiseValue(int praiseValue) {
		this.praiseValue = praiseValue;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(title);
		dest.writeString(frontCover);
		dest.writeInt(praiseValue);
	}

	private EditorListItem(Parcel in) {
		id = in.readInt();
		title = in.readString();
		frontCover = in.readString();
		praiseValue = in.readInt();
	}

	/**
	 * newArray lets Android allocate arrays of this type, for instance when reading a Parcelable
	 * array; the slots start null.
	 */
	public static final Parcelable.Creator<EditorListItem> CREATOR = new Parcelable.Creator<EditorListItem>() {
		public EditorListItem createFromParcel(Parcel in) {
			return new EditorListItem(in);
		}

		public EditorListItem[] newArray(int size) {
			return new EditorListItem[size];
		}
	};
}
