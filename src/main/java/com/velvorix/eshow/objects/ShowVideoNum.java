/*
 * Holds one video entry with its video, baby and owner ids, names, two image URLs and two int
 * values, and passes it through a Parcel. writeToParcel and the private constructor list eleven
 * fields in the same order, and isCheck is kept only in memory.
 */
package com.velvorix.eshow.objects;

import android.os.Parcel;
import android.os.Parcelable;

/** Video entry of the video lists and the home page programs. */
public class ShowVideoNum implements Parcelable {
	private int id;
	private int videoId;
	/**
	 * typeId has a setter but no getter here; it is still parceled.
	 */
	private int typeId;
	private String babyName;
	private String videoName;
	private String imageUrl;
	private String babyImageUrl;
	/**
	 * pram and ageNum are plain ints with no range check, so any value set is parceled as is.
	 */
	private int pram;
	private int ageNum;
	private int userId;
	private int babyId;
	/**
	 * Selection flag that is not written to the Parcel, so an entry rebuilt through CREATOR always
	 * has isCheck false, even if it was checked before being sent.
	 */
	private boolean isCheck;

	public ShowVideoNum() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getBabyName() {
		return babyName;
	}

	public void setBabyName(String babyName) {
		this.babyName = babyName;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getBabyImageUrl() {
		return babyImageUrl;
	}

	public void setBabyImageUrl(String babyImageUrl) {
		this.babyImageUrl = babyImageUrl;
	}

	public int getPram() {
		return pram;
	}

	public void setPram(int pram) {
		this.pram = pram;
	}

	public int getAgeNum() {
		return ageNum;
	}

	public void setAgeNum(int ageNum) {
		this.ageNum = ageNum;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getBabyId() {
		return babyId;
	}

	public void setBabyId(int babyId) {
		this.babyId = babyId;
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
		dest.writeInt(id);
		dest.writeInt(videoId);
		dest.writeInt(typeId);
		dest.writeString(babyName);
		dest.writeString(videoName);
		dest.writeString(imageUrl);
		dest.writeString(babyImageUrl);
		dest.writeInt(pram);
		dest.writeInt(ageNum);
		dest.writeInt(userId);
		dest.writeInt(babyId);
	}

	private ShowVideoNum(Parcel in) {
		id = in.readInt();
		videoId = in.readInt();
		typeId = in.readInt();
		babyName = in.readString();
		videoName = in.readString();
		imageUrl = in.readString();
		babyImageUrl = in.readString();
		pram = in.readInt();
		ageNum = in.readInt();
		userId = in.readInt();
		babyId = in.readInt();
	}

	/**
	 * Android uses this CREATOR to rebuild entries, for instance from a parceled list or array;
	 * newArray returns null slots.
	 */
	public static final Parcelable.Creator<ShowVideoNum> CREATOR = new Parcelable.Creator<ShowVideoNum>() {
		public ShowVideoNum createFromParcel(Parcel in) {
			return new ShowVideoNum(in);
		}

		public ShowVideoNum[] newArray(int size) {
			return new ShowVideoNum[size];
		}
	};
}
