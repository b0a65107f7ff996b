/*
 * Base class for the service wrappers. It turns a function code into a URL on the server in
 * serverIp, and builds the request parameters shared by every call.
 */
package com.belrero.cqgst.webservice;

import com.belrero.cqgst.common.GlobalData;
import com.belrero.net.RequestParams;

/**
 * 接口基类：功能码地址和公共参数
 */
public class BaseWS {

	/**
	 * 服务器地址（不含协议和端口）
	 */
	public static String serverIp = "app-service.example";

	/**
	 * 功能码（如 "C001"）对应 http://serverIp/service/功能码；以 "/" 开头的路径直接接在 http://serverIp 后面
	 */
	public String GetMethodURLByFunCode(String code) {
		if (code.startsWith("/")) {
			return "http://" + serverIp + code;
		}
		return "http://" + serverIp + "/service/" + code;
	}

	/**
	 * 公共参数：设备和应用信息（CommonMethod.getDeviceInfo 之前为空，不发送）
	 */
	public RequestParams getBaseParams() {
		RequestParams params = new RequestParams();
		// The GlobalData values are read on each call, so requests made after they are set carry
		// them.
		params.put("imei", GlobalData.imei);
		params.put("deviceversion", GlobalData.deviceversion);
		params.put("devicemodel", GlobalData.devicemodel);
		params.put("appversion", GlobalData.appversion);
		params.put("appname", GlobalData.appname);
		return params;
	}
}
