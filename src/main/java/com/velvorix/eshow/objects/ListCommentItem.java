/*
 * Holds one comment with its author, text, praise count and the viewer's praise flag, and copies
 * it through a Parcel. The six number fields are written first and the six strings after, and the
 * private constructor reads them back in that same order.
 */
package com.velvorix.eshow.objects;

import android.os.Parcel;
import android.os.Parcelable;

/** Comment of a video or an editor pick, with its praise state. */
public class ListCommentItem implements Parcelable {
	private int id;
	/**
	 * type and videoId have setters but no getters here; they are still written to the Parcel.
	 */
	private int type;
	private int userId;
	private int videoId;
	private int praiseNum;
	private long createTime;
	private String replayName;
	private String commemts;
	private String userPhoto;
	private String userName;
	/**
	 * isPraise is a String, not a boolean, so it holds whatever text the caller sets, and nothing
	 * in this class converts it.
	 */
	private String isPraise;
	private String userType;

	public ListCommentItem() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getReplayName() {
		return replayName;
	}

	public void setReplayName(String replayName) {
		this.replayName = replayName;
	}

	public String getCommemts() {
		return commemts;
	}

	public void setCommemts(String commemts) {
		this.commemts = commemts;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(String isPraise) {
		this.isPraise = isPraise;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(type);
		dest.writeInt(userId);
		dest.writeInt(videoId);
		dest.writeInt(praiseNum);
		// createTime is the only long in the layout; reading it with readInt on the other side
		// would shift all six strings that follow.
		dest.writeLong(createTime);
		dest.writeString(replayName);
		dest.writeString(commemts);
		dest.writeString(userPhoto);
		dest.writeString(userName);
		dest.writeString(isPraise);
		dest.writeString(userType);
	}

	private ListCommentItem(Parcel in) {
		id = in.readInt();
		type = in.readInt();
		userId = in.readInt();
		videoId = in.readInt();
		praiseNum = in.readInt();
		createTime = in.readLong();
		replayName = in.readString();
		commemts = in.readString();
		userPhoto = in.readString();
		userName = in.readString();
		isPraise = in.readString();
		userType = in.readString();
	}

	/**
	 * Android finds this CREATOR by reflection to rebuild comments, for example from a parceled
	 * list; newArray gives null slots.
	 */
	public static final Parcelable.Creator<ListCommentItem> CREATOR = new Parcelable.Creator<ListCommentItem>() {
		public ListCommentItem createFromParcel(Parcel in) {
			return new ListCommentItem(in);
		}

		public ListCommentItem[] newArray(int size) {
			return new ListCommentItem[size];
		}
	};
}
