/*
 * Holds a user's account data (ids, names, photo, score and types) and copies all ten fields
 * through a Parcel, reading them back in the order they are written.
 */
package com.velvorix.eshow.objects;

import android.os.Parcel;
import android.os.Parcelable;

/** User who praised or favoured a video. */
public class UserItem implements Parcelable {
	private long createTime;
	private int id;
	/**
	 * loginType, nickname, openid, score, unionId, username and createTime have setters only; they
	 * are carried through the Parcel but no getter in this class exposes them.
	 */
	private int loginType;
	private String nickname;
	private String openid;
	private String photo;
	private int score;
	private String unionId;
	private String username;
	private int userType;

	public UserItem() {
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(createTime);
		dest.writeInt(id);
		dest.writeInt(loginType);
		dest.writeString(nickname);
		dest.writeString(openid);
		dest.writeString(photo);
		dest.writeInt(score);
		dest.writeString(unionId);
		dest.writeString(username);
		dest.writeInt(userType);
	}

	private UserItem(Parcel in) {
		createTime = in.readLong();
		id = in.readInt();
		loginType = in.readInt();
		nickname = in.readString();
		openid = in.readString();
		photo = in.readString();
		score = in.readInt();
		unionId = in.readString();
		username = in.readString();
		userType = in.readInt();
	}

	/**
	 * Android finds this CREATOR when rebuilding a UserItem; newArray returns an array of the
	 * given size filled with null.
	 */
	public static final Parcelable.Creator<UserItem> CREATOR = new Parcelable.Creator<UserItem>() {
		public UserItem createFromParcel(Parcel in) {
			return new UserItem(in);
		}

		public UserItem[] newArray(int size) {
			return new UserItem[size];
		}
	};
}
