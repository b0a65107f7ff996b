/*
 * Two picture fetches that differ only in the function code, C039 or C029, resolved through the
 * inherited GetMethodURLByFunCode. Each call builds its own client and parameters, so nothing is
 * shared between calls.
 */
package com.belrero.cqgst.webservice;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

/**
 * Both requests send only sn="belrero", without getBaseParams(). Each returns null on failure.
 */
public class SimplePicWS extends BaseWS {
	
	public JSONObject getPicTraffic() {
		String url = GetMethodURLByFunCode("C039");
		JSONObject json = null;
		try {
			SyncHttpClient client = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("sn", "belrero");
			json = client.postToJson(url, params);
		} catch (Exception e) {

		}
		return json;
	}
	
	public JSONObject getSimplePic() {
		String url = GetMethodURLByFunCode("C029");
		JSONObject json = null;
		try {
			SyncHttpClient client = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("sn", "belrero");
			json = client.postToJson(url, params);
		} catch (Exception e) {

		}
		return json;
	}
}
