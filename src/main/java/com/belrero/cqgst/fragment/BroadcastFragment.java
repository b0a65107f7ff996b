/*
 * Lists broadcast reports taken from a JSONArray and offers a "load more" footer. loadData
 * rebuilds the row maps from the array and keeps the array so onStart can apply it again. A row
 * click opens ReportDetailActivity with that row's map. A footer click raises pageindex and asks
 * refreshInterface to load that page. The host then drives the footer through setListFootLoading,
 * setListFootEndLoad and setHideListFoot.
 */
package com.belrero.cqgst.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrero.cqgst.adapter.BroadcastAdapter;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgstnew.R;
import com.belrero.cqgstnew.ReportDetailActivity;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.ActivityUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastFragment extends BaseFragment {

	/**
	 * The last array given to loadData, which onStart re-applies.
	 */
	JSONArray myJson = null;
	BroadcastAdapter adapter;

	ArrayList<HashMap<String, String>> mylist;
	
	ListView lvBroadcast;
	
	//脚部相关
	View footView;
	TextView tvMore;
	ProgressBar pbMoreLoading;
	RelativeLayout rlBottom;
	
	/**
	 * Starts at 1 and only grows: the first footer click requests page 2, the next page 3.
	 * loadData does not reset it.
	 */
	int pageindex = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The view is built in onCreate through BaseFragment, so every field below exists before
		// onCreateView runs.
		View view = setBaseContentLayout(R.layout.view_listview_1);
		view.setTag("BroadcastFragment");
		
		lvBroadcast = (ListView) view.findViewById(R.id.listView);
		
		footView = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_listview_footview, null, false);
		tvMore = (TextView) footView.findViewById(R.id.tvMore);
		pbMoreLoading = (ProgressBar) footView.findViewById(R.id.pbMoreLoading);
		rlBottom = (RelativeLayout) footView.findViewById(R.id.rlBottom);
		// The footer is added before setAdapter because older ListView versions accept footers
		// only before an adapter is set.
		lvBroadcast.addFooterView(footView);

		mylist = new ArrayList<HashMap<String, String>>();

		adapter = new BroadcastAdapter(getActivity(), mylist);
		lvBroadcast.setAdapter(adapter);

		lvBroadcast.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {

				HashMap<String, String> map = mylist.get(position);

				Bundle bundle = new Bundle();
				// The row's HashMap is passed whole as a Serializable extra.
				bundle.putSerializable("object", map);
				ActivityUtil.openActivity(getActivity(),
						ReportDetailActivity.class, bundle);
			}
		});
		
		rlBottom.setOnClickListener(clickListener);// 脚部加载
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (myJson != null) {
			loadData(myJson);
		}
	}

	/**
	 * Replaces all rows with one map per array element. A missing key throws at that field and
	 * leaves the map with only the fields read before it, yet the map is still added. For example,
	 * an object without "eventtype" gives a row with occtime, username and occplace only.
	 */
	public void loadData(JSONArray json) {
		myJson = json;
		mylist.clear();
		for (int i = 0; i < json.length(); i++) {
			JSONObject obj = (JSONObject) json.opt(i);
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				map.put("occtime", obj.getString("occtime"));
				map.put("username", obj.getString("username"));
				map.put("occplace", obj.getString("occplace"));
				map.put("eventtype", obj.getString("eventtype"));
				map.put("coor_y", obj.getString("coor_y"));
				map.put("coor_x", obj.getString("coor_x"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mylist.add(map);
		}
		// A StackOverflowError from the list refresh is turned into a toast saying the controls
		// failed to initialise.
		try {
			adapter.notifyDataSetChanged();
		} catch (StackOverflowError e) {
			DialogHelper.showTost(getActivity(), "初始化控件失败,可能是手机系统版本过低导致");
		}
	}

	// 脚部监听事件
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Only the footer's rlBottom id is handled; other ids do nothing.
			case R.id.rlBottom:
				pageindex++;
				refreshInterface.load(pageindex);
				break;
			}
		}
	};

	/**
	 * true removes the footer. false re-adds it only when no footer is present, so it is never
	 * added twice, and resets its text, colour and clickability.
	 */
	public void setHideListFoot(boolean bool) {
		if (bool) {
			lvBroadcast.removeFooterView(footView);
		} else {
			if (lvBroadcast.getFooterViewsCount() == 0) {
				lvBroadcast.addFooterView(footView);
			}
			rlBottom.setClickable(true);
			tvMore.setText("加载更多");
			tvMore.setTextColor(Color.BLACK);
		}
	}

	/**
	 * Changes visibility only when the progress bar is in the opposite state.
	 */
	public void setListFootLoading() {
		if (pbMoreLoading.getVisibility() == View.GONE) {
			pbMoreLoading.setVisibility(View.VISIBLE);
		}
	}

	public void setListFootEndLoad() {
		if (pbMoreLoading.getVisibility() == View.VISIBLE) {
			pbMoreLoading.setVisibility(View.GONE);
		}
	}


}
