/*
 * Gson model for a public facility placed on a sketch map. Each field is filled from the JSON key
 * of the same name, and x and y stay text as the server sends them. There are only getters, so
 * values come from Gson, which sets the fields by reflection.
 */
package com.belrero.entity;

import com.google.gson.annotations.SerializedName;

/*
 * Function  : 路况简图上的公共设施位置，对应表 SimpleMapPub
 */
public class SimpleMapsPubMDL {
	@SerializedName("id")
	private String id;
	@SerializedName("mapid")
	private String mapid;
	@SerializedName("pubcode")
	private String pubcode;
	@SerializedName("x")
	private String x;
	@SerializedName("y")
	private String y;

	public String getId() {
		return id;
	}

	public String getMapid() {
		return mapid;
	}

	public String getPubcode() {
		return pubcode;
	}

	public String getX() {
		return x;
	}

	public String getY() {
		return y;
	}
}
