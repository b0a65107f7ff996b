/*
 * Keeps several locally stored data sets in step with versions reported by a server. Eleven update
 * methods each read the version string stored under their own key through AppConfigDAL, convert it
 * to a float and, only when the given server version is strictly greater, fetch JSON through
 * FileWS under a fixed name and hand it to their paired insert method. Each of those insert
 * methods turns the JSON into a model list, writes it through its own DAL and records the server
 * version under the same key only when the write reports success. updateSimpleMaps instead returns
 * parsed rows, and the last two methods store a single record taken from a FileVersionMDL.
 */
package com.belrero.cqgst.common;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.belrero.cqgst.model.AreaMDL;
import com.belrero.cqgst.model.DevicePoiMDL;
import com.belrero.cqgst.model.FileVersionMDL;
import com.belrero.cqgst.model.RoadMDL;
import com.belrero.cqgst.model.RoadNewMDL;
import com.belrero.cqgst.model.RoadNewPoiMDL;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.model.RoadPoiMDL;
import com.belrero.cqgst.model.SimpleMapRoadOldMDL;
import com.belrero.cqgst.model.StationMDL;
import com.belrero.cqgst.model.WeatherCityPoiMDL;
import com.belrero.cqgst.sqlservice.AppConfigDAL;
import com.belrero.cqgst.sqlservice.AreaDAL;
import com.belrero.cqgst.sqlservice.DevicePoiDAL;
import com.belrero.cqgst.sqlservice.RescueDAL;
import com.belrero.cqgst.sqlservice.RoadDAL;
import com.belrero.cqgst.sqlservice.RoadNewDAL;
import com.belrero.cqgst.sqlservice.RoadNewPoiDAL;
import com.belrero.cqgst.sqlservice.RoadOldDAL;
import com.belrero.cqgst.sqlservice.RoadPoiDAL;
import com.belrero.cqgst.sqlservice.SimpleMapPubDAL;
import com.belrero.cqgst.sqlservice.SimpleMapRoadOldDAL;
import com.belrero.cqgst.sqlservice.StationDAL;
import com.belrero.cqgst.sqlservice.WeatherCityDAL;
import com.belrero.cqgst.util.MapHelper;
import com.belrero.cqgst.util.ObjectHelper;
import com.belrero.cqgst.webservice.FileWS;
import com.belrero.entity.SimpleMapsPubMDL;
import com.belrero.util.JsonTransfer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateDataHelper {
	/**
	 * Passed to every DAL the methods construct, so each write goes through this same context.
	 */
	private Context mContext;
	/**
	 * Version store shared by all methods: each data set has its own key, read before a fetch and
	 * written after a successful insert.
	 */
	private AppConfigDAL dal;

	public UpdateDataHelper(Context context) {
		mContext = context;
		dal = new AppConfigDAL(context);
	}

	/**
	 * Only compares; it fetches and writes nothing. With a stored "1.5", serverVer 2.0 gives true
	 * and 1.5 gives false, since the test is strictly greater.
	 */
	public boolean isUpdate(float serverVer, String SQLName) {
		float myVer = 0f;
		boolean isupdate = false;
		String ver = dal.select(SQLName);
		myVer = ObjectHelper.Convert2Float(ver);
		if (serverVer > myVer) {
			isupdate = true;
		}
		return isupdate;
	}

	/**
	 * Fetches the "roadold" JSON only when serverVer is above the version stored under
	 * SQL_ROADOLDVER; the same read, compare, fetch and insert pattern repeats in the other
	 * fetch-and-insert pairs, each with its own key and fetch name.
	 */
	public void updateRoadOld(float serverVer) {
		float myVer = 0f;
		myVer = ObjectHelper.Convert2Float(dal.select("SQL_ROADOLDVER"));
		if (serverVer > myVer) {
			FileWS ws = new FileWS();
			JSONObject jsonObject = ws.GetJsonData("roadold");
			insertRoadOld(serverVer, jsonObject);
		}
	}

	/**
	 * Does no version check itself, so calling it directly always attempts the write. The version
	 * string is serverVer concatenated with an empty string, so 2.0f is stored as "2.0" and read
	 * back through Convert2Float on the next check.
	 */
	public void insertRoadOld(float serverVer, final JSONObject jsonObject) {
		List<RoadOldMDL> roadOldMDLs = JsonTransfer.fromJson(jsonObject,
				new TypeToken<List<RoadOldMDL>>() {
				}.getType());

		RoadOldDAL roadOldDAL = new RoadOldDAL(mContext);
		boolean flag = roadOldDAL.Insert(roadOldMDLs);
		// When Insert reports failure the old version stays, so the next update call with the same
		// serverVer fetches and inserts again.
		if (flag) {
			dal.insert("SQL_ROADOLDVER", serverVer + "");
		}
	}

	public void updateSimpleMapRoadOld(float serverVer) {
		float myVer = 0f;
		myVer = ObjectHelper.Convert2Float(dal
				.select("SQL_SIMPLEMAPROADOLDVER"));
		if (serverVer > myVer) {
			FileWS ws = new FileWS();
			JSONObject jsonObject = ws.GetJsonData("simplemaproadold");
			insertSimpleMapRoadOld(serverVer, jsonObject);
		}
	}

	public void insertSimpleMapRoadOld(float serverVer,
			final JSONObject jsonObject) {
		List<SimpleMapRoadOldMDL> simpleMapRoadOldMDLs = JsonTransfer
				.fromJson(
						jsonObject,
						new TypeToken<List<SimpleMapRoadOldMDL>>() {
						}.getType());

		SimpleMapRoadOldDAL simpleMapRoadOldDAL = new SimpleMapRoadOldDAL(
				mContext);
		boolean flag = simpleMapRoadOldDAL.Insert(simpleMapRoadOldMDLs);
		if (flag) {
			dal.insert("SQL_SIMPLEMAPROADOLDVER", serverVer + "");
		}
	}

	/**
	 * The key here is spelled SQL_ATRAVER; insertArea writes the same key, so both must change
	 * together.
	 */
	public void updateArea(float serverVer) {
		float myVer = 0f;
		myVer = ObjectHelper.Convert2Float(dal.select("SQL_ATRAVER"));
		if (serverVer > myVer) {
			FileWS ws = new FileWS();
			JSONObject jsonObject = ws.GetJsonData("area");
			insertArea(serverVer, jsonObject);
		}
	}

	public void insertArea(float serverVer, final JSONObject jsonObject) {

		List<AreaMDL> datas = JsonTransfer.fromJson(jsonObject,
				new TypeToken<List<AreaMDL>>() {
				}.getType());

		AreaDAL mDal = new AreaDAL(mContext);
		boolean flag = mDal.Insert(datas);
		if (flag) {
			dal.insert("SQL_ATRAVER", serverVer + "");
		}
	}

	public void updateRoad(float serverVer) {
		float myVer = 0f;
		myVer = ObjectHelper.Convert2Float(dal.select("SQL_ROADVER"));
		if (serverVer > myVer) {
			FileWS ws = new FileWS();
			JSONObject jsonObject = ws.GetJsonData("road");
			insertRoad(serverVer, jsonObject);
		}
	}

	public void insertRoad(float serverVer, final JSONObject jsonObject) {

		List<RoadMDL> datas = JsonTransfer.fromJson(jsonObject,
				new TypeToken<List<RoadMDL>>() {
				}.getType());

		RoadDAL mDal = new RoadDAL(mContext);
		boolean flag = mDal.Insert(datas);
		if (flag) {
			dal.insert("SQL_ROADVER", serverVer + "");
		}
	}

	public void updateStation(float serverVer) {
		float myVer = 0f;
		myVer = ObjectHelper.Convert2Float(dal.select("SQL_STATIONVER"));
		if (serverVer > myVer) {
			FileWS ws = new FileWS();
			JSONObject jsonObject = ws.GetJsonData("station");
			insertStation(serverVer, jsonObject);
		}
	}

	public void insertStation(float serverVer, final JSONObject jsonObject) {

		List<StationMDL> datas = JsonTransfer.fromJson(jsonObject,
				new TypeToken<List<StationMDL>>() {
				}.getType());

		StationDAL mDal = new StationDAL(mContext);
		boolean flag = mDal.Insert(datas);
		if (flag) {
			dal.insert("SQL_STATIONVER", serverVer + "");
		}
	}

	public void updateRoadNew(float serverVer) {
		float myVer = 0f;
		myVer = ObjectHelper.Convert2Float(dal.select("SQL_ROADNEWVER"));
		if (serverVer > myVer) {
			FileWS ws = new FileWS();
			JSONObject jsonObject = ws.GetJsonData("roadnew");
			insertRoadNew(serverVer, jsonObject);
		}
	}

	public void insertRoadNew(float serverVer, final JSONObject jsonObject) {

		List<RoadNewMDL> datas = JsonTransfer.fromJson(jsonObject,
				new TypeToken<List<RoadNewMDL>>() {
				}.getType());

		RoadNewDAL mDal = new RoadNewDAL(mContext);
		boolean flag = mDal.Insert(datas);
		if (flag) {
			dal.insert("SQL_ROADNEWVER", serverVer + "");
		}
	}

	public void updateRoadPoi(float serverVer) {
		float myVer = 0f;
		myVer = ObjectHelper.Convert2Float(dal.select("SQL_ROADPOIVER"));
		if (serverVer > myVer) {
			FileWS ws = new FileWS();
			JSONObject jsonObject = ws.GetJsonData("roadpoi");
			insertRoadPoi(serverVer, jsonObject);
		}
	}

	public void insertRoadPoi(float serverVer, final JSONObject jsonObject) {

		List<RoadPoiMDL> datas = JsonTransfer.fromJson(jsonObject,
				new TypeToken<List<RoadPoiMDL>>() {
				}.getType());

		RoadPoiDAL mDal = new RoadPoiDAL(mContext);
		boolean flag = mDal.Insert(datas);
		if (flag) {
			dal.insert("SQL_ROADPOIVER", serverVer + "");
		}
	}

	/**
	 * Road POI and new-road POI data keep separate keys, so each set refreshes on its own version.
	 */
	public void updateRoadNewPoi(float serverVer) {
		float myVer = 0f;
		myVer = ObjectHelper.Convert2Float(dal.select("SQL_ROADNEWPOIVER"));
		if (serverVer > myVer) {
			FileWS ws = new FileWS();
			JSONObject jsonObject = ws.GetJsonData("roadnewpoi");
			insertRoadNewPoi(serverVer, jsonObject);
		}
	}

	public void insertRoadNewPoi(float serverVer, final JSONObject jsonObject) {

		List<RoadNewPoiMDL> datas = JsonTransfer.fromJson(jsonObject,
				new TypeToken<List<RoadNewPoiMDL>>() {
				}.getType());

		RoadNewPoiDAL mDal = new RoadNewPoiDAL(mContext);
		boolean flag = mDal.Insert(datas);
		if (flag) {
			dal.insert("SQL_ROADNEWPOIVER", serverVer + "");
		}
	}

	public void updateDevicePoi(float serverVer) {
		float myVer = 0f;
		myVer = ObjectHelper.Convert2Float(dal.select("SQL_DEVICEPOIVER"));
		if (serverVer > myVer) {
			FileWS ws = new FileWS();
			JSONObject jsonObject = ws.GetJsonData("devicepoi");
			insertDevicePoi(serverVer, jsonObject);
		}
	}

	public void insertDevicePoi(float serverVer, final JSONObject jsonObject) {

		List<DevicePoiMDL> datas = JsonTransfer.fromJson(jsonObject,
				new TypeToken<List<DevicePoiMDL>>() {
				}.getType());

		// The parsed list goes through MapHelper's batch point call before Insert, so what gets
		// stored is the list as that call leaves it.
		MapHelper.setBatchBaiduPoint_CCTV(datas);

		DevicePoiDAL mDal = new DevicePoiDAL(mContext);
		boolean flag = mDal.Insert(datas);
		if (flag) {
			dal.insert("SQL_DEVICEPOIVER", serverVer + "");
		}
	}

	public void updateWeatherCity(float serverVer) {
		float myVer = 0f;
		myVer = ObjectHelper.Convert2Float(dal.select("SQL_WEATHERCITYVER"));
		if (serverVer > myVer) {
			FileWS ws = new FileWS();
			// The fetch name here is "weather", while insertWeatherCity records the version under
			// SQL_WEATHERCITYVER.
			JSONObject jsonObject = ws.GetJsonData("weather");
			insertWeatherCity(serverVer, jsonObject);
		}
	}

	public void insertWeatherCity(float serverVer, final JSONObject jsonObject) {

		List<WeatherCityPoiMDL> datas = JsonTransfer.fromJson(jsonObject,
				new TypeToken<List<WeatherCityPoiMDL>>() {
				}.getType());

		WeatherCityDAL mDal = new WeatherCityDAL(mContext);
		boolean flag = mDal.Insert(datas);
		if (flag) {
			dal.insert("SQL_WEATHERCITYVER", serverVer + "");
		}
	}

	public void updateSimpleMapPub(float serverVer) {
		float myVer = 0f;
		myVer = ObjectHelper.Convert2Float(dal.select("SQL_SIMPLEMAPPUBVER"));
		if (serverVer > myVer) {
			FileWS ws = new FileWS();
			JSONObject jsonObject = ws.GetJsonData("simplemappub");
			insertSimpleMapPub(serverVer, jsonObject);
		}
	}

	public void insertSimpleMapPub(float serverVer, final JSONObject jsonObject) {

		// SimpleMapsPubMDL comes from com.belrero.entity, unlike the other models, which are in
		// com.belrero.cqgst.model.
		List<SimpleMapsPubMDL> datas = JsonTransfer.fromJson(jsonObject,
				new TypeToken<List<SimpleMapsPubMDL>>() {
				}.getType());

		SimpleMapPubDAL mDal = new SimpleMapPubDAL(mContext);
		boolean flag = mDal.Insert(datas);
		if (flag) {
			dal.insert("SQL_SIMPLEMAPPUBVER", serverVer + "");
		}
	}

	/**
	 * Unlike the fetch-and-insert methods it stores nothing: it returns null when serverVer is not
	 * above the value under SQL_SIMPLEMAPSVER, otherwise a list with one map per entry of "data",
	 * holding keys url, mapid and name. It never writes SQL_SIMPLEMAPSVER.
	 */
	public List<HashMap<String, String>> updateSimpleMaps(float serverVer) {
		List<HashMap<String, String>> maps = null;
		float myVer = ObjectHelper.Convert2Float(dal
				.select("SQL_SIMPLEMAPSVER"));
		if (serverVer > myVer) {
			FileWS ws = new FileWS();
			JSONObject jsonObject = ws.GetJsonData("simplemaps");
			// Created before parsing, so an attempted fetch returns a non-null list even if the
			// JSON is null, lacks "status" or has a status other than ok (compared ignoring case).
			maps = new ArrayList<HashMap<String, String>>();
			try {
				if (jsonObject.getString("status")
						.equalsIgnoreCase("ok")) {
					JSONArray urlArray = jsonObject.getJSONArray("data");
					for (int i = 0; i < urlArray.length(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						// The "url" key is filled from each entry's "filename" field.
						map.put("url",
								urlArray.getJSONObject(i).getString("filename"));
						map.put("mapid",
								urlArray.getJSONObject(i).getString("mapid"));
						map.put("name",
								urlArray.getJSONObject(i).getString("name"));
						maps.add(map);
					}
				}
			} catch (Exception e) {
				// parse errors keep whatever entries were read so far
			}
		}
		return maps;
	}

	/**
	 * Compares against SQL_SHOPHOST, then replaces the RescueDAL record named by item's file name
	 * with that name and item's remark; nothing is fetched here.
	 */
	public void updateShophost(float serverVer, FileVersionMDL item) {
		float myVer = 0f;
		myVer = ObjectHelper.Convert2Float(dal.select("SQL_SHOPHOST"));
		if (serverVer > myVer) {
			RescueDAL res = new RescueDAL(mContext);
			// Deleting first keeps one record per file name; the delete runs even if the following
			// Insert fails, leaving no record and the old version, so a later call retries.
			res.delete(item.getFileName());
			boolean flag = res
					.Insert(item.getFileName(), item.getRemark());
			if (flag) {
				dal.insert("SQL_SHOPHOST", serverVer + "");
			}
		}
	}

	/**
	 * Same replace-by-file-name step as updateShophost, tracked under its own key SQL_ANDROIDKEY,
	 * so the two versions advance independently.
	 */
	public void updateAndroidKey(float serverVer, FileVersionMDL item) {
		float myVer = 0f;
		myVer = ObjectHelper.Convert2Float(dal.select("SQL_ANDROIDKEY"));
		if (serverVer > myVer) {
			RescueDAL res = new RescueDAL(mContext);
			res.delete(item.getFileName());
			boolean flag = res
					.Insert(item.getFileName(), item.getRemark());
			if (flag) {
				dal.insert("SQL_ANDROIDKEY", serverVer + "");
			}
		}
	}
}
