/*
 * Client for an HTTP API on port 8008 of the host held in the inherited serverIp field. It covers
 * device registration, news and comments, card-expiry reminders, service-site search, and area,
 * city, region and site-type lists. Each method joins serverIp with a fixed path to build its URL.
 * It then puts its string arguments into a fresh RequestParams, mostly under keys named like the
 * arguments, and posts through a new SyncHttpClient. The parsed JSON reply is returned directly.
 * Any exception is caught without logging and yields null, so callers see every kind of failure
 * the same way.
 */
package com.belrero.cqgst.webservice;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

public class YTCardWS extends BaseWS {

	/** 添加设备 */
	public JSONObject deviceRegister(String deviceuid,String appname,String devicetype){
		// serverIp is read on every call, so a change to it applies to the next request; the port
		// and path are fixed in the string.
		String url = "http://" + serverIp + ":8008/UnitTollAPI/index.php?/device/deviceRegister";
		JSONObject obj = null;
		try {
			SyncHttpClient client = new SyncHttpClient();
			// A bare RequestParams is used instead of getBaseParams, so nothing getBaseParams
			// would add is sent to this API.
			RequestParams params = new RequestParams();
			params.put("deviceuid", deviceuid);
			params.put("appname", appname);
			params.put("devicetype", devicetype);
			obj = client.postToJson(url, params);
		} catch (Exception e) {
		}

		// Null here means the request threw; the exception is dropped with no log entry.
		return obj;
	}
	/** 获取首页热点新闻 */
	public JSONObject getNews(String cardid){
		String url = "http://" + serverIp + ":8008/UnitTollAPI/index.php?/news/fetchUnitTollNews";
		JSONObject obj = null;
		try {
			SyncHttpClient client = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("cardid", cardid);
			obj = client.postToJson(url, params);
		} catch (Exception e) {
		}

		return obj;
	}
	/** 新闻详情 */
	public JSONObject getNewsDetailById(String id){
		String url = "http://" + serverIp + ":8008/UnitTollAPI/index.php?/news/fetchNewsContentById";
		JSONObject obj = null;
		try {
			SyncHttpClient client = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("id", id);
			obj = client.postToJson(url, params);
		} catch (Exception e) {
		}

		return obj;
	}
	/** 评论 */
	public JSONObject giveComment(String cardid,String newsid,String content,String score){
		String url = "http://" + serverIp + ":8008/UnitTollAPI/index.php?/news/giveComment";
		JSONObject obj = null;
		try {
			SyncHttpClient client = new SyncHttpClient();
			RequestParams params = new RequestParams();
			// All four values are sent as the strings given, including score, which is neither
			// checked nor converted here.
			params.put("cardid", cardid);
			params.put("newsid", newsid);
			params.put("content", content);
			params.put("score", score);
			obj = client.postToJson(url, params);
		} catch (Exception e) {
		}

		return obj;
	}
	/** 到期提醒注册 */
	public JSONObject applyCardRemind(String cardid,String idnumber,String phone,String deviceid){
		String url = "http://" + serverIp + ":8008/UnitTollAPI/index.php?/cardremind/applyCardRemind";
		JSONObject obj = null;
		try {
			SyncHttpClient client = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("cardid", cardid);
			params.put("idnumber", idnumber);
			params.put("phone", phone);
			params.put("deviceid", deviceid);
			// city is always sent as an empty string; callers have no way to supply it.
			params.put("city", "");
			obj = client.postToJson(url, params);
		} catch (Exception e) {
		}

		return obj;
	}
	/** 取消到期提醒 */
	public JSONObject cancleCarRemind(String cardid){
		String url = "http://" + serverIp + ":8008/UnitTollAPI/index.php?/cardremind/cancleCarRemind";
		JSONObject obj = null;
		try {
			SyncHttpClient client = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("cardid", cardid);
			obj = client.postToJson(url, params);
		} catch (Exception e) {
		}

		return obj;
	}
	/** 查询到期提醒卡片申请情况 */
	public JSONObject fetchCardRecord(String cardid){
		String url = "http://" + serverIp + ":8008/UnitTollAPI/index.php?/cardremind/fetchCardRecord";
		JSONObject obj = null;
		try {
			SyncHttpClient client = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("cardid", cardid);
			obj = client.postToJson(url, params);
		} catch (Exception e) {
		}

		return obj;
	}
	/** 改变通知状态 */
	public JSONObject modifySatus(String id){
		String url = "http://" + serverIp + ":8008/UnitTollAPI/index.php?/cardremind/modifySatus";
		JSONObject obj = null;
		try {
			SyncHttpClient client = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("id", id);
			obj = client.postToJson(url, params);
		} catch (Exception e) {
		}

		return obj;
	}
	/** 获取附近网点信息 */
	public JSONObject getNearSite(String lon,String lat){
		String url = "http://" + serverIp + ":8008/UnitTollAPI/index.php?/unittollsite/getNearSite";
		JSONObject obj = null;
		try {
			SyncHttpClient client = new SyncHttpClient();
			RequestParams params = new RequestParams();
			// Coordinates travel as strings, so their format and precision are whatever the caller
			// passes.
			params.put("lon", lon);
			params.put("lat", lat);
			obj = client.postToJson(url, params);
		} catch (Exception e) {
		}

		return obj;
	}
	/** 查询网点信息 */
	public JSONObject querySite(String cityid,String areaid,String type,String keyword,String lon,String lat){
		String url = "http://" + serverIp + ":8008/UnitTollAPI/index.php?/unittollsite/querySite";
		JSONObject obj = null;
		try {
			SyncHttpClient client = new SyncHttpClient();
			RequestParams params = new RequestParams();
			// All six filters are always put into the request, even when the caller has nothing to
			// filter on.
			params.put("cityid", cityid);
			params.put("areaid", areaid);
			params.put("type", type);
			params.put("keyword", keyword);
			params.put("lon", lon);
			params.put("lat", lat);
			obj = client.postToJson(url, params);
		} catch (Exception e) {
		}

		return obj;
	}
	/** 获取中心地区信息 */
	public JSONObject getUnittollArea(){
		JSONObject obj = null;
		// This lookup and the three after it take no arguments and pass null to postToJson in
		// place of a parameter set.
		String url="http://" + serverIp + ":8008/UnitTollAPI/index.php?/version/getUnittollArea";
		try {
			SyncHttpClient client = new SyncHttpClient();
			obj=client.postToJson(url, null);
		} catch (Exception e) {
		}
		return obj;
	}
	/**获取城市信息*/
	public JSONObject getUnittollCity(){
		JSONObject obj = null;
		String url="http://" + serverIp + ":8008/UnitTollAPI/index.php?/version/getUnittollCity";
		try {
			SyncHttpClient client = new SyncHttpClient();
			obj=client.postToJson(url, null);
		} catch (Exception e) {
		}
		return obj;
	}
	/**获取地区信息*/
	public JSONObject getUnittollRegion(){
		JSONObject obj = null;
		String url="http://" + serverIp + ":8008/UnitTollAPI/index.php?/version/getUnittollRegion";
		try {
			SyncHttpClient client = new SyncHttpClient();
			obj=client.postToJson(url, null);
		} catch (Exception e) {
		}
		return obj;
	}

	/**获取网点类型信息*/
	public JSONObject getUnittollSiteType(){
		JSONObject obj = null;
		String url="http://" + serverIp + ":8008/UnitTollAPI/index.php?/version/getUnittollSiteType";
		try {
			SyncHttpClient client = new SyncHttpClient();
			obj=client.postToJson(url, null);
		} catch (Exception e) {
		}
		return obj;
	}
}
