/*
 * Mutable static state shared across the app: broadcast action names, lock objects, the picture
 * cache path, and device details copied in by CommonMethod.getDeviceInfo. It also holds the ETC
 * session values, the selected highway and its road list, file names, the token service class
 * name, and startup flags. The fields have no synchronization and belong to the process, so they
 * return to these defaults when the process restarts.
 */
package com.belrero.cqgst.common;

import com.belrero.cqgst.model.ETCCustomMDL;
import com.belrero.cqgst.model.ETCMDL;
import com.belrero.cqgst.model.OBUMDL;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.model.YTCardShopMDL;

import java.util.List;

public class GlobalData {
	public static long RunTime = 0;
	public static int picIndex = 0;// 当前的pic下标

	/**
	 * 配置信息
	 */
	public static String RecRoadlineStatuBroadcast = "com.belrero.gst.roadlinestatu.rec";
	public static String SendRoadlineStatuBroadcast = "com.belrero.gst.roadlinestatu.send";
	// 线程锁
	public static Object threadDBLock = "";
	public static Object threadBaiduMapLock = "";
	// 缓存图片地址
	public static String cachePath = "/sdcard/gst/Picture/";
	/**
	 * Null until CommonMethod.getDeviceInfo runs.
	 */
	public static String imei, deviceversion, devicemodel, appversion, appname;
	public static List<YTCardShopMDL> YTCard_network = null;
	public static OBUMDL obu;

	public static ETCCustomMDL etcCustom;

	public static String cardno;
	public static String certid;
	public static ETCMDL etc;
	/**
	 * Set apart from the etc and etcCustom objects; nothing here ties the flag to them.
	 */
	public static boolean isETCLogin = false;

	public static boolean isTrafficEvent = true;

	public static boolean isVip = false;
	public static String startStation = "";
	public static String endStation = "";

	public static boolean isLoadRoadList = false;

	/**
	 * 高速
	 */
	public static boolean Highway_IsAlreadyFav;

	/**
	 * 登陆信息
	 */
	public static String FileName_Login = "Login";
    public static RoadOldMDL Highway_SelectedRaod;
	public static String AppKey_NoLogin = "";
	public static String App_Host = "";

	public static String Highway_Direction;
	public static  List<RoadOldMDL> Highway_roads=null;
	/**
	 * ETC
	 */
	public static String FileName_ETC = "ETC";

	/**
	 * 启动加载服务
	 */
	public static String Service_UpdataToken_Name = "com.belrero.cqgst.service.UpdataTokenService";
	public static boolean ServiceState = true;

	public static int Main_Index = 2;
}
