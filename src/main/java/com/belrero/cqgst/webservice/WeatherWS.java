/*
 * Wraps five weather-related server calls. Each resolves its URL from a function code through
 * GetMethodURLByFunCode, starts from the shared getBaseParams set and adds one call-specific
 * field. Each returns the parsed JSON reply, or null after logging when anything in the request
 * throws.
 */
package com.belrero.cqgst.webservice;

import android.util.Log;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

public class WeatherWS extends BaseWS{
	/** 获取天气标题信息 */
	public JSONObject getWeatherTitle(){
		// Stays null unless postToJson returns normally, so callers get null on any exception and
		// must check for it.
		JSONObject obj=null;
		try{
			String mURL = GetMethodURLByFunCode("C043");
			SyncHttpClient client = new SyncHttpClient();
			RequestParams params = getBaseParams();
			// The other four calls forward a caller argument, but this one adds only a fixed sn
			// value to the base parameters.
			params.put("sn", "belrero");
			obj  = client.postToJson(mURL, params);
		}catch(Exception e){
			// The exception is logged under a descriptive tag and swallowed, and the method then
			// returns null.
			Log.e("获取天气标题信息异常", e.getMessage());
		}
		return obj;
	}

	/** 获取天气列表 */
	public JSONObject getWeatherList(String mainid){
		JSONObject obj=null;
		try{
			String mURL = GetMethodURLByFunCode("C044");
			SyncHttpClient client = new SyncHttpClient();
			RequestParams params = getBaseParams();
			params.put("mainid", mainid);
			obj  = client.postToJson(mURL, params);
		}catch(Exception e){
			Log.e("获取道路天气列表异常", e.getMessage());
		}
		return obj;
	}

	/** 获取天气详情 */
	public JSONObject getWeatherDetail(String detailid){
		JSONObject obj=null;
		try{
			String mURL = GetMethodURLByFunCode("C045");
			SyncHttpClient client = new SyncHttpClient();
			RequestParams params = getBaseParams();
			params.put("detailid", detailid);
			obj  = client.postToJson(mURL, params);
		}catch(Exception e){
			Log.e("获取道路天气列表异常", e.getMessage());
		}
		return obj;
	}

	/** 获取道路天气关联ID接口 */
	public JSONObject getRoadWeatherId(String roadoldid){
		JSONObject obj=null;
		try{
			String mURL = GetMethodURLByFunCode("C051");
			SyncHttpClient client = new SyncHttpClient();
			RequestParams params = getBaseParams();
			params.put("roadoldid", roadoldid);
			obj  = client.postToJson(mURL, params);
		}catch(Exception e){
			Log.e("获取道路天气列表异常", e.getMessage());
		}
		return obj;
	}

	/** 获取道路天气列表接口 */
	public JSONObject getRoadWeather(String citycode){
		JSONObject obj=null;
		try{
			String mURL = GetMethodURLByFunCode("C050");
			SyncHttpClient client = new SyncHttpClient();
			RequestParams params = getBaseParams();
			params.put("citycode", citycode);
			obj  = client.postToJson(mURL, params);
		}catch(Exception e){
			Log.e("获取道路天气列表", e.getMessage());
		}
		return obj;
	}
}
