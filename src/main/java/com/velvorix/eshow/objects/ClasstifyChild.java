/*
 * Represents one child class entry with its parent id and a selection flag, and copies itself
 * through a Parcel.
 */
package com.velvorix.eshow.objects;

import android.os.Parcel;
import android.os.Parcelable;

/** Video class under a ClasstifyParent. */
public class ClasstifyChild implements Parcelable {
	private int id;
	private String name;
	private int parentId;
	/**
	 * UI selection state that is not written to the Parcel, so a copy read back through CREATOR
	 * always starts with select false.
	 */
	private boolean select;

	public ClasstifyChild() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeInt(parentId);
	}

	private ClasstifyChild(Parcel in) {
		id = in.readInt();
		name = in.readString();
		parentId = in.readInt();
	}

	/**
	 * CREATOR must stay public and static under this name so Android can find it when unparceling.
	 */
	public static final Parcelable.Creator<ClasstifyChild> CREATOR = new Parcelable.Creator<ClasstifyChild>() {
		public ClasstifyChild createFromParcel(Parcel in) {
			return new ClasstifyChild(in);
		}

		public ClasstifyChild[] newArray(int size) {
			return new ClasstifyChild[size];
		}
	};
}
