/*
 * Looks up highway over-limit records for a plate and plate colour through a blocking POST on
 * App_Host, and returns null when anything throws.
 */
package com.belrero.cqgst.webservice;

import com.belrero.cqgst.common.GlobalData;
import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

public class IllegalWS extends BaseWS {

	/**
	 * 高速超限
	 * @param vehplate
	 * @param vehcolor
	 * @return
	 */
	public JSONObject IllegalSearch(String vehplate, String vehcolor) {
		String httpurl = GlobalData.App_Host+"api/common/queryfreewaycase";
		JSONObject json = null;
		try {
			SyncHttpClient httpclient = new SyncHttpClient();
			// The base class's parameters come first, and the app key and vehicle fields are added
			// on top of them.
			RequestParams query = getBaseParams();
			query.put("appkey", GlobalData.AppKey_NoLogin);
			query.put("vehplate", vehplate);
			query.put("vehcolor", vehcolor);
			json=httpclient.postToJson(httpurl, query);
		} catch (Exception e) {
		}
		return json;
	}
}
