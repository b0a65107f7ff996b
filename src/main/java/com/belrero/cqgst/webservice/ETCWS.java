/*
 * Wraps the highway-account web calls as blocking HTTP POSTs that return the parsed JSON reply, or
 * null when anything throws. There are three URL schemes: GetMethodURLByName appends a method name
 * to one fixed endpoint, GetMethodURLByFunCode (inherited) resolves a function code, and the
 * remaining calls append an api path to GlobalData.App_Host. Each call builds its own client and
 * parameter set, so no state is shared between calls and they can be made in any order. Because
 * the calls block, callers should keep them off the UI thread and must null-check every result.
 */
package com.belrero.cqgst.webservice;

import android.util.Log;

import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.util.HTTPUtil;
import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 重庆 ETC相关接口
 */
public class ETCWS extends BaseWS {

	/**
	 * Appends the name without encoding, so "queryCustomer" yields the fixed endpoint ending in
	 * "?method=queryCustomer". Names must already be URL-safe.
	 */
	private String GetMethodURLByName(String methodname) {
		String strUrl = "http://etc-service.example:9000/service/etc.ashx?method=";
		return strUrl + methodname;
	}

	/**
	 * 绑定ETC用户
	 * @param cardno
	 * @param certid
	 * @param custname
	 * @return
	 */
	public JSONObject BindETCUser(String cardno, String certid, String custname){
		try {
			// Builds its own URL on a separate fixed host and port instead of calling
			// GetMethodURLByName, so changing the base there does not move this call.
			String strUrl = "http://203.0.113.45:9023/service/etc.ashx?method=bindUser";
			
			// Every value is percent-encoded from its GBK bytes and placed in the query string, so
			// "a b" becomes "a+b". A null argument makes URLEncoder throw, which falls into the
			// catch and yields null.
			String strParams = strUrl+"&cardno="+URLEncoder.encode(cardno,"GBK")+"&certid="+URLEncoder.encode(certid,"GBK")+"&custname="+URLEncoder.encode(custname,"GBK");
			// The whole request travels in the URL and the second argument is null, so no separate
			// parameter set is sent.
			String result = HTTPUtil.post(strParams, null);
			// The reply must be a JSON object text. Any other text makes the constructor throw,
			// and the method then returns null.
			JSONObject obj=new JSONObject(result);
			return obj;
		} catch (Exception e) {
			Log.e("绑定ETC用户出错", e.getMessage());
		}
		// Reached only after an exception, so null covers encoding, network and parse failures
		// alike.
		return null;
	}
	
	public JSONObject QueryETCUser(String cardno, String certid){
		try {
			// Unlike BindETCUser, the values go through RequestParams and are not GBK-encoded
			// here.
			String strUrl =  GetMethodURLByName("queryCustomer");
			SyncHttpClient httpclient = new SyncHttpClient();
			RequestParams query = new RequestParams();
			query.put("cardno", cardno);
			query.put("certid", certid);
			
			JSONObject obj = httpclient.postToJson(strUrl, query);
			return obj;
		} catch (Exception e) {
			Log.e("查询ETC用户信息出错", e.getMessage());
		}
		return null;
	}
	
	public JSONObject QueryOBU(String cardno, String certid){
		try {
			// Same request as QueryETCUser except for the method name, so the two differ only in
			// which record the server returns.
			String strUrl =  GetMethodURLByName("queryObuInfo");
			SyncHttpClient httpclient = new SyncHttpClient();
			RequestParams query = new RequestParams();
			query.put("cardno", cardno);
			query.put("certid", certid);
			
			JSONObject obj = httpclient.postToJson(strUrl, query);
			return obj;
		} catch (Exception e) {
			Log.e("查询OBU信息出错", e.getMessage());
		}
		return null;
	}
	
	public JSONObject QueryETCHistroy(String cardno, String certid,String begindate,String enddate){
		try {
			// The date strings are forwarded as given with no format check, so their expected form
			// is set entirely by the server.
			String strUrl =  GetMethodURLByName("queryTrafficInfo");
			SyncHttpClient httpclient = new SyncHttpClient();
			RequestParams query = new RequestParams();
			query.put("cardno", cardno);
			query.put("certid", certid);
			query.put("begindate", begindate);
			query.put("enddate", enddate);
			
			JSONObject obj = httpclient.postToJson(strUrl, query);
			return obj;
		} catch (Exception e) {
			Log.e("查询ETC历史通行记录出错", e.getMessage());
		}
		return null;
	}
	
