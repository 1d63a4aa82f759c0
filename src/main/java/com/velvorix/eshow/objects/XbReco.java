/*
 * Holds one recommended item with an int id and three strings, background, title and nameTitle,
 * and passes it between Android components as a Parcelable. writeToParcel writes the id and then
 * the three strings. The protected Parcel constructor reads them in the same order, and CREATOR
 * calls that constructor.
 */
package com.velvorix.eshow.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class XbReco implements Parcelable{
    private int xbId;//小百子id
    private String background;//小百子本子名字
    private String title;//小百子主题
    private String nameTitle;

    /**
     * All strings start as null; Parcel carries null strings through writeString and readString
     * unchanged.
     */
    public XbReco(){
        xbId = 0;
        background = null;
        title = null;
        nameTitle = null;
    }
    public String getNameTitle() {
        return nameTitle;
    }

    public void setNameTitle(String nameTitle) {
        this.nameTitle = nameTitle;
    }

    public int getXbId() {
        return xbId;
    }

    public void setXbId(int xbId) {
        this.xbId = xbId;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static final Creator<XbReco> CREATOR = new Creator<XbReco>() {
        @Override
        public XbReco createFromParcel(Parcel in) {
            return new XbReco(in);
        }

        @Override
        public XbReco[] newArray(int size) {
            return new XbReco[size];
        }
    };

    /**
     * Protected rather than private, so a subclass can reuse this reading order before reading its
     * own values.
     */
    protected XbReco(Parcel in) {
        xbId = in.readInt();
        background = in.readString();
        title = in.readString();
        nameTitle = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(xbId);
        dest.writeString(background);
        dest.writeString(title);
        dest.writeString(nameTitle);
    }
}
