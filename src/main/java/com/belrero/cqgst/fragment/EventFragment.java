/*
 * Shows a list of event records, each turned into a string map for EventListAdapter, with a "load
 * more" footer and at most one expanded row. onCreate builds the list view, footer and adapter.
 * loadData rebuilds the rows from a List<EventMDL> and looks up a road name and icon for events
 * that are not announcements; onStart calls it again with the last list. Tapping a row toggles its
 * isShow flag and clears the flag on every other row. Tapping the footer advances pageindex and
 * asks refreshInterface to load that page, while the footer helpers show or hide its spinner or
 * remove the footer.
 */
package com.belrero.cqgst.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrero.cqgst.adapter.EventListAdapter;
import com.belrero.cqgst.common.EventTypeEnum;
import com.belrero.cqgst.model.EventMDL;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.sqlservice.RoadOldDAL;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgstnew.R;
import com.belrero.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventFragment extends BaseFragment {
	ListView lvEvent;
	RelativeLayout rlBottom;
	ProgressBar pbMoreLoading;
	ProgressBar pbLoading;
	TextView tvMore;
	View footView;
	EventListAdapter adapter;
	/**
	 * Rows shared with the adapter. loadData clears and refills this same instance, so the adapter
	 * shows the changes after notifyDataSetChanged.
	 */
	ArrayList<HashMap<String, String>> mylist;
	String isRead[];
	Activity activity;
	/**
	 * The last list passed to loadData; onStart rebuilds the rows from it.
	 */
	List<EventMDL> eventList = null;
	boolean isFirstLoad = true;
	
	/**
	 * Per-instance counter appended to log tags and raised by each such log call, so the
	 * constructor logs under "EventFragment0".
	 */
	int i=0;
	/**
	 * Number of the last requested page. It starts at 1 and only grows, by one per footer tap.
	 */
	int pageindex = 1;

	public EventFragment(){
		Log.e("EventFragment"+(i++),
				"构造函数");
	}
	
	@Override
	public void onAttach(Activity activity) {
		// The activity is stored before super.onAttach, so it is set even when that call throws a
		// StackOverflowError; the error is caught and shown as a toast.
		this.activity = activity;
		try{
			super.onAttach(activity);
		}catch(StackOverflowError e){
			DialogHelper.showTost(getActivity(),
					"初始化控件失败,可能是手机系统版本过低导致");
		}
	}
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		  Log.e("EventFragment"+(i++), "onViewStateRestored");
		  super.onViewStateRestored(savedInstanceState);
	}
	@Override
	public void onDetach() {
		Log.e("EventFragment"+(i++),
				"onDetach");
		 super.onDetach();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		// Falls back to an empty View when the base class throws a StackOverflowError, so a view
		// is still returned.
		try{
			 view = super.onCreateView(inflater,container,savedInstanceState);
		}catch(StackOverflowError e){
			DialogHelper.showTost(getActivity(),
					"初始化控件失败,可能是手机系统版本过低导致");
			view = new View(getActivity());
		}
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		  super.onActivityCreated(savedInstanceState);
		  Log.e("EventFragment", "onActivityCreated");
	}
	@Override
	public void onResume() {
		super.onResume();
		Log.e("EventFragment"+(i++), "onResume");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list view and footer are built here; onCreateView only returns what the base class
		// provides.
		View view = setBaseContentLayout(R.layout.view_listview_1);
		view.setId(1010);
		lvEvent = (ListView) view.findViewById(R.id.listView);
		footView = LayoutInflater.from(getActivity()).inflate(R.layout.view_listview_footview, null, false);
		tvMore = (TextView) footView.findViewById(R.id.tvMore);
		pbMoreLoading = (ProgressBar) footView.findViewById(R.id.pbMoreLoading);
		rlBottom = (RelativeLayout) footView.findViewById(R.id.rlBottom);
		// addFooterView is called before setAdapter, which older Android versions require.
		lvEvent.addFooterView(footView);
		mylist = new ArrayList<HashMap<String, String>>();

		adapter = new EventListAdapter(getActivity(), mylist);

		lvEvent.setAdapter(adapter);
		lvEvent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				HashMap<String, String> data = (HashMap<String, String>) adapter
						.getItem(arg2);
				// Toggle: an empty isShow becomes "1" and any other value becomes empty. Every
				// other row is then set to empty, so at most one row is expanded, and tapping the
				// open row collapses it.
				String isShow = data.get("isShow");
				data.remove("isShow");
				if (isShow.equals("")) {
					data.put("isShow", "1");
				} else {
					data.put("isShow", "");
				}
				int len = adapter.getCount();
				for (int i = 0; i < len; i++) {
					if (i != arg2) {
						HashMap<String, String> item = (HashMap<String, String>) adapter
								.getItem(i);
						item.remove("isShow");
						item.put("isShow", "");
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		rlBottom.setOnClickListener(clickListener);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("EventFragment"+(i++),
				"onDestroy");
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.e("EventFragment"+(i++),
				"onDestroyView");
	}
	@Override
	public void onPause() {
		super.onPause();
		Log.e("EventFragment"+(i++), "onPause");
	}
	@Override
	public void onStart() {
		super.onStart();
		Log.e("EventFragment"+(i++), "onStart");
		// Rebuilds the rows each time the fragment starts; before the first loadData call,
		// eventList is null and nothing happens.
		if(eventList!=null){
			loadData(eventList);
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		Log.e("EventFragment"+(i++), "onStop");
	}
	
	/**
	 * 加载数据
	 * */
	public void loadData(List<EventMDL> arraylist) {
		// Rows are rebuilt from scratch on every call; a null list leaves the list empty.
		mylist.clear();

		String roadName = "";
		String fileName = "";
		eventList = arraylist;
		if (eventList != null) {
			for (EventMDL event : eventList) {
				roadName = "";
				fileName = "";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Content", event.getRemark());
				map.put("intime", event.getIntime());
				map.put("eventtype", event.getEventtype());
				map.put("eventid", event.getEventId());
				map.put("occplace", event.getOccPlace());
				// Announcements get empty node and stake fields, no roadoldid or StartEnd keys,
				// and no road lookup, so their RoadName and IcoFile stay empty.
				if (event.getEventtype().equals(
						EventTypeEnum.公告.getCode())) {
					map.put("StartNodeName", "");
					map.put("StartStake", "");
					map.put("EndNodeName", "");
					map.put("EndStake", "");
				} else {
					map.put("StartNodeName", event.getStartnodename());
					map.put("StartStake", event.getStartStake());
					map.put("EndNodeName", event.getEndNodeName());
					map.put("EndStake", event.getEndStake());
					map.put("roadoldid",
							event.getRoadOldId() + "");

					String startName = event.getStartnodename();
					String endName = event.getEndNodeName();
					String startEnd = "";
					// Both names lose their last character before they are joined, so "AB" and
					// "CD" give "A--C". If either name is empty, StartEnd is empty.
					if (!TextUtils.isEmpty(startName)
							&& !TextUtils.isEmpty(endName)) {
						startName = startName.substring(0,
								startName.length() - 1);
						endName = endName.substring(0,
								endName.length() - 1);
						startEnd = startName + "--"
								+ endName;
					}
					map.put("StartEnd", startEnd);

					int roadid = event.getRoadOldId();
					// Only positive ids are looked up through RoadOldDAL. An id of zero or less,
					// or no matching record, leaves RoadName and IcoFile empty; both are reset at
					// the top of each pass.
					if (roadid > 0) {
						RoadOldDAL dal = new RoadOldDAL(
								getActivity());
						RoadOldMDL roadOldMDL = dal.Select(roadid);
						if (roadOldMDL != null) {
							roadName = roadOldMDL.getShortName();
							fileName = roadOldMDL.getIcoFile();
						}
					}

				}

				map.put("RoadName", roadName);
				map.put("IcoFile", fileName);
				map.put("isRead", "1");
				// Only the first row starts out expanded.
				if (mylist.isEmpty()) {
					map.put("isShow", "1");
				} else
					map.put("isShow", "");
				mylist.add(map);
			}
		}
		try{
			// A StackOverflowError while the adapter redraws is caught and shown as a toast
			// instead of ending the call.
			adapter.notifyDataSetChanged();
		}catch(StackOverflowError e){
			DialogHelper.showTost(getActivity(),
					"初始化控件失败,可能是手机系统版本过低导致");
		}
	}
	
	public void setEventLoad(){
		Log.e("EventFragment"+(i++), "loading");
	}
	public void setEventEndLoad(){
		Log.e("EventFragment"+(i++), "endLoad");
	}
	public void setEventLoadFail(){
		setLoadFail();
	}
	/**
	 * true removes the footer from the list. false keeps it, enables it again and resets its text
	 * and colour.
	 */
	public void setHideListFoot(boolean isHide) {
		if (isHide) {
			lvEvent.removeFooterView(footView);
		} else {
			rlBottom.setEnabled(true);
			tvMore.setText("加载更多");
			tvMore.setTextColor(Color.BLACK);
		}
	}

	public void setListFootLoading() {
		// Shows the footer spinner while a page loads; setListFootEndLoad hides it again. Each
		// changes the visibility only when it differs.
		if (pbMoreLoading.getVisibility() == View.GONE) {
			pbMoreLoading.setVisibility(View.VISIBLE);
		}
	}

	public void setListFootEndLoad() {
		if (pbMoreLoading.getVisibility() == View.VISIBLE) {
			pbMoreLoading.setVisibility(View.GONE);
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.rlBottom) {
				// Advances pageindex before the request, so the first tap asks for page 2.
				pageindex++;
				refreshInterface.load(pageindex);
			}
		}
	};
}
