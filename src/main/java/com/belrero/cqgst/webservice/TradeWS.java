/*
 * Wraps the shop, order, payment, favourite and score endpoints of the server at
 * GlobalData.App_Host, one method per endpoint. Each call builds a new SyncHttpClient and
 * RequestParams, puts its string arguments under fixed keys, posts them with postToJson and
 * returns the parsed JSONObject. If anything in the try block throws, the method returns null, so
 * every caller has to check for null before reading fields. Product catalogue calls identify the
 * app with GlobalData.AppKey_NoLogin, while order, payment, favourite and score calls send the
 * user token instead. The only shared state is the GlobalData statics, which are read afresh on
 * each call.
 */
package com.belrero.cqgst.webservice;

import com.belrero.cqgst.common.GlobalData;
import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

/**
 * Holds no fields, so a change to GlobalData.App_Host takes effect on the very next request made
 * through any instance.
 */
public class TradeWS {
	/**
	 * Sends only the no-login appkey, so it needs no user token and can run before sign-in.
	 */
	public JSONObject goodsCatagory() {
		// App_Host is joined to the path with no separator added, so it must already end with one;
		// a host ending in a slash plus api/product/catagory yields a well-formed path.
		String url = GlobalData.App_Host+"api/product/catagory";
		// Stays null unless postToJson returns normally, so a thrown exception reaches the caller
		// as a null result rather than as an error.
		JSONObject json = null;
		try {
			SyncHttpClient ws = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("appkey", GlobalData.AppKey_NoLogin);
			// The response comes back as the return value rather than through a callback, so the
			// caller waits for the whole request to finish.
			json = ws.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}
	
	/**
	 * All eight arguments go out unchanged as strings under keys of the same name; nothing here
	 * checks them or supplies defaults, so paging, sorting and location values must already be in
	 * the form the server expects.
	 */
	public JSONObject goodsCatagoryList(String pageindex, String pagesize,String typeid,String keyword,
										String longitude, String latitude, String order, String field) {
		String url = GlobalData.App_Host+"api/product/list";
		JSONObject json = null;
		try {
			SyncHttpClient ws = new SyncHttpClient();
			RequestParams params = new RequestParams();
			// Uses the no-login appkey, so the listing works without a token.
			params.put("appkey", GlobalData.AppKey_NoLogin);
			params.put("pageindex", pageindex);
			params.put("pagesize", pagesize);
			params.put("typeid", typeid);
			params.put("keyword", keyword);
			params.put("longitude", longitude);
			params.put("latitude", latitude);
			params.put("order", order);
			params.put("field", field);
			json = ws.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * recommend, scenic and ttc send identical parameter sets and differ only in the endpoint
	 * path, so a change to one parameter list usually belongs in all three.
	 */
	public JSONObject recommend(String pageindex, String pagesize,String longitude, String latitude) {
		String url = GlobalData.App_Host+"api/product/recommend";
		JSONObject json = null;
		try {
			SyncHttpClient ws = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("appkey", GlobalData.AppKey_NoLogin);
			params.put("pageindex", pageindex);
			params.put("pagesize", pagesize);
			params.put("longitude", longitude);
			params.put("latitude", latitude);
			json = ws.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}
	
	
	public JSONObject scenic(String pageindex, String pagesize,String longitude, String latitude) {
		String url = GlobalData.App_Host+"api/product/scenic";
		JSONObject json = null;
		try {
			SyncHttpClient ws = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("appkey", GlobalData.AppKey_NoLogin);
			params.put("pageindex", pageindex);
			params.put("pagesize", pagesize);
			params.put("longitude", longitude);
			params.put("latitude", latitude);
			json = ws.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}
	
	public JSONObject ttc(String pageindex, String pagesize,String longitude, String latitude) {
		String url = GlobalData.App_Host+"api/product/ttc";
		JSONObject json = null;
		try {
			SyncHttpClient ws = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("appkey", GlobalData.AppKey_NoLogin);
			params.put("pageindex", pageindex);
			params.put("pagesize", pagesize);
			params.put("longitude", longitude);
			params.put("latitude", latitude);
			json = ws.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}
	
	/**
	 * The only method in this class that sends both the no-login appkey and a user token.
	 */
	public JSONObject detail(String token, String id,String longitude, String latitude) {
		String url = GlobalData.App_Host+"api/product/detail";
		JSONObject json = null;
		try {
			SyncHttpClient ws = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("appkey", GlobalData.AppKey_NoLogin);
			params.put("token", token);
			params.put("id", id);
			params.put("longitude", longitude);
			params.put("latitude", latitude);
			json = ws.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}
	
	/**
	 * Sends no appkey, only the token; quantity is passed as a string, so the caller does any
	 * numeric conversion.
	 */
	public JSONObject orderCreate(String token, String productid,String quantity,String uname,String phone,String email) {
		String url = GlobalData.App_Host+"api/order/create";
		JSONObject json = null;
		try {
			SyncHttpClient ws = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("productid", productid);
			params.put("quantity", quantity);
			params.put("uname", uname);
			params.put("phone", phone);
			params.put("email", email);
			json = ws.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}
	
	/**
	 * Takes the same coordinates as detail but sends the token in place of the appkey.
	 */
	public JSONObject orderDetail(String token, String id,String longitude, String latitude) {
		String url = GlobalData.App_Host+"api/order/detail";
		JSONObject json = null;
		try {
			SyncHttpClient ws = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("id", id);
			params.put("longitude", longitude);
			params.put("latitude", latitude);
			json = ws.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}
	
	/**
	 * Identifies the order by id, the same key that orderDetail uses.
	 */
	public JSONObject orderDelete(String token, String id) {
		String url = GlobalData.App_Host+"api/order/delete";
		JSONObject json = null;
		try {
			SyncHttpClient ws = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("id", id);
			json = ws.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}
	
	/**
	 * The status filter is passed through as given; any meaning of its values is decided by the
	 * server.
	 */
	public JSONObject orderList(String token, String status,String pageindex,
			String pagesize) {
		String url = GlobalData.App_Host + "api/order/list";
		JSONObject json = null;
		try {
			SyncHttpClient ws = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("status", status);
			params.put("pageindex", pageindex);
			params.put("pagesize", pagesize);
			json = ws.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * 根据订单号查询交易信息
	 * @param token
	 * @param sn
	 * @return
	 */
	public JSONObject orderInfo(String token, String sn) {
		// Uses the admin/client prefix rather than api, as checkOrder and checkOrderList also do,
		// and identifies the order by sn rather than by id.
		String url = GlobalData.App_Host + "admin/client/ordersubject";
		JSONObject json = null;
		try {
			SyncHttpClient ws = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("sn", sn);
			json = ws.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * 订单验证
	 * @param token
	 * @param sn
	 * @return
	 */
	public JSONObject checkOrder(String token, String sn) {
		// Sends the same token and sn pair as orderInfo, so one order number can serve both lookup
		// and verification.
		String url = GlobalData.App_Host + "admin/client/orderverify";
		JSONObject json = null;
		try {
			SyncHttpClient ws = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("sn", sn);
			json = ws.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * 已验证订单列表
	 * @param token
	 * @param begindate
	 * @param enddate
	 * @param pageindex
	 * @param pagesize
	 * @return
	 */
	public JSONObject checkOrderList(String token, String begindate,String enddate,
			String pageindex, String pagesize) {
		// Combines a begindate and enddate range with paging; the dates are sent as strings in
		// whatever format the caller supplies.
		String url = GlobalData.App_Host + "admin/client/orderreceiveds";
		JSONObject json = null;
		try {
			SyncHttpClient ws = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("begindate", begindate);
			params.put("enddate", enddate);
			params.put("pageindex", pageindex);
			params.put("pagesize", pagesize);
			json = ws.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * The id argument is sent under the key orderid, matching the key used by the other payment
	 * calls.
	 */
	public JSONObject payByETC(String token, String id,String etcpwd,String sessionid,String code) {
		String url = GlobalData.App_Host+"api/order/payetc";
		JSONObject json = null;
		try {
			SyncHttpClient ws = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("orderid", id);
			params.put("etcpwd", etcpwd);
			params.put("sessionid", sessionid);
			params.put("code", code);
			json = ws.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * Sends the same token and orderid pair that payByETC sends, under the same keys.
	 */
	public JSONObject payETCCode(String token, String orderid) {
		String url = GlobalData.App_Host+"api/order/sendetcsecuritycode";
		JSONObject json = null;
		try {
			SyncHttpClient ws = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("orderid", orderid);
			json = ws.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}

	/**
	 * payByUnion, unionCancel and unionSuccess all take token and orderid and differ only in the
	 * endpoint path.
	 */
	public JSONObject payByUnion(String token, String orderid) {
		String url = GlobalData.App_Host+"api/order/payunion";
		JSONObject json = null;
		try {
			SyncHttpClient ws = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("orderid", orderid);
			json = ws.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}

	public JSONObject unionCancel(String token, String orderid) {
		String url = GlobalData.App_Host+"api/order/payunioncancel";
		JSONObject json = null;
		try {
			SyncHttpClient ws = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("orderid", orderid);
			json = ws.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}

	public JSONObject unionSuccess(String token, String orderid) {
		String url = GlobalData.App_Host+"api/order/payunionsuccess";
		JSONObject json = null;
		try {
			SyncHttpClient ws = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("orderid", orderid);
			json = ws.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}
	
	/**
	 * Paged like orderList but with no status filter.
	 */
	public JSONObject favList(String token, String pageindex,
			String pagesize) {
		String url = GlobalData.App_Host + "api/product/favlist";
		JSONObject json = null;
		try {
			SyncHttpClient ws = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("pageindex", pageindex);
			params.put("pagesize", pagesize);
			json = ws.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}
	
	/**
	 * favAdd and favDelete both send the product under the key productid, the same key that
	 * orderCreate uses.
	 */
	public JSONObject favAdd(String token,String productid) {
		String url = GlobalData.App_Host + "api/product/favadd";
		JSONObject json = null;
		try {
			SyncHttpClient ws = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("productid", productid);
			json = ws.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}
	
	public JSONObject favDelete(String token, String productid) {
		String url = GlobalData.App_Host + "api/product/favdelete";
		JSONObject json = null;
		try {
			SyncHttpClient ws = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("productid", productid);
			json = ws.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}
	
	/**
	 * Posts under the api/member prefix and sends the same paging and date-range keys as
	 * checkOrderList.
	 */
	public JSONObject myScore(String token, String pageindex,String pagesize,String begindate,String enddate) {
		String url = GlobalData.App_Host + "api/member/myscorelist";
		JSONObject json = null;
		try {
			SyncHttpClient ws = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("pageindex", pageindex);
			params.put("pagesize", pagesize);
			params.put("begindate", begindate);
			params.put("enddate", enddate);
			json = ws.postToJson(url, params);
		} catch (Exception e) {
		}
		return json;
	}

}
