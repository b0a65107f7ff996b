/*
 * Shows RoadOldMDL roads as a list and opens AllRoadDetailTabActivity for the tapped road.
 * loadData keeps the model list in roads and showRoads copies it into the string maps the
 * RoadListAdapter reads; both lists stay in the same order, so a tap position indexes roads
 * directly. Data may arrive before onCreate: only mylist is filled then, and onCreate rebuilds it
 * once the adapter exists.
 */
package com.belrero.cqgst.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrero.cqgst.adapter.RoadListAdapter;
import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgstnew.AllRoadDetailTabActivity;
import com.belrero.cqgstnew.R;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.ActivityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 高速列表（AllHighwayActivity 的 Fragment 形式）：每条路的简称、起止、事件数和施工数，点击打开该路详情。
 */
public class HighRoadFragment extends BaseFragment {
	ListView lvRoadList;
	RoadListAdapter adapter;
	ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
	List<RoadOldMDL> roads = new ArrayList<RoadOldMDL>();
	/**
	 * Passed on as "isFav" to the detail screen; set it with setFav before a tap.
	 */
	boolean isFav = false;

	public HighRoadFragment() {
	}

	public void setFav(boolean isFav) {
		this.isFav = isFav;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = setBaseContentLayout(R.layout.view_listview);
		lvRoadList = (ListView) view.findViewById(R.id.listView);
		adapter = new RoadListAdapter(getActivity(), mylist);
		lvRoadList.setAdapter(adapter);
		lvRoadList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Relies on showRoads having built mylist in the same order as roads, so the row
				// index picks the matching model.
				RoadOldMDL road = roads.get(arg2);
				// The chosen road is also published in GlobalData before the detail screen opens.
				GlobalData.Highway_SelectedRaod = road;

				Bundle bundle = new Bundle();
				bundle.putString("roadoldid", road.getRoadOldId() + "");
				bundle.putBoolean("isFav", isFav);
				bundle.putString("EventCount", road.getEventCount() + "");
				ActivityUtil.openActivity(getActivity(), AllRoadDetailTabActivity.class, bundle);
			}
		});
		showRoads();
	}

	/**
	 * 加载路列表（可在界面建好之前调用，建好后显示）
	 */
	public void loadData(List<RoadOldMDL> data) {
		// A null argument becomes an empty list so showRoads can iterate without a check.
		roads = data == null ? new ArrayList<RoadOldMDL>() : data;
		showRoads();
	}

	private void showRoads() {
		// Clearing first means each call replaces the rows instead of appending to them.
		mylist.clear();
		for (RoadOldMDL road : roads) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ShortName", road.getShortName());
			map.put("StartEnd", road.getStartEnd());
			map.put("ConCount", road.getConCount() + "");
			map.put("EventCount", road.getEventCount() + "");
			// Values are turned into strings by concatenation with "", so every map entry is a
			// String as the adapter expects.
			map.put("IcoFile", road.getIcoFile() + "");
			map.put("roadoldid", road.getRoadOldId() + "");
			mylist.add(map);
		}
		// The adapter is null until onCreate runs; the rows are still prepared and become visible
		// when onCreate calls showRoads.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
