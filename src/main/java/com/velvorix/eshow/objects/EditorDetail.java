/*
 * Holds the detail of an editor pick, with a video URL, a list of EditorPicture entries, counters
 * and previous and next ids, and carries it between screens through a Parcel. writeToParcel and
 * the private constructor walk the same fourteen fields in the same order. The picture list is
 * nested with writeTypedList and rebuilt with EditorPicture.CREATOR, so EditorPicture's own field
 * order must also stay in step.
 */
package com.velvorix.eshow.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** Detail of an editor pick: a video or a set of pictures. */
public class EditorDetail implements Parcelable {
	private String type;
	private String title;
	private String name;
	private int praiseNum;
	private String forwardLogo;
	private int previousId;
	private int nextId;
	private String intro;
	private int praise;
	private String description;
	private int commentValue;
	private int forwardValue;
	private String videoUrl;
	private ArrayList<EditorPicture> editorPictures;

	public EditorDetail() {
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	/**
	 * forwardLogo and description have setters but no getters here; they are still carried through
	 * the Parcel.
	 */
	public void setForwardLogo(String forwardLogo) {
		this.forwardLogo = forwardLogo;
	}

	public int getPreviousId() {
		return previousId;
	}

	public void setPreviousId(int previousId) {
		this.previousId = previousId;
	}

	public int getNextId() {
		return nextId;
	}

	public void setNextId(int nextId) {
		this.nextId = nextId;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getCommentValue() {
		return commentValue;
	}

	public void setCommentValue(int commentValue) {
		this.commentValue = commentValue;
	}

	public int getForwardValue() {
		return forwardValue;
	}

	public void setForwardValue(int forwardValue) {
		this.forwardValue = forwardValue;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public ArrayList<EditorPicture> getEditorPictures() {
		return editorPictures;
	}

	public void setEditorPictures(ArrayList<EditorPicture> editorPictures) {
		this.editorPictures = editorPictures;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeString(title);
		dest.writeString(name);
		dest.writeInt(praiseNum);
		dest.writeString(forwardLogo);
		dest.writeInt(previousId);
		dest.writeInt(nextId);
		dest.writeString(intro);
		dest.writeInt(praise);
		dest.writeString(description);
		dest.writeInt(commentValue);
		dest.writeInt(forwardValue);
		dest.writeString(videoUrl);
		// writeTypedList writes the list size and then each element's fields without class names;
		// a null list is written as a marker that createTypedArrayList reads back as null.
		dest.writeTypedList(editorPictures);
	}

	private EditorDetail(Parcel in) {
		type = in.readString();
		title = in.readString();
		name = in.readString();
		praiseNum = in.readInt();
		forwardLogo = in.readString();
		previousId = in.readInt();
		nextId = in.readInt();
		intro = in.readString();
		praise = in.readInt();
		description = in.readString();
		commentValue = in.readInt();
		forwardValue = in.readInt();
		videoUrl = in.readString();
		// Uses EditorPicture.CREATOR directly because no class name was written for the elements;
		// the result is a new ArrayList, not the sender's instance.
		editorPictures = in.createTypedArrayList(EditorPicture.CREATOR);
	}

	/**
	 * Android reads this field to rebuild an EditorDetail, for example when it is taken from an
	 * Intent extra.
	 */
	public static final Parcelable.Creator<EditorDetail> CREATOR = new Parcelable.Creator<EditorDetail>() {
		public EditorDetail createFromParcel(Parcel in) {
			return new EditorDetail(in);
		}

		public EditorDetail[] newArray(int size) {
			return new EditorDetail[size];
		}
	};
}
