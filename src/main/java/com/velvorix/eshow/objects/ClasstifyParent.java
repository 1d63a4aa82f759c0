/*
 * Category node that holds an id, a name, a parent id and a list of ClasstifyChild entries; it is
 * Parcelable, children included, through writeTypedList and readTypedList.
 */
package com.velvorix.eshow.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * classtify content
 * 
 * 
 */
public class ClasstifyParent implements Parcelable{
	private int id;
    private String name;
    private int parentId;
    private ArrayList<ClasstifyChild> childs = new ArrayList<ClasstifyChild>();

    /**
     * A new parent is not empty: childs starts with one placeholder child whose id is 0, name null
     * and parentId 0, so getChilds().size() is 1 until setChilds replaces the list.
     */
    public ClasstifyParent() {
    	this.id = 0;
        this.parentId = 0;
        this.name = null;
        childs = new ArrayList<>();
        ClasstifyChild drawInfoTitle = new ClasstifyChild();
        drawInfoTitle.setId(0);
        drawInfoTitle.setName(null);
        drawInfoTitle.setParentId(0);
        childs.add(drawInfoTitle);
	}
	 public static final Parcelable.Creator<ClasstifyParent> CREATOR = new Parcelable.Creator<ClasstifyParent>() {
	        public ClasstifyParent createFromParcel(Parcel in) {
	            return new ClasstifyParent(in);
	        }

	        public ClasstifyParent[] newArray(int size) {
	            return new ClasstifyParent[size];
	        }
	    };
	 
	/**
	 * Reads id, parentId and name in write order, then fills childs from the typed list written
	 * last, using ClasstifyChild.CREATOR for each item. The public constructor's placeholder child
	 * is not added on this path.
	 */
	private ClasstifyParent(Parcel pa){
		id = pa.readInt();
		parentId = pa.readInt();
		name = pa.readString();
		if (childs == null) {
			childs = new ArrayList<ClasstifyChild>();
		}
		pa.readTypedList(childs, ClasstifyChild.CREATOR);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns parentId; setParent writes the same field.
	 */
	public int getParent() {
		return parentId;
	}

	/**
	 * Returns the live list, so edits made through it change this object.
	 */
	public ArrayList<ClasstifyChild> getChilds() {
		return childs;
	}

	public void setChilds(ArrayList<ClasstifyChild> childs) {
		this.childs = childs;
	}

	public void setParent(int parent) {
		this.parentId = parent;
	}
	 public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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
		// The children are written last, so the Parcel constructor reads them after name.
		dest.writeTypedList(childs);
	}
	
}
