/*
 * Holds a match group's id, name and match id and copies them through a Parcel in a fixed order.
 */
package com.velvorix.eshow.objects;

import android.os.Parcel;
import android.os.Parcelable;

/** Group of a match. */
public class GroupList implements Parcelable {
	private int id;
	private String groupName;
	private int matchId;

	public GroupList() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * matchId can be set and is parceled, but no getter exposes it here.
	 */
	public void setMatchId(int matchId) {
		this.matchId = matchId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(groupName);
		dest.writeInt(matchId);
	}

	private GroupList(Parcel in) {
		id = in.readInt();
		groupName = in.readString();
		matchId = in.readInt();
	}

	public static final Parcelable.Creator<GroupList> CREATOR = new Parcelable.Creator<GroupList>() {
		public GroupList createFromParcel(Parcel in) {
			return new GroupList(in);
		}

		public GroupList[] newArray(int size) {
			return new GroupList[size];
		}
	};
}
