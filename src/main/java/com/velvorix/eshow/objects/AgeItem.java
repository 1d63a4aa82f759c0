/*
 * Holds one age-range choice as three strings and lets Android copy it across Intents or Bundles
 * by writing and reading them in a fixed order through a Parcel.
 */
package com.velvorix.eshow.objects;

import android.os.Parcel;
import android.os.Parcelable;

/** Age range choice: its label and the bounds sent back to the server. */
public class AgeItem implements Parcelable {
	private String word;
	private String beginAge;
	private String endAge;

	public AgeItem() {
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getBeginAge() {
		return beginAge;
	}

	public void setBeginAge(String beginAge) {
		this.beginAge = beginAge;
	}

	public String getEndAge() {
		return endAge;
	}

	public void setEndAge(String endAge) {
		this.endAge = endAge;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(word);
		dest.writeString(beginAge);
		dest.writeString(endAge);
	}

	private AgeItem(Parcel in) {
		word = in.readString();
		beginAge = in.readString();
		endAge = in.readString();
	}

	public static final Parcelable.Creator<AgeItem> CREATOR = new Parcelable.Creator<AgeItem>() {
		public AgeItem createFromParcel(Parcel in) {
			return new AgeItem(in);
		}

		public AgeItem[] newArray(int size) {
			return new AgeItem[size];
		}
	};
}
