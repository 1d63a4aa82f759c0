/*
 * Carries one baby growth-record entry that mixes profile data (ids, name, images, age, counts)
 * with video data, and makes it Parcelable. The getters and setters only copy values. The Parcel
 * constructor reads back the fifteen values in the exact order writeToParcel wrote them, and
 * getCREATOR exposes the same static CREATOR the framework uses.
 */
package com.velvorix.eshow.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class BabyGrowItem implements Parcelable {
    private int babyId;
    private int userId;
    private String name;
    private String headImage;
    private int ageNum;
    private int artNum;
    private int praiseValue;
    private String backImge;
	private String videoName;
    private String imageUrl;
	private String videoIntro;
	private int videoId;
	private int isProperty;
	private long creatTime;
	private int category;

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getBabyId() {
		return babyId;
	}
	public void setBabyId(int babyId) {
		this.babyId = babyId;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHeadImage() {
		return headImage;
	}
	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}
	public int getAgeNum() {
		return ageNum;
	}
	public void setAgeNum(int ageNum) {
		this.ageNum = ageNum;
	}
	public int getArtNum() {
		return artNum;
	}
	public void setArtNum(int artNum) {
		this.artNum = artNum;
	}
	public int getPraiseValue() {
		return praiseValue;
	}
	public void setPraiseValue(int praiseValue) {
		this.praiseValue = praiseValue;
	}
	public String getBackImge() {
		return backImge;
	}
	public void setBackImge(String backImge) {
		this.backImge = backImge;
	}
	public String getVideoName() {
		return videoName;
	}
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}
	public String getVideoIntro() {
		return videoIntro;
	}
	public void setVideoIntro(String videoIntro) {
		this.videoIntro = videoIntro;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public int getVideoId() {
		return videoId;
	}
	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}
	public int getIsProperty() {
		return isProperty;
	}
	public void setIsProperty(int isProperty) {
		this.isProperty = isProperty;
	}
	public long getCreatTime() {
		return creatTime;
	}
	public void setCreatTime(long creatTime) {
		this.creatTime = creatTime;
	}
	/**
	 * Returns the same static CREATOR instance the framework finds by field name.
	 */
	public static Parcelable.Creator<BabyGrowItem> getCREATOR() {
		return CREATOR;
	}
	/**
	 * Default state: numbers are 0 and strings are null.
	 */
	public BabyGrowItem() {
		this.babyId = 0;
		this.userId = 0;
		this.name = null;
		this.headImage = null;
		this.ageNum = 0;
		this.artNum = 0;
		this.praiseValue = 0;
		this.backImge = null;
		this.videoName = null;
		this.imageUrl = null;
		this.videoIntro = null;
		this.videoId = 0;
		this.isProperty = 0;
		this.creatTime = 0;
		this.category = 0;
	}

    public static final Parcelable.Creator<BabyGrowItem> CREATOR = new Parcelable.Creator<BabyGrowItem>() {
        public BabyGrowItem createFromParcel(Parcel in) {
            return new BabyGrowItem(in);
        }

        public BabyGrowItem[] newArray(int size) {
            return new BabyGrowItem[size];
        }
    };


	@Override
	public int describeContents() {
		// 0 means the object holds no file descriptors.
		return 0;
	}

	//注意 寫入 Parcel 的順序要跟 從 Parcel to Object 一樣
	public void writeToParcel(Parcel dest, int flags) {
		// videoIntro is written before imageUrl, the reverse of their declaration order. The
		// Parcel constructor follows this write order, not the declaration order.
		dest.writeInt(babyId);
		dest.writeInt(userId);
		dest.writeString(name);
		dest.writeString(headImage);
		dest.writeInt(ageNum);
		dest.writeInt(artNum);
		dest.writeInt(praiseValue);
		dest.writeString(backImge);
		dest.writeString(videoName);
		dest.writeString(videoIntro);
		dest.writeString(imageUrl);
		dest.writeInt(videoId);
		dest.writeInt(isProperty);
		// creatTime is a long, so it must be read back with readLong.
		dest.writeLong(creatTime);
		dest.writeInt(category);
	}

	//Parcel 轉成 Object
	protected BabyGrowItem(Parcel in) {
		// Each read takes the next value in the Parcel, so one read out of place shifts every
		// later field. For example, swapping the imageUrl and videoIntro reads would swap those
		// two strings.
		this.babyId = in.readInt();
		this.userId = in.readInt();
		this.name = in.readString();
		this.headImage = in.readString();
		this.ageNum = in.readInt();
		this.artNum = in.readInt();
		this.praiseValue = in.readInt();
		this.backImge = in.readString();
		this.videoName = in.readString();
		this.videoIntro = in.readString();
		this.imageUrl = in.readString();
		this.videoId = in.readInt();
		this.isProperty = in.readInt();
		this.creatTime = in.readLong();
		this.category = in.readInt();
	}
}
