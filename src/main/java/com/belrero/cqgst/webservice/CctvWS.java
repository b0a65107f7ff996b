/*
 * Wrappers for the camera services: picture URL, broken cameras, nearby cameras, and listing,
 * adding and removing favourites. Each method builds the URL from a function code, posts
 * synchronously through a new SyncHttpClient and returns the reply as JSON. Any failure gives
 * null, so callers must check before reading fields.
 */
package com.belrero.cqgst.webservice;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

/**
 * 重庆 视频监控相关接口
 */
public class CctvWS extends BaseWS {

	/**
	 * 【C004】获取监控图片地址
	 * @param cctvid
	 * @param userid 未登录时为 ""
	 * @return
	 */
	public JSONObject GetCCTVPictureURL(String cctvid, String userid) {
		String strUrl = GetMethodURLByFunCode("C004");
		JSONObject json = null;
		try {
			// Plain parameters: this call does not send the device fields that getBaseParams would
			// add.
			RequestParams query = new RequestParams();
			query.put("cctvid", cctvid);
			query.put("userid", userid);
			SyncHttpClient httpclient = new SyncHttpClient();
			json = httpclient.postToJson(strUrl, query);
		} catch (Exception e) {

		}
		return json;
	}

	/**
	 * 【C006】获取故障监控
	 * @return
	 */
	public JSONObject GetBreakCCTV() {
		String strUrl = GetMethodURLByFunCode("C006");
		JSONObject json = null;
		try {
			SyncHttpClient httpclient = new SyncHttpClient();
			// C006 is posted with no parameters at all.
			json = httpclient.postToJson(strUrl);
		} catch (Exception e) {

		}
		return json;
	}

	/**
	 * 【C009】获取周边监控
	 * @param x
	 * @param y
	 * @return
	 */
	public JSONObject getNearCCTV(String x, String y) {
		String strUrl = GetMethodURLByFunCode("C009");
		JSONObject json = null;
		try {
			// Only the nearby query adds the common device fields. x and y are passed as strings,
			// exactly as given.
			RequestParams query = getBaseParams();
			query.put("x", x);
			query.put("y", y);
			SyncHttpClient httpclient = new SyncHttpClient();
			json = httpclient.postToJson(strUrl, query);
		} catch (Exception e) {

		}
		return json;
	}

	/**
	 * 【C013】获取收藏的监控
	 * @param userid
	 * @return
	 */
	public JSONObject getFavouriteCCTV(String userid) {
		String strUrl = GetMethodURLByFunCode("C013");
		JSONObject json = null;
		try {
			// Like C004, only userid is sent, without device fields.
			RequestParams query = new RequestParams();
			query.put("userid", userid);
			SyncHttpClient httpclient = new SyncHttpClient();
			json = httpclient.postToJson(strUrl, query);
		} catch (Exception e) {

		}
		return json;
	}

	/**
	 * 【M003】收藏监控
	 * @param userid
	 * @param cctvid
	 * @return
	 */
	public JSONObject addFavouriteCCTV(String userid, String cctvid) {
		String strUrl = GetMethodURLByFunCode("M003");
		JSONObject json = null;
		try {
			// Adding and removing a favourite send the same two fields; only the function code
			// differs.
			RequestParams query = new RequestParams();
			query.put("userid", userid);
			query.put("cctvid", cctvid);
			SyncHttpClient httpclient = new SyncHttpClient();
			json = httpclient.postToJson(strUrl, query);
		} catch (Exception e) {

		}
		return json;
	}

	/**
	 * 【M004】取消收藏监控
	 * @param userid
	 * @param cctvid
	 * @return
	 */
	public JSONObject deleteFavouriteCCTV(String userid, String cctvid) {
		String strUrl = GetMethodURLByFunCode("M004");
		JSONObject json = null;
		try {
			RequestParams query = new RequestParams();
			query.put("userid", userid);
			query.put("cctvid", cctvid);
			SyncHttpClient httpclient = new SyncHttpClient();
			json = httpclient.postToJson(strUrl, query);
		} catch (Exception e) {

		}
		return json;
	}
}
