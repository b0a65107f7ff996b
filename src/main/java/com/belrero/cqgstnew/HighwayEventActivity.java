/*
 * Shows a road's major traffic events and planned construction on two pages of a ViewPager, each
 * page an EventFragment backed by its own list and its own paged AsyncTask. The road id comes from
 * the launching intent. When GlobalData's selected road differs from it, that road replaces it and
 * both lists restart at page one. The radio group and the pager keep each other in step. Choosing
 * a tab starts that tab's first-page load only once per road, through the isEventFirst and
 * isConstrFirst flags. Reaching the end of a list asks the fragment's refresh callback for the
 * next page, and onPause cancels any running task.
 */
package com.belrero.cqgstnew;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.core.GeoPoint;
import com.google.gson.reflect.TypeToken;
import com.belrero.adapter.FragmentAdapter;
import com.belrero.cqgst.common.EventTypeEnum;
import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.fragment.EventFragment;
import com.belrero.cqgst.model.EventMDL;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.sqlservice.RoadOldDAL;
import com.belrero.cqgst.util.ObjectHelper;
import com.belrero.cqgst.webservice.EventWS;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HighwayEventActivity extends BaseHighwayActivity {
	boolean isFav;
	String roadoldid;
	String shortname;
	/**
	 * These stay true until that tab's page one has been requested for the current road; loadAll
	 * and cancelTask set them back to true.
	 */
	boolean isConstrFirst = true;
	boolean isEventFirst = true;
	/**
	 * Skips the direct loadEvent call on the very first loadAll, because onResume calls
	 * GetCheckedChanged right after and that starts the load.
	 */
	boolean isFirstLoad = true;
	/**
	 * While set, the matching task shows and clears the list-footer spinner instead of the full
	 * loading view; onPostExecute clears the flag.
	 */
	boolean isEventLoadMore = false;
	boolean isConstrLoadMore = false;
	RadioGroup rbgEventType;
	RadioButton rbTrafficEvent;
	RadioButton rbConstruction;
	List<Fragment> views;
	ViewPager pager;
	FragmentAdapter adapter;
	EventTask eventTask;
	ConstructionTask constructTask;
	/**
	 * Rows gathered for each tab: a page-one request clears the list and later pages are appended,
	 * so the fragment is always handed the whole list.
	 */
	List<EventMDL> events, constructs;
	EventFragment eventView, constructionView;
	GeoPoint mGeoPoint;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseHighwayContentView(R.layout.fragment_highway_event);
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadEventData();
		// Runs after loadEventData so that the page of the checked radio button starts its first
		// load if it has not started yet.
		GetCheckedChanged();
		Log.e("FavRoadEventActivity", "loadData()");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		cancelTask();
	}
	/**
	 * Set to false once a road has been loaded, so later resumes reload only when the selected
	 * road changes.
	 */
	boolean isFirst=true;
	private void init() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		roadoldid = bundle.getString("roadoldid");
		isFav=bundle.getBoolean("isFav");
		RoadOldMDL road = new RoadOldDAL(this)
				.Select(ObjectHelper.Convert2Int(roadoldid));
		if (road != null)
			shortname = road.getNewCode() + road.getShortName();
		loadFav(roadoldid,isFav);
		
		
		rbgEventType = (RadioGroup) findViewById(R.id.rbgEventType);
		rbTrafficEvent = (RadioButton) findViewById(R.id.rbTrafficEvent);
		rbConstruction = (RadioButton) findViewById(R.id.rbConstruction);
		pager = (ViewPager) findViewById(R.id.pager);
		constructionView = new EventFragment();
		eventView = new EventFragment();

		events = new ArrayList<EventMDL>();
		constructs = new ArrayList<EventMDL>();
		openLocation(true);

		views = new ArrayList<Fragment>();
		views.add(eventView);
		views.add(constructionView);

		adapter = new FragmentAdapter(getSupportFragmentManager(), views);
		pager.setAdapter(adapter);

		// Load-more callback: it replaces the earlier task with a new one, because an AsyncTask
		// instance can be executed only once, then requests the next page; for example, after page
		// 1 constructionpage becomes 2.
		constructionView
				.setRefreshInterface(new BaseFragment.IFragmentRefreshInterface() {
					public void load(int pageIndex) {
						isConstrLoadMore = true;
						if (constructTask != null)
							constructTask = new ConstructionTask();
						constructionpage++;
						constructTask.execute(roadoldid,
								EventTypeEnum.计划施工.getCode(),
								String.valueOf(constructionpage));
					}
				});

		eventView.setRefreshInterface(new BaseFragment.IFragmentRefreshInterface() {
			public void load(int pageIndex) {
				isEventLoadMore = true;
				if (eventTask != null)
					eventTask = new EventTask();
				eventpage++;
				eventTask.execute(roadoldid,
						EventTypeEnum.重大事件.getCode(), String.valueOf(eventpage));
			}
		});

		// Swiping checks the matching radio button, and that check fires the group listener, which
		// calls GetCheckedChanged.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 0)
					rbTrafficEvent.setChecked(true);
				else if (position == 1)
					rbConstruction.setChecked(true);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		rbgEventType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				GetCheckedChanged();
			}
		});
	}

	/**
	 * Compares the road id with GlobalData.Highway_SelectedRaod turned into a string. On a
	 * mismatch it switches to that road, reloads the header and title, restarts both tabs and
	 * updates the event count. Without a mismatch the road is loaded only on the first call.
	 */
	private void loadEventData() {
		setFavButton(GlobalData.Highway_IsAlreadyFav);
		if(GlobalData.Highway_SelectedRaod!=null)
		{
			if(!roadoldid.equals(GlobalData.Highway_SelectedRaod.getRoadOldId()+""))
			{
				roadoldid= GlobalData.Highway_SelectedRaod.getRoadOldId()+"";
				shortname = GlobalData.Highway_SelectedRaod.getNewCode() + GlobalData.Highway_SelectedRaod.getShortName();
				loadData(roadoldid,isFav);
				setTitle(shortname);
				
				loadAll();
				
				isFirst = false;

				AllRoadDetailTabActivity.setEventCount(roadoldid);

			}
		}
			if(isFirst){
				loadData(roadoldid,isFav);
				setTitle(shortname);
				
				loadAll();
				
				isFirst = false;
			}
		
		
	}

	/**
	 * 加载交通事件和路况信息数据
	 */
	private void loadAll() {
		// Reset so both tabs fetch page one again for the new road.
		isConstrFirst = true;
		isEventFirst = true;
		constructionpage = 1;
		eventpage = 1;

		// Checking the traffic button after 500 ms fires the group listener, which reaches
		// loadEvent through GetCheckedChanged.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				rbTrafficEvent.setChecked(true);
			}
		}, 500);
		// On later road changes the event list reloads at once; the isEventFirst guard in
		// loadEvent keeps the delayed check from starting a second request.
		if (!isFirstLoad) {
			loadEvent();
		} else
			isFirstLoad = false;
	}

	/**
	 * Runs only while isConstrFirst is true, so switching tabs back and forth never fetches page
	 * one again.
	 */
	private void loadConstruction() {
		if (isConstrFirst) {
			constructTask = new ConstructionTask();
			isConstrFirst = false;
			constructTask.execute(roadoldid,
					EventTypeEnum.计划施工.getCode(), "1");
		}
	}

	private void loadEvent() {
		if (isEventFirst) {
			eventTask = new EventTask();
			isEventFirst = false;
			eventTask.execute(roadoldid,
					EventTypeEnum.重大事件.getCode(), "1");
		}
	}

	int constructionpage = 1;
	int eventpage = 1;

	private class EventTask extends AsyncTask<String, Integer, List<EventMDL>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isEventLoadMore)
				eventView.setListFootLoading();
			else
				eventView.setLoading();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected List<EventMDL> doInBackground(String... params) {
			String roadoldid = params[0];
			String eventcode = params[1];
			String pageindex = params[2];
			// Page "1" means a fresh load, so earlier rows are dropped before the request.
			if (pageindex.equals("1"))
				events.clear();
			JSONObject result = new EventWS().GetTrafficEventsByByLines(
					roadoldid, eventcode, pageindex);
			// A failed status returns null, which onPostExecute turns into the no-data view;
			// exceptions from the web call are not caught here.
			if (JsonUtil.GetJsonStatu(result)) {
				List<EventMDL> list = (List<EventMDL>) JsonTransfer.fromJson(result,
						new TypeToken<List<EventMDL>>() {
						}.getType());
				return list;
			} else
				return null;
		}

		@Override
		protected void onPostExecute(List<EventMDL> result) {
			super.onPostExecute(result);

			if (isEventLoadMore) {
				eventView.setListFootEndLoad();
				isEventLoadMore = false;
			} else
				eventView.setEndLoading();
			if (result == null)
				eventView.setLoadingNOdata();
			else {
				// A page of fewer than 10 rows is taken as the last one, so the footer is hidden
				// and no further load-more is offered.
				if(result.size()<10)
					eventView.setHideListFoot(true);
				events.addAll(result);
				eventView.loadData(events);
			}
		}
	}

	/**
	 * Same flow as EventTask but for planned construction, except that web or parse exceptions are
	 * logged and treated as a null result.
	 */
	private class ConstructionTask extends
			AsyncTask<String, Integer, List<EventMDL>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isConstrLoadMore)
				constructionView.setListFootLoading();
			else
				constructionView.setLoading();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected List<EventMDL> doInBackground(String... params) {
			String roadoldid = params[0];
			String eventcode = params[1];
			String pageindex = params[2];
			if (pageindex.equals("1"))
				constructs.clear();
			try {
				JSONObject result = new EventWS().GetTrafficEventsByByLines(
						roadoldid, eventcode, pageindex);
				if (JsonUtil.GetJsonStatu(result)) {
					List<EventMDL> list = (List<EventMDL>) JsonTransfer.fromJson(result,
							new TypeToken<List<EventMDL>>() {
							}.getType());
					return list;
				}
			} catch (Exception e) {
				Log.e("Exception", e + "");
			}

			return null;
		}

		@Override
		protected void onPostExecute(List<EventMDL> result) {
			super.onPostExecute(result);
			if (isConstrLoadMore) {
				constructionView.setListFootEndLoad();
				isConstrLoadMore = false;
			} else
				constructionView.setEndLoading();

			// A null result with nothing shown yet gives the no-data view; a null result after
			// earlier pages keeps those rows and only hides the footer.
			if (result == null && constructs.size() == 0)
				constructionView.setLoadingNOdata();
			else if (result != null) {
				if(result.size()<10)
					constructionView.setHideListFoot(true);
				constructs.addAll(result);
				constructionView.loadData(constructs);
			} else
				constructionView.setHideListFoot(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("TrafficEvent", "onPause");
	}

	@Override
	public void listSelected(RoadOldMDL road) {
		loadEventData();
	}

	/**
	 * Cancels a running task. If it was a page-one load, the first flag is restored so the next
	 * onResume requests that page again; a cancelled load-more leaves its page counter already
	 * advanced.
	 */
	private void cancelTask() {
		if (constructTask != null
				&& constructTask.getStatus() == AsyncTask.Status.RUNNING) {
			constructTask.cancel(true);
			if (!isConstrLoadMore)
				isConstrFirst = true;
		}

		if (eventTask != null
				&& eventTask.getStatus() == AsyncTask.Status.RUNNING) {
			eventTask.cancel(true);
			if (!isEventLoadMore)
				isEventFirst = true;
		}
	}

	/**
	 * Moves the pager to the checked tab and starts that tab's first-page load; the flags in the
	 * load methods turn repeated calls into no-ops.
	 */
	private void GetCheckedChanged() {
		if (rbTrafficEvent.isChecked()) {
			pager.setCurrentItem(0);
			loadEvent();
		} else if (rbConstruction.isChecked()) {
			pager.setCurrentItem(2);
			loadConstruction();
		}
	}

	@Override
	protected void afterLocation(AMapLocation location) {
		super.afterLocation(location);
		// Stores the fix in microdegrees as integers; for example, latitude 29.56 becomes
		// 29560000.
		if (location != null)
			mGeoPoint = new GeoPoint((int) (location.getLatitude() * 1E6),
					(int) (location.getLongitude() * 1E6));
	}
	@Override
	public void roadFav() {
		setFavButton(GlobalData.Highway_IsAlreadyFav);
	}

}
