/*
 * Hosts four tabs for one road, each a separate activity started with the same extras and chosen
 * through a radio group. init reads the road id and the optional isFav, EventCount and index
 * extras, and builds the title from the road's new code and short name in the local database. If
 * no EventCount was passed, a static task fetches the counts for all roads and shows imgEvent when
 * this road has events or congestion. imgEvent and the task are static so setEventCount can run
 * without an instance, and onDestroy clears them only when the image belongs to this activity.
 */
package com.belrero.cqgstnew;

import android.app.TabActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.sqlservice.RoadOldDAL;
import com.belrero.cqgst.util.ObjectHelper;
import com.belrero.cqgst.webservice.EventWS;
import com.belrero.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllRoadDetailTabActivity extends TabActivity {
	TabHost mTabHost;
	RadioGroup main_radio;
	/**
	 * Static, so it refers to the image view of whichever instance ran init last; the event-count
	 * task reads it.
	 */
	static ImageView imgEvent;
	RadioButton rbtab1, rbtab2, rbtab3, rbtab4;

	String roadOldid = "";
	String ShortName = "";
	String newCode = "";

	String EventCount = "";

	boolean isFav = false;

	int index = 0;

	static loadEventCountTask eventCountTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_favroaddetail);

		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on every resume, including the return from a child screen.
		GlobalData.isTrafficEvent = false;
	}
	
	@Override
	protected void onDestroy() {
		// An older instance destroyed after a newer one has reassigned imgEvent must not cancel
		// the newer one's task or null its view, so the image's context is checked first.
		if (imgEvent != null && imgEvent.getContext() == this) {
			if (eventCountTask != null) {
				eventCountTask.cancel(true);
				eventCountTask = null;
			}
			imgEvent = null;
		}
		super.onDestroy();
	}

	private void init() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		roadOldid = bundle.getString("roadoldid");
		isFav = bundle.getBoolean("isFav");

		try {
			// A missing key yields null, which makes the event-count fetch below run.
			EventCount = bundle.getString("EventCount");
		} catch (Exception ex) {

		}
		try {
			// A missing index yields 0, so the first tab is selected.
			index = bundle.getInt("index");
		} catch (Exception ex) {

		}
		RoadOldMDL road = new RoadOldDAL(this).Select(ObjectHelper
				.Convert2Int(roadOldid));
		if (road != null) {
			ShortName = road.getShortName();
			newCode = road.getNewCode();
		}

		// If the road is not found, both parts stay "" and the title is empty.
		setTitle(newCode + ShortName);

		mTabHost = getTabHost();

		main_radio = (RadioGroup) findViewById(R.id.main_radio);
		// The listener is attached before the tab is selected at the end of init, so that
		// selection also switches the TabHost.
		main_radio.setOnCheckedChangeListener(mChangeRadio);

		// imgEvent must be assigned before setEventCount runs, because the task constructor hides
		// it.
		imgEvent = (ImageView) findViewById(R.id.imgEvent);

		rbtab1 = (RadioButton) findViewById(R.id.rbtab1);
		rbtab2 = (RadioButton) findViewById(R.id.rbtab2);
		rbtab3 = (RadioButton) findViewById(R.id.rbtab3);
		rbtab4 = (RadioButton) findViewById(R.id.rbtab4);

		if (EventCount == null || EventCount.equals("")) {
			setEventCount(roadOldid);
		} 

		Intent routeIntent = new Intent(this, SimpleTrafficLiveSiteActivity.class);
		// Each tab receives the full extras, so the child activities see the same roadoldid and
		// flags.
		routeIntent.putExtras(bundle);
		Intent snapIntent = new Intent(this, FavRoadSnapShotActivity.class);
		snapIntent.putExtras(bundle);
		Intent eventIntent = new Intent(this, HighwayEventActivity.class);
		eventIntent.putExtras(bundle);
		Intent mapIntent = new Intent(this, FavRoadMapActivity.class);
		mapIntent.putExtras(bundle);

		mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator("高速快览")
				.setContent(routeIntent));
		mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator("高速事件")
				.setContent(eventIntent));
		mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator("高速快拍")
				.setContent(snapIntent));
		mTabHost.addTab(mTabHost.newTabSpec("tab4").setIndicator("高速地图")
				.setContent(mapIntent));

		// index maps 0 to tab1, 1 to tab2 and 2 to tab3; any other value, such as 5 or -1, selects
		// tab4.
		if (index == 0) {
			rbtab1.setChecked(true);
		} else if (index == 1) {
			rbtab2.setChecked(true);
		} else if (index == 2) {
			rbtab3.setChecked(true);
		} else {
			rbtab4.setChecked(true);
		}
	}

	public static void setEventCount(String roadoldid) {
		// The static field is replaced with the new task, so onDestroy can cancel only the latest
		// one.
		eventCountTask = new loadEventCountTask(roadoldid);
		eventCountTask.execute("");
	}

	private static class loadEventCountTask extends
			AsyncTask<String, String, JSONObject> {

		String roadodlid;

		public loadEventCountTask(String roadoldid) {
			this.roadodlid = roadoldid;
			// The constructor runs on the calling thread and hides the marker until a positive
			// count shows it again.
			imgEvent.setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject obj = null;
			obj = new EventWS().GetRoadOldEvent();
			// A failed status gives null, and the marker stays hidden.
			obj = JsonUtil.GetJsonStatu(obj) ? obj : null;
			return obj;
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			super.onPostExecute(result);
			try {
				if (result != null) {
					JSONArray dataArray = result.getJSONArray("data");

					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject job = (JSONObject) dataArray.opt(i);
						String roadoldid = JsonUtil.GetString(job, "roadoldid");
						// Ids are compared as strings. Any exception here, such as one from a null
						// roadodlid or a malformed item, is swallowed, and the marker stays
						// hidden.
						if (roadodlid.equals(roadoldid)) {
							String eventCount = JsonUtil
									.GetString(job, "type1");
							String conCount = JsonUtil.GetString(job, "type2");
							// Either count above zero shows the marker; for example, type1 "0" and
							// type2 "3" still show it. The return ends the scan at the first
							// positive match.
							if (ObjectHelper.Convert2Int(eventCount) > 0) {
								imgEvent.setVisibility(View.VISIBLE);
								return;
							}
							if (ObjectHelper.Convert2Int(conCount) > 0) {
								imgEvent.setVisibility(View.VISIBLE);
								return;
							}
						}
					}
				}
			} catch (Exception ex) {

			}
		}
	}

	private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Button ids map to tab indexes in the order the tabs were added: 0 overview, 1
			// events, 2 snapshots, 3 map.
			switch (checkedId) {
			case R.id.rbtab1:
				mTabHost.setCurrentTab(0);
				break;
			case R.id.rbtab2:
				mTabHost.setCurrentTab(1);
				break;
			case R.id.rbtab3:
				mTabHost.setCurrentTab(2);
				break;
			case R.id.rbtab4:
				mTabHost.setCurrentTab(3);
				break;
			default:
				break;
			}

		}
	};
}
