/*
 * Issues the traffic-event requests: lookups by id, by position, by road line and by page, event
 * counts, and uploads of reports and images. All but one block and return the parsed JSON reply.
 * GetEvent with a handler hands its reply to that handler instead. Each call builds a fresh
 * client, so calls share no state. Every exception is swallowed, so callers learn of a failure
 * only as a null result or a callback that never arrives.
 */
package com.belrero.cqgst.webservice;

import com.belrero.net.AsyncHttpClient;
import com.belrero.net.AsyncHttpResponseHandler;
import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

/**
 * 重庆 事件相关接口
 */
public class EventWS extends BaseWS {

	/**
	 * 获取某个事件
	 * @param eventid
	 * @param httpHandler
	 */
	public void GetEvent(String eventid, AsyncHttpResponseHandler httpHandler) {
		// The URL is resolved before the try, so anything thrown here reaches the caller, while
		// failures inside the try are dropped.
		String strUrl = GetMethodURLByFunCode("C020");
		try {
			AsyncHttpClient httpclient = new AsyncHttpClient();
			RequestParams query = new RequestParams();
			query.put("eventid", eventid);
			// The reply reaches httpHandler rather than a return value. If an exception is thrown
			// before this line, the handler is never called and nothing is logged.
			httpclient.post(strUrl, query, httpHandler);
		} catch (Exception e) {

		}
	}

	/**
	 * 获取周边事件
	 * @param x
	 * @param y
	 * @return
	 */
	public JSONObject getNearEvent(String x, String y) {
		String strUrl = GetMethodURLByFunCode("C036");
		JSONObject json = null;
		try {
			SyncHttpClient httpclient = new SyncHttpClient();
			// Starts from the base class's parameter set rather than an empty one, then adds the
			// coordinates.
			RequestParams query = getBaseParams();
			query.put("x", x);
			query.put("y", y);
			json = httpclient.postToJson(strUrl, query);
		} catch (Exception e) {

		}
		// Stays null if anything in the try threw.
		return json;
	}

	/**
	 * 获取路线附近的交通事件
	 * @param roadLineId
	 *            路线Id
	 * @param EventType
	 *            实况事件
	 * @param PageId
	 *            页数
	 * @return Json格式的字符串
	 */
	public JSONObject GetTrafficEventsByByLines(String roadLineId, String EventType, String PageId) {
		String strUrl = GetMethodURLByFunCode("C007");
		JSONObject json = null;
		try {
			RequestParams query = new RequestParams();
			// Concatenating with "" turns a null argument into the text "null", so a missing line
			// id is still sent as a value.
			query.put("roadlineid", roadLineId + "");
			query.put("eventtype", EventType + "");
			query.put("pageid", PageId + "");
			SyncHttpClient httpclient = new SyncHttpClient();
			json = httpclient.postToJson(strUrl, query);
		} catch (Exception ex) {

		}
		return json;
	}

	/**
	 * 获取某事件
	 * @param eventid
	 * @return
	 */
	public JSONObject GetEvent(String eventid) {
		// Blocking counterpart of the handler-based GetEvent: same code and key, with the reply
		// returned directly.
		String strUrl = GetMethodURLByFunCode("C020");
		JSONObject json = null;
		try {
			RequestParams query = new RequestParams();
			query.put("eventid", eventid);
			SyncHttpClient httpclient = new SyncHttpClient();
			json = httpclient.postToJson(strUrl, query);

		} catch (Exception e) {

		}
		return json;
	}

	/**
     * 获取交通事件记录
     * @return Json格式的字符串
     */
    public JSONObject GetRoadOldEvent()
    {
    	String strUrl = GetMethodURLByFunCode("C025");
        JSONObject json = null;
        try
        {
            RequestParams query = new RequestParams();
            // The "sn" value is fixed, so this call takes no caller input, and the same holds for
            // EventCount, AreaEventCount and GetEventIDs.
            query.put("sn", "roadco");
            SyncHttpClient httpclient = new SyncHttpClient();
            json = httpclient.postToJson(strUrl, query);
        }
        catch (Exception ex)
        {
            
        }
        return json;
    }
    