	public JSONObject QueryETCMonth(String cardno, String certid,String month){
		try {
			// Sends one month value next to the card and certificate pair, and the JSON reply is
			// returned untouched.
			String strUrl =  GetMethodURLByName("queryMonthFee");
			SyncHttpClient httpclient = new SyncHttpClient();
			RequestParams query = new RequestParams();
			query.put("cardno", cardno);
			query.put("certid", certid);
			query.put("month", month);
			
			JSONObject obj = httpclient.postToJson(strUrl, query);
			return obj;
		} catch (Exception e) {
			Log.e("查询ETC月通行费用出错", e.getMessage());
		}
		return null;
	}
	
	public JSONObject QueryOBULoss(String cardno, String certid, String custname){
		try {
			// Despite the Query prefix, this posts the "loseTell" method with the customer name
			// added to the card and certificate pair.
			String strUrl =  GetMethodURLByName("loseTell");
			SyncHttpClient httpclient = new SyncHttpClient();
			RequestParams query = new RequestParams();
			query.put("cardno", cardno);
			query.put("certid", certid);
			query.put("custname", custname);
			
			JSONObject obj = httpclient.postToJson(strUrl, query);
			return obj;
		} catch (Exception e) {
			Log.e("OBU临时挂失服务出错", e.getMessage());
		}
		return null;
	}

	/**
	 * ETC简介
	 * @return
	 */
	public JSONObject ETCIntro() {
		try {
			// Posts with no parameters, so the reply depends only on the function code.
			String strUrl = GetMethodURLByFunCode("C060");
			SyncHttpClient httpclient = new SyncHttpClient();
			JSONObject obj = httpclient.postToJson(strUrl);
			return obj;
		} catch (Exception e) {
			// The log tag is empty here and in the methods below, so these failures can only be
			// told apart by the exception message.
			Log.e("", e.getMessage());
		}
		return null;
	}
	
	public JSONObject NetWork() {
		try {
			String strUrl = GetMethodURLByFunCode("C061");
			SyncHttpClient httpclient = new SyncHttpClient();
			JSONObject obj = httpclient.postToJson(strUrl);
			return obj;
		} catch (Exception e) {
			Log.e("", e.getMessage());
		}
		return null;
	}
	
	//ETC账户信息查询
  	public JSONObject UserInfo(String custno,String passwd) {
  		try {
  			// Function-code variant keyed by customer number and password. The one-argument
  			// UserInfo overload below takes a token and targets App_Host instead.
  			String strUrl = GetMethodURLByFunCode("C062");
  			SyncHttpClient httpclient = new SyncHttpClient();
  			RequestParams params = new RequestParams();
  			params.put("custno", custno);
  			params.put("passwd", passwd);
  		    JSONObject obj = httpclient.postToJson(strUrl, params);
  			return obj;
  		} catch (Exception e) {
  			Log.e("", e.getMessage());
  		}
  		return null;
  	}
  	
  	//ETC交易记录查询
  	public JSONObject paymentList(String token,String custno,String begindate,String enddate,String pageIndex,String pageSize) {
  		try {
  			// This variant uses camelCase "pageIndex"/"pageSize" keys, while the App_Host overload
  			// sends "pageindex"/"pagesize". The key casing has to match whichever endpoint is
  			// called.
  			String strUrl = GetMethodURLByFunCode("C063");
  			SyncHttpClient httpclient = new SyncHttpClient();
  			RequestParams params = new RequestParams();
  			params.put("token", token);
  			params.put("custno", custno);
  			params.put("begindate", begindate);
  			params.put("enddate", enddate);
  			params.put("pageIndex", pageIndex);
  			params.put("pageSize", pageSize);
  		    JSONObject obj = httpclient.postToJson(strUrl, params);
  			return obj;
  		} catch (Exception e) {
  			Log.e("", e.getMessage());
  		}
  		return null;
  	}
  	
  	//充值功能
  	public JSONObject charge(String vehplate, String vehcolor, String custno, String certid, String money) {
  		try {
  			// Puts the same five fields as fastCharge below, so the two calls differ only in
  			// function code.
  			String strUrl = GetMethodURLByFunCode("C066");
  			SyncHttpClient httpclient = new SyncHttpClient();
		  	RequestParams params = new RequestParams();
		  	params.put("custno", custno);
		  	params.put("vehplate", vehplate);
		  	params.put("vehcolor", vehcolor);
		  	params.put("certid", certid);
		  	params.put("money", money);
  			JSONObject obj = httpclient.postToJson(strUrl, params);
  			return obj;
  		} catch (Exception e) {
  			Log.e("", e.getMessage());
  		}
  		return null;
  	}
  	
