/*
 * Linear-search helpers that find road, device and POI records by id within lists the caller
 * passes in. Single-record lookups return the first match or null. List-building lookups return a
 * new list, which is empty when nothing matches. getPoiMDLByRoadNewId goes through a link table:
 * it keeps the link rows for the road and resolves each POI id through GetRoadPoiById. Ids given
 * as strings are compared with the numeric id turned into text.
 */
package com.belrero.cqgst.common;

import com.belrero.cqgst.model.DevicePoiMDL;
import com.belrero.cqgst.model.RoadNewPoiMDL;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.model.RoadPoiMDL;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AllEntitiesOperater {
	
	/**
	 * 根据路段id获取路段对象
	 * 
	 * @param roadId
	 * @param listRoads
	 */
	public static RoadOldMDL GetRoadOldByID(int roadId,List<RoadOldMDL> listRoads) {
		// A null list, or a roadId of 0, returns null without searching, so no road is ever found
		// for id 0.
		if (listRoads != null && roadId != 0) {
			for (RoadOldMDL road : listRoads) {

				if (road.getRoadOldId() == roadId) {
					return road;
				}

			}
		}
		return null;
	}
	
	/**
	 * 根据设备id获取设备实体对象
	 * @param deviceId
	 * @param devicePoiList
	 */
	public static DevicePoiMDL GetDevicePoiById(String deviceId,List<DevicePoiMDL> devicePoiList) {
		DevicePoiMDL mdl = null;
		for (DevicePoiMDL devicePoiMDL : devicePoiList) {
			// The numeric id is converted to text before comparing, so "12" matches id 12 but
			// "012" or " 12" do not. Neither argument is null-checked here.
			if (deviceId.equals(devicePoiMDL.getDeviceId() + "")) {
				mdl = devicePoiMDL;
				break;
			}
		}
		return mdl;
	}
	
	/**
	 * 根据id获取poi 对象
	 * @param poiId
	 * @param poiList
	 */
	public static RoadPoiMDL GetRoadPoiById(int poiId,List<RoadPoiMDL> poiList) {
		RoadPoiMDL poi = null;
		for (RoadPoiMDL p : poiList) {
			if (p.getPoiId() == poiId) {
				poi = p;
				break;
			}
		}
		return poi;
	}
	
	/**
	 * 通过路段中间表，查询路段的站对象
	 * 
	 * @param roadid
	 * @param roadNewPoiList
	 * @param poiList
	 */
	public static List<RoadPoiMDL> getPoiMDLByRoadNewId(int roadid,List<RoadNewPoiMDL> roadNewPoiList,List<RoadPoiMDL> poiList) {
		List<RoadPoiMDL> list = new LinkedList<RoadPoiMDL>();
		// Any exception during the walk, a null list for example, is swallowed and whatever was
		// collected so far is returned. Results follow link-table order, and a link whose POI is
		// absent from poiList is skipped.
		try {
			for (RoadNewPoiMDL roadNewPoiMDL : roadNewPoiList) {
				if (roadNewPoiMDL.getRoadNewId() == roadid) {
					RoadPoiMDL poi = GetRoadPoiById(roadNewPoiMDL.getPoiId(),poiList);
					if (poi != null) {
						list.add(poi);
					}
				}
			}
		} catch (Exception ex) {

		}
		return list;
	}
	
	/**
	 * 通过路段老标识 获取路段下所有poi点列表
	 * @param roadoldid
	 * @param poiList
	 */
	public static List<RoadPoiMDL> getPoiMDLByRoadOldId(int roadoldid,List<RoadPoiMDL> poiList) {
		List<RoadPoiMDL> list = new LinkedList<RoadPoiMDL>();
		try {
			for (RoadPoiMDL poiMDL : poiList) {
				if (poiMDL.getRoadOldId() == roadoldid) {
					list.add(poiMDL);
				}
			}
		} catch (Exception ex) {

		}
		return list;
	}

	
	/**
	 * 通过路段老标识 获取路段下所有摄像设备点列表
	 * @param roadoldid
	 * @param deviceList
	 */
	public static List<DevicePoiMDL> getDevicePoiMDLByRoadOldId(int roadoldid,List<DevicePoiMDL> deviceList) {
		List<DevicePoiMDL> list = new LinkedList<DevicePoiMDL>();
		try {
			for (DevicePoiMDL deviceMDL : deviceList) {
				if (deviceMDL.getRoadOldId() == roadoldid) {
					list.add(deviceMDL);
				}
			}
		} catch (Exception ex) {

		}
		return list;
	}
	
	/**
	 * 根据poIid 获取 poi点对象集合
	 * @param poiIDList
	 * @param poiList
	 */
	public static List<RoadPoiMDL> getRoadPoiMDLByPoiIds(List<String> poiIDList,List<RoadPoiMDL> poiList) {
		List<RoadPoiMDL> list = new ArrayList<RoadPoiMDL>();
		try {
			
			// Results follow the order of poiIDList. For each id only the first matching POI is
			// added, so an id repeated in the input adds that POI again.
			for (String sID :poiIDList) {
				
				for (RoadPoiMDL poiMDL : poiList) {
					if (sID.equals(poiMDL.getPoiId() + "")) {
						list.add(poiMDL);
						break;
					}
				}
				
			}
		} catch (Exception ex) {

		}
		return list;
	}
	
}
