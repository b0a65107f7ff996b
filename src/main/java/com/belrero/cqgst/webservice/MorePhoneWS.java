/*
 * Fetches the extra phone list with one blocking, parameterless POST. There is no try block, so
 * anything thrown reaches the caller.
 */
package com.belrero.cqgst.webservice;

import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

/**
 * 投诉与服务
 */
public class MorePhoneWS extends BaseWS {

	/**
	 * 更多电话
	 * @return
	 */
	public JSONObject getMorePhone() {
		String strUrl = GetMethodURLByFunCode("C997");
		SyncHttpClient httpclient = new SyncHttpClient();
		JSONObject json = httpclient.postToJson(strUrl);
		return json;
	}
}
