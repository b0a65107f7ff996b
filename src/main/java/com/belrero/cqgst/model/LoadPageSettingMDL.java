/*
 * Holds one row of loadpage_setting: a startup or road-overview image kept as raw bytes, with its
 * caption, minimum display time and flag.
 */
package com.belrero.cqgst.model;

/*
 * Function  : 启动页与路况简图图片，对应表 loadpage_setting
 */
public class LoadPageSettingMDL {
	private String id;
	private String name;
	private String text;
	/**
	 * Despite its name this holds the image bytes themselves, not a string, and the array is
	 * stored and returned without copying.
	 */
	private byte[] imageStreamString;
	private long minShowTime;
	private String inTime;
	private int flag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public byte[] getImageStreamString() {
		return imageStreamString;
	}

	public void setImageStreamString(byte[] imageStreamString) {
		this.imageStreamString = imageStreamString;
	}

	/**
	 * minShowTime, inTime and flag have getters but no setters in this class.
	 */
	public long getMinShowTime() {
		return minShowTime;
	}

	public String getInTime() {
		return inTime;
	}

	public int getFlag() {
		return flag;
	}
}
