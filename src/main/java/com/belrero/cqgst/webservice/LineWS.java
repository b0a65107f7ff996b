/*
 * Fetches route data as JSON through blocking POSTs: line lists, stations, events along a line,
 * service areas, nearby roads, weather and a raw route string. Most URLs come from the inherited
 * GetMethodURLByFunCode. Two methods pass that lookup a built path with query arguments instead of
 * a code. Failures are swallowed, so callers get null.
 */
package com.belrero.cqgst.webservice;

import android.util.Log;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

/**
 * 重庆 线路相关接口
 */
public class LineWS extends BaseWS {

	/**
	 * 获取路线列表
	 * @param userId
	 * @return
	 */
	public JSONObject getLines(String userId) {
		String strUrl = GetMethodURLByFunCode("C005");
		JSONObject json = null;
		try {
			SyncHttpClient httpclient = new SyncHttpClient();
			RequestParams query = new RequestParams();
			query.put("userid", userId);
			json = httpclient.postToJson(strUrl, query);
		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * 【C008】根据路线编号获取站点号。
	 * @param roadLineId
	 *            路线编号
	 * @return Json格式的字符串
	 */
	public JSONObject getStationByLines(int roadLineId, String direction) {
		String strUrl = GetMethodURLByFunCode("C008");
		JSONObject json = null;
		try {
			SyncHttpClient httpclient = new SyncHttpClient();
			RequestParams query = new RequestParams();
			// The int id is sent as decimal text, while the direction is forwarded unchanged under
			// the key "directionid".
			query.put("roadlineid", roadLineId + "");
			query.put("directionid", direction);
			json = httpclient.postToJson(strUrl, query);
			json = httpclient.postToJson(strUrl, query);
		} catch (Exception ex) {
		}
		return json;
	}

	/**
	 * 【C007】获取路线附近的交通事件
	 * @param roadlineid
	 *            路线Id
	 * @param eventtype
	 *            实况事件
	 * @param pageid
	 *            页数
	 * @return Json格式的字符串
	 */
	public JSONObject GetTrafficEventsByByLines(String roadlineid,String eventtype,String pageid) {
		String strUrl = GetMethodURLByFunCode("C007");
		JSONObject json = null;
		try {
			SyncHttpClient httpclient = new SyncHttpClient();
			RequestParams query = new RequestParams();
			query.put("roadlineid", roadlineid);
			query.put("eventtype", eventtype);
			query.put("pageid", pageid);
			json = httpclient.postToJson(strUrl, query);
		} catch (Exception e) {
		}
		return json;

	}

	/**
	 * 获取沿途服务区信息
	 * @param roadLineId
	 * @param direction
	 * @return
	 */
	public JSONObject GetServiceAreaByLines(int roadLineId, int direction) {
		// The id is appended to a path and query string rather than sent as a parameter, so 12
		// gives "...roadlineid=12". This path is passed where other methods pass a function code.
		String cmd = "/gde/?wpapi=get_roadlineservice&dev=1&roadlineid="+roadLineId;
		String strUrl = GetMethodURLByFunCode(cmd);
		JSONObject json = null;
		try {
			SyncHttpClient httpclient = new SyncHttpClient();
			json = httpclient.postToJson(strUrl);
		} catch (Exception e) {

		}
		return json;
	}
	
	/**
     * 获取周边路段
     * @param x 坐标X
     * @param y 坐标Y
     * @return 数据类型：Json格式的字符串
     */
    public JSONObject getRoadNearby(String x, String y)
    {
    	String strUrl = GetMethodURLByFunCode("C033");
        JSONObject json = null;
        try
        {
            SyncHttpClient httpclient = new SyncHttpClient();
            RequestParams query = new RequestParams();
            query.put("x", x);
            query.put("y", y);
            json = httpclient.postToJson(strUrl, query);
        }
        catch (Exception ex)
        {
            
        }
        return json;
    }
	
	/**
     * 获取路线详情
     * @param strUrl 请求地址
     * @return String 数据类型：Json格式的字符串
     */
    public String GetRouteLine(String strUrl)
    {
        String result = null;
        try
        {
            SyncHttpClient httpclient = new SyncHttpClient();
            // Concatenation means a null reply becomes the text "null", so result is null only
            // after an exception.
            result = "" + httpclient.post(strUrl);
        }
        catch (Exception ex)
        {
            Log.e("GetRouteLine", ex.toString());
        }
        return result;
    }
    
    /**
     * 获取沿途天气
     * @param roadLineId 路线Id
     * @return 数据类型：Json格式的字符串
     */
    public JSONObject GetWeatherCityByByLines(int roadLineId)
    {
    	// Built like GetServiceAreaByLines: the line id goes into the command path, and the POST
    	// carries no parameters.
    	String cmd = "/gde/?wpapi=get_roadlineweather&dev=1&roadlineid="+roadLineId;
    	String strUrl = GetMethodURLByFunCode(cmd);
        JSONObject json = null;
        try
        {
            SyncHttpClient httpclient = new SyncHttpClient();
            json = httpclient.postToJson(strUrl);
        }
        catch (Exception ex)
        {
            
        }
        return json;

    }

}
