/*
 * Toll and road-network lookups. getPrice and both getPriceByPOIID overloads call a fixed
 * toll-query service: the first posts form parameters, while the overloads use GET with the values
 * in the query string and parse the reply with new JSONObject. getArea, getRoad and getStation
 * post to the same function code and differ only in the filename parameter. All of them catch
 * exceptions, log the message and return null.
 */
package com.belrero.cqgst.webservice;

import android.util.Log;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

import java.net.URLEncoder;

public class PriceWS extends BaseWS {

	public JSONObject getPrice(String instationcode, String outstationcode) {
		JSONObject json = null;
		try {
			// Posts the two station codes as form fields, with no base parameters.
			String url = "http://203.0.113.10/TaskService.svc/gaosu/queryToll";

			SyncHttpClient client = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("instationcode", instationcode);
			params.put("outstationcode", outstationcode);

			json = client.postToJson(url, params);
		} catch (Exception ex) {
			Log.e("获取费率出错", ex.getMessage());
		}
		return json;
	}

	/**
	 * 根据POI的ID获取费率，type固定为1
	 * 
	 * @param instationid
	 *            入口编号
	 * @param outstationid
	 *            出口编号
	 * @return
	 */
	public JSONObject getPriceByPOIID(String instationid, String outstationid) {
		JSONObject json = null;
		try {
			// type is always 1 here. A reply that is not a JSON object makes the constructor
			// throw, which is caught and leaves json null.
			String url = "http://203.0.113.10/"
					+ "TaskService.svc/gaosu/queryToll?" + "type=" + "1"
					+ "&startStationCode=" + instationid + "&endStationCode="
					+ outstationid;
			SyncHttpClient client = new SyncHttpClient();
			json = new JSONObject(client.get(url));
		} catch (Exception ex) {
			Log.e("获取费率出错", ex.getMessage());
		}
		return json;
	}

	/**
	 * 根据POI的ID、车型、轴数和重量获取费率
	 * 
	 * @param instationid
	 *            入口编号
	 * @param outstationid
	 *            出口编号
	 * @return
	 */
	public JSONObject getPriceByPOIID(String instationid, String outstationid,
			String type, String shaft, String weight) {
		JSONObject json = null;
		try {
			// Only shaft is URL-encoded; for example, shaft "a b" becomes "a+b" in the query,
			// while type, the station ids and weight are appended exactly as given.
			String url = "http://203.0.113.10/"
					+ "TaskService.svc/gaosu/queryToll?" + "type=" + type
					+ "&startStationCode=" + instationid + "&endStationCode="
					+ outstationid + "&shaft=" + URLEncoder.encode(shaft, "UTF-8") + "&weight=" + weight;
			SyncHttpClient client = new SyncHttpClient();
			json = new JSONObject(client.get(url));
		} catch (Exception ex) {
			Log.e("获取费率出错", ex.getMessage());
		}
		return json;
	}

	/**
	 * 获取区域数据
	 * @return
	 */
	public JSONObject getArea() {
		JSONObject json = null;
		try {
			String url = this.GetMethodURLByFunCode("C002");

			SyncHttpClient client = new SyncHttpClient();

			RequestParams params = new RequestParams();
			// getRoad and getStation send the same request, with filename set to road and station
			// instead.
			params.put("filename", "area");

			json = client.postToJson(url, params);
		} catch (Exception ex) {
			Log.e("获取区域异常", ex.getMessage());
		}
		return json;
	}

	/**
	 * 获取路段
	 * @return
	 */
	public JSONObject getRoad() {
		JSONObject json = null;
		try {
			String url = this.GetMethodURLByFunCode("C002");

			SyncHttpClient client = new SyncHttpClient();

			RequestParams params = new RequestParams();
			params.put("filename", "road");

			json = client.postToJson(url, params);
		} catch (Exception ex) {
			Log.e("获取路段异常", ex.getMessage());
		}
		return json;
	}

	/**
	 *  获取收费站
	 * @return
	 */
	public JSONObject getStation() {
		JSONObject json = null;
		try {
			String url = this.GetMethodURLByFunCode("C002");

			SyncHttpClient client = new SyncHttpClient();

			RequestParams params = new RequestParams();
			params.put("filename", "station");

			json = client.postToJson(url, params);
		} catch (Exception ex) {
			Log.e("获取收费站异常", ex.getMessage());
		}
		return json;
	}
}
