/*
 * Shows the events tied to one station as swipeable pages, one page per event, with a row of
 * indicator images under the pager that marks the current page. loadData records the event type
 * and reduces the station's "id/type" entries to the ids of that type. onStart runs after
 * onCreateView has built the pager, adapter and lists, and it starts GetRoadPoiTask if any id is
 * left. The task fetches every event of that type from EventWS off the main thread, keeps those
 * whose id is in the list, and builds a page and a matching indicator for each. Selecting a page
 * re-highlights the indicator at the same position.
 */
package com.belrero.cqgst.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.google.gson.reflect.TypeToken;
import com.belrero.adapter.BasePageAdapter;
import com.belrero.cqgst.common.EventTypeEnum;
import com.belrero.cqgst.model.EventMDL;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.model.RoadStationSiteMDL;
import com.belrero.cqgst.sqlservice.RoadOldDAL;
import com.belrero.cqgst.util.ObjectHelper;
import com.belrero.cqgst.webservice.EventWS;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShowEventDetailDialog extends DialogFragment {
	static ShowEventDetailDialog instance;
	ProgressBar pbLoading;
	ViewPager pager;
	TextView pageNo;
	LinearLayout llSplots;
	String eventtype;
	List<String> eventPois;
	List<EventMDL> events;
	BasePageAdapter adapter;
	List<View> views;
	List<ImageView> splots;
	int index, curpoiid;

	/**
	 * Only page selection is handled; it keeps the highlighted indicator in step with the visible
	 * page.
	 */
	private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
			setSelectSplot(arg0);
		}

		@Override
		public void onPageScrolled(int position,
				float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(
				int state) {
		}

	};

	/**
	 * Each call replaces the shared static instance with a new fragment styled with
	 * Text_TotalInfo.
	 */
	public static ShowEventDetailDialog newInstance() {
		instance = new ShowEventDetailDialog();
		instance.setStyle(DialogFragment.STYLE_NORMAL,
				R.style.Text_TotalInfo);
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				com.belrero.cqgstnew.R.layout.dialogfragment_highroad_detail_viewpager, container,
				false);
		pager = (ViewPager) view.findViewById(com.belrero.cqgstnew.R.id.pager);
		pageNo = (TextView) view.findViewById(com.belrero.cqgstnew.R.id.pageNo);
		llSplots = (LinearLayout) view.findViewById(com.belrero.cqgstnew.R.id.llSplots);
		pbLoading = (ProgressBar) view.findViewById(com.belrero.cqgstnew.R.id.pbLoading);
		// The numeric page label stays hidden because the indicator row shows the position
		// instead.
		pageNo.setVisibility(View.GONE);
		views = new ArrayList<View>();
		splots = new ArrayList<ImageView>();
		// The adapter is given the views list itself, so pages added to that list appear after
		// notifyDataSetChanged.
		adapter = new BasePageAdapter(getActivity(), views);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(listener);
		return view;
	}

	public void loadData(RoadStationSiteMDL stationMDL, String eventtype) {
		this.eventtype = eventtype;
		// eventtype must be set first, because GetEventIds filters against that field.
		eventPois = GetEventIds(stationMDL.getEventIds());
	}

	@Override
	public void onStart() {
		super.onStart();
		// No task starts when no id matched the type, so the pager stays empty. Since onStart can
		// run again, each run launches a fresh fetch.
		if (eventPois != null && eventPois.size() > 0) {
			new GetRoadPoiTask().execute(eventtype);
		}
	}

	// Entries look like "id/type"; keeps the ids whose type is the current event type.
	private List<String> GetEventIds(List<String> eventids) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < eventids.size(); i++) {
			// Example: with eventtype "2", the entry "105/2" adds "105" and "106/3" is skipped.
			String[] ids = eventids.get(i).split("\\/");
			if (eventtype.equals(ids[1])) {
				list.add(ids[0]);
			}
		}
		return list;
	}

	private class GetRoadPoiTask extends
			AsyncTask<String, Integer, List<EventMDL>> {
		@Override
		protected void onPostExecute(List<EventMDL> result) {
			super.onPostExecute(result);
			// Without an attached activity the pages can't be inflated, so the result is dropped.
			if (getActivity() == null) {
				return;
			}
			pbLoading.setVisibility(View.GONE);
			if (result != null && result.size() > 0) {
				events = result;
				// Clearing all three collections first keeps pages and indicators one-to-one when
				// a later onStart reloads, instead of appending duplicates.
				views.clear();
				splots.clear();
				llSplots.removeAllViews();
				for (EventMDL event : events) {
					views.add(GetEventView(getActivity(), event));
				}
				adapter.notifyDataSetChanged();
				// index is never assigned in this class, so the pager opens at page 0 with its
				// indicator lit.
				pager.setCurrentItem(index);
				setSelectSplot(index);
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pbLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<EventMDL> doInBackground(String... arg0) {
			// Asks the service for all events of the requested type; the list is narrowed locally
			// below.
			JSONObject result = new EventWS().GetTrafficEventsByByLines("0",
					arg0[0], "0");
			List<EventMDL> events = new ArrayList<EventMDL>();
			// A failed status gives null, and a successful reply with no matching ids gives an
			// empty list; onPostExecute ignores both.
			if (JsonUtil.GetJsonStatu(result)) {
				List<EventMDL> list = (List<EventMDL>) JsonTransfer.fromJson(
						result,
						new TypeToken<List<EventMDL>>() {
						}.getType());
				// Because the requested ids form the outer loop, pages follow the station's id
				// order, and an id listed twice gives two pages.
				for (String poi : eventPois) {
					for (EventMDL event : list) {
						if (poi.equals(event.getEventId())) {
							events.add(event);
						}
					}
				}
				return events;
			}
			return null;
		}

	}

	private View GetEventView(Context mContext, EventMDL eventMDL) {
		View detail = LayoutInflater.from(mContext).inflate(
				com.belrero.cqgstnew.R.layout.dialog_eventdetail, null);
		RoadOldMDL road = new RoadOldDAL(mContext).Select(eventMDL
				.getRoadOldId());
		// Only the two known event types set an icon; any other type keeps the layout's default.
		if (eventtype.equals(EventTypeEnum.计划施工.getCode())) {
			((ImageView) detail.findViewById(com.belrero.cqgstnew.R.id.icon))
					.setBackgroundResource(com.belrero.cqgstnew.R.drawable.ic_constr);
		} else if (eventtype.equals(EventTypeEnum.重大事件.getCode())) {
			((ImageView) detail.findViewById(com.belrero.cqgstnew.R.id.icon))
					.setBackgroundResource(com.belrero.cqgstnew.R.drawable.ic_event);
		}
		((TextView) detail.findViewById(com.belrero.cqgstnew.R.id.tvStartStation))
				.setText(road.getStartEnd());
		((TextView) detail.findViewById(com.belrero.cqgstnew.R.id.tvRoadName))
				.setText(road.getShortName());
		((TextView) detail.findViewById(com.belrero.cqgstnew.R.id.tvContent))
				.setText(eventMDL.getRemark());
		((TextView) detail.findViewById(com.belrero.cqgstnew.R.id.tvStation)).setText(eventMDL
				.getStartNodeName() + "~" + eventMDL.getEndNodeName());
		((TextView) detail.findViewById(com.belrero.cqgstnew.R.id.tvStocks)).setText(eventMDL
				.getStartStake() + "~" + eventMDL.getEndStake());
		((TextView) detail.findViewById(com.belrero.cqgstnew.R.id.tvDate)).setText(ObjectHelper
				.Convert2String(eventMDL.getOccTime(), "yyyy-MM-dd HH:mm:ss"));
		// Building a page also appends its indicator, so indicator i always belongs to page i.
		ImageView splot = new ImageView(getActivity());
		Bitmap bitmap = BitmapFactory.decodeResource(getActivity()
				.getResources(),
				R.drawable.nsdk_drawable_common_line_horizontal);
		splot.setImageBitmap(bitmap);
		splots.add(splot);
		llSplots.addView(splot, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return detail;
	}

	private void setSelectSplot(int position) {
		Bitmap bitmap = BitmapFactory.decodeResource(getActivity()
				.getResources(),
				R.drawable.nsdk_drawable_common_line_horizontal);
		Bitmap bitmap1 = BitmapFactory.decodeResource(getActivity()
				.getResources(),
				R.drawable.nsdk_drawable_common_line_horizontal_night);
		// The indicator at position gets the night variant and every other one gets the plain
		// line. Both bitmaps are decoded on every call.
		for (int i = 0; i < splots.size(); i++) {
			if (i != position)
				splots.get(i).setImageBitmap(bitmap);
			else
				splots.get(i).setImageBitmap(bitmap1);
		}
	}
}
