/*
 * Asks a fixed location service for a device's socket list by device id, using a fixed app key,
 * and returns the JSON reply or null on failure.
 */
package com.belrero.cqgst.webservice;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

public class LocationWS extends BaseWS {
	
	public JSONObject getSockets(String deviceId) {
		String httpUrl = "http://location-service.example/UDogAPIServer/index.php?/device/getSockets";

		JSONObject json = null;
		try {
			SyncHttpClient httpClient = new SyncHttpClient();
			RequestParams query = new RequestParams();
			// This key is fixed in code and is not the GlobalData key the other web-service
			// classes use.
			query.put("appkey", "YOUR_APP_KEY");
			query.put("deviceid", deviceId);
			json = httpClient.postToJson(httpUrl, query);
		} catch (Exception e) {
		}
		return json;
	}
}
