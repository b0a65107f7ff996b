/*
 * Posts the given poiid, added to getBaseParams(), to the URL for function code C051, and returns
 * the JSON reply or null if anything in the try throws.
 */
package com.belrero.cqgst.webservice;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

public class ServiceWS extends BaseWS{
	/**
	 * 获取服务区详细内容
	 * @param poiid
	 * @return
	 */
	public JSONObject GetServiceDetail(String poiid)
	{
		String url=this.GetMethodURLByFunCode("C051");
		JSONObject json=null;
		try
		{
			SyncHttpClient client=new SyncHttpClient();
			RequestParams params=getBaseParams();
			params.put("poiid", poiid);
			json=client.postToJson(url,params);
		}catch(Exception e)
		{
			
		}
		return json;
	}
}
