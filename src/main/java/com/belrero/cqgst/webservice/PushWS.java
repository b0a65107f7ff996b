/*
 * Push-subscription web calls on BaseWS. Each method resolves a function-code URL, posts a fresh
 * RequestParams with no base parameters, and returns the JSONObject or null after an exception.
 * getPushRoad, addPushRoad and deletePushRoad log the exception message, but loginPush does not.
 */
package com.belrero.cqgst.webservice;

import android.util.Log;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

public class PushWS extends BaseWS {

	/**
	 * 获取请求推送的路段
	 * 
	 * @return
	 */
	public JSONObject getPushRoad(String userid) {
		JSONObject json = null;
		try {
			String url = this.GetMethodURLByFunCode("C019");
			SyncHttpClient client = new SyncHttpClient();

			RequestParams params = new RequestParams();
			// Only userid is sent, with no base parameters.
			params.put("userid", userid);

			json = client.postToJson(url, params);
		} catch (Exception ex) {
			Log.e("获取个人推送设置异常", ex.getMessage());
		}
		return json;
	}

	/**
	 * 增加需要推送的路段
	 * 
	 * @param userid
	 * @param roadid
	 * @return
	 */
	public JSONObject addPushRoad(String userid, String roadid) {
		JSONObject json = null;
		try {
			String url = this.GetMethodURLByFunCode("M015");
			SyncHttpClient client = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			// The road id is sent under the key roadoldid, the same key NoticeWS uses for its
			// road-line queries.
			params.put("roadoldid", roadid);
			json = client.postToJson(url, params);
		} catch (Exception ex) {
			Log.e("增加个人高速推送异常", ex.getMessage());
		}
		return json;
	}

	/**
	 * 删除需要推送的路段
	 * 
	 * @param userid
	 * @param roadid
	 * @return
	 */
	public JSONObject deletePushRoad(String userid, String roadid) {
		JSONObject json = null;
		try {
			// Sends the same parameters as addPushRoad; only the function code differs.
			String url = this.GetMethodURLByFunCode("M016");
			SyncHttpClient client = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("roadoldid", roadid);
			json = client.postToJson(url, params);
		} catch (Exception ex) {
			Log.e("删除个人高速推送异常", ex.getMessage());
		}
		return json;
	}
	
	public JSONObject loginPush(String appversion, String IMEI, 
			String devicemodel, String deviceversion, String userid){
		JSONObject json = null;
		try {
			String url = this.GetMethodURLByFunCode("C049");
			SyncHttpClient client = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("appversion", appversion);
			// The IMEI argument is sent under the lower-case key imei.
			params.put("imei", IMEI);
			params.put("devicemodel", devicemodel);
			params.put("deviceversion", deviceversion);
			params.put("userid", userid);
			json = client.postToJson(url, params);
		} catch (Exception ex) {
		}
		return json;
	}
}
