/*
 * Describes one show program, with its video number, parent program number, name, picture address,
 * text and a list of ShowVideoNum entries, and passes the whole tree between Android components as
 * a Parcelable. writeToParcel writes five scalar fields and then the list with writeTypedList. The
 * private Parcel constructor reads them back in that order, rebuilding each entry through
 * ShowVideoNum.CREATOR.
 */
package com.velvorix.eshow.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ShowVideo implements Parcelable {
	public static final Parcelable.Creator<ShowVideo> CREATOR = new Parcelable.Creator<ShowVideo>() {

		@Override
		public ShowVideo createFromParcel(Parcel source) {
			return new ShowVideo(source);
		}

		@Override
		public ShowVideo[] newArray(int size) {
			return new ShowVideo[size];
		}
	};
	private int id;// 视频编号
	private int parentId; // 节目编号
	private String name;// 节目名称
	private String picAddress;
	private String text;
	private ArrayList<ShowVideoNum> videoNums = new ArrayList<ShowVideoNum>();

	/**
	 * Starts the list with one placeholder ShowVideoNum that has a zero type and video id and null
	 * names, so code that reads index 0 of a fresh object finds an entry.
	 */
	public ShowVideo() {
		id = 0;
		parentId = 0;
		name = null;
		picAddress = null;
		text = null;
		videoNums = new ArrayList<ShowVideoNum>();
		ShowVideoNum head = new ShowVideoNum();
		head.setBabyName(null);
		head.setImageUrl(null);
		head.setTypeId(0);
		head.setVideoId(0);
		head.setVideoName(null);
		videoNums.add(head);
	}

	private ShowVideo(Parcel in) {
		id = in.readInt();
		parentId = in.readInt();
		name = in.readString();
		picAddress = in.readString();
		text = in.readString();
		// readTypedList 需要一个已创建的列表
		if (videoNums == null) {
			videoNums = new ArrayList<ShowVideoNum>();
		}
		in.readTypedList(videoNums, ShowVideoNum.CREATOR);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getPicAddress() {
		return picAddress;
	}

	public void setPicAddress(String picAddress) {
		this.picAddress = picAddress;
	}

	public ArrayList<ShowVideoNum> getVideoNums() {
		return videoNums;
	}

	/**
	 * Stores the given list reference itself, so later changes the caller makes to that list show
	 * up here and in the next writeToParcel.
	 */
	public void setVideoNums(ArrayList<ShowVideoNum> videoNums) {
		this.videoNums = videoNums;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(parentId);
		dest.writeString(name);
		dest.writeString(picAddress);
		dest.writeString(text);
		dest.writeTypedList(videoNums);
	}

}
