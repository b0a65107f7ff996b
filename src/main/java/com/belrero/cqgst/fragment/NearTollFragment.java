/*
 * Lists nearby toll stations or service areas and orders them by distance from the current
 * position. loadData looks each id up in the local RoadPoi table, skipping ids with no record,
 * builds a string map per point and sorts the maps by their "Distance" entry. The position must be
 * set through setPoint before loadData, otherwise every row gets the fallback distance. A tap
 * passes the row's map to itemClickInterface when one is set.
 */
package com.belrero.cqgst.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.maps.model.LatLng;
import com.belrero.cqgst.adapter.StationAndServiceAdapter;
import com.belrero.cqgst.model.RoadPoiMDL;
import com.belrero.cqgst.sqlservice.RoadPoiDAL;
import com.belrero.cqgst.util.MapHelper;
import com.belrero.cqgst.util.ObjectHelper;
import com.belrero.cqgstnew.R;
import com.belrero.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 行车模式：附近的收费站（isToll 为 true）或服务区列表。行由本地 RoadPoi 表按服务器给出的 id 查出，
 * 由近到远排列；点击一行时把该行（含 "PoiId"）交给 itemClickInterface。
 */
public class NearTollFragment extends BaseFragment {
	Context mContext;
	boolean isToll;
	LatLng point;
	ListView lvNear;
	ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
	StationAndServiceAdapter adapter;

	public NearTollFragment(Context context, boolean isToll) {
		this.mContext = context;
		this.isToll = isToll;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is built in onCreate, so lvNear and adapter exist only after onCreate has run.
		View view = setBaseContentLayout(R.layout.view_listview_1);
		lvNear = (ListView) view.findViewById(R.id.listView);
		adapter = new StationAndServiceAdapter(mContext, mylist);
		lvNear.setAdapter(adapter);
		lvNear.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (itemClickInterface != null) {
					// The handler gets the row's map, whose "PoiId" lets it identify the chosen
					// point.
					itemClickInterface.onItemClick(parent, view, position, id, mylist.get(position));
				}
			}
		});
	}

	/**
	 * 当前位置，用来算每一行的距离
	 */
	public void setPoint(LatLng point) {
		this.point = point;
	}

	/**
	 * 按 id 的顺序列出收费站或服务区
	 */
	public void loadData(List<String> ids) {
		// Each call replaces the rows; mylist itself is kept because the adapter holds this same
		// list.
		mylist.clear();
		RoadPoiDAL dal = new RoadPoiDAL(mContext);
		for (String id : ids) {
			RoadPoiMDL poi = dal.Select(ObjectHelper.Convert2Int(id));
			// An id with no local record is dropped, so fewer rows than ids can appear.
			if (poi == null) {
				continue;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("PoiId", String.valueOf(poi.getPoiId()));
			map.put("PointType", poi.getPointType());
			map.put("ServiceAreaName", poi.getName());
			double lat = ObjectHelper.Convert2Double(poi.getCoor_y());
			double lon = ObjectHelper.Convert2Double(poi.getCoor_x());
			// Double.MAX_VALUE stands for unknown distance, which sorts such rows to the end.
			double distance = Double.MAX_VALUE;
			// Distance is computed only when a position is set and both coordinates are above
			// zero; otherwise the point keeps the unknown distance.
			if (point != null && lat > 0 && lon > 0) {
				distance = MapHelper.getDistance(point, new LatLng(lat, lon));
			}
			// The distance is stored as a string and parsed back in the comparator;
			// Double.MAX_VALUE survives this round trip unchanged.
			map.put("Distance", String.valueOf(distance));
			mylist.add(map);
		}
		// 由近到远
		Collections.sort(mylist, new Comparator<HashMap<String, String>>() {
			@Override
			public int compare(HashMap<String, String> a, HashMap<String, String> b) {
				// Sorting distances 1200, MAX_VALUE and 300 gives 300, 1200, MAX_VALUE;
				// Collections.sort is stable, so rows with equal distances, such as all rows when
				// no position is set, keep the order of the ids.
				return Double.compare(Double.parseDouble(a.get("Distance")), Double.parseDouble(b.get("Distance")));
			}
		});
		// loadData may run before onCreate has made the adapter; the rows are still kept in mylist
		// for when the adapter is created.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// The page state follows the result: no-data for an empty list, otherwise the loading
		// state ends.
		if (mylist.size() == 0) {
			setLoadingNOdata();
		} else {
			setEndLoading();
		}
	}
}
