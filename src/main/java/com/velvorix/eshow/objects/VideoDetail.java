/*
 * Carries one video's details, with its owner's and the baby's fields and its share addresses,
 * between Android components as a Parcelable. Screens fill it through the setters after the
 * no-argument constructor. writeToParcel writes all 25 fields in a fixed order, and CREATOR
 * rebuilds an object through the private Parcel constructor, which reads them back in that same
 * order. Strings start as null and numbers as 0 until set.
 */
package com.velvorix.eshow.objects;

import android.os.Parcel;
import android.os.Parcelable;

/** Detail of one video. */
public class VideoDetail implements Parcelable {
	private String babyHeadImage;
	private String babyName;
	private int clickNum;
	private int commentsNum;
	private int favoriteNum;
	private int forwardNum;
	private String imageUrl;
	private int playNum;
	private int praiseNum;
	private int recommendNum;
	private int status;
	private int userId;
	private String userName;
	private int videoId;
	private String videoIntro;
	private String videoName;
	private String videoUrl;
	private String yunVideoId;
	/**
	 * The only long field; it must go through writeLong and readLong, since an int read in its
	 * place would take only part of its bytes and shift every field after it.
	 */
	private long createTime;
	private String shareUrl;
	private String qqShareUrl;
	private int ageNum;
	private int babyId;
	private int babySex;
	private int category;

	/**
	 * Needed because declaring the private Parcel constructor removes Java's default constructor,
	 * which would otherwise leave no public way to build one.
	 */
	public VideoDetail() {
	}

	public String getBabyHeadImage() {
		return babyHeadImage;
	}

	public void setBabyHeadImage(String babyHeadImage) {
		this.babyHeadImage = babyHeadImage;
	}

	public String getBabyName() {
		return babyName;
	}

	public void setBabyName(String babyName) {
		this.babyName = babyName;
	}

	public void setClickNum(int clickNum) {
		this.clickNum = clickNum;
	}

	public int getCommentsNum() {
		return commentsNum;
	}

	public void setCommentsNum(int commentsNum) {
		this.commentsNum = commentsNum;
	}

	public int getFavoriteNum() {
		return favoriteNum;
	}

	public void setFavoriteNum(int favoriteNum) {
		this.favoriteNum = favoriteNum;
	}

	public int getForwardNum() {
		return forwardNum;
	}

	public void setForwardNum(int forwardNum) {
		this.forwardNum = forwardNum;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setPlayNum(int playNum) {
		this.playNum = playNum;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public void setRecommendNum(int recommendNum) {
		this.recommendNum = recommendNum;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public String getVideoIntro() {
		return videoIntro;
	}

	public void setVideoIntro(String videoIntro) {
		this.videoIntro = videoIntro;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setYunVideoId(String yunVideoId) {
		this.yunVideoId = yunVideoId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getQqShareUrl() {
		return qqShareUrl;
	}

	public void setQqShareUrl(String qqShareUrl) {
		this.qqShareUrl = qqShareUrl;
	}

	public int getAgeNum() {
		return ageNum;
	}

	public void setAgeNum(int ageNum) {
		this.ageNum = ageNum;
	}

	public int getBabyId() {
		return babyId;
	}

	public void setBabyId(int babyId) {
		this.babyId = babyId;
	}

	public int getBabySex() {
		return babySex;
	}

	public void setBabySex(int babySex) {
		this.babySex = babySex;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	@Override
	public int describeContents() {
		// 0 says the parcel holds no file descriptors or other special objects.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(babyHeadImage);
		dest.writeString(babyName);
		dest.writeInt(clickNum);
		dest.writeInt(commentsNum);
		dest.writeInt(favoriteNum);
		dest.writeInt(forwardNum);
		dest.writeString(imageUrl);
		dest.writeInt(playNum);
		dest.writeInt(praiseNum);
		dest.writeInt(recommendNum);
		dest.writeInt(status);
		dest.writeInt(userId);
		dest.writeString(userName);
		dest.writeInt(videoId);
		dest.writeString(videoIntro);
		dest.writeString(videoName);
		dest.writeString(videoUrl);
		dest.writeString(yunVideoId);
		dest.writeLong(createTime);
		dest.writeString(shareUrl);
		dest.writeString(qqShareUrl);
		dest.writeInt(ageNum);
		dest.writeInt(babyId);
		dest.writeInt(babySex);
		dest.writeInt(category);
	}

	/**
	 * Private so that a parcel is read only through CREATOR. Each read must match the write at the
	 * same position in writeToParcel; for example, the fourth value read is commentsNum because
	 * commentsNum was the fourth written.
	 */
	private VideoDetail(Parcel in) {
		babyHeadImage = in.readString();
		babyName = in.readString();
		clickNum = in.readInt();
		commentsNum = in.readInt();
		favoriteNum = in.readInt();
		forwardNum = in.readInt();
		imageUrl = in.readString();
		playNum = in.readInt();
		praiseNum = in.readInt();
		recommendNum = in.readInt();
		status = in.readInt();
		userId = in.readInt();
		userName = in.readString();
		videoId = in.readInt();
		videoIntro = in.readString();
		videoName = in.readString();
		videoUrl = in.readString();
		yunVideoId = in.readString();
		createTime = in.readLong();
		shareUrl = in.readString();
		qqShareUrl = in.readString();
		ageNum = in.readInt();
		babyId = in.readInt();
		babySex = in.readInt();
		category = in.readInt();
	}

	/**
	 * Android looks up a public static field named CREATOR to rebuild a Parcelable, for example
	 * from an Intent extra, so its name and modifiers must stay as they are.
	 */
	public static final Parcelable.Creator<VideoDetail> CREATOR = new Parcelable.Creator<VideoDetail>() {
		public VideoDetail createFromParcel(Parcel in) {
			return new VideoDetail(in);
		}

		// Returns an array of size nulls, which the Parcel fills when a whole array of videos is
		// read.
		public VideoDetail[] newArray(int size) {
			return new VideoDetail[size];
		}
	};
}
