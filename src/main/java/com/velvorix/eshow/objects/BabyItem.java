/*
 * Holds a bound baby's record and flattens it to a Parcel and back; the private constructor must
 * read the eight fields in exactly the order writeToParcel writes them, because a Parcel stores no
 * field names.
 */
package com.velvorix.eshow.objects;

import android.os.Parcel;
import android.os.Parcelable;

/** Baby bound to the user. */
public class BabyItem implements Parcelable {
	private long birthday;
	private long createTime;
	private String headImage;
	private int id;
	private String name;
	private int sex;
	private int userId;
	private long startTime;

	public BabyItem() {
	}

	public long getBirthday() {
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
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

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	/**
	 * userId has a setter but no getter here, yet it still travels through the Parcel.
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(birthday);
		dest.writeLong(createTime);
		dest.writeString(headImage);
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeInt(sex);
		dest.writeInt(userId);
		dest.writeLong(startTime);
	}

	private BabyItem(Parcel in) {
		birthday = in.readLong();
		createTime = in.readLong();
		headImage = in.readString();
		id = in.readInt();
		name = in.readString();
		sex = in.readInt();
		userId = in.readInt();
		startTime = in.readLong();
	}

	/**
	 * Android looks up this public static field named CREATOR when it rebuilds a BabyItem from a
	 * Parcel; newArray returns an array of nulls of the requested size.
	 */
	public static final Parcelable.Creator<BabyItem> CREATOR = new Parcelable.Creator<BabyItem>() {
		public BabyItem createFromParcel(Parcel in) {
			return new BabyItem(in);
		}

		public BabyItem[] newArray(int size) {
			return new BabyItem[size];
		}
	};
}
