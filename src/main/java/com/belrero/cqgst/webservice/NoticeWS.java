/*
 * Notice, picture, report and VMS web calls built on BaseWS. Each method resolves its URL from a
 * function code through the inherited GetMethodURLByFunCode, fills either getBaseParams() or a
 * fresh RequestParams, posts through postToJson and returns the JSONObject. getNotice and
 * getMainPic have no try block, so their exceptions reach the caller. The other methods catch
 * exceptions and return null, and some of them also log the exception message under a Chinese tag.
 */
package com.belrero.cqgst.webservice;

import android.util.Log;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

public class NoticeWS extends BaseWS {
	
	public JSONObject getNotice() {
		// The URL lookup and the post both run outside any try, unlike most methods here.
		String url = this.GetMethodURLByFunCode("C012");

		JSONObject json = null;
		SyncHttpClient client = new SyncHttpClient();
		// This postToJson overload is called with no parameters, so not even the base parameters
		// are sent.
		json = client.postToJson(url);
		return json;
	}
	
	public JSONObject getMainPic() {
		String url = GetMethodURLByFunCode("C030");
		SyncHttpClient client = new SyncHttpClient();
		RequestParams params = getBaseParams();
		// sn is added on top of the base parameters, while SimplePicWS sends the same sn value
		// without them.
		params.put("sn", "belrero");
		return client.postToJson(url, params);
	}

	public JSONObject getNearBroadcast(String x, String y) {
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode("C038");
			SyncHttpClient client = new SyncHttpClient();
			// Coordinates are sent as the strings the caller passes, with no parsing or range
			// check.
			RequestParams params = getBaseParams();
			params.put("x", x);
			params.put("y", y);
			json = client.postToJson(url, params);
		} catch (Exception ex) {
			Log.e("获取用户报料异常", ex.getMessage());
		}
		return json;
	}

	public JSONObject getAllBroadcast(String coor_x, String coor_y, String pageid) {
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode("C011");
			SyncHttpClient client = new SyncHttpClient();
			RequestParams params = getBaseParams();
			params.put("coor_x", coor_x);
			params.put("coor_y", coor_y);
			params.put("pageid", pageid);
			json = client.postToJson(url, params);
		} catch (Exception ex) {
			Log.e("获取全部用户报料异常", ex.getMessage());
		}
		return json;
	}

	/**
	 * Uses code C043 with only roadoldid, while getBroadcastByLine below uses C042 with roadoldid
	 * and pageid. Both log under the same tag, so their log lines look alike.
	 */
	public JSONObject getBroadcastNumByLine(String roadoldid) {
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode("C043");
			SyncHttpClient client = new SyncHttpClient();
			RequestParams params = getBaseParams();
			params.put("roadoldid", roadoldid);
			json = client.postToJson(url, params);
		} catch (Exception ex) {
			Log.e("获取高速路线的车友报料异常", ex.getMessage());
		}
		return json;
	}

	public JSONObject getBroadcastByLine(String roadoldid, String pageid) {
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode("C042");
			SyncHttpClient client = new SyncHttpClient();
			RequestParams params = getBaseParams();
			params.put("roadoldid", roadoldid);
			params.put("pageid", pageid);
			json = client.postToJson(url, params);
		} catch (Exception ex) {
			Log.e("获取高速路线的车友报料异常", ex.getMessage());
		}
		return json;
	}

	public JSONObject report(String eventtype, String userid, String username, String latitude,
			String longitude, String occplace, String file, String content) {
		// The URL is resolved before the try, so an exception from that lookup is not caught here.
		String url = GetMethodURLByFunCode("M009");
		JSONObject json = null;
		try {
			SyncHttpClient client = new SyncHttpClient();
			// A fresh RequestParams is used, so whatever getBaseParams would add is not sent with
			// a report.
			RequestParams params = new RequestParams();
			params.put("eventtype", eventtype);// 事件大类
			params.put("userid", userid);// 用户ID
			params.put("latitude", latitude);// 纬度
			params.put("longitude", longitude);// 经度
			params.put("occplace", occplace);// “发生地点”文本信息内容
			params.put("file", file);// 录音文件名
			params.put("content", content);// “更多”说明内容
			params.put("username", username);// 用户名称
			json = client.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}

	public JSONObject GetMyReport(String userid, String pageid) {
		String url = GetMethodURLByFunCode("C923");
		JSONObject json = null;
		try {
			SyncHttpClient client = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", userid);// 用户ID
			params.put("pageid", pageid);// 页码
			json = client.postToJson(url, params);
		} catch (Exception e) {

		}
		return json;
	}

	public JSONObject fetchReport(String pageid) {
		// Uses the same function code as getAllBroadcast but sends only pageid, with no
		// coordinates and no base parameters.
		String url = GetMethodURLByFunCode("C011");
		JSONObject json = null;
		try {
			SyncHttpClient client = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("pageid", pageid);// 页码
			json = client.postToJson(url, params);
		} catch (Exception e) {

		}
		return json;
	}

	public JSONObject sendReportFile(String eventid, String filetype, String filedata) {
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode("M011");

			SyncHttpClient client = new SyncHttpClient();
			RequestParams params = getBaseParams();
			params.put("eventid", eventid);
			params.put("filetype", filetype);
			// filedata is put as a String like the other fields, so any encoding of the file
			// content is left to the caller.
			params.put("filedata", filedata);
			json = client.postToJson(url, params);
		} catch (Exception ex) {
			Log.e("提交报料语音异常", ex.getMessage());
		}
		return json;
	}

	/**
	 * 根据指定ID来获取单个VMS的信息
	 * 
	 * @param vmsid
	 * @return
	 */
	public JSONObject getVMS(String vmsid) {
		JSONObject json = null;
		try {
			String url = GetMethodURLByFunCode("C018");
			SyncHttpClient client = new SyncHttpClient();
			RequestParams params = getBaseParams();
			params.put("vmsid", vmsid);
			// Returns null if anything in the try throws, and unlike the neighbouring methods it
			// logs nothing.
			json = client.postToJson(url, params);
		} catch (Exception ex) {

		}
		return json;
	}

}
