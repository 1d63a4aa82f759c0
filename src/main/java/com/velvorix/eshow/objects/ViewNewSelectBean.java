/*
 * Plain holder for one video's id, name, file path, width, height and duration, each read and
 * written through a paired getter and setter with no checks; until set, name and path are null and
 * the numbers 0.
 */
package com.velvorix.eshow.objects;

/** Video file found on the device. */
public class ViewNewSelectBean {
	private long _id;
	private String name;
	private String path;
	private int width;
	private int height;
	private long duration;

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}
}
