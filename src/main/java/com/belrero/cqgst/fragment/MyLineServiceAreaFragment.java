/*
 * Lists the service areas of one road: it reads every RoadPoiMDL from the local table, keeps those
 * whose road id equals the "roadoldid" argument and whose point type starts with "1003", and shows
 * name, type and mileage through StationAndServiceAdapter. With no match it switches the page to
 * the no-data state.
 */
package com.belrero.cqgst.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belrero.cqgst.adapter.StationAndServiceAdapter;
import com.belrero.cqgst.model.RoadPoiMDL;
import com.belrero.cqgst.sqlservice.RoadPoiDAL;
import com.belrero.cqgst.util.ObjectHelper;
import com.belrero.cqgstnew.R;
import com.belrero.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 高速标签页“服务设施”：参数 roadoldid 所在高速的服务区（兴趣点类型 1003xxx），按里程排列
 */
public class MyLineServiceAreaFragment extends BaseFragment {
	ListView lvLineStation;
	ArrayList<HashMap<String, String>> list;
	StationAndServiceAdapter adapter;

	public MyLineServiceAreaFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = setBaseContentLayout(R.layout.view_chargeorservice);
		lvLineStation = (ListView) view.findViewById(R.id.lvLineStation);
		list = new ArrayList<HashMap<String, String>>();
		adapter = new StationAndServiceAdapter(getActivity(), list);
		lvLineStation.setAdapter(adapter);

		Bundle bundle = getArguments();
		// A missing argument bundle gives an empty string to ObjectHelper.Convert2Int.
		int roadOldid = ObjectHelper.Convert2Int(bundle == null ? "" : bundle.getString("roadoldid"));
		List<RoadPoiMDL> pois = new RoadPoiDAL(getActivity()).Select();
		if (pois != null) {
			for (RoadPoiMDL poi : pois) {
				// Points with a null type are skipped before the prefix test; for example
				// "1003001" is kept and "1001001" is not.
				if (poi.getRoadOldId() == roadOldid && poi.getPointType() != null
						&& poi.getPointType().startsWith("1003")) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("PointType", poi.getPointType());
					map.put("ServiceAreaName", poi.getName());
					map.put("Miles", poi.getMiles() + "");
					list.add(map);
				}
			}
		}
		// The rows were added after setAdapter, so the adapter must be told before the list can
		// show them.
		adapter.notifyDataSetChanged();
		if (list.size() == 0) {
			setLoadingNOdata();
		}
		return view;
	}
}
