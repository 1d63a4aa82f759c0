/*
 * Holds one video entry of a match show, with ids for the item, baby, user and video, media
 * addresses, engagement counters and judging text such as score and awards, and passes it between
 * Android components as a Parcelable. writeToParcel and the private Parcel constructor form a
 * fixed sequence of 23 values. That sequence must keep the same order and types on both sides,
 * since a Parcel keeps no field names. The public no-arg constructor sets every string to null and
 * every count to zero.
 */
package com.velvorix.eshow.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class ShowMatchNum implements Parcelable {

	/**
	 * Used by Parcel readers as the factory: createFromParcel delegates to the private
	 * constructor, and newArray only allocates an array of the given size with null elements.
	 */
	public static final Parcelable.Creator<ShowMatchNum> CREATOR = new Parcelable.Creator<ShowMatchNum>() {
		public ShowMatchNum createFromParcel(Parcel in) {
			return new ShowMatchNum(in);
		}

		public ShowMatchNum[] newArray(int size) {
			return new ShowMatchNum[size];
		}
	};
	private String imageUrl;
	/**
	 * Name is read and set through getBabyName and setBabyName, and type through getTypeId and
	 * setTypeId, not through same-named accessors.
	 */
	private String Name;
	private int type;
	private int id;
	private int babyId;
	private int userId;
	/**
	 * uri is set through setUrl but read through getUri.
	 */
	private String uri ;
	/**
	 * commentsNum and the fields after it are public, so code may change them directly as well as
	 * through the lower-case accessors such as setplayNum.
	 */
	public int commentsNum;
	private int praiseNum;	
	public String signCode;	//客户签名编号
	public String finalScore ;
	public String awards;
	public String performer;
	public int category;
	public int privacy;//隐私
	public int createTime;
	public int status;
	
	public int playNum;//播放次数
	public int recommendNum;//推荐次数
	public int forwardNum;//分享数
	public int favoriteNum;//视频收藏
	public int clickNum;// 视频在个人主页里被点击数
	
	public int getVideoId() {return videoId;}
	
	public void setVideoId(int videoId) {this.videoId = videoId;}
	
	public int videoId;
	
	public String getsignCode() {
		return signCode;
	}
	
	public void setsignCode(String signCode) {
		this.signCode = signCode;
	}
	
	public String getfinalScore() {
		return finalScore;
	}
	
	public void setfinalScore(String finalScore) {
		this.finalScore = finalScore;
	}
	public String getawards() {
		return awards;
	}
	
	public void setawards(String awards) {
		this.awards = awards;
	}
	public String getperformer() {
		return performer;
	}
	
	public void setperformer(String performer) {
		this.performer = performer;
	}
	public int getcategory() {
		return category;
	}
	
	public void setcategory(int category) {
		this.category =category;
	}
	public int getprivacy() {
		return privacy;
	}
	
	public void setprivacy(int privacy) {
		this.privacy = privacy;
	}
	public int getcreateTime() {
		return createTime;
	}
	
	public void setcreateTime(int createTime) {
		this.createTime = createTime;
	}
	public int getstatus() {
		return status;
	}
	
	public void setstatus(int status) {
		this.status = status;
	}
	public int getplayNum() {
		return playNum;
	}
	
	public void setplayNum(int playNum) {
		this.playNum = playNum;
	}

	public int getrecommendNum() {
		return recommendNum;
	}
	
	public void setrecommendNum(int recommendNum) {
		this.recommendNum = recommendNum;
	}
	
	public int getforwardNum() {
		return forwardNum;
	}
	
	public void setforwardNum(int forwardNum) {
		this.forwardNum = forwardNum;
	}
	public int getfavoriteNum() {
		return favoriteNum;
	}
	
	public void setfavoriteNum(int favoriteNum) {
		this.favoriteNum = favoriteNum;
	}
	
	
	public int getclickNum() {
		return clickNum;
	}
	
	public void setclickNum(int clickNum) {
		this.clickNum = clickNum;
	} 
	
	public int getPraiseNum() {
		return praiseNum;
	}
	
	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}
	
	public void setcommentsNum(int commentsNum){
		this.commentsNum = commentsNum;
	}
	
	public int getCommentsNum(){
		return commentsNum;
	}
	
	public int getBabyId() {
		return babyId;
	}

	public void setBabyId(int babyId) {
		this.babyId = babyId;
	}
	
	public void  setUrl(String url){
		this.uri=url;
	}
	
	public String getUri(){

		return uri;
	}
	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getBabyName() {
		return Name;
	}

	public void setBabyName(String babyName) {
		this.Name = babyName;
	}

	public int getTypeId() {
		return type;
	}

	public void setTypeId(int typeId) {
		this.type = typeId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imageUrl);
		dest.writeString(Name);
		dest.writeInt(type);
		dest.writeInt(id);
		dest.writeInt(babyId);
		dest.writeInt(userId);
		dest.writeString(uri);
		dest.writeInt(commentsNum);
		dest.writeInt(praiseNum);
		// signCode is written here and again near the end. The Parcel constructor reads it at both
		// positions, so the remaining values stay aligned and the later read sets the final value.
		dest.writeString(signCode);	
		// After signCode the counters go in the order forward, favorite, click, play, recommend,
		// which differs from their declaration order; the reader must follow this list, not the
		// field list.
		dest.writeInt(forwardNum);
		dest.writeInt(favoriteNum);
		dest.writeInt(clickNum);
		dest.writeInt(playNum);
		dest.writeInt(recommendNum);
		dest.writeInt(status);
		dest.writeInt(createTime);
		dest.writeInt(privacy);
		dest.writeInt(category);
		dest.writeString(performer);
		dest.writeString(awards);
		dest.writeString(signCode);	
		dest.writeInt(videoId);
	}

	/**
	 * Reads each value at the position where writeToParcel put it. Adding a field means inserting
	 * a write and a read at the same place, or every later value is shifted.
	 */
	private ShowMatchNum(Parcel in) {
		imageUrl = in.readString();
		Name = in.readString();
		type = in.readInt();
		id = in.readInt();
		babyId = in.readInt();
		userId = in.readInt();
		uri = in.readString();
		commentsNum=in.readInt();
		praiseNum=in.readInt();
		signCode=in.readString();

		forwardNum=in.readInt();
		favoriteNum=in.readInt();
		clickNum =in.readInt();
		playNum = in.readInt();
		recommendNum = in.readInt();
		status = in.readInt();
		createTime = in.readInt();
		privacy = in.readInt();
		category = in.readInt();
		performer = in.readString();
		awards = in.readString();
		signCode = in.readString();
        videoId = in.readInt();
	}

	/**
	 * Strings start as null, so callers of getUri, getBabyName and similar getters on a fresh
	 * object must handle null; Parcel writeString and readString carry null through a round trip.
	 */
	public ShowMatchNum() {
		imageUrl = null;
		Name = null;
		uri = null;
		type = 0;
		id = 0;
		babyId = 0;
		userId = 0;
		commentsNum =0;
		praiseNum =0;
		signCode = null;
		forwardNum = 0;
		favoriteNum = 0;
		clickNum = 0;
		playNum =0;
		recommendNum = 0;
		status = 0;
		createTime =0;
		privacy = 0;
		category = 0;
		performer = null;
		awards =null;
		signCode =	null;
		videoId =0;
	}
}
