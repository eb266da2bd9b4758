/*
 * Holds one image directory for a picker list: its path, a display name taken from that path, its
 * first image and an image count.
 */
package com.bridatix.wozhuzhe.adapter;

public class ImageFolder {

	private String path;
	private String firstImagePath;
	private String name;
	private int count;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
		int lastIndexOf = this.path.lastIndexOf("/");
		// The name keeps the leading slash, so "/sdcard/DCIM" gives "/DCIM". A path without "/"
		// makes substring(-1) throw.
		this.name = this.path.substring(lastIndexOf);
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
