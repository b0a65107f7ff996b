/*
 * Sends a question to the C014 service with the common device parameters and returns the JSON
 * reply, or null when the request or parsing fails.
 */
package com.belrero.cqgst.webservice;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

/**
 * 重庆 问我相关接口
 */
public class AskMeWS extends BaseWS {

	/**
	 * 【C014】提问（文字或语音识别结果）
	 * @param question
	 * @return
	 */
	public JSONObject askQuestion(String question) {
		String strUrl = GetMethodURLByFunCode("C014");
		JSONObject json = null;
		try {
			// getBaseParams supplies the device and app fields, and the question is added on top.
			RequestParams query = getBaseParams();
			query.put("question", question);
			SyncHttpClient httpclient = new SyncHttpClient();
			json = httpclient.postToJson(strUrl, query);
		} catch (Exception e) {

		}
		return json;
	}
}
