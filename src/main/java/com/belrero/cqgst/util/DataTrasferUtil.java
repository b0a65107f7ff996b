/*
 * Converts camera records from two sources into CCTV objects, reshapes event JSON, builds
 * NoticeMDL lists from a response's data array, and looks up RoadOldMDL entries by road id. All
 * methods are static and keep no state; only getFavCCTV reads storage, doing one DevicePoiDAL
 * lookup per favourite through the given Context. Failure handling differs: getCCTV lets parse
 * errors escape, getNearEvent drops a bad event and goes on, getNoticeByEvent stops at the first
 * bad entry, and the index search turns any exception into -1.
 */
package com.belrero.cqgst.util;

import android.content.Context;

import com.belrero.cqgst.model.CCTVNew;
import com.belrero.cqgst.model.CctvMDL;
import com.belrero.cqgst.model.DevicePoiMDL;
import com.belrero.cqgst.model.NoticeMDL;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.sqlservice.DevicePoiDAL;
import com.belrero.entity.CCTV;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataTrasferUtil {
	/**
	 * 将cctv的新数据源转化为旧格式
	 */
	public static List<CCTV> getCCTV(List<CCTVNew> cctvs) {
		List<CCTV> DataCctvs = new ArrayList<CCTV>();
		for (CCTVNew cctvnew : cctvs) {
			CCTV cctv = new CCTV();
			cctv.setImageurl(cctvnew.getPicturefile());
			cctv.setImageurl2(cctvnew.getPicturefile2());
			cctv.setImageurl3(cctvnew.getPicturefile3());
			cctv.setPoiName(cctvnew.getName());
			cctv.setPoiId(cctvnew.getDeviceid());
			cctv.setRoadId(cctvnew.getRoadoldid());
			cctv.setRoadName("");
			// Lat comes from coor_x and lon from coor_y; Double.parseDouble throws on null or
			// non-numeric text, which ends the whole conversion with no list returned.
			cctv.setLat(Double.parseDouble(cctvnew.getCoor_x()));
			cctv.setLon(Double.parseDouble(cctvnew.getCoor_y()));
			cctv.setModified(cctvnew.getUpdatetime());
			DataCctvs.add(cctv);
		}
		return DataCctvs;
	}

	public static List<CCTV> getFavCCTV(List<CctvMDL> list, Context mContext) {
		List<CCTV> DataCctvs = new ArrayList<CCTV>();
		for (CctvMDL fav : list) {
			CCTV cctv = new CCTV();
			// A new DAL is built for every favourite, so a list of n favourites makes n separate
			// lookups.
			DevicePoiDAL devicedal = new DevicePoiDAL(mContext);
			DevicePoiMDL device = devicedal.Select(ObjectHelper
					.Convert2Int(fav.getCctvid()));
			// When no device matches, the entry is still added, carrying only the id, time and
			// first image set below; the other fields keep whatever CCTV starts with.
			if (device != null) {
				cctv.setImageurl2("");
				cctv.setImageurl3("");
				// Both the poi name and the road name come from the device's name; the + ""
				// concatenation turns a null name into the text "null".
				cctv.setPoiName(device.getName() + "");
				cctv.setRoadId(device.getRoadOldId() + "");
				cctv.setRoadName(device.getName() + "");
				cctv.setLat(ObjectHelper.Convert2Double(device.getCoor_x()));
				cctv.setLon(ObjectHelper.Convert2Double(device.getCoor_y()));
			}
			cctv.setPoiId(fav.getCctvid());
			cctv.setModified(fav.getPicturetime());
			cctv.setImageurl(fav.getPicturefile());
			DataCctvs.add(cctv);
		}
		return DataCctvs;
	}

	public static JSONArray getNearEvent(JSONArray list) {
		JSONArray DataEvents = new JSONArray();
		JSONObject oldObj;
		JSONObject newObj;
		for (int i = 0; i < list.length(); i++) {
			newObj = new JSONObject();
			// An element that is not a JSONObject makes this cast throw, and the catch below does
			// not cover that.
			oldObj = (JSONObject) list.opt(i);
			try {
				// Twenty keys are copied; seven are renamed to mixed case on the way, for example
				// eventtype becomes Eventtype and startnodename becomes StartNodeName.
				newObj.put("remark", oldObj.get("remark"));
				newObj.put("occtime", oldObj.get("occtime"));
				newObj.put("Eventtype", oldObj.get("eventtype"));
				newObj.put("StartNodeName", oldObj.get("startnodename"));
				newObj.put("StartStake", oldObj.get("startstake"));
				newObj.put("EndNodeName", oldObj.get("endnodename"));
				newObj.put("EndStake", oldObj.get("endstake"));
				newObj.put("roadoldid", oldObj.get("roadoldid"));
				newObj.put("coor_x", oldObj.get("coor_x"));
				newObj.put("coor_y", oldObj.get("coor_y"));
				newObj.put("occplace", oldObj.get("occplace"));
				newObj.put("EventStatus", oldObj.get("eventstatus"));
				newObj.put("EventCauseName", oldObj.get("eventcausename"));
				newObj.put("miles", oldObj.get("miles"));
				newObj.put("eventid", oldObj.get("eventid"));
				newObj.put("createtime", oldObj.get("createtime"));
				newObj.put("seq", oldObj.get("seq"));
				newObj.put("shortname", oldObj.get("shortname"));
				newObj.put("trafficsplitcode", oldObj.get("trafficsplitcode"));
				newObj.put("intime", oldObj.get("intime"));
				DataEvents.put(newObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return DataEvents;
	}

	public static List<NoticeMDL> getNoticeByEvent(JSONObject json) {
		List<NoticeMDL> notice = new ArrayList<NoticeMDL>();
		// A missing data array gives an empty list; a bad element at index k returns only the
		// notices built for indexes 0 to k-1.
		try {
			JSONArray jsona = json.getJSONArray("data");
			JSONObject jsono = null;
			NoticeMDL notic = null;
			for (int i = 0; i < jsona.length(); i++) {
				jsono = (JSONObject) jsona.opt(i);
				notic = new NoticeMDL();
				notic.setEventId(jsono.getString("eventid"));
				notic.setEventTypeCode("");
				notic.setOccTime(jsono.getString("occtime"));
				notic.setRemark(jsono.getString("remark"));
				notic.setRoadOldId(jsono.getString("roadoldid"));
				notic.setShortName(jsono.getString("shortname"));
				notice.add(notic);
			}
		} catch (Exception e) {

		}
		return notice;
	}

	public static int GetIndexByRoadOldId(String roadoldid,
			List<RoadOldMDL> oldroadList) {
		int index = -1;
		try {
			for (int i = 0; i < oldroadList.size(); i++) {
				// Matching is on text: roadoldid "12" matches an entry whose id prints as 12, and
				// the first match wins. A null roadoldid or list throws here and yields -1.
				if (roadoldid.equals(oldroadList.get(i).getRoadOldId() + "")) {
					index = i;
					break;
				}
			}
		} catch (Exception e) {
		}
		return index;
	}

	public static RoadOldMDL GetRoadOldByID(int roadoldid,
			List<RoadOldMDL> oldroadList) {
		RoadOldMDL rm = null;
		// Id 0 is treated as no road and returns null without searching.
		if (oldroadList == null || roadoldid == 0)
			return rm;
		Iterator<RoadOldMDL> iterator = oldroadList.iterator();
		while (iterator.hasNext()) {
			rm = iterator.next();
			if (rm.getRoadOldId() == roadoldid) {
				return rm;
			}
		}
		return null;
	}
}
