/*
 * Shows the VMS messages for one road station as swipeable pages, with a row of indicator images
 * under the pager that marks the current page. loadData reads the station's VMS ids and, after a
 * 500 ms delay, starts GetRoadPoiTask. That task calls NoticeWS once per id and flattens every
 * returned entry into one list of content/date maps. On the UI thread each map then becomes a page
 * view through GetVMSView, which also adds one indicator to splots and llSplots. Because the task
 * writes into views, llSplots and the adapter, onCreateView must have run before the task
 * finishes.
 */
package com.belrero.cqgst.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import com.belrero.adapter.BasePageAdapter;
import com.belrero.cqgst.model.RoadStationSiteMDL;
import com.belrero.cqgst.webservice.NoticeWS;
import com.belrero.util.JsonUtil;
import com.belrero.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowVMSDetailDialog extends DialogFragment{

	ViewPager pager;
	TextView pageNo;
	BasePageAdapter adapter;
	List<View> views;
	List<ImageView> splots;
	LinearLayout llSplots;
	ProgressBar pbLoading;
	/**
	 * Overwritten by every newInstance call, so it refers only to the most recently created
	 * dialog.
	 */
	static ShowVMSDetailDialog instance;
	List<String> vmsPois;
	ArrayList<HashMap<String, String>> vms;
	
	public static ShowVMSDetailDialog newInstance(){
		instance = new ShowVMSDetailDialog();
		instance.setStyle(DialogFragment.STYLE_NORMAL, R.style.Text_TotalInfo);
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(com.belrero.cqgstnew.R.layout.dialogfragment_highroad_detail_viewpager, container, false);
		pager = (ViewPager)view.findViewById(com.belrero.cqgstnew.R.id.pager);
		pageNo = (TextView)view.findViewById(com.belrero.cqgstnew.R.id.pageNo);
		llSplots = (LinearLayout)view.findViewById(com.belrero.cqgstnew.R.id.llSplots);
		pbLoading = (ProgressBar)view.findViewById(com.belrero.cqgstnew.R.id.pbLoading);
		// The page-number text is hidden for good; position is shown only through the indicator
		// images.
		pageNo.setVisibility(View.GONE);
		views = new ArrayList<View>();
		splots = new ArrayList<ImageView>();
		// The task appends pages to views and then calls notifyDataSetChanged on this adapter, so
		// views must be created here before any load finishes.
		adapter = new BasePageAdapter(getActivity(), views);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(listener);
		return view;
	}
	
	private ViewPager.OnPageChangeListener listener  = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			setSelectSplot(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	};
	

	/**
	 * Decodes both drawables on every call, gives the night drawable to the indicator at position
	 * and the plain one to all others. For example, with 3 indicators and position 1, index 1 gets
	 * the night line and 0 and 2 get the plain line. A position outside the list highlights
	 * nothing.
	 */
	private void setSelectSplot(int position) {
		Bitmap bmp = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.nsdk_drawable_common_line_horizontal);
		Bitmap bmp_selected = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.nsdk_drawable_common_line_horizontal_night);
		for (int i = 0; i < splots.size(); i++) {
			if (i != position) {
				splots.get(i).setImageBitmap(bmp);
			} else {
				splots.get(i).setImageBitmap(bmp_selected);
			}
		}
	}
	
	
	public void loadData(RoadStationSiteMDL stationMDL){
		vmsPois = stationMDL.getVMSIds();
		// A null or empty id list starts no task, so the dialog stays empty.
		if(vmsPois!=null&&vmsPois.size()>0){
			// The Handler binds to the calling thread's Looper, so this must be called from a
			// thread that has one, such as the UI thread.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// The string argument is never read by doInBackground.
					new GetRoadPoiTask().execute("");
				}
			}, 500);
		}
	}
	
	private class GetRoadPoiTask extends AsyncTask<String, Integer, ArrayList<HashMap<String, String>>>{

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
			// One list for all ids, so a single id can contribute several pages.
			ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();  
			for(String vmsPoi:vmsPois){
				NoticeWS ws = new NoticeWS();
				JSONObject vmsJson = ws.getVMS(vmsPoi);
				// Ids whose response GetJsonStatu rejects add nothing. A JSONException partway
				// through keeps the entries already added for that id and moves on to the next id.
				if(JsonUtil.GetJsonStatu(vmsJson)){
					JSONArray jsonArray;
					try {
						jsonArray = vmsJson.getJSONArray("data");
						for(int i=0; i<jsonArray.length(); i++){
							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject item = (JSONObject)jsonArray.opt(i);
							map.put("content", item.getString("remark"));
							// The date shown is TimeUtil.timeAgo applied to the item's time field,
							// not the raw value.
							map.put("date", TimeUtil.timeAgo(item.getString("time")));
							mylist.add(map);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			return mylist;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pbLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(
				ArrayList<HashMap<String, String>> result) {
			super.onPostExecute(result);
			pbLoading.setVisibility(View.GONE);
			// An empty result, or a fragment no longer attached to an activity, adds no pages. Any
			// earlier pages stay.
			if(result!=null&&result.size()>0&&getActivity()!=null){
				vms = result;
				// Pages are appended, so a second loadData on the same dialog adds to the existing
				// pages instead of replacing them.
				for(HashMap<String,String> poi:vms){
					if(getActivity()!=null){
						views.add(GetVMSView(getActivity(),poi));
					}
				}
				adapter.notifyDataSetChanged();
				// The first page is assumed current after loading, so its indicator is
				// highlighted.
				setSelectSplot(0);
			}
		}
	}
	
	/**
	 * Besides building the page, this appends one indicator to splots and llSplots. Indicator i
	 * therefore lines up with page i, which setSelectSplot relies on.
	 */
	private View GetVMSView(Context mContext, HashMap<String, String> map) {
		LayoutInflater mInflater = LayoutInflater.from(mContext);  
		View view = mInflater.inflate(com.belrero.cqgstnew.R.layout.dialog_vmsdetail, null);
		TextView tvContent = (TextView) view.findViewById(com.belrero.cqgstnew.R.id.tvContent);
		tvContent.setText(map.get("content"));
		TextView tvDate = (TextView) view.findViewById(com.belrero.cqgstnew.R.id.tvDate);
		tvDate.setText(map.get("date"));
		ImageView splot = new ImageView(getActivity());
		Bitmap bmp = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.nsdk_drawable_common_line_horizontal);
		splot.setImageBitmap(bmp);
		splots.add(splot);
		llSplots.addView(splot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return view;
	}
}
