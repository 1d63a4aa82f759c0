/*
 * Carries one ranking entry's id, name, praise value, head image and the int i, and lets Android
 * pass it between components as a Parcelable. CREATOR rebuilds an instance through the private
 * Parcel constructor, which must read the fields in exactly the order writeToParcel writes them.
 */
package com.velvorix.eshow.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class RankBaby implements Parcelable {

	public static final Parcelable.Creator<RankBaby> CREATOR = new Parcelable.Creator<RankBaby>() {
		public RankBaby createFromParcel(Parcel in) {
			return new RankBaby(in);
		}

		public RankBaby[] newArray(int size) {
			return new RankBaby[size];
		}
	};
	private int i;
	
	/**
	 * ageNum is not written to the parcel, so a copy rebuilt through CREATOR always has ageNum 0.
	 */
	private int ageNum;
	public int getAgeNum() {
		return ageNum;
	}

	public void setAgeNum(int ageNum) {
		this.ageNum = ageNum;
	}

	public int getI() {
		return i;
	}

	public void setI(int i) {
		this.i = i;
	}

	private int id;
	private String name;
	private int praiseValue;
	private String headImage;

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
		dest.writeString(name);
		dest.writeInt(praiseValue);
		dest.writeString(headImage);
		dest.writeInt(i);
	}

	private RankBaby(Parcel in) {
		id = in.readInt();
		name = in.readString();
		praiseValue = in.readInt();
		headImage = in.readString();		
		i = in.readInt();
	}

	/**
	 * Starts the strings as empty rather than null, so getName and getHeadImage on a fresh object
	 * return a usable string.
	 */
	public RankBaby() {
		i = 0;
		id = 0;
		praiseValue = 0;
		name = "";
		headImage = "";
	}
}
