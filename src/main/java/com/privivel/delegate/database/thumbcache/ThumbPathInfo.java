/*
 * Plain pair of a thumbnail path and its save value, given in the constructor and replaceable
 * through the setters.
 */
package com.privivel.delegate.database.thumbcache;

public class ThumbPathInfo {
	private String thumbPath;
	private String thumbSave;

	public ThumbPathInfo(String path, String save) {
		thumbPath = path;
		thumbSave = save;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public String getThumbSave() {
		return thumbSave;
	}

	public void setThumbSave(String thumbSave) {
		this.thumbSave = thumbSave;
	}

}