	/**
	 * 【C011】获取周边的事件
	 * @param coor_x
	 * @param coor_y
	 * @param page
	 * @return
	 */
	public JSONObject GetRoundEvent(String coor_x, String coor_y, int page) {
		String strUrl = GetMethodURLByFunCode("C011");
		JSONObject json = null;
		try {
			RequestParams query = new RequestParams();
			query.put("coor_x", coor_x + "");
			query.put("coor_y", coor_y + "");
			// The int page is sent as decimal text, so 2 is sent as "2".
			query.put("pageid", page + "");
			SyncHttpClient httpclient = new SyncHttpClient();
			json = httpclient.postToJson(strUrl, query);
		} catch (Exception ex) {

		}
		return json;
	}
	
	/**
     * 【M009】上报事件。
     * @param userId 用户Id
     * @param coor_x 坐标X
     * @param coor_y 坐标Y
     * @param OccPlace 地点
     * @param EventType 事件类型
     * @param Remark 描述信息
     * @param direction
     * @return
     */
    public JSONObject UploadRoundEvent(String userId, String coor_x, String coor_y, String OccPlace, String EventType, String Remark, String direction)
    {
    	String strUrl = GetMethodURLByFunCode("M009");
        JSONObject json = null;
        try
        {
            RequestParams query = new RequestParams();
            // Each value goes through +"", so a null remark or direction is sent as the text
            // "null" rather than being left out.
            query.put("coor_x", coor_x + "");
            query.put("coor_y", coor_y + "");
            query.put("userid", userId + "");
            query.put("occplace", OccPlace + "");
            query.put("eventtype", EventType + "");
            query.put("remark", Remark + "");
            query.put("direction", direction + "");
            SyncHttpClient httpclient = new SyncHttpClient();
            json = httpclient.postToJson(strUrl, query);
        }
        catch (Exception ex)
        {
            
        }
        return json;
    }
    
    /**
	 * 上传图片
	 * @param eventid
	 * @param filetype
	 * @param filedata
	 * @return
	 */
	public JSONObject SendImages(String eventid, String filetype, String filedata) {
		String strUrl = GetMethodURLByFunCode("M011");
		JSONObject json = null;
		try {
			RequestParams query = new RequestParams();
			query.put("eventid", eventid + "");
			query.put("filetype", filetype);
			// The image travels as one string field, so any binary data must be encoded to text by
			// the caller first.
			query.put("filedata", filedata);
			SyncHttpClient httpclient = new SyncHttpClient();
			json = httpclient.postToJson(strUrl, query);
		} catch (Exception ex) {

		}
		return json;
	}

	/**
	 * 事件数量
	 * @return
	 */
	public JSONObject EventCount() {
		String strUrl = GetMethodURLByFunCode("C035");
		JSONObject json = null;
		try {
			RequestParams query = new RequestParams();
			query.put("sn", "roadco");
			SyncHttpClient httpclient = new SyncHttpClient();
			json = httpclient.postToJson(strUrl, query);
		} catch (Exception ex) {

		}
		return json;
	}
	
	/**
	 * 获取每个区域的事件数量
	 * @return
	 */
	public JSONObject AreaEventCount() {
		// Differs from EventCount only in function code, so both rely on the fixed "sn" value.
		String strUrl = GetMethodURLByFunCode("C041");
		JSONObject json = null;
		try {
			RequestParams query = new RequestParams();
			query.put("sn", "roadco");
			SyncHttpClient httpclient = new SyncHttpClient();
			json = httpclient.postToJson(strUrl, query);
		} catch (Exception ex) {

		}
		return json;
	}

	/**
	 * 获取事件ID列表
	 * @return
	 */
	public JSONObject GetEventIDs() {
		String strUrl = GetMethodURLByFunCode("C047");
		JSONObject json = null;
		try {
			RequestParams query = new RequestParams();
			query.put("sn", "roadco");
			SyncHttpClient httpclient = new SyncHttpClient();
			json = httpclient.postToJson(strUrl, query);
		} catch (Exception ex) {

		}
		return json;
	}

}
