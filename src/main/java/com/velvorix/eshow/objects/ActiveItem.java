/*
 * Holds one activity entry's fields and lets it pass between components as a Parcelable.
 * writeToParcel and the Parcel constructor move the same seven values in the same order, and
 * CREATOR rebuilds instances from a Parcel.
 */
package com.velvorix.eshow.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 活動列表
 *
 */
public class ActiveItem implements Parcelable{
    private int id;
    private String activityName;
    private String address;
    private String userStatus;
    private long beginTime;
    private String useInfo;
    private String topImage;

    /**
     * Default state: numbers are 0 and strings are null.
     */
    public ActiveItem() {
        this.id = 0;
        this.activityName = null;
        this.address = null;
        this.userStatus = null;
        this.beginTime = 0;
        this.useInfo = null;
        this.topImage = null;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public String getUseInfo() {
        return useInfo;
    }

    public void setUseInfo(String useInfo) {
        this.useInfo = useInfo;
    }

    /**
     * The framework uses this to rebuild ActiveItem objects and arrays from a Parcel; it delegates
     * to the Parcel constructor below.
     */
    public static final Parcelable.Creator<ActiveItem> CREATOR = new Parcelable.Creator<ActiveItem>() {
        public ActiveItem createFromParcel(Parcel in) {
            return new ActiveItem(in);
        }

        public ActiveItem[] newArray(int size) {
            return new ActiveItem[size];
        }
    };

    public String getTopImage() {
        return topImage;
    }

    public void setTopImage(String topImage) {
        this.topImage = topImage;
    }

    @Override
    public int describeContents() {
        // 0 means the object holds no file descriptors.
        return 0;
    }

    //注意 寫入 Parcel 的順序要跟 從 Parcel to Object 一樣
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is id, three strings, beginTime as a long, then two strings. A null string
        // is written as null and read back as null.
        dest.writeInt(id);
        dest.writeString(activityName);
        dest.writeString(address);
        dest.writeString(userStatus);
        dest.writeLong(beginTime);
        dest.writeString(useInfo);
        dest.writeString(topImage);
    }

    //Parcel 轉成 Object
    protected ActiveItem(Parcel in) {
        // Reads must follow the write order exactly, including readLong for beginTime; reading it
        // as an int would shift every later field.
        this.id = in.readInt();
        this.activityName = in.readString();
        this.address = in.readString();
        this.userStatus = in.readString();
        this.beginTime = in.readLong();
        this.useInfo = in.readString();
        this.topImage = in.readString();
    }
}
