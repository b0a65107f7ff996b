/*
 * Lists local specialities with the same flow as the sights list, but it requests type 1011001 and
 * uses SpecialityAdapter. A background task fetches and parses the list, then appends it on the UI
 * thread or shows the page-failed state. Tapping a row opens SiteDetailActivity with that row's
 * poiid, id and title in a bundle. onDestroy cancels the task if it is still running.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.belrero.cqgst.adapter.SpecialityAdapter;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.model.SpecialityOrSiteMDL;
import com.belrero.cqgst.webservice.PoiSiteWS;
import com.belrero.util.ActivityUtil;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SpecialityActivity extends BaseActivity {

	ListView lvSpeciality;
	List<SpecialityOrSiteMDL> myList;
	SpecialityAdapter adapter;
	loadSpecialityTask loadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_speciality);
		setTitle("重庆特产");
		lvSpeciality = (ListView) findViewById(R.id.lvSpeciality);
		myList = new ArrayList<SpecialityOrSiteMDL>();
		adapter = new SpecialityAdapter(this, myList);
		lvSpeciality.setAdapter(adapter);
		lvSpeciality.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bundle = new Bundle();
				// The adapter was given myList, so a row position is also that item's index in
				// myList.
				bundle.putString("poiid",myList.get(position).getPoiid());
				bundle.putString("id", myList.get(position).getId());
				bundle.putString("name", myList.get(position).getTitle());
				// SiteDetailActivity reads the id and name extras to fetch the page and set its
				// title.
				ActivityUtil.openActivity(SpecialityActivity.this, SiteDetailActivity.class,
						bundle);
			}
		});
		loadData();
	}

	private void loadData() {
		loadTask=new loadSpecialityTask();
		// The same request with 1011002 fills the sights list in SiteActivity.
		loadTask.execute("1011001");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The task is cancelled only while it is pending or running; a finished task needs
		// nothing.
		if (loadTask!=null&&loadTask.getStatus()!=AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
		}
	}

	class loadSpecialityTask extends AsyncTask<String, Integer, List<SpecialityOrSiteMDL>>{

		@Override
		protected List<SpecialityOrSiteMDL> doInBackground(String... params) {
			String newstype=params[0];
			List<SpecialityOrSiteMDL> arrList=null;
			JSONObject result=new PoiSiteWS().getPoiSite(newstype);
			// The list stays null unless the response status check passes, and onPostExecute
			// treats that null as a load failure.
			if (JsonUtil.GetJsonStatu(result)) {
				arrList=(List<SpecialityOrSiteMDL>) JsonTransfer.fromJson(result, new TypeToken<List<SpecialityOrSiteMDL>>(){
				}.getType());
			}
			return arrList;
		}
		
		@Override
		protected void onPostExecute(List<SpecialityOrSiteMDL> resultList) {
			super.onPostExecute(resultList);
			// The loading state is ended first, so it clears in both the failure branch and the
			// success branch.
			setPageEndLoading();
			if (resultList==null) {
				setPageLoadFail();
			}else {
				myList.addAll(resultList);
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
