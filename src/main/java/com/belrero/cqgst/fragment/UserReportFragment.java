/*
 * Shows a pull-to-refresh list of reports loaded in the background from NoticeWS, and opens
 * ReportMapActivity_1 when a row is tapped. Each onResume and each swipe refresh starts a new
 * loadDataTask. Its result replaces the contents of the shared data list that the adapter was
 * built on, so notifyDataSetChanged redraws it. The "mode" argument chooses between the logged-in
 * user's own reports and the general report feed.
 */
package com.belrero.cqgst.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.belrero.cqgst.adapter.UserReportAdapter;
import com.belrero.cqgst.common.CommonMethod;
import com.belrero.cqgst.model.ReportMDL;
import com.belrero.cqgst.webservice.NoticeWS;
import com.belrero.cqgstnew.R;
import com.belrero.cqgstnew.ReportMapActivity_1;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserReportFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
	private ListView listView;
	private SwipeRefreshLayout swipeLayout;
	
	private UserReportAdapter adapter;
	private List<ReportMDL> data;
	private loadDataTask task;
	
	private int index=0;
	/**
	 * Stays empty unless the fragment arguments carry "mode"; only the value "2" selects the
	 * current user's reports.
	 */
	private String mode = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view=setBaseContentLayout(R.layout.base_newpulltorefreshlistview);
		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		// 设置下拉进度的主题颜色
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_blue_bright,
        		android.R.color.holo_green_light, android.R.color.holo_green_light);
		listView=(ListView)view.findViewById(R.id.lvRoad);
		// The adapter holds this same list instance, so later loads must change its contents with
		// clear and addAll rather than assign a new list to data.
		data=new ArrayList<ReportMDL>();
		adapter=new UserReportAdapter(getActivity(),data);
		listView.setAdapter(adapter);
		
		if(getArguments() != null)
			mode = getArguments().getString("mode");
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bundle=new Bundle();
				// Sends the whole loaded list plus the tapped position, so the map screen gets
				// every report and knows which one to start on; the cast works because data is an
				// ArrayList, which is Serializable.
				bundle.putSerializable("object", (Serializable)data);
				bundle.putInt("index", position);
				ActivityUtil.openActivity(getActivity(), ReportMapActivity_1.class, bundle);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		task=new loadDataTask();
		task.execute("");		
	}

	class loadDataTask extends AsyncTask<String, String, JSONObject>{

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject json=null;
			// Runs off the UI thread. Mode "2" needs the logged-in user's id from the application;
			// any other mode fetches the feed by index sent as a decimal string, so index 0 is
			// sent as "0".
			if(mode.equals("2")) {
				String userid = CommonMethod.getCurrApplication(getActivity()).getUserLoginer().getUserid();
				json=new NoticeWS().GetMyReport(userid, "0");
			} else {
				json=new NoticeWS().fetchReport(index+"");
			}
			return json;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			swipeLayout.setRefreshing(true);
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			swipeLayout.setRefreshing(false);
			// Only a successful status replaces the list; on failure the old rows stay and the
			// response's "msg" field is shown as a toast.
			if(JsonUtil.GetJsonStatu(result)){
				List<ReportMDL> mdls=(List<ReportMDL>) JsonTransfer.fromJson(result, new TypeToken<List<ReportMDL>>(){}.getType());
				// The list is cleared before mdls is checked, so a successful response with no
				// parsable list leaves the list empty.
				data.clear();
				if(mdls!=null){
					data.addAll(mdls);
				}
				adapter.notifyDataSetChanged();
			}else{
				DialogHelper.showTost(getActivity(), JsonUtil.GetString(result, "msg"));
			}
		}
		
	}

	@Override
	public void onRefresh() {
		// A swipe starts a fresh task with the same request as onResume, since an AsyncTask
		// instance can run only once.
		task=new loadDataTask();
		task.execute("");	
	}

}
