/*
 * Represents one saved navigation place from table NaviPoi; search history and favourites share
 * this type and are told apart only by fav.
 */
package com.belrero.cqgst.model;

/*
 * Function  : 导航地点（搜索记录与收藏），对应表 NaviPoi
 */
public class NaviPoiMDL {
	private String id;
	private String name;
	private String address;
	/**
	 * Coordinates stay as strings and this class does not fix which axis is latitude; RoadOldMDL
	 * and RoadPoiMDL use opposite conventions, so check the writer before converting.
	 */
	private String coor_x;
	private String coor_y;
	// "1" 收藏，"0" 搜索记录
	private String fav;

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCoor_x() {
		return coor_x;
	}

	public void setCoor_x(String coor_x) {
		this.coor_x = coor_x;
	}

	public String getCoor_y() {
		return coor_y;
	}

	public void setCoor_y(String coor_y) {
		this.coor_y = coor_y;
	}

	public String getFav() {
		return fav;
	}

	public void setFav(String fav) {
		this.fav = fav;
	}
}
