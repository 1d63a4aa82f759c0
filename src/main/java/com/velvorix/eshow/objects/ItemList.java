/*
 * Holds one match item's id and name and copies them through a Parcel.
 */
package com.velvorix.eshow.objects;

import android.os.Parcel;
import android.os.Parcelable;

/** Item (category) of a match. */
public class ItemList implements Parcelable {
	private int id;
	private String itemName;

	public ItemList() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(itemName);
	}

	private ItemList(Parcel in) {
		id = in.readInt();
		itemName = in.readString();
	}

	/**
	 * This public static CREATOR is what Android uses to rebuild the object.
	 */
	public static final Parcelable.Creator<ItemList> CREATOR = new Parcelable.Creator<ItemList>() {
		public ItemList createFromParcel(Parcel in) {
			return new ItemList(in);
		}

		public ItemList[] newArray(int size) {
			return new ItemList[size];
		}
	};
}
