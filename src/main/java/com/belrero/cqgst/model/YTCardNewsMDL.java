/*
 * Read-only holder for one card-offer news item: an id, a title and a time, all kept as strings.
 */
package com.belrero.cqgst.model;

/*
 * Function  : 一卡通优惠资讯，字段名即 JSON 键
 */
public class YTCardNewsMDL {
	private String id;
	private String title;
	private String time;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}
}
