/*
 * Sends account, feedback, saved-route and VIP requests to URLs that the inherited
 * GetMethodURLByFunCode resolves from function codes. Each method posts its string fields and
 * returns the parsed JSONObject, or null if the post throws. In every method the URL is resolved
 * before the try block, so an exception there propagates to the caller, while failures inside the
 * try block yield null. Only modifyNick, modifyPwd, logout and feedback log the exception. login
 * identifies the user by email, while the profile, password, logout, feedback and route calls take
 * a userid.
 */
package com.belrero.cqgst.webservice;

import android.util.Log;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

public class UserWS extends BaseWS {

	/**
	 * Sends username, password and email; the email is the value that login later expects.
	 */
	public JSONObject register(String username, String password, String email) {
		String url = GetMethodURLByFunCode("M001");
		JSONObject json = null;
		try {
			SyncHttpClient ws = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("username", username);
			params.put("password", password);
			params.put("email", email);
			json = ws.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}

	public JSONObject login(String email, String password) {
		String url = GetMethodURLByFunCode("C003");
		JSONObject json = null;
		try {
			SyncHttpClient ws = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("email", email);
			params.put("password", password);
			json = ws.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}

	public JSONObject modifyNick(String userid, String username, String phone) {
		String nameSpace = GetMethodURLByFunCode("M024");
		JSONObject json;
		try {
			SyncHttpClient ws = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("username", username);
			params.put("phone", phone);
			json = ws.postToJson(nameSpace, params);
		} catch (Exception e) {
			// Assigned on both paths instead of being initialised to null, so the compiler's
			// definite-assignment check covers every exit.
			json = null;
			Log.e("修改用户资料错误", e.getMessage());
		}
		return json;
	}

	public JSONObject modifyPwd(String userid, String oldpwd, String newpwd) {
		String nameSpace = GetMethodURLByFunCode("M010");
		JSONObject json;
		try {
			SyncHttpClient ws = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			// The keys are spelled oldpsw and newpsw, unlike the parameter names, and the server
			// receives those spellings.
			params.put("oldpsw", oldpwd);
			params.put("newpsw", newpwd);
			json = ws.postToJson(nameSpace, params);
		} catch (Exception e) {
			json = null;
			Log.e("修改密码错误", e.getMessage());
		}
		return json;
	}

	public JSONObject logout(String userid) {
		String nameSpace = GetMethodURLByFunCode("M002");
		JSONObject json;
		try {
			SyncHttpClient ws = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			json = ws.postToJson(nameSpace, params);
		} catch (Exception e) {
			json = null;
			Log.e("注销登录错误", e.getMessage());
		}
		return json;
	}

	public JSONObject feedback(String userid, String advice) {
		String nameSpace = GetMethodURLByFunCode("M025");
		JSONObject json;
		try {
			SyncHttpClient ws = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("advice", advice);
			json = ws.postToJson(nameSpace, params);
		} catch (Exception e) {
			json = null;
			Log.e("反馈意见出错", e.getMessage());
		}
		return json;
	}
	
	/**
	 * 获取用户收藏高速路线
	 * @param userid
	 * @return
	 */
	public JSONObject GetUserHighWayFav(String userid) {
		String url = GetMethodURLByFunCode("C010");
		JSONObject json = null;		
		try {
			SyncHttpClient ws = new SyncHttpClient();
			RequestParams params = new RequestParams();			
			// A saved route is keyed by userid alone when listing; adding and deleting also send
			// roadoldid to pick the route.
			params.put("userid", userid);
			json = ws.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}
	
	/**
	 * 用户新增高速路线收藏
	 * @param userid
	 * @param roadoldid
	 * @return
	 */
	public JSONObject addUserHighWayFav(String userid,String roadoldid) {
		String url = GetMethodURLByFunCode("M007");
		JSONObject json = null;		
		try {
			SyncHttpClient ws = new SyncHttpClient();
			RequestParams params = new RequestParams();			
			params.put("userid", userid);
			params.put("roadoldid", roadoldid);
			json = ws.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}
	
	/**
	 * 用户删除高速路线收藏
	 * @param userid
	 * @param roadoldid
	 * @return
	 */
	public JSONObject deleteUserHighWayFav(String userid, String roadoldid){
		String url = GetMethodURLByFunCode("M008");
		JSONObject json = null;		
		try {
			SyncHttpClient ws = new SyncHttpClient();
			RequestParams params = new RequestParams();			
			params.put("userid", userid);
			params.put("roadoldid", roadoldid);
			json = ws.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}
	
	/**
	 * 验证VIP用户
	 * @param imei
	 * @param key
	 * @return
	 */
	public JSONObject checkVipUser(String imei,String key){
		String url = GetMethodURLByFunCode("C028");
		JSONObject json = null;		
		try {
			RequestParams params = new RequestParams();
			// Appending an empty string turns a null imei into the text null instead of passing
			// null to put; for example, a null imei is sent as "null".
			params.put("imei", imei+"");
			// The key argument goes out under the name certifykey.
			params.put("certifykey", key);
			SyncHttpClient ws = new SyncHttpClient();
			json = ws.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}
}
