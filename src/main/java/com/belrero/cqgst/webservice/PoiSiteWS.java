/*
 * Point-of-interest web calls on BaseWS. Four methods resolve their URL from a function code and
 * post getBaseParams() plus at most one id. getServiceNear instead posts to a fixed App_Host path
 * with an added appkey. Every method swallows exceptions and returns null on failure.
 */
package com.belrero.cqgst.webservice;

import com.belrero.cqgst.common.GlobalData;
import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

public class PoiSiteWS extends BaseWS {
	
	/**
	 * 获取服务区类型数据
	 * @param newstype
	 * @return
	 */
	public JSONObject getPoiSite(String newstype){
		String url = this.GetMethodURLByFunCode("C041");
		JSONObject json = null;
		try {
			SyncHttpClient client = new SyncHttpClient();
			RequestParams params = getBaseParams();
			params.put("newstype", newstype);
			json = client.postToJson(url, params);
		} catch (Exception e) {

		}
		return json;
	}
	
	/**
	 * 获取服务区信息
	 * @param newid
	 * @return
	 */
	public JSONObject getPoiHTML(String newid){
		// C042 is also the code NoticeWS.getBroadcastByLine posts to, where it is sent with
		// roadoldid and pageid instead of newid.
		String url = this.GetMethodURLByFunCode("C042");
		JSONObject json = null;
		try {
			SyncHttpClient client = new SyncHttpClient();
			RequestParams params = getBaseParams();
			params.put("newid", newid);
			json = client.postToJson(url, params);
		} catch (Exception e) {

		}
		return json;
	}
	
	/**
	 * 附近坐标点
	 * @return
	 */
	public JSONObject getNearArea(){
		String url = this.GetMethodURLByFunCode("C052");
		JSONObject json = null;
		try {
			SyncHttpClient client = new SyncHttpClient();
			RequestParams params = getBaseParams();
			// Nothing beyond the base parameters is sent, so this method passes no position.
			json = client.postToJson(url, params);
		} catch (Exception e) {

		}
		return json;
	}
	
	public JSONObject getStationGuid(String poiid){
		String url = this.GetMethodURLByFunCode("C068");
		JSONObject json = null;
		try {
			SyncHttpClient client = new SyncHttpClient();
			RequestParams params = getBaseParams();
			params.put("poiid", poiid);
			json = client.postToJson(url, params);
		} catch (Exception e) {

		}
		return json;
	}
	/**
	 * 获取附近服务圈接口
	 * @param type
	 * @return
	 */
	public JSONObject getServiceNear(String type,String lineid ,String stationid,String fwqid){
		// The URL is built from App_Host and a path rather than a function code, yet the request
		// still starts from getBaseParams() and adds the no-login appkey.
		String url = GlobalData.App_Host + "api/road/bizlist";
		JSONObject json = null;
		try {
			SyncHttpClient client = new SyncHttpClient();
			RequestParams params = getBaseParams();
			params.put("appkey", GlobalData.AppKey_NoLogin);
			params.put("type", type);
			params.put("lineid", lineid);
			params.put("stationid", stationid);
			params.put("fwqid", fwqid);
			json = client.postToJson(url, params);
		} catch (Exception e) {

		}
		return json;
	}
}