  	//联合充值
  	public JSONObject fastCharge(String vehplate, String vehcolor, String custno, String certid, String money) {
  		try {
  			// Identical parameter set to the five-argument charge, so choosing between them is
  			// purely a matter of which function code the server handles.
  			String strUrl = GetMethodURLByFunCode("C067");
  			SyncHttpClient httpclient = new SyncHttpClient();
		  	RequestParams params = new RequestParams();
		  	params.put("custno", custno);
		  	params.put("vehplate", vehplate);
		  	params.put("vehcolor", vehcolor);
		  	params.put("certid", certid);
		  	params.put("money", money);
  			JSONObject obj = httpclient.postToJson(strUrl, params);
  			return obj;
  		} catch (Exception e) {
  			Log.e("", e.getMessage());
  		}
  		return null;
  	}
  	
  	/**
  	 * ETC登录
  	 * @param etcid
  	 * @param etcpwd
  	 * @return
  	 */
	public JSONObject ETCLogin(String etcid,String etcpwd){
		try {
			// The fixed not-logged-in app key stands in for a token, because this call comes
			// before any session exists.
			String httpurl = GlobalData.App_Host+"api/login/etc";
			SyncHttpClient httpclient = new SyncHttpClient();
			RequestParams query = new RequestParams();
			query.put("appkey", GlobalData.AppKey_NoLogin);
			query.put("etcid", etcid);
			query.put("etcpwd", etcpwd);
			JSONObject obj=httpclient.postToJson(httpurl, query);
			return obj;
		} catch (Exception e) {
			Log.e("", e.getMessage());
		}
		return null;
	}
  	
  	/**
  	 * 绑定ETC账户
  	 * @param token
  	 * @param etcid
  	 * @param etcpwd
  	 * @return
  	 */
  	public JSONObject BindETC(String token,String etcid,String etcpwd){
  		try {
  			// Unlike ETCLogin, this call needs a session token, so the member must already be
  			// logged in to the app.
  			String httpurl = GlobalData.App_Host+"api/member/bindetc";
  			SyncHttpClient httpclient = new SyncHttpClient();
  			RequestParams query = new RequestParams();
  			query.put("token", token);
  			query.put("etcid", etcid);
  			query.put("etcpwd", etcpwd);
  			JSONObject obj=httpclient.postToJson(httpurl, query);
  			return obj;
  		} catch (Exception e) {
  			Log.e("", e.getMessage());
  		}
  		return null;
  	}
  	
  	//解绑ETC账户
  	public JSONObject unBindETC(String token) {
  		try {
  			// Only the token is sent, and the server works out from it which binding to remove.
  			String httpurl = GlobalData.App_Host+"api/member/unbindetc";
  			SyncHttpClient httpclient = new SyncHttpClient();
  			RequestParams query = new RequestParams();
  			query.put("token", token);
  			JSONObject obj=httpclient.postToJson(httpurl, query);
  		    return obj;
  		} catch (Exception e) {
  			Log.e("", e.getMessage());
  		}
		return null;
  	}
  	
  	/**
  	 * ETC账户信息查询
  	 * @return
  	 */
  	public JSONObject UserInfo(String token) {
  		try {
  			// Overloads the two-argument UserInfo by signature only. This one targets App_Host and
  			// authenticates by token.
  			String httpurl = GlobalData.App_Host+"api/etc/my";
  			SyncHttpClient httpclient = new SyncHttpClient();
  			RequestParams query = new RequestParams();
  			query.put("token", token);
  			JSONObject obj=httpclient.postToJson(httpurl, query);
  			return obj;
  		} catch (Exception e) {
  			Log.e("", e.getMessage());
  		}
  		return null;
  	}
  	
  	/**
  	 * ETC交易记录查询
  	 * @param beginmonth
  	 * @param endmonth
  	 * @param pageIndex
  	 * @param pageSize
  	 * @return
  	 */
  	public JSONObject paymentList(String token, String beginmonth, String endmonth,String pageIndex,String pageSize) {
  		try {
  			// Lower-case paging keys here, while the function-code paymentList sends camelCase
  			// ones.
  			String httpurl =  GlobalData.App_Host+"api/etc/paymentlist";
  			SyncHttpClient httpclient = new SyncHttpClient();
  			RequestParams query = new RequestParams();
  			query.put("token", token);
  			query.put("beginmonth", beginmonth);
  			query.put("endmonth", endmonth);
  			query.put("pageindex", pageIndex);
  			query.put("pagesize", pageSize);
  			JSONObject obj=httpclient.postToJson(httpurl, query);
  			return obj;
  		} catch (Exception e) {
  			Log.e("", e.getMessage());
  		}
  		return null;
  	}
  	
