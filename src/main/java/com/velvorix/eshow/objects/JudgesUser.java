/*
 * Holds a match judge's account and profile data and flattens all twelve fields into a Parcel and
 * back. The class has no getters, so writeToParcel is the only method of its own that exposes the
 * stored values.
 */
package com.velvorix.eshow.objects;

import android.os.Parcel;
import android.os.Parcelable;

/** Judge of a match. */
public class JudgesUser implements Parcelable {
	private int id;
	private int matchId;
	private String username;
	private String password;
	private String realname;
	private String sex;
	private String contact;
	private String headPortrait;
	private String introduction;
	private String usertype;
	/**
	 * createTime is a long while updateTime is a String, so the two times travel through different
	 * Parcel calls.
	 */
	private long createTime;
	private String updateTime;

	public JudgesUser() {
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMatchId(int matchId) {
		this.matchId = matchId;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(matchId);
		dest.writeString(username);
		dest.writeString(password);
		dest.writeString(realname);
		dest.writeString(sex);
		dest.writeString(contact);
		dest.writeString(headPortrait);
		dest.writeString(introduction);
		dest.writeString(usertype);
		dest.writeLong(createTime);
		dest.writeString(updateTime);
	}

	private JudgesUser(Parcel in) {
		id = in.readInt();
		matchId = in.readInt();
		username = in.readString();
		password = in.readString();
		realname = in.readString();
		sex = in.readString();
		contact = in.readString();
		headPortrait = in.readString();
		introduction = in.readString();
		usertype = in.readString();
		createTime = in.readLong();
		updateTime = in.readString();
	}

	/**
	 * Android reads this CREATOR field when a JudgesUser is unpacked from a Bundle or Intent;
	 * newArray returns a null-filled array.
	 */
	public static final Parcelable.Creator<JudgesUser> CREATOR = new Parcelable.Creator<JudgesUser>() {
		public JudgesUser createFromParcel(Parcel in) {
			return new JudgesUser(in);
		}

		public JudgesUser[] newArray(int size) {
			return new JudgesUser[size];
		}
	};
}
