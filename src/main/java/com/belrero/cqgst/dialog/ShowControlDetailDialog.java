/*
 * Shows traffic event details as swipeable pages with a marker row, inside a DialogFragment. A
 * caller gets an instance from newInstance, calls loadData with a station and an event type, and
 * then shows it. onStart then fetches events of that type in the background, but only if an event
 * id was loaded. The fetch keeps the events whose id matches the stored id, and the result builds
 * one detail page and one marker per event, keeping views and splots in step. Page changes
 * highlight the marker at the selected index again.
 */
package com.belrero.cqgst.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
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

public class ShowControlDetailDialog extends DialogFragment {
	LinearLayout llSplots;
	ViewPager pager;
	TextView pageNo;
	BasePageAdapter adapter;
	ProgressBar pbLoading;

	List<View> views;
	List<ImageView> splots;
	List<EventMDL> events;
	List<String> eventPois;
	String eventtype;
	int index;
	int curpoiid;
	/**
	 * Holds the most recently created instance, and each newInstance call replaces it.
	 */
	static ShowControlDetailDialog instance;

	public static ShowControlDetailDialog newInstance() {
		instance = new ShowControlDetailDialog();
		// R here is the navigation SDK's resource class, so app resources are written out in full
		// as com.belrero.cqgstnew.R.
		instance.setStyle(DialogFragment.STYLE_NORMAL, R.style.Text_TotalInfo);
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
		// The page number text is hidden, so the markers are the only sign of position.
		pageNo.setVisibility(View.GONE);
		views = new ArrayList<View>();
		splots = new ArrayList<ImageView>();
		// views is given to the adapter once and later cleared and refilled in place, so the
		// adapter keeps seeing the same list.
		adapter = new BasePageAdapter(getActivity(), views);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(listener);
		return view;
	}

	private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			setSelectSplot(arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * Keeps the part of getStationevendids before the first slash as the only event id; for
	 * example, "102/3" gives "102". The string must contain a slash, because indexOf otherwise
	 * returns -1 and substring then throws.
	 */
	public void loadData(RoadStationSiteMDL stationMDL, String eventtype) {
		eventPois = new ArrayList<String>();
		this.eventtype = eventtype;
		String pois = stationMDL.getStationevendids();
		pois = pois.substring(0, pois.indexOf("/"));
		eventPois.add(pois);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on each start of the fragment, so the fetch repeats each time the fragment starts
		// again, and it is skipped if loadData was never called.
		if (eventPois != null && eventPois.size() > 0) {
			new GetRoadPoiTask().execute(eventtype);
		}
	}

	private List<String> GetEventIds(List<String> eventids) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < eventids.size(); i++) {
			String[] ids = eventids.get(i).split("\\/");
			if (eventtype.equals(ids[1]))
				list.add(ids[0]);
		}
		return list;
	}

	private class GetRoadPoiTask extends AsyncTask<String, Integer, List<EventMDL>> {

		@Override
		protected void onPostExecute(List<EventMDL> result) {
			super.onPostExecute(result);
			// The fragment may have been detached while the request ran. Without an activity the
			// views cannot be built, so the result is dropped.
			if (getActivity() == null) {
				return;
			}
			pbLoading.setVisibility(View.GONE);
			// A null or empty result leaves any earlier pages in place and only hides the spinner.
			if (result != null && result.size() > 0) {
				events = result;
				// Pages and markers are cleared together because GetEventView appends to splots
				// and llSplots as it builds each page.
				views.clear();
				splots.clear();
				llSplots.removeAllViews();
				for (EventMDL event : events) {
					views.add(GetEventView(getActivity(), event));
				}
				adapter.notifyDataSetChanged();
				// Shows the page at index and highlights the matching marker.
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
			EventWS eventws = new EventWS();
			// Only the event type varies, and the other two arguments are fixed at "0".
			JSONObject result = eventws.GetTrafficEventsByByLines("0", arg0[0],
					"0");
			List<EventMDL> events = new ArrayList<EventMDL>();
			if (JsonUtil.GetJsonStatu(result)) {
				List<EventMDL> list = (List<EventMDL>) JsonTransfer.fromJson(result,
						new TypeToken<List<EventMDL>>() {
						}.getType());
				// The outer loop over the stored ids keeps results in eventPois order. An event
				// that matches two ids would be added twice.
				for (String poi : eventPois) {
					for (EventMDL event : list) {
						if (poi.equals(event.getEventId())) {
							events.add(event);
						}
					}
				}
				return events;
			}

			// A failed status returns null, which onPostExecute handles like an empty list.
			return null;

		}
	}

	/**
	 * Builds one detail page and, along the way, appends its marker to splots and llSplots, so
	 * page i and marker i line up. The road name is looked up in the local road table by the
	 * event's road id.
	 */
	private View GetEventView(Context mContext, EventMDL eventMDL) {
		View detail = LayoutInflater.from(mContext).inflate(
				com.belrero.cqgstnew.R.layout.dialog_control_detail, null);
		RoadOldDAL roaddal = new RoadOldDAL(mContext);
		RoadOldMDL road = roaddal.Select(eventMDL.getRoadOldId());
		((TextView) detail.findViewById(com.belrero.cqgstnew.R.id.tvRoadName)).setText(road
				.getShortName());
		Drawable draw = getResources().getDrawable(com.belrero.cqgstnew.R.drawable.btn_station_contr);
		// setCompoundDrawables draws nothing unless bounds are set, so they are set to the
		// drawable's intrinsic size.
		draw.setBounds(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
		((TextView) detail.findViewById(com.belrero.cqgstnew.R.id.tvContent)).setCompoundDrawables(draw,
				null, null, null);
		((TextView) detail.findViewById(com.belrero.cqgstnew.R.id.tvContent)).setText(eventMDL
				.getRemark());
		((TextView) detail.findViewById(com.belrero.cqgstnew.R.id.tvOcc)).setText(ObjectHelper
				.Convert2String(eventMDL.getOccTime(), "yyyy-MM-dd HH:mm:ss"));
		((TextView) detail.findViewById(com.belrero.cqgstnew.R.id.tvEnd)).setText(ObjectHelper
				.Convert2String(eventMDL.getOverTime(), "yyyy-MM-dd HH:mm:ss"));
		((TextView) detail.findViewById(com.belrero.cqgstnew.R.id.tvDate)).setText(ObjectHelper
				.Convert2String(eventMDL.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
		ImageView splot = new ImageView(getActivity());
		Bitmap bitmap1 = BitmapFactory.decodeResource(getActivity()
				.getResources(),
				R.drawable.nsdk_drawable_common_line_horizontal);
		splot.setImageBitmap(bitmap1);
		splots.add(splot);
		llSplots.addView(splot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return detail;
	}

	/**
	 * Decodes both marker bitmaps on each call, gives the night line to the marker at arg0 and the
	 * plain line to all the others. An arg0 out of range leaves every marker plain.
	 */
	private void setSelectSplot(int arg0) {
		Bitmap bitmap1 = BitmapFactory.decodeResource(getActivity()
				.getResources(),
				R.drawable.nsdk_drawable_common_line_horizontal);
		Bitmap bitmap2 = BitmapFactory.decodeResource(getActivity()
				.getResources(),
				R.drawable.nsdk_drawable_common_line_horizontal_night);
		for (int i = 0; i < splots.size(); i++) {
			if (i != arg0) {
				splots.get(i).setImageBitmap(bitmap1);
			} else {
				splots.get(i).setImageBitmap(bitmap2);
			}
		}
	}
}