  	/**
  	 * ETC用户所添加的车辆
  	 * @return
  	 */
  	public JSONObject carInfo(String token) {
  		try {
  			// Token only, so the car list returned is whatever the server links to that session.
  			String httpurl = GlobalData.App_Host+"api/etc/mycars";
  			SyncHttpClient httpclient = new SyncHttpClient();
  			RequestParams query = new RequestParams();
  			query.put("token", token);
  			JSONObject obj=httpclient.postToJson(httpurl, query);
  			return obj;
  		} catch (Exception e) {
  			Log.e("", e.getMessage());
  		}
  		return null;
  	}
  	
  	/**
  	 * ETC非现金明细查询
  	 * @param vehplate
  	 * @param vehcolor
  	 * @param month
  	 * @param pageIndex
  	 * @param pageSize
  	 * @return
  	 */
  	public JSONObject accessList(String token,String vehplate, String vehcolor, String month,String pageIndex,String pageSize) {
  		try {
  			// Month and paging values are forwarded as strings, so callers must format them to
  			// match the server.
  			String httpurl = GlobalData.App_Host+"api/etc/trafficInfo";
  			SyncHttpClient httpclient = new SyncHttpClient();
  			RequestParams query = new RequestParams();
  			query.put("token", token);
  			query.put("vehplate", vehplate);
  			query.put("vehcolor", vehcolor);
  			query.put("month", month);
  			query.put("pageindex", pageIndex);
  			query.put("pagesize", pageSize);
  			JSONObject obj=httpclient.postToJson(httpurl, query);
  			return obj;
  		} catch (Exception e) {
  			Log.e("", e.getMessage());
  		}
  		return null;
  		
  	}
  	
  	/**
  	 * ETC月缴费历史查询
  	 * @param vehplate
  	 * @param vehcolor
  	 * @param month
  	 * @return
  	 */
  	public JSONObject paymentHistory(String token,String vehplate, String vehcolor, String month) {
  		try {
  			// Same vehicle and month keys as accessList but with no paging, so the whole month
  			// comes back in one reply.
  			String httpurl = GlobalData.App_Host+"api/etc/monthfee";
  			SyncHttpClient httpclient = new SyncHttpClient();
  			RequestParams query = new RequestParams();
  			query.put("token", token);
  			query.put("vehplate", vehplate);
  			query.put("vehcolor", vehcolor);
  			query.put("month", month);
  			JSONObject obj=httpclient.postToJson(httpurl, query);
  			return obj;
  		} catch (Exception e) {
  			Log.e("", e.getMessage());
  		}
  		return null;
  		
  	}
  	
  	//ETC 联合充值
  	public JSONObject fastCharge(String vehplate, String vehcolor, String money) {
  		try {
  			// Sends the not-logged-in app key instead of a token, so this charge is identified
  			// only by plate, plate colour and amount.
  			String httpurl = GlobalData.App_Host+"api/etc/unionpayother";
  			SyncHttpClient httpclient = new SyncHttpClient();
		  	RequestParams params = new RequestParams();
		  	params.put("appkey", GlobalData.AppKey_NoLogin);
		  	params.put("vehplate", vehplate);
		  	params.put("vehcolor", vehcolor);
		  	params.put("money", money);
  			JSONObject obj = httpclient.postToJson(httpurl, params);
  			return obj;
  		} catch (Exception e) {
  			Log.e("", e.getMessage());
  		}
  		return null;
  	}
  	
  	//ETC 充值功能 登录
  	public JSONObject charge(String token, String money) {
  		try {
  			// The logged-in counterpart of the three-argument fastCharge: the token replaces the
  			// plate fields, and money is sent as the caller's string.
  			String httpurl = GlobalData.App_Host+"api/etc/unionpaymy";
  			SyncHttpClient httpclient = new SyncHttpClient();
		  	RequestParams params = new RequestParams();
		  	params.put("token", token);
		  	params.put("money", money);
  			JSONObject obj = httpclient.postToJson(httpurl, params);
  			return obj;
  		} catch (Exception e) {
  			Log.e("", e.getMessage());
  		}
  		return null;
  	}
}
