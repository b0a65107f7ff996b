/*
 * Shows a list of stations as swipeable detail pages, opens on the one the user picked, and labels
 * the position as "n/total". loadData stores the station sites and the picked poi id, then starts
 * GetRoadPoiTask. The task loads each site's record from RoadPoiDAL off the main thread and notes
 * the picked one's position in index. onPostExecute builds one page per record, jumps to that
 * position and sets the label, and later page changes update the label. The task needs the views
 * list, adapter and label from onCreateView, so loadData must come after the view is created.
 */
package com.belrero.cqgst.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.belrero.adapter.BasePageAdapter;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.model.RoadPoiMDL;
import com.belrero.cqgst.model.RoadStationSiteMDL;
import com.belrero.cqgst.sqlservice.RoadOldDAL;
import com.belrero.cqgst.sqlservice.RoadPoiDAL;

import java.util.ArrayList;
import java.util.List;

public class ShowStationsDetailDialog extends DialogFragment {
	static ShowStationsDetailDialog instance;
	ViewPager pager;
	TextView pageNo;
	List<RoadStationSiteMDL> stationsites;
	List<RoadPoiMDL> stations;
	BasePageAdapter adapter;
	List<View> views;
	int index, curpoiid;

	private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
			// Example: selecting the third of five pages shows "3/5".
			pageNo.setText((arg0 + 1) + "/" + stations.size());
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
	 * Each call replaces the shared static instance with a new styled fragment.
	 */
	public static ShowStationsDetailDialog newInstance() {
		instance = new ShowStationsDetailDialog();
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
		views = new ArrayList<View>();
		adapter = new BasePageAdapter(getActivity(), views);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(listener);
		return view;
	}

	public void loadData(List<RoadStationSiteMDL> stationMDL, int poiid) {
		stationsites = stationMDL;
		curpoiid = poiid;
		// Nothing loads for a null or empty site list.
		if (stationsites != null && stationsites.size() > 0) {
			new GetRoadPoiTask().execute("");
		}
	}

	private class GetRoadPoiTask extends
			AsyncTask<String, Integer, List<RoadPoiMDL>> {
		@Override
		protected void onPostExecute(List<RoadPoiMDL> result) {
			super.onPostExecute(result);
			if (result != null && result.size() > 0) {
				stations = result;
				// The list is not cleared first, so a second load appends its pages after the
				// existing ones.
				for (RoadPoiMDL station : stations) {
					views.add(GetStationView(getActivity(), station));
				}
				adapter.notifyDataSetChanged();
				pager.setCurrentItem(index);
				// index was set in doInBackground, and AsyncTask makes that write visible here on
				// the main thread.
				pageNo.setText((index + 1) + "/" + stations.size());
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<RoadPoiMDL> doInBackground(String... arg0) {
			List<RoadPoiMDL> stations = new ArrayList<RoadPoiMDL>();
			// Records keep the order of stationsites, so page i matches site i.
			for (int i = 0; i < stationsites.size(); i++) {
				// Remember the page of the station that was tapped.
				if (stationsites.get(i).getPoiId() == curpoiid) {
					// If several sites share the picked id, the last one wins. If none match,
					// index keeps its earlier value, which is 0 on the first load. Example: the
					// picked id at the fourth site gives index 3.
					index = i;
				}
				RoadPoiMDL road = new RoadPoiDAL(getActivity())
						.Select(stationsites.get(i).getPoiId());
				stations.add(road);
			}
			return stations;
		}

	}

	private View GetStationView(Context mContext, RoadPoiMDL eventMDL) {
		View detail = LayoutInflater.from(mContext).inflate(
				com.belrero.cqgstnew.R.layout.dialog_servicedetail, null);
		detail.setBackgroundColor(android.R.color.black);
		// The road name on the page comes from the local road table, looked up by the station's
		// old road id.
		RoadOldMDL road = new RoadOldDAL(mContext).Select(eventMDL
				.getRoadOldId());
		((TextView) detail.findViewById(com.belrero.cqgstnew.R.id.tvName)).setText(eventMDL
				.getName());
		((TextView) detail.findViewById(com.belrero.cqgstnew.R.id.tvRoadName)).setText(road
				.getShortName());
		((TextView) detail.findViewById(com.belrero.cqgstnew.R.id.tvAddress)).setText(eventMDL
				.getAddress());
		((TextView) detail.findViewById(com.belrero.cqgstnew.R.id.tvCKCDS)).setText(eventMDL
				.getExportlanes() + "");
		((TextView) detail.findViewById(com.belrero.cqgstnew.R.id.tvRKCDS)).setText(eventMDL
				.getEntralanes() + "");
		((TextView) detail.findViewById(com.belrero.cqgstnew.R.id.tvCKETCCDS)).setText(eventMDL
				.getExportetclanes() + "");
		((TextView) detail.findViewById(com.belrero.cqgstnew.R.id.tvRKETCCDS)).setText(eventMDL
				.getEntraetclanes() + "");
		((TextView) detail.findViewById(com.belrero.cqgstnew.R.id.tvStakes)).setText("K"
				+ eventMDL.getMiles());
		((Button) detail.findViewById(com.belrero.cqgstnew.R.id.btnDraw)).setVisibility(View.GONE);
		return detail;
	}
}
