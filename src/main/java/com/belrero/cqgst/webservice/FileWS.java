/*
 * Fetches the latest version information and named JSON data files as parsed JSON through blocking
 * POSTs. Neither method has a try block, so anything thrown reaches the caller.
 */
package com.belrero.cqgst.webservice;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

/**
 * 重庆 文件下载相关接口
 */
public class FileWS extends BaseWS {

	/**
	 * 获取最新版本
	 * @return
	 */
	public JSONObject getFileVersion() {
		JSONObject json = null;
		String strUrl = GetMethodURLByFunCode("C001");
		SyncHttpClient httpclient = new SyncHttpClient();
		json = httpclient.postToJson(strUrl);
		return json;
	}
	
	/**
	 * 获取JSON文件内容
	 * @param name
	 * @return
	 */
	public JSONObject GetJsonData(String name) {
		JSONObject json = null;
		String strUrl = GetMethodURLByFunCode("C002");
		// Sends the single "filename" pair given to the constructor, with the name passed as is.
		RequestParams params = new RequestParams("filename", name);
		SyncHttpClient httpclient = new SyncHttpClient();
		json = httpclient.postToJson(strUrl, params);
		return json;
	}

}
