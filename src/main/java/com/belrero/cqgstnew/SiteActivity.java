/*
 * Lists sights along the route. onCreate binds a SiteAdapter to an empty list and starts a
 * background task that asks PoiSiteWS for POIs of type 1011002. On the UI thread, the task either
 * appends the parsed items or shows the page-failed state. onDestroy cancels the task if it has
 * not finished.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.belrero.cqgst.adapter.SiteAdapter;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.model.SpecialityOrSiteMDL;
import com.belrero.cqgst.webservice.PoiSiteWS;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SiteActivity extends BaseActivity {
	ListView lvSite;
	List<SpecialityOrSiteMDL> myList;
	SiteAdapter adapter;
	loadSpecialityTask loadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_speciality);
		setTitle("沿途景点");
		lvSite = (ListView) findViewById(R.id.lvSpeciality);
		myList = new ArrayList<SpecialityOrSiteMDL>();
		adapter = new SiteAdapter(this, myList);
		lvSite.setAdapter(adapter);
		loadData();
	}

	private void loadData() {
		loadTask=new loadSpecialityTask();
		loadTask.execute("1011002");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadTask!=null&&loadTask.getStatus()!=AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
		}
	}

	/**
	 * doInBackground returns null when the service status check fails, and onPostExecute turns
	 * that null into the page-failed state.
	 */
	class loadSpecialityTask extends AsyncTask<String, Integer, List<SpecialityOrSiteMDL>>{

		@Override
		protected List<SpecialityOrSiteMDL> doInBackground(String... params) {
			String newstype=params[0];
			List<SpecialityOrSiteMDL> arrList=null;
			JSONObject result=new PoiSiteWS().getPoiSite(newstype);
			if (JsonUtil.GetJsonStatu(result)) {
				// The TypeToken keeps the generic element type, so the JSON is mapped to a list of
				// SpecialityOrSiteMDL objects.
				arrList=(List<SpecialityOrSiteMDL>) JsonTransfer.fromJson(result, new TypeToken<List<SpecialityOrSiteMDL>>(){
				}.getType());
			}
			return arrList;
		}
		
		@Override
		protected void onPostExecute(List<SpecialityOrSiteMDL> resultList) {
			super.onPostExecute(resultList);
			setPageEndLoading();
			if (resultList==null) {
				setPageLoadFail();
			}else {
				// Items are appended to the same list object the adapter was built with, so
				// notifyDataSetChanged is enough to show them.
				myList.addAll(resultList);
				adapter.notifyDataSetChanged();
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading state is shown on the UI thread before the request starts, and
			// setPageEndLoading in onPostExecute ends it.
			setPageLoading();
		}
		
	}
}
