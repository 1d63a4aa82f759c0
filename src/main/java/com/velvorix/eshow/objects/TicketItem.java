/*
 * Holds one activity ticket with its QR code, seat, share link and status, plus the activity's
 * name, address and start time, and copies all thirteen fields through a Parcel. writeToParcel and
 * the private constructor walk them in the same order, so position is the only thing tying each
 * value to its field.
 */
package com.velvorix.eshow.objects;

import android.os.Parcel;
import android.os.Parcelable;

/** Activity ticket of the user. */
public class TicketItem implements Parcelable {
	/**
	 * activityId, seatNo, shareId and userId have setters but no getters here; their values still
	 * travel in the Parcel.
	 */
	private int activityId;
	private int id;
	private String qrCode;
	private String seatNo;
	private int shareId;
	private String shareUrl;
	private int source;
	/**
	 * status is text, not a code, while source is an int; nothing here checks either value.
	 */
	private String status;
	private int userId;
	private String activityName;
	private String address;
	/**
	 * beginTime is the only long in the layout, so the reader must call readLong at the same
	 * position.
	 */
	private long beginTime;
	private String forwardName;

	public TicketItem() {
	}

	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public void setSeatNo(String seatNo) {
		this.seatNo = seatNo;
	}

	public void setShareId(int shareId) {
		this.shareId = shareId;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public String getForwardName() {
		return forwardName;
	}

	public void setForwardName(String forwardName) {
		this.forwardName = forwardName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(activityId);
		dest.writeInt(id);
		dest.writeString(qrCode);
		dest.writeString(seatNo);
		dest.writeInt(shareId);
		dest.writeString(shareUrl);
		dest.writeInt(source);
		dest.writeString(status);
		dest.writeInt(userId);
		dest.writeString(activityName);
		dest.writeString(address);
		dest.writeLong(beginTime);
		dest.writeString(forwardName);
	}

	private TicketItem(Parcel in) {
		activityId = in.readInt();
		id = in.readInt();
		qrCode = in.readString();
		seatNo = in.readString();
		shareId = in.readInt();
		shareUrl = in.readString();
		source = in.readInt();
		status = in.readString();
		userId = in.readInt();
		activityName = in.readString();
		address = in.readString();
		beginTime = in.readLong();
		forwardName = in.readString();
	}

	/**
	 * CREATOR must stay public and static under this name so Android can rebuild a TicketItem from
	 * an Intent or Bundle.
	 */
	public static final Parcelable.Creator<TicketItem> CREATOR = new Parcelable.Creator<TicketItem>() {
		public TicketItem createFromParcel(Parcel in) {
			return new TicketItem(in);
		}

		public TicketItem[] newArray(int size) {
			return new TicketItem[size];
		}
	};
}
