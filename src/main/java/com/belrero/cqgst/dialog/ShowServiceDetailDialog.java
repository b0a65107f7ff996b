/*
 * Shows the service points listed on one station as swipeable detail pages with an indicator row,
 * with each record read from the local database. loadData takes the station's service poi ids and
 * starts GetRoadPoiTask at once, and the task looks up each id through RoadPoiDAL off the main
 * thread. onPostExecute then builds a page and an indicator for each record with GetServiceView
 * and refreshes the adapter. The task uses the views list, adapter and indicator layout created in
 * onCreateView, so loadData has to be called after the view exists.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.belrero.adapter.BasePageAdapter;
import com.belrero.cqgst.common.PoiTypeEnum;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.model.RoadPoiMDL;
import com.belrero.cqgst.model.RoadStationSiteMDL;
import com.belrero.cqgst.sqlservice.RoadOldDAL;
import com.belrero.cqgst.sqlservice.RoadPoiDAL;
import com.belrero.cqgst.util.ObjectHelper;
import com.belrero.util.DensityHelper;

import java.util.ArrayList;
import java.util.List;

public class ShowServiceDetailDialog extends DialogFragment {
	static ShowServiceDetailDialog instance;
	ViewPager pager;
	TextView pageNo;
	LinearLayout llSplots;
	List<RoadPoiMDL> services;
	List<String> servicePois;
	BasePageAdapter adapter;
	List<View> views;
	List<ImageView> splots;
	int index, curpoiid;

	/**
	 * Page selection re-highlights the matching indicator; the scroll callbacks do nothing.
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
	 * Each call replaces the shared static instance with a new styled fragment.
	 */
	public static ShowServiceDetailDialog newInstance() {
		instance = new ShowServiceDetailDialog();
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
		pageNo.setVisibility(View.GONE);
		views = new ArrayList<View>();
		splots = new ArrayList<ImageView>();
		// The adapter holds the views list itself, so additions show up after
		// notifyDataSetChanged.
		adapter = new BasePageAdapter(getActivity(), views);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(listener);
		return view;
	}

	private void setSelectSplot(int position) {
		Bitmap bitmap = BitmapFactory.decodeResource(getActivity()
				.getResources(),
				R.drawable.nsdk_drawable_common_line_horizontal);
		Bitmap bitmap1 = BitmapFactory.decodeResource(getActivity()
				.getResources(),
				R.drawable.nsdk_drawable_common_line_horizontal_night);
		for (int i = 0; i < splots.size(); i++) {
			if (i != position)
				splots.get(i).setImageBitmap(bitmap);
			else
				splots.get(i).setImageBitmap(bitmap1);
		}
	}

	public void loadData(RoadStationSiteMDL stationMDL) {
		servicePois = stationMDL.getServicePoiIds();
		// With a null or empty id list nothing is loaded and the pager stays empty.
		if (servicePois != null && servicePois.size() > 0) {
			new GetRoadPoiTask().execute("");
		}
	}

	private class GetRoadPoiTask extends
			AsyncTask<String, Integer, List<RoadPoiMDL>> {
		@Override
		protected void onPostExecute(List<RoadPoiMDL> result) {
			super.onPostExecute(result);
			// views and splots are not cleared here, so each finished load appends its pages and
			// indicators after any already present.
			if (result != null && result.size() > 0) {
				services = result;
				for (RoadPoiMDL service : services) {
					views.add(GetServiceView(getActivity(), service));
				}
				adapter.notifyDataSetChanged();
				// index is never assigned in this class, so the first page is shown and
				// highlighted.
				pager.setCurrentItem(index);
				setSelectSplot(index);
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<RoadPoiMDL> doInBackground(String... arg0) {
			List<RoadPoiMDL> services = new ArrayList<RoadPoiMDL>();
			// Records come back in the order of servicePois, and each string id is converted to an
			// int before the lookup.
			for (String poi : servicePois) {
				RoadPoiMDL service = new RoadPoiDAL(getActivity())
						.Select(ObjectHelper.Convert2Int(poi));
				services.add(service);
			}
			return services;
		}

	}

	private View GetServiceView(Context mContext, RoadPoiMDL eventMDL) {
		View detail = LayoutInflater.from(mContext).inflate(
				com.belrero.cqgstnew.R.layout.dialog_tolldetail, null);
		ScrollView svContent = (ScrollView) detail.findViewById(com.belrero.cqgstnew.R.id.svContent);
		LinearLayout.LayoutParams lpLayoutParams = (LinearLayout.LayoutParams) svContent.getLayoutParams();
		// Both sizes are derived from the first value of DensityHelper.getScreenSize. For 720 the
		// scroll area becomes 700 wide and 820 tall.
		lpLayoutParams.width = DensityHelper.getScreenSize(mContext)[0] - 20;
		lpLayoutParams.height = DensityHelper.getScreenSize(mContext)[0] + 100;
		// The road's short name comes from the local road table, looked up by the point's old road
		// id.
		RoadOldMDL road = new RoadOldDAL(mContext).Select(eventMDL
				.getRoadOldId());
		((TextView) detail.findViewById(com.belrero.cqgstnew.R.id.tvName)).setText(eventMDL
				.getName());
		((TextView) detail.findViewById(com.belrero.cqgstnew.R.id.tvRoadName)).setText(road
				.getShortName());
		((TextView) detail.findViewById(com.belrero.cqgstnew.R.id.tvStakes)).setText("K"
				+ eventMDL.getMiles());
		((TextView) detail.findViewById(com.belrero.cqgstnew.R.id.tvPark)).setText(eventMDL
				.getEntralanes() + "");
		// The point type picks the icon: parking, fuel only or food only. Any other type falls
		// back to the generic service icon.
		if (PoiTypeEnum.停车服务区.getCode().equals(eventMDL.getPointType())) {
			((ImageView) detail.findViewById(com.belrero.cqgstnew.R.id.icon))
					.setBackgroundResource(com.belrero.cqgstnew.R.drawable.ic_listpark);
		} else if (PoiTypeEnum.只有加油站服务区.getCode()
				.equals(eventMDL.getPointType())) {
			((ImageView) detail.findViewById(com.belrero.cqgstnew.R.id.icon))
					.setBackgroundResource(com.belrero.cqgstnew.R.drawable.ic_listgas);
		} else if (PoiTypeEnum.只有吃饭服务区.getCode()
				.equals(eventMDL.getPointType())) {
			((ImageView) detail.findViewById(com.belrero.cqgstnew.R.id.icon))
					.setBackgroundResource(com.belrero.cqgstnew.R.drawable.ic_listeat);
		} else {
			((ImageView) detail.findViewById(com.belrero.cqgstnew.R.id.icon))
					.setBackgroundResource(com.belrero.cqgstnew.R.drawable.ic_listservice_1);
		}

		((TextView) detail.findViewById(com.belrero.cqgstnew.R.id.tvAddress)).setText(eventMDL
				.getAddress());
		// A null or blank remark leaves tvService1 with its layout text.
		if (eventMDL.getRemark() != null
				&& !"".equals(eventMDL.getRemark().trim())) {
			((TextView) detail.findViewById(com.belrero.cqgstnew.R.id.tvService1))
					.setText(eventMDL.getRemark());
		}
		// Each page adds its own indicator, which keeps indicator i paired with page i.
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
}
