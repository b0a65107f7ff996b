/*
 * Lists the roads returned by RoadOldDAL.Select() with event and congestion counts from a web
 * service, and opens a road's detail tabs on tap. onCreate builds the adapter over mylist and
 * starts RoadListTask. The task reads the service and the local database off the UI thread.
 * onPostExecute merges the counts onto the road models in oldRoads, rebuilds mylist as string maps
 * and refreshes the adapter. onDestroy cancels the task if it has not finished.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrero.cqgst.adapter.RoadListAdapter;
import com.belrero.cqgst.common.AllEntitiesOperater;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.sqlservice.RoadOldDAL;
import com.belrero.cqgst.util.ObjectHelper;
import com.belrero.cqgst.webservice.EventWS;
import com.belrero.util.ActivityUtil;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllHighwayActivity extends BaseActivity{
	ListView lvRoadList;
	RoadListTask roadList;
	ArrayList<HashMap<String, String>> mylist;
	RoadListAdapter adapter;
	String roadName;
	String roadid;
	List<RoadOldMDL> roads;
	JSONArray myJson = null;
	boolean isFav = false;
	public void setFav(boolean isFav) {
		this.isFav = isFav;
	}
	
	List<RoadOldMDL> oldRoads;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.view_listview);
		setTitle("高速列表");

		lvRoadList = (ListView) findViewById(R.id.listView);
		// mylist is the adapter's backing list, and onPostExecute clears and refills this same
		// object, so it must not be reassigned once the adapter holds it.
		mylist = new ArrayList<HashMap<String, String>>();
		adapter = new RoadListAdapter(this, mylist);
		lvRoadList.setAdapter(adapter);
		lvRoadList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// The id is kept as a string for the bundle and converted to int for the database
				// lookup, and the model found is kept in GlobalData.
				String roadoldid=mylist.get(arg2).get("roadoldid");
				GlobalData.Highway_SelectedRaod = new RoadOldDAL(AllHighwayActivity.this).Select(ObjectHelper.Convert2Int(mylist.get(arg2).get("roadoldid")));

				Bundle bundle = new Bundle();
				bundle.putString("roadoldid", roadoldid);
				// Only roadoldid is passed, so AllRoadDetailTabActivity reads isFav as false,
				// EventCount as null and index as 0: it opens on the first tab and fetches the
				// event count itself.
				ActivityUtil.openActivity(AllHighwayActivity.this,AllRoadDetailTabActivity.class, bundle);

			}
		});
		loadData();
	}

	// 进行加载
	private void loadData() {
		roadList = new RoadListTask();
		// The "" argument is ignored by doInBackground.
		roadList.execute("");
	}
	
	private class RoadListTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setPageLoading();
		}

		@Override
		protected JSONObject doInBackground(String... arg0) {
			JSONObject obj = null;
			// Both the web call and the database read run here on the worker thread; oldRoads is
			// written here and read in onPostExecute.
			obj = new EventWS().GetRoadOldEvent();

			oldRoads = new RoadOldDAL(AllHighwayActivity.this).Select();
			// A response whose status check fails becomes null, which makes onPostExecute show the
			// load-failure page instead of the list.
			obj = JsonUtil.GetJsonStatu(obj) ? obj : null;

			return obj;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			setPageEndLoading();

			if (result != null) {
				try {
					JSONArray dataArray = result.getJSONArray("data");

					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject job = (JSONObject) dataArray.opt(i);
						String roadoldid=JsonUtil.GetString(job, "roadoldid");
						String eventCount=JsonUtil.GetString(job, "type1");
						String conCount=JsonUtil.GetString(job, "type2");
						// Counts are matched to local roads by id. Ids the service returns that
						// are not in oldRoads are ignored, and roads missing from the response
						// keep their current counts.
						RoadOldMDL road=AllEntitiesOperater.GetRoadOldByID(ObjectHelper.Convert2Int(roadoldid), oldRoads);
						if(road!=null)
						{
							road.setConCount(ObjectHelper.Convert2Int(conCount));
							road.setEventCount(ObjectHelper.Convert2Int(eventCount));
						}
					}
				} catch (JSONException e) {
					// A malformed response stops the merge part-way, but the list below is still
					// rebuilt with the counts merged so far.
					e.printStackTrace();
				}
				mylist.clear();
				for (RoadOldMDL road : oldRoads) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("ShortName", road.getShortName());
					map.put("StartEnd", road.getStartEnd());
					// Counts are stored as strings, e.g. 3 becomes "3", because the adapter rows
					// are string maps; roadoldid is read back from the map by the click handler.
					map.put("ConCount", road.getConCount() + "");
					map.put("EventCount", road.getEventCount() + "");
					map.put("IcoFile", road.getIcoFile() + "");
					map.put("roadoldid", road.getRoadOldId() + "");

					mylist.add(map);
				}
				adapter.notifyDataSetChanged();
			} else {
				setPageLoadFail();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (roadList != null && roadList.getStatus() != AsyncTask.Status.FINISHED) {
			// cancel(true) interrupts the worker, and onPostExecute is then skipped, so the list
			// is not touched after destroy.
			roadList.cancel(true);
		}
	}
}
