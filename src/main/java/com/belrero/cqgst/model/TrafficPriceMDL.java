/*
 * Holds one toll query result: a fee per vehicle class, the total distance and the route as
 * strings. Amounts and miles are doubles set directly, with no rounding here.
 */
package com.belrero.cqgst.model;

/*
 * Function  : 通行费查询结果（一至五类车费用、里程与途经站点）
 */
public class TrafficPriceMDL {
	/**
	 * All five fees default to 0 until set.
	 */
	private double money1;
	private double money2;
	private double money3;
	private double money4;
	private double money5;
	// 公里
	private double miles;
	// 逗号分隔的途经站点 poiid
	private String splitRoadStationComb;
	/**
	 * splitRoadComb and flagStationNo have setters only and are not read back through this class.
	 */
	private String splitRoadComb;
	private int flagStationNo;

	public double getMoney1() {
		return money1;
	}

	public void setMoney1(double money1) {
		this.money1 = money1;
	}

	public double getMoney2() {
		return money2;
	}

	public void setMoney2(double money2) {
		this.money2 = money2;
	}

	public double getMoney3() {
		return money3;
	}

	public void setMoney3(double money3) {
		this.money3 = money3;
	}

	public double getMoney4() {
		return money4;
	}

	public void setMoney4(double money4) {
		this.money4 = money4;
	}

	public double getMoney5() {
		return money5;
	}

	public void setMoney5(double money5) {
		this.money5 = money5;
	}

	public double getMiles() {
		return miles;
	}

	public void setMiles(double miles) {
		this.miles = miles;
	}

	public String getSplitRoadStationComb() {
		return splitRoadStationComb;
	}

	public void setSplitRoadStationComb(String splitRoadStationComb) {
		this.splitRoadStationComb = splitRoadStationComb;
	}

	public void setSplitRoadComb(String splitRoadComb) {
		this.splitRoadComb = splitRoadComb;
	}

	public void setFlagStationNo(int flagStationNo) {
		this.flagStationNo = flagStationNo;
	}
}
