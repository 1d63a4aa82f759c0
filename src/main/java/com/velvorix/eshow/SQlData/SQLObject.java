/*
 * Carries one record's eighteen values as plain fields with getters and setters, and moves them
 * across a Parcel by writing and reading them in one fixed order.
 */
package com.velvorix.eshow.SQlData;

import android.os.Parcel;
import android.os.Parcelable;

/** Row of the upload table (see SQLUtil). */
public class SQLObject implements Parcelable {
	private int _id;
	private int taskId;
	private int userId;
	private String name;
	private int classId;
	private String creatTime;
	private String info;
	private int babyId;
	private String propty;
	private String path;
	private String yunUrl;
	private String cutPath;
	private String mold;
	private int videoLength;
	private int percent;
	private int type;
	private String cutUrl;
	private String ismatch;

	/**
	 * Leaves the ints at 0 and the strings null until the setters fill them.
	 */
	public SQLObject() {
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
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

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getBabyId() {
		return babyId;
	}

	public void setBabyId(int babyId) {
		this.babyId = babyId;
	}

	public String getPropty() {
		return propty;
	}

	public void setPropty(String propty) {
		this.propty = propty;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getYunUrl() {
		return yunUrl;
	}

	public void setYunUrl(String yunUrl) {
		this.yunUrl = yunUrl;
	}

	public String getCutPath() {
		return cutPath;
	}

	public void setCutPath(String cutPath) {
		this.cutPath = cutPath;
	}

	public String getMold() {
		return mold;
	}

	public void setMold(String mold) {
		this.mold = mold;
	}

	public int getVideoLength() {
		return videoLength;
	}

	public void setVideoLength(int videoLength) {
		this.videoLength = videoLength;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCutUrl() {
		return cutUrl;
	}

	public void setCutUrl(String cutUrl) {
		this.cutUrl = cutUrl;
	}

	public String getIsmatch() {
		return ismatch;
	}

	public void setIsmatch(String ismatch) {
		this.ismatch = ismatch;
	}

	/**
	 * 0 because none of the fields is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcel values carry no names, only position, so this order must match the private
	 * constructor exactly. Inserting a field in only one place shifts every later read, e.g. a
	 * String read where an int was written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(_id);
		dest.writeInt(taskId);
		dest.writeInt(userId);
		// writeString accepts null and readString gives null back, so unset strings survive the
		// round trip.
		dest.writeString(name);
		dest.writeInt(classId);
		dest.writeString(creatTime);
		dest.writeString(info);
		dest.writeInt(babyId);
		dest.writeString(propty);
		dest.writeString(path);
		dest.writeString(yunUrl);
		dest.writeString(cutPath);
		dest.writeString(mold);
		dest.writeInt(videoLength);
		dest.writeInt(percent);
		dest.writeInt(type);
		dest.writeString(cutUrl);
		dest.writeString(ismatch);
	}

	/**
	 * Reads in the writeToParcel order; it is private, so instances built from a Parcel come only
	 * through CREATOR.
	 */
	private SQLObject(Parcel in) {
		_id = in.readInt();
		taskId = in.readInt();
		userId = in.readInt();
		name = in.readString();
		classId = in.readInt();
		creatTime = in.readString();
		info = in.readString();
		babyId = in.readInt();
		propty = in.readString();
		path = in.readString();
		yunUrl = in.readString();
		cutPath = in.readString();
		mold = in.readString();
		videoLength = in.readInt();
		percent = in.readInt();
		type = in.readInt();
		cutUrl = in.readString();
		ismatch = in.readString();
	}

	/**
	 * Android looks up this static field by name to rebuild objects, and arrays through newArray,
	 * when a SQLObject is read from a Parcel or Intent extra.
	 */
	public static final Parcelable.Creator<SQLObject> CREATOR = new Parcelable.Creator<SQLObject>() {
		public SQLObject createFromParcel(Parcel in) {
			return new SQLObject(in);
		}

		public SQLObject[] newArray(int size) {
			return new SQLObject[size];
		}
	};
}
