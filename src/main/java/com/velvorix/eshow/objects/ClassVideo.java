/*
 * Holds one class video listing entry, with its counters, owner ids, media links and baby info,
 * and implements Parcelable so it can pass through a Parcel. writeToParcel writes the thirteen int
 * fields first and the seven string fields after them. The private Parcel constructor, reachable
 * only through CREATOR, reads them back in the same order. The public no-argument constructor sets
 * every number to 0 and every string to null.
 */
package com.velvorix.eshow.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 課程列表
 *
 */
public class ClassVideo implements Parcelable{
    private int id;
    private int clickNum;
    private int commentsNum;
    private int favoriteNum;
    private int forwardNum;
    private int babyId;
    private int playNum;
    private int praiseNum;
    private int recommendNum;
    private int status;
    private int type;
    private int userId;
    private int videoId;
    private String imageUrl;
    private String uri;
    private String name;
    private String videoIntro;
    private String babyImg;
    private String babyName;
    /**
     * Kept as a String, separate from the int videoId.
     */
    private String yunVideoId;
	
    public String getBabyName() {
		return babyName;
	}
	public void setBabyName(String babyName) {
		this.babyName = babyName;
	}

	public String getBabyImg() {
		return babyImg;
	}
	public void setBabyImg(String babyImg) {
		this.babyImg = babyImg;
	}
    
	public String getYunVideoId() {
		return yunVideoId;
	}

	public void setYunVideoId(String yunVideoId) {
		this.yunVideoId = yunVideoId;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getVideoIntro() {
		return videoIntro;
	}
	public void setVideoIntro(String videoIntro) {
		this.videoIntro = videoIntro;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getUri() {
		return uri;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}
	public int getCommentsNum() {
		return commentsNum;
	}
	public void setCommentsNum(int commentsNum) {
		this.commentsNum = commentsNum;
	}
	public int getPraiseNum() {
		return praiseNum;
	}
	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}
	public int getForwardNum() {
		return forwardNum;
	}
	public void setForwardNum(int forwardNum) {
		this.forwardNum = forwardNum;
	}
	public int getFavoriteNum() {
		return favoriteNum;
	}
	public void setFavoriteNum(int favoriteNum) {
		this.favoriteNum = favoriteNum;
	}
	public int getClickNum() {
		return clickNum;
	}
	public void setClickNum(int clickNum) {
		this.clickNum = clickNum;
	}
	public int getPlayNum() {
		return playNum;
	}
	public void setPlayNum(int playNum) {
		this.playNum = playNum;
	}
	public int getRecommendNum() {
		return recommendNum;
	}

	public void setRecommendNum(int recommendNum) {
		this.recommendNum = recommendNum;
	}
    
    public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getVideoId() {
		return videoId;
	}
	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}
	
	@Override
	public int describeContents() {
		// 0 means the object holds no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Ints come first, in this order: id, clickNum, commentsNum, favoriteNum, forwardNum,
		// babyId, playNum, praiseNum, recommendNum, status, type, userId, videoId. This differs
		// from the getter order, so a new field must be placed by this list in both methods.
		dest.writeInt(id);
		dest.writeInt(clickNum);
		dest.writeInt(commentsNum);
		dest.writeInt(favoriteNum);
		dest.writeInt(forwardNum);
		dest.writeInt(babyId);
		dest.writeInt(playNum);
		dest.writeInt(praiseNum);
		dest.writeInt(recommendNum);
		dest.writeInt(status);
		dest.writeInt(type);
		dest.writeInt(userId);
		dest.writeInt(videoId);
		// Strings follow the ints: imageUrl, uri, name, videoIntro, babyImg, babyName, yunVideoId.
		// A null string comes back as null.
		dest.writeString(imageUrl);
		dest.writeString(uri);
		dest.writeString(name);
		dest.writeString(videoIntro);
		dest.writeString(babyImg);
		dest.writeString(babyName);
		dest.writeString(yunVideoId);
	}
	 //不是實作在此函式中，而是在parcelable.Creator interface
    public static final Parcelable.Creator<ClassVideo> CREATOR = new Parcelable.Creator<ClassVideo>() {
        public ClassVideo createFromParcel(Parcel in) {
            return new ClassVideo(in);
        }

        public ClassVideo[] newArray(int size) {
            return new ClassVideo[size];
        }
    };
    /**
     * Private, so instances are built from a Parcel only through CREATOR. Each read must mirror
     * the write order; reading clickNum before id, for example, would swap the two values.
     */
    private ClassVideo(Parcel pa){
    	id = pa.readInt();
        clickNum = pa.readInt();
        commentsNum = pa.readInt();
        favoriteNum = pa.readInt();
        forwardNum = pa.readInt();
        babyId = pa.readInt();
        playNum = pa.readInt();
        praiseNum = pa.readInt();
        recommendNum = pa.readInt();
        status = pa.readInt();
        type = pa.readInt();
        userId = pa.readInt();
        videoId = pa.readInt();
        imageUrl = pa.readString();
        uri = pa.readString();
        name = pa.readString();
        videoIntro = pa.readString();
        babyImg = pa.readString();
        babyName = pa.readString();
        yunVideoId = pa.readString();
    }
    /**
     * No-argument constructor for building an entry through its setters.
     */
    public ClassVideo() {
        this.id = 0;
        this.clickNum = 0;
        this.commentsNum = 0;
        this.favoriteNum = 0;
        this.forwardNum = 0;
        this.babyId = 0;
        this.playNum = 0;
        this.praiseNum = 0;
        this.recommendNum = 0;
        this.status = 0;
        this.type = 0;
        this.userId = 0;
        this.videoId = 0;
        this.imageUrl = null;
        this.uri = null;
        this.name = null;
        this.videoIntro = null;
        this.babyImg = null;
        this.babyName = null;
        this.yunVideoId = null;
    }
}
