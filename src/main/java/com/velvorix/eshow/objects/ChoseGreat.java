/*
 * Plain data holder for one featured baby card (background image, avatar, name, age, study time,
 * thumb count, user id and record id) that can be passed through a Parcel. writeToParcel sends the
 * three strings first and then the five ints. The Parcel constructor, reached through CREATOR,
 * reads them back in that order.
 */
package com.velvorix.eshow.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class ChoseGreat implements Parcelable{

    private String background;
    private String babyavater;
    private String babyname;
    private int age;
    private int studytime;
    private int thumb;

    private int userId;
    private int id;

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

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getBabyavater() {
        return babyavater;
    }

    public void setBabyavater(String babyavater) {
        this.babyavater = babyavater;
    }

    public String getBabyname() {
        return babyname;
    }

    public void setBabyname(String babyname) {
        this.babyname = babyname;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getStudytime() {
        return studytime;
    }

    public void setStudytime(int studytime) {
        this.studytime = studytime;
    }

    public int getThumb() {
        return thumb;
    }

    public void setThumb(int thumb) {
        this.thumb = thumb;
    }
    /**
     * Default state: strings are null and every number is 0.
     */
    public ChoseGreat() {
        this.background = null;
        this.babyavater = null;
        this.babyname = null;
        this.age = 0;
        this.studytime = 0;
        this.thumb = 0;
        this.userId = 0;
        this.id = 0;
    }

    /**
     * The framework uses this to rebuild ChoseGreat objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ChoseGreat> CREATOR = new Parcelable.Creator<ChoseGreat>() {
        public ChoseGreat createFromParcel(Parcel in) {
            return new ChoseGreat(in);
        }

        public ChoseGreat[] newArray(int size) {
            return new ChoseGreat[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the object holds no file descriptors.
        return 0;
    }

    //注意 寫入 Parcel 的順序要跟 從 Parcel to Object 一樣
    public void writeToParcel(Parcel dest, int flags) {
        // Write order matches declaration order: background, babyavater, babyname, then age,
        // studytime, thumb, userId and id.
        dest.writeString(background);
        dest.writeString(babyavater);
        dest.writeString(babyname);
        dest.writeInt(age);
        dest.writeInt(studytime);
        dest.writeInt(thumb);
        dest.writeInt(userId);
        dest.writeInt(id);

    }

    //Parcel 轉成 Object
    protected ChoseGreat(Parcel in) {
        // Any field added later must be written and read at the same position in both methods, or
        // every value after it is misread.
        this.background = in.readString();
        this.babyavater = in.readString();
        this.babyname = in.readString();
        this.age = in.readInt();
        this.studytime = in.readInt();
        this.thumb = in.readInt();
        this.userId = in.readInt();
        this.id = in.readInt();

    }
}
