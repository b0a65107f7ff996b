/*
 * Shows four paged lists of road information in a ViewPager whose pages stay in step with a radio
 * group: notices, major events, planned construction and location-based broadcasts. onCreateView
 * builds the views and child fragments. The first onResume wires each list's load-more callback
 * and, after half a second, selects the events tab. Selecting a tab by tap or swipe loads that
 * tab's first page once; later pages come from the child fragment's refresh callback, which bumps
 * a per-tab page counter. The three event tasks append parsed rows to a shared list and hand the
 * whole list over, while the broadcast task passes its returned data array straight through.
 */
package com.belrero.cqgst.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.amap.api.location.AMapLocation;
import com.google.gson.reflect.TypeToken;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SynthesizerPlayer;
import com.iflytek.speech.SynthesizerPlayerListener;
import com.belrero.adapter.FragmentAdapter;
import com.belrero.cqgst.common.EventTypeEnum;
import com.belrero.cqgst.model.EventMDL;
import com.belrero.cqgst.model.NoticeMDL;
import com.belrero.cqgst.util.MapHelper;
import com.belrero.cqgst.webservice.EventWS;
import com.belrero.cqgst.webservice.NoticeWS;
import com.belrero.cqgstnew.R;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficEventFragment extends BaseFragment {

	RadioGroup rbgEventType;
	RadioButton rbOutLine, rbConstruction, rbTrafficEvent,rbBroadcast;
	ViewPager pager;
	FragmentAdapter adapter;
	VoiceRead read;
	SynthesizerPlayer player;
	/**
	 * Notice lists read by VoiceRead, chosen by its type string; they are separate from the event
	 * rows shown on the tabs.
	 */
	List<NoticeMDL> tipsList, eventList, construList;

	/**
	 * Rows accumulated across every page loaded so far for each event tab; tasks append here and
	 * pass the whole list to the fragment.
	 */
	List<EventMDL> tips, events, constructs;
	/**
	 * Position within the list being spoken; playEvents resets it to 0 and onEnd advances it.
	 */
	int textIndex = 0;
	EventFragment constructionView, eventView, tipsEventView;
	BroadcastFragment broadcastView;
	/**
	 * Set by a refresh callback before its task runs, so onPreExecute and onPostExecute drive the
	 * list footer instead of the full-screen loading view; cleared when the result arrives.
	 */
	boolean isTipsLoadMore = false, isEventLoadMore = false,
			isConstrLoadMore = false, isBroadcastLoadMore = false;
	List<Fragment> views;
	/**
	 * First-page guards, cleared once a tab's first request starts; the broadcast flag stays true
	 * until a location is available.
	 */
	boolean isTipFirst = true, isConstrFirst = true, isEventFirst = true,isBroadcastFirst=true;

	EventTipTask eventTipTask;
	ConstructionTask constructTask;
	EventTask eventTask;
	BroadcastTask broadcastTask;
	/**
	 * First location fix from MapHelper; null until the callback arrives, and broadcast requests
	 * need it.
	 */
	AMapLocation mLocation = null;

	/**
	 * Page last requested per tab; each starts at 1 and is incremented before every load-more
	 * request.
	 */
	int tipsEventpage = 1, constructionpage = 1, eventpage = 1,broadcastpage=1;
	loadNearRoadByTask task;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * isLoad makes loadData run only on the first resume, so callbacks and the initial tab
	 * selection are not repeated when the fragment comes back.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.e("TrafficEvent", "onResume");
		if(!isLoad){
			loadData();
			isLoad=true;
		}
		
	}

	/**
	 * The order of views.add fixes the pager index: 0 notices, 1 events, 2 construction, 3
	 * broadcasts. The same mapping is used in onPageSelected, GetCheckedChanged and playEvents.
	 * notifyDataSetChanged is needed because the adapter was created over the list while it was
	 * still empty.
	 */
	private void init() {
		tipsEventView = new EventFragment();
		constructionView = new EventFragment();
		eventView = new EventFragment();
		broadcastView=new BroadcastFragment();
		tips = new ArrayList<EventMDL>();
		events = new ArrayList<EventMDL>();
		constructs = new ArrayList<EventMDL>();
		views.add(tipsEventView);
		views.add(eventView);
		views.add(constructionView);
		views.add(broadcastView);
		adapter.notifyDataSetChanged();
		// A swipe checks the matching radio button, which fires the group listener and
		// GetCheckedChanged, so swiping also triggers the lazy first load; the setCurrentItem
		// there targets the page already shown.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				if (arg0 == 0) {
					rbOutLine.setChecked(true);
				} else if (arg0 == 1) {
					rbTrafficEvent.setChecked(true);
				} else if (arg0 == 2) {
					rbConstruction.setChecked(true);
				} else if (arg0 == 3) {
					rbBroadcast.setChecked(true);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		rbgEventType
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						GetCheckedChanged();
					}
				});
		// The callback keeps the first fix and closes location at once, so only one fix is taken.
		MapHelper.openLocation(getActivity());
		MapHelper.setOnGetLocationInterface(new MapHelper.OnGetLocationInterface() {

			@Override
			public void setLocation(AMapLocation location) {
				mLocation = location;
				MapHelper.closeLocation();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = setBaseContentLayout(R.layout.activity_trafficevent);
		rbgEventType = (RadioGroup) view.findViewById(R.id.rbgEventType);
		rbOutLine = (RadioButton) view.findViewById(R.id.rbOutLine);
		rbTrafficEvent = (RadioButton) view.findViewById(R.id.rbTrafficEvent);
		rbConstruction = (RadioButton) view.findViewById(R.id.rbConstruction);
		rbBroadcast=(RadioButton) view.findViewById(R.id.rbBroadcast);
		pager = (ViewPager) view.findViewById(R.id.pager);
		// The list must exist before init adds the child fragments, since the adapter is built
		// over it.
		views = new ArrayList<Fragment>();
		adapter = new FragmentAdapter(getChildFragmentManager(), views);
		pager.setAdapter(adapter);
		init();

		return view;
	}

	/**
	 * Restarts reading from the first item of the list matching the current page; the broadcast
	 * page, a null list and an empty list all start nothing.
	 */
	private void playEvents() {
		textIndex = 0;
		if (pager.getCurrentItem() == 0) {
			if (tipsList != null && tipsList.size() != 0) {
				read.setType("EventTips");
				read.play();
			}
		} else if (pager.getCurrentItem() == 1) {
			if (eventList != null && eventList.size() != 0) {
				read.setType("Events");
				read.play();
			}
		} else if (pager.getCurrentItem() == 2) {
			if (construList != null && construList.size() != 0) {
				read.setType("Construction");
				read.play();
			}
		}
	}

	/**
	 * Callbacks are assigned before the delayed tab selection below starts any request.
	 */
	private void loadData() {
		tipsEventView
				.setRefreshInterface(new IFragmentRefreshInterface() {

					@Override
					public void load(int page) {
						isTipsLoadMore = true;
						// A fresh task object is created when one already exists, because an
						// AsyncTask instance can execute only once.
						if (eventTipTask != null)
							eventTipTask = new EventTipTask();
						// The counter rises before the request, so after the first page the first
						// load-more asks for page 2.
						tipsEventpage++;
						eventTipTask
								.execute("0", EventTypeEnum.公告.getCode(),
										tipsEventpage + "");
					}
				});
		constructionView
				.setRefreshInterface(new IFragmentRefreshInterface() {

					@Override
					public void load(int page) {
						isConstrLoadMore = true;
						if (constructTask != null)
							constructTask = new ConstructionTask();
						constructionpage++;
						constructTask.execute("0",
								EventTypeEnum.计划施工.getCode(),
								constructionpage + "");

					}
				});
		eventView.setRefreshInterface(new IFragmentRefreshInterface() {

			@Override
			public void load(int page) {
				isEventLoadMore = true;
				if (eventTask != null)
					eventTask = new EventTask();
				eventpage++;
				eventTask.execute("0", EventTypeEnum.重大事件.getCode(), eventpage
						+ "");
			}
		});
		broadcastView.setRefreshInterface(new IFragmentRefreshInterface() {
			
			@Override
			public void load(int page) {
				isBroadcastLoadMore=true;
				// The existing task is reused only while it is still pending; otherwise a new one
				// is made, since an executed AsyncTask cannot run again.
				if(broadcastTask==null||broadcastTask.getStatus()!=AsyncTask.Status.PENDING)
					broadcastTask=new BroadcastTask();
				// Without a location the page counter is left unchanged and the footer shows
				// failure, so the next pull retries the same page.
				if(mLocation!=null){
					broadcastpage++;
					broadcastTask.execute(mLocation.getLongitude()+"",mLocation.getLatitude()+"",broadcastpage+"");
				}else {
					broadcastView.setLoadFail();
				}
				
			}
		});
		// After 500 ms, checking the events button goes through the group listener, switches to
		// page 1 and fetches its first page.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				rbTrafficEvent.setChecked(true);
			}
		}, 500);

	}

	/**
	 * Guarded by isTipFirst, so returning to the tab does not refetch page 1 or duplicate rows.
	 */
	private void loadEventTip() {
		if (isTipFirst) {
			eventTipTask = new EventTipTask();
			eventTipTask.execute("0", EventTypeEnum.公告.getCode(), 1 + "");
			isTipFirst = false;
		}
	}

	private void loadConstruction() {
		if (isConstrFirst) {
			constructTask = new ConstructionTask();
			constructTask.execute("0", EventTypeEnum.计划施工.getCode(), 1 + "");
			isConstrFirst = false;
		}
	}

	private void loadEvent() {
		if (isEventFirst) {
			eventTask = new EventTask();
			eventTask.execute("0", EventTypeEnum.重大事件.getCode(), 1 + "");
			isEventFirst = false;
		}
	}
	/**
	 * With no location yet the flag stays true, so a later selection of the tab tries again.
	 */
	private void loadBroadcast(){
		if(mLocation!=null&&isBroadcastFirst){
			broadcastTask = new BroadcastTask();
			broadcastTask.execute(mLocation.getLongitude()+"",
					mLocation.getLatitude()+"", 1 + "");
			isBroadcastFirst = false;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("TrafficEvent", "onPause");
		if (eventTipTask != null
				&& eventTipTask.getStatus() == AsyncTask.Status.RUNNING)
			eventTipTask.cancel(true);
		if (constructTask != null
				&& constructTask.getStatus() != AsyncTask.Status.FINISHED)
			constructTask.cancel(true);
		if (eventTask != null
				&& eventTask.getStatus() != AsyncTask.Status.FINISHED)
			eventTask.cancel(true);
		if(broadcastTask!=null&&broadcastTask.getStatus()!=AsyncTask.Status.FINISHED)
			broadcastTask.cancel(true);
		if (task != null
				&& task.getStatus() != AsyncTask.Status.FINISHED)
			task.cancel(true);
		// Location is still open only if no fix has arrived yet.
		if (mLocation == null)
			MapHelper.closeLocation();
	}

	/**
	 * Loads one page of notices; execute takes road id, event code and page index, all as strings.
	 */
	private class EventTipTask extends
			AsyncTask<String, Integer, List<EventMDL>> {

		@Override
		protected void onPostExecute(List<EventMDL> result) {
			super.onPostExecute(result);
			// A load-more only ends the footer spinner; a first load ends the full loading view.
			if (isTipsLoadMore) {
				tipsEventView.setListFootEndLoad();
				isTipsLoadMore = false;
			}else {
				tipsEventView.setEndLoading();
			}
			// The no-data view appears only when nothing was ever loaded; a failed later page
			// keeps the existing rows and just hides the footer.
			if (result == null&&tips.size()==0)
				tipsEventView.setLoadingNOdata();
			else {
				if(result!=null){
					// Fewer than 10 rows is treated as the last page: for example, 7 rows hide the
					// footer so no further load-more is offered.
					if(result.size()<10)
						tipsEventView.setHideListFoot(true);
					tips.addAll(result);
					tipsEventView.loadData(tips);
				}else {
					tipsEventView.setHideListFoot(true);
				}
				
				Log.e("EventTask", "公告");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isTipsLoadMore)
				tipsEventView.setListFootLoading();
			else
				tipsEventView.setLoading();
		}

		@Override
		protected List<EventMDL> doInBackground(String... params) {
			String roadoldid = params[0];
			String eventcode = params[1];
			String pageindex = params[2];
			// Page "1" clears the accumulated rows, so a first load replaces earlier content
			// instead of appending to it.
			if("1".equals(pageindex))
				tips.clear();
			try {
				JSONObject result = new EventWS()
						.GetTrafficEventsByByLines(roadoldid, eventcode,
								pageindex);
				// Only a successful status is parsed; a failed status or any exception returns
				// null, which onPostExecute handles as no more data.
				if (JsonUtil.GetJsonStatu(result)) {
					return (List<EventMDL>) JsonTransfer.fromJson(result,
							new TypeToken<List<EventMDL>>() {
							}.getType());
				}
			} catch (Exception e) {
				Log.e("Exception", e + "");
			}
			return null;
		}
	}

	/**
	 * Same flow as EventTipTask, for the major-event tab and its events list.
	 */
	private class EventTask extends AsyncTask<String, Integer, List<EventMDL>> {

		@Override
		protected void onPostExecute(List<EventMDL> result) {
			super.onPostExecute(result);
			if (isEventLoadMore){
				eventView.setListFootEndLoad();
				isEventLoadMore = false;
			}else {
				eventView.setEndLoading();
			}
			if (result == null&&events.size()==0)
				eventView.setLoadingNOdata();
			else {
				if(result!=null){
					if(result.size()<10)
						eventView.setHideListFoot(true);
					events.addAll(result);
					eventView.loadData(events);
				}else{
					eventView.setHideListFoot(true);
				}
				Log.e("EventTask", "重大事件");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isEventLoadMore)
				eventView.setListFootLoading();
			else
				eventView.setLoading();
		}

		@Override
		protected List<EventMDL> doInBackground(String... params) {
			String roadoldid = params[0];
			String eventcode = params[1];
			String pageindex = params[2];
			if(pageindex.equals("1"))
				events.clear();
			try {
				JSONObject result = new EventWS()
						.GetTrafficEventsByByLines(roadoldid, eventcode,
								pageindex);
				if (JsonUtil.GetJsonStatu(result)) {
					return (List<EventMDL>) JsonTransfer.fromJson(result,
							new TypeToken<List<EventMDL>>() {
							}.getType());
				}
			} catch (Exception e) {
				Log.e("Exception", e + "");
			}
			return null;
		}
	}

	/**
	 * Same request and footer handling as EventTipTask, for planned construction rows in
	 * constructs.
	 */
	private class ConstructionTask extends
			AsyncTask<String, Integer, List<EventMDL>> {

		@Override
		protected void onPostExecute(List<EventMDL> result) {
			super.onPostExecute(result);
			if (isConstrLoadMore) {
				constructionView.setListFootEndLoad();
				isConstrLoadMore = false;
			}else {
				constructionView.setEndLoading();
			}
			if (result == null&&constructs.size()==0)
				constructionView.setLoadingNOdata();
			else {
				if(result!=null){
					if(result.size()<10)
						constructionView.setHideListFoot(true);
					constructs.addAll(result);
					constructionView.loadData(constructs);
				}else{
					constructionView.setHideListFoot(true);
				}
					
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isConstrLoadMore)
				constructionView.setListFootLoading();
			else
				constructionView.setLoading();
		}

		@Override
		protected List<EventMDL> doInBackground(String... params) {
			String roadoldid = params[0];
			String eventcode = params[1];
			String pageindex = params[2];
			try {
				JSONObject result = new EventWS()
						.GetTrafficEventsByByLines(roadoldid, eventcode,
								pageindex);
				if (JsonUtil.GetJsonStatu(result)) {
					return (List<EventMDL>) JsonTransfer.fromJson(result,
							new TypeToken<List<EventMDL>>() {
							}.getType());
				}
			} catch (Exception e) {
				Log.e("Exception", e + "");
			}
			return null;
		}
	}
	/**
	 * Loads one page of broadcasts near the given longitude and latitude, and returns the whole
	 * response rather than parsed rows.
	 */
	private class BroadcastTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if(isBroadcastLoadMore){
				isBroadcastLoadMore = false;
				broadcastView.setListFootEndLoad();
			}else {
				broadcastView.setEndLoading();
			}
			// A null result means the request threw or returned a failed status; the tab shows
			// failure and a toast.
			if(result==null){
				broadcastView.setLoadFail();
				DialogHelper.showTost(getActivity(), "加载失败...");
			}
			else {
				try {
					JSONArray jsonArray = result.getJSONArray("data");
					// The data array is handed to the fragment as it is.
					if(jsonArray==null||jsonArray.length()==0){
						broadcastView.setLoadingNOdata();
					}else {
						broadcastView.loadData(jsonArray);
						// The length is compared with page times 10: on page 2, 15 entries are
						// fewer than 20 and hide the footer, while 20 or more keep it.
						if(jsonArray.length()<broadcastpage*10)
							broadcastView.setHideListFoot(true);
					}
				} catch (JSONException e) {
					// A missing or non-array "data" value throws JSONException and is shown as no
					// data.
					broadcastView.setLoadingNOdata();
				}
				
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(isBroadcastLoadMore)
				broadcastView.setListFootLoading();
			else {
				broadcastView.setLoading();
			}
			
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			try {
				String coor_x=params[0];
				String coor_y=params[1];
				String pageid=params[2];
				JSONObject result=new NoticeWS().getAllBroadcast(coor_x, coor_y, pageid);
				if(JsonUtil.GetJsonStatu(result))
					return result;
			} catch (Exception e) {
			}
			return null;
		}
		
	}

	/**
	 * Constructing this reader creates the synthesizer player and stores it in the outer player
	 * field; play and onEnd fetch it again through getSynthesizerPlayer.
	 */
	class VoiceRead implements SynthesizerPlayerListener {

		String type;

		public VoiceRead() {
			player = SynthesizerPlayer.createSynthesizerPlayer(getActivity(),
					"appid=YOUR_APP_ID");
			player.setVoiceName("xiaoyan");
		}

		/**
		 * setType must be called first, because getType compares the type string to pick the list
		 * read at textIndex.
		 */
		public void play() {
			Log.i("play", "play");
			setLoading();
			SynthesizerPlayer player = SynthesizerPlayer
					.getSynthesizerPlayer();
			player.playText(getType().get(textIndex).getRemark(),
					"ent=vivi21,bft=5,tts_interrupt_error=true", this);
		}

		public void cancel() {
			SynthesizerPlayer player = SynthesizerPlayer
					.getSynthesizerPlayer();
			player.cancel();
		}

		public void setType(String type) {
			this.type = type;
		}

		/**
		 * Any type other than EventTips and Events selects construList.
		 */
		private List<NoticeMDL> getType() {
			return type.equals("EventTips") ? tipsList : (type
					.equals("Events") ? eventList : construList);
		}

		@Override
		public void onBufferPercent(int arg0, int arg1, int arg2) {

		}

		@Override
		public void onEnd(SpeechError error) {
			// With three items, playback moves on to index 1 and then 2; after index 2 the check 2
			// < 2 fails and reading stops. An error calls setLoading without advancing.
			Log.i("onEnd", "onEnd");
			// Continue with the next item of the current list until it is exhausted
			if (error == null && textIndex < getType().size() - 1) {
				SynthesizerPlayer player = SynthesizerPlayer
						.getSynthesizerPlayer();
				player.playText(getType().get(++textIndex).getRemark(),
						"ent=vivi21,bft=5,tts_interrupt_error=true", this);
			} else if (error != null) {
				setLoading();
			}
		}

		@Override
		public void onPlayBegin() {
			Log.i("onPlayBegin", "onPlayBegin");
			setEndLoading();
		}

		@Override
		public void onPlayPaused() {
			Log.i("onPlayPaused", "onPlayPaused");
		}

		@Override
		public void onPlayPercent(int arg0, int arg1, int arg2) {

		}

		@Override
		public void onPlayResumed() {
			Log.i("onPlayResumed", "onPlayResumed");
		}
	}

	/**
	 * Cancels any unfinished previous lookup before starting a new one, so only the latest runs.
	 */
	private void showAlarmDialog() {
		if (task != null
				&& task.getStatus() != AsyncTask.Status.FINISHED)
			task.cancel(true);
		task = new loadNearRoadByTask();
		task.execute(0);
	}

	class loadNearRoadByTask extends AsyncTask<Integer, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(Integer... params) {
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// A null result, a failed status or an empty roadoldid array skips the lookup;
			// otherwise only the first entry is taken.
			if (result != null) {
				if (JsonUtil.GetJsonStatu(result)) {
					try {
						JSONArray jsonRoad = result
								.getJSONArray("roadoldid");
						if (jsonRoad.length() > 0) {
							JSONObject roadObject = (JSONObject) jsonRoad.opt(0);
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Set after the first loadData call in onResume.
	 */
	boolean isLoad = false;

	/* 按钮点击事件
	 */
	private void GetCheckedChanged() {
		// Moves the pager to the checked button's page and calls that tab's guarded loader, so
		// selecting the same tab again only moves the pager.
		if (rbOutLine.isChecked()) {
			pager.setCurrentItem(0);
			loadEventTip();
		} else if (rbTrafficEvent.isChecked()) {
			pager.setCurrentItem(1);
			loadEvent();
		} else if (rbConstruction.isChecked()) {
			pager.setCurrentItem(2);
			loadConstruction();
		} else if(rbBroadcast.isChecked()){
			pager.setCurrentItem(3);
			loadBroadcast();
		}
	}
}
