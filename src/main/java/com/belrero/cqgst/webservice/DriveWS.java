/*
 * Asks the drive-mode service for vehicle types, toll stations and speed limits, and returns the
 * JSON, or null on any failure.
 */
package com.belrero.cqgst.webservice;

import com.belrero.cqgst.common.GlobalData;
import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

/**
 * 重庆 驾驶模式相关接口
 */
public class DriveWS extends BaseWS {

	/**
	 * 【api/road/drivestation】获取车型、收费站和限速数据
	 * @return
	 */
	public JSONObject DriveStation() {
		// This URL is built from GlobalData.App_Host, not from serverIp. App_Host must end with
		// "/" for the path to join correctly.
		String url = GlobalData.App_Host + "api/road/drivestation";
		JSONObject json = null;
		try {
			RequestParams params = new RequestParams();
			// Only the app key is sent, without the common device fields.
			params.put("appkey", GlobalData.AppKey_NoLogin);
			SyncHttpClient client = new SyncHttpClient();
			json = client.postToJson(url, params);
		} catch (Exception e) {

		}
		return json;
	}
}
