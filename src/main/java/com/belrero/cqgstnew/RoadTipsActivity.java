/*
 * Shows a list of SpecialityOrSiteMDL entries fetched in the background, and opens
 * SiteDetailActivity for a tapped entry. onCreate binds myList to the adapter and starts
 * loadSpecialityTask. The task fetches from PoiSiteWS off the main thread, then appends the parsed
 * list into that same myList on the main thread. onDestroy cancels a task that is still running.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.belrero.cqgst.adapter.RoadTipsAdapter;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.model.SpecialityOrSiteMDL;
import com.belrero.cqgst.webservice.PoiSiteWS;
import com.belrero.util.ActivityUtil;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RoadTipsActivity extends BaseActivity {
	ListView lvSpeciality;
	RoadTipsAdapter adapter;

	loadSpecialityTask loadTask;

	/**
	 * Backs the adapter directly, so items added here appear once notifyDataSetChanged is called.
	 */
	List<SpecialityOrSiteMDL> myList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_speciality);
		setTitle("出行资讯");
		lvSpeciality = (ListView) findViewById(R.id.lvSpeciality);
		myList = new ArrayList<SpecialityOrSiteMDL>();
		adapter = new RoadTipsAdapter(this, myList);
		lvSpeciality.setAdapter(adapter);

		lvSpeciality.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// position indexes myList directly because the adapter is built on that list; the
				// poiid, id and name keys are what the opened activity receives.
				bundle.putString("poiid", myList.get(position).getPoiid());
				bundle.putString("id", myList.get(position).getId());
				bundle.putString("name", myList.get(position).getTitle());
				ActivityUtil.openActivity(RoadTipsActivity.this,
						SiteDetailActivity.class, bundle);
			}
		});

		loadData();
	}

	private void loadData() {
		loadTask = new loadSpecialityTask();
		loadTask.execute("1011013");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadTask != null
				&& loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			// Once cancelled, the task does not run onPostExecute, so a late result never touches
			// the destroyed activity's views or list.
			loadTask.cancel(true);
		}
	}

	class loadSpecialityTask extends
			AsyncTask<String, Integer, List<SpecialityOrSiteMDL>> {
		@Override
		protected List<SpecialityOrSiteMDL> doInBackground(String... arg0) {
			String newstype = arg0[0];
			// Stays null when the status check fails, and onPostExecute reports that as a load
			// failure.
			List<SpecialityOrSiteMDL> arrList = null;
			JSONObject result = new PoiSiteWS().getPoiSite(newstype);
			if (JsonUtil.GetJsonStatu(result)) {
				arrList = (List<SpecialityOrSiteMDL>) JsonTransfer.fromJson(result,
						new TypeToken<List<SpecialityOrSiteMDL>>() {
						}.getType());
			}
			return arrList;
		}

		@Override
		protected void onPostExecute(List<SpecialityOrSiteMDL> arg0) {
			super.onPostExecute(arg0);
			// The loading indicator ends before either branch, so it clears on success and on
			// failure alike.
			setPageEndLoading();
			if (arg0 == null) {
				setPageLoadFail();
			} else {
				myList.addAll(arg0);
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setPageLoading();
		}
	}
}
