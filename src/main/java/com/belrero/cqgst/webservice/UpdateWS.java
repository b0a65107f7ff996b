/*
 * Posts to two endpoints whose URLs come from the inherited GetMethodURLByFunCode. Any exception
 * is logged and the method returns null.
 */
package com.belrero.cqgst.webservice;

import android.util.Log;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

public class UpdateWS extends BaseWS {
	public JSONObject getLogcat(){
		JSONObject json = null;
		try {
			String nameSpace = GetMethodURLByFunCode("C069");
			SyncHttpClient ws = new SyncHttpClient();
			RequestParams params = new RequestParams();
			json = ws.postToJson(nameSpace, params);
		} catch (Exception e) {
			Log.e("获取更新日志异常", e.getMessage());
		}
		return json;
	}
	
	public JSONObject getHost(){
		JSONObject json = null;
		try {
			String nameSpace = GetMethodURLByFunCode("C996");
			SyncHttpClient ws = new SyncHttpClient();
			RequestParams params = new RequestParams();
			// Only getHost sends a field, fixing type to android; getLogcat posts an empty
			// parameter set.
			params.put("type", "android");
			json = ws.postToJson(nameSpace, params);
		} catch (Exception e) {
			Log.e("获取Host异常", e.getMessage());
		}
		return json;
	}
}
