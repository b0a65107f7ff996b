/*
 * Shows a paged list of traffic events of one type inside an EventFragment, with the title chosen
 * from the "type" extra. Loading runs through EventTipTask: loadEventTip fetches page 1, and the
 * fragment's refresh callback fetches each following page. Each task's result is appended to the
 * shared tips list, which is then handed back to the fragment whole. isTipsLoadMore tells the task
 * whether to drive the footer spinner or the full-screen loading state.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.common.EventTypeEnum;
import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.fragment.EventFragment;
import com.belrero.cqgst.model.EventMDL;
import com.belrero.cqgst.webservice.EventWS;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RoadEventActivity extends BaseActivity {
	EventFragment tipsEventView;
	List<EventMDL> tips;
	EventTipTask eventTipTask;
	/**
	 * True only while a next-page request is in flight; onPostExecute resets it so the next plain
	 * load shows the full-screen spinner.
	 */
	boolean isTipsLoadMore = false;
	/**
	 * Last page number requested; it starts at 1 because loadEventTip always asks for page 1
	 * first.
	 */
	int tipsEventpage = 1;

	/**
	 * Default event type, kept when the activity is started without extras.
	 */
	String type = EventTypeEnum.重大事件.getCode();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tipsEventView = new EventFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.base_content, tipsEventView).commitAllowingStateLoss();
		
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			// An incoming "type" replaces the default and also picks the title; a code matching
			// none of the three branches keeps whatever title was already set.
			type = bundle.getString("type");
			if(type.equalsIgnoreCase(EventTypeEnum.公告.getCode())){
				setTitle("出行资讯");
			}else if(type.equalsIgnoreCase(EventTypeEnum.重大事件.getCode())){
				setTitle("突发事件");
			}else if(type.equalsIgnoreCase(EventTypeEnum.计划施工.getCode())){
				setTitle("施工信息");
			}
		}
		
		//路况资讯
		tips = new ArrayList<EventMDL>();
		tipsEventView.setRefreshInterface(new BaseFragment.IFragmentRefreshInterface() {
			@Override
			public void load(int tabIndex) {
				// Set before execute so that onPreExecute, which runs synchronously inside
				// execute, shows the footer spinner rather than the full-screen one.
				isTipsLoadMore = true;
				// A new task object is built for every further page because an AsyncTask instance
				// can be executed only once.
				if (eventTipTask != null)
					eventTipTask = new EventTipTask();
				// The page number is incremented before the request, so the first call asks for
				// page 2.
				tipsEventpage++;
				eventTipTask.execute("0", type, tipsEventpage + "");
			}
		});
		
		loadEventTip();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		GlobalData.isTrafficEvent = true;
	}
	
	/**
	 * Starts the first-page request; doInBackground clears tips for page "1", so a reload replaces
	 * the list rather than appending to it.
	 */
	private void loadEventTip(){
		eventTipTask = new EventTipTask();
		eventTipTask.execute("0", type, "1");
	}
	
	//路况资讯列表
	private class EventTipTask extends AsyncTask<String, Integer, List<EventMDL>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isTipsLoadMore) {
				tipsEventView.setListFootLoading();
			} else
				tipsEventView.setLoading();
		}

		@Override
		protected List<EventMDL> doInBackground(String... arg0) {
			// Arguments are positional: road id, event type code, page index as a string.
			String roadoldid = arg0[0];
			String eventcode = arg0[1];
			String pageindex = arg0[2];
			if("1".equals(pageindex)) {
				RoadEventActivity.this.tips.clear();
			}
			try {
				JSONObject json = new EventWS().GetTrafficEventsByByLines(roadoldid, eventcode, pageindex);
				if (JsonUtil.GetJsonStatu(json)) {
					List<EventMDL> list = (List<EventMDL>) JsonTransfer.fromJson(json, new TypeToken<List<EventMDL>>() {
					}.getType());
					return list;
				}
			} catch (Exception e) {
				Log.e("Exception", e + "");
			}
			// Both a failed status and an exception end here, so onPostExecute gets null.
			return null;
		}

		@Override
		protected void onPostExecute(List<EventMDL> result) {
			super.onPostExecute(result);
			if (isTipsLoadMore) {
				tipsEventView.setListFootEndLoad();
				isTipsLoadMore = false;
			} else {
				tipsEventView.setEndLoading();
			}

			// Null with an empty list means nothing was ever loaded, so the no-data view is shown.
			// Null after earlier pages only hides the footer.
			if (result == null && tips.size() == 0) {
				tipsEventView.setLoadingNOdata();
			} else if (result != null) {
				// A page with fewer than 10 items is taken as the last one, so the "load more"
				// footer is hidden.
				if (result.size() < 10)
					tipsEventView.setHideListFoot(true);

				tips.addAll(result);
				tipsEventView.loadData(tips);
			} else
				tipsEventView.setHideListFoot(true);
		}
	}
}
