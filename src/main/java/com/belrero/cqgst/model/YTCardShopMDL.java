/*
 * A plain bean for one shop's area fields plus a distance string. Every value is kept as a String
 * with a matching getter and setter, and there is no parsing, conversion or validation.
 */
package com.belrero.cqgst.model;

public class YTCardShopMDL {

	/**
	 * The fields are package-private, so other classes in this package can read or write them
	 * directly without going through the accessors.
	 */
	String areaaddr;
	String areaid;
	String arealat;
	String arealon;
	String areaname;
	String areantel;
	String areaser;
	String areatime;
	String areatype;
	
	public String getAreaaddr() {
		return areaaddr;
	}
	public void setAreaaddr(String areaaddr) {
		this.areaaddr = areaaddr;
	}
	public String getAreaid() {
		return areaid;
	}
	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}
	/**
	 * arealat and arealon stay as text, so any caller doing geometry with them has to parse them
	 * itself and handle null or malformed values.
	 */
	public String getArealat() {
		return arealat;
	}
	public void setArealat(String arealat) {
		this.arealat = arealat;
	}
	public String getArealon() {
		return arealon;
	}
	public void setArealon(String arealon) {
		this.arealon = arealon;
	}
	public String getAreaname() {
		return areaname;
	}
	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}
	public String getAreantel() {
		return areantel;
	}
	public void setAreantel(String areantel) {
		this.areantel = areantel;
	}
	public String getAreaser() {
		return areaser;
	}
	public void setAreaser(String areaser) {
		this.areaser = areaser;
	}
	public String getAreatime() {
		return areatime;
	}
	public void setAreatime(String areatime) {
		this.areatime = areatime;
	}
	public String getAreatype() {
		return areatype;
	}
	public void setAreatype(String areatype) {
		this.areatype = areatype;
	}
	public String getDis() {
		return dis;
	}
	public void setDis(String dis) {
		this.dis = dis;
	}
	/**
	 * dis is declared after its accessors, which makes no difference. Like the other fields, it
	 * has no initialiser and starts as null.
	 */
	String dis;
}
