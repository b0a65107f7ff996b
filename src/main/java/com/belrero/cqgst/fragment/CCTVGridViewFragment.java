/*
 * Shows camera snapshots in a pull-to-refresh grid, paged on the client. loadData(list) keeps the
 * full device list in dataList and builds CCTV entries for the first page from each device's
 * picture file. Scrolling to the last cell while more devices remain calls loadMoreData for the
 * next page. In MODE_THREE_IMG a tap opens ShowCCTVsDialog with that camera; in the other mode it
 * goes to adapter.picClick. loadUrlTask and loadMoreUrlTask build the same entries by asking
 * CctvWS for each device's picture URL instead.
 */
package com.belrero.cqgst.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.belrero.cqgst.adapter.CCTVGridViewAdapter;
import com.belrero.cqgst.common.CommonMethod;
import com.belrero.cqgst.dialog.ShowCCTVsDialog;
import com.belrero.cqgst.model.DevicePoiMDL;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.util.HTTPUtil;
import com.belrero.cqgst.webservice.CctvWS;
import com.belrero.cqgstnew.R;
import com.belrero.dialog.CCTVDialog;
import com.belrero.entity.CCTV;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.JsonUtil;
import com.belrero.widget.pulltorefresh.PullToRefreshBase;
import com.belrero.widget.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CCTVGridViewFragment extends BaseFragment {

	List<DevicePoiMDL> dataList;
	List<CCTV> cctvs;
	PullToRefreshGridView mgGridView;
	CCTVGridViewAdapter adapter;
	LinearLayout llLoadMore;

	ShowCCTVsDialog dialog;

	Context context;

	/**
	 * Plain ints, not constants. The adapter receives mode only when it is constructed, in
	 * onCreate or setInterface, so setMode after that changes tap handling but not the adapter.
	 */
	public static int MODE_THREE_IMG = 0;
	public static int MODE_ONE_IMG = 1;
	int mode = MODE_THREE_IMG;

	/**
	 * Stays empty when no user is logged in.
	 */
	String userid = "";
	/**
	 * Visible entries are capped at pageindex * pagesize. For example, with 14 devices, page 1
	 * shows 0-5, page 2 shows 6-11 and page 3 shows 12-13. After that 3 * 6 = 18 is not below 14,
	 * so scrolling loads no more.
	 */
	int pagesize = 6;
	int pageindex = 1;

	public interface PerOnItemCCTVClick {
		public void OnItemCCTVClick(CCTV cctv);
	}

	CCTVDialog.ICCTVDialogInfaterface iDialogInfaterface;

	/**
	 * The framework recreates fragments through this constructor, in which case context is filled
	 * in by onAttach or onCreateView.
	 */
	public CCTVGridViewFragment() {
	}

	@SuppressLint("ValidFragment")
	public CCTVGridViewFragment(Context context) {
		this.context = context;
	}

	@Override
	public void onAttach(Activity activity) {
		// A context passed to the constructor wins; the activity is used only when none was given.
		if (context == null)
			context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("CCTVGridViewFragment", "ViewCreate");
		if (context == null)
			context = inflater.getContext();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.e("CCTVGridViewFragment", "onDestroyView");
	}

	@Override
	public void setLoading() {
		mgGridView.setRefreshing();
	}

	@Override
	public void setEndLoading() {
		super.setEndLoading();
		mgGridView.onRefreshComplete();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is built in onCreate through BaseFragment, so the grid and adapter exist
		// before onCreateView.
		View view = setBaseContentLayout(R.layout.base_gridview_layout);
		setBlackBG();
		mgGridView = (PullToRefreshGridView) view.findViewById(R.id.gvList);
		llLoadMore = (LinearLayout) view.findViewById(R.id.llLoadMore);
		mgGridView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mgGridView.setOnRefreshListener(refreshListener);
		// One dialog is created here and reused for every tap.
		dialog = DialogHelper.showCCTVsDialog(getActivity());
		mgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes cctvs directly, and the dialog is given a one-element list
				// holding that camera.
				if (mode == MODE_THREE_IMG) {
					List<CCTV> cctv = new ArrayList<CCTV>();
					cctv.add(cctvs.get(position));
					dialog.show();
					dialog.setData(cctv);
				} else {
					adapter.picClick(position);
				}
			}
		});
		mgGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only once scrolling stops on the last cell and more devices exist
				// than the current page cap.
				if (scrollState == SCROLL_STATE_IDLE) {
					if (view.getLastVisiblePosition() == view.getCount() - 1) {// 判断是否滚到最后一行
						if (pageindex * pagesize < dataList.size()) {// 判断是否有下一页数据
							loadMoreData();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		if (CommonMethod.getCurrApplication(getActivity()).isLogin()) {
			userid = CommonMethod.getCurrApplication(getActivity())
					.getUserLoginer().getUserid();
		}
		dataList = new ArrayList<DevicePoiMDL>();
		cctvs = new ArrayList<CCTV>();
		// iDialogInfaterface is still null here unless setInterface ran before onCreate.
		adapter = new CCTVGridViewAdapter(context, cctvs, iDialogInfaterface,
				mode);
		mgGridView.setAdapter(adapter);
	}

	/**
	 * Uses mgGridView, so it must run after onCreate. It also replaces dataList with an empty
	 * list, which stops paging until loadData(list) is called again, while cctvs is kept.
	 */
	public void setInterface(CCTVDialog.ICCTVDialogInfaterface callback) {
		iDialogInfaterface = callback;
		dataList = new ArrayList<DevicePoiMDL>();
		adapter = new CCTVGridViewAdapter(context, cctvs, iDialogInfaterface,
				mode);
		mgGridView.setAdapter(adapter);
	}

	PullToRefreshBase.OnRefreshListener<GridView> refreshListener = new PullToRefreshBase.OnRefreshListener<GridView>() {

		@Override
		public void onRefresh(PullToRefreshBase<GridView> refreshView) {
			// With no devices nothing happens here, not even onRefreshComplete.
			if (dataList != null && dataList.size() > 0) {
				if (adapter != null) {
					adapter.clearCache();
				}
				mgGridView.onRefreshComplete();
				loadData();
			}
		}
	};

	/**
	 * Rebuilds cctvs for the first pageindex * pagesize devices, making one CctvWS call per
	 * device. The URL comes from the first element of the response's data array. Devices whose
	 * response fails or throws are skipped, so cctvs can hold fewer entries than the page size.
	 */
	private class loadUrlTask extends
			AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mgGridView.setRefreshing();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String userid = params[0];
			cctvs.clear();
			for (int i = 0; i < dataList.size() && i < pageindex * pagesize; i++) {
				DevicePoiMDL poi = dataList.get(i);
				CctvWS ws = new CctvWS();
				JSONObject pictureurlJson = ws.GetCCTVPictureURL(
						poi.getDeviceId() + "", userid);
				if (JsonUtil.GetJsonStatu(pictureurlJson)) {
					try {
						JSONObject item = (JSONObject) pictureurlJson
								.getJSONArray("data").opt(0);
						String pictureurl = JsonUtil.GetString(item, "picturefile");
						pictureurl = HTTPUtil.getUrlEncode(pictureurl);
						CCTV cctv = new CCTV();
						cctv.setPoiId(poi.getDeviceId() + "");
						cctv.setPoiName(poi.getName());
						cctv.setImageurl(pictureurl);
						cctvs.add(cctv);
					} catch (Exception e) {
					}
				}
			}
			// The return value is always null; onPostExecute only refreshes the grid.
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			mgGridView.onRefreshComplete();
			try {
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Starts at cctvs.size(), which equals the next device index only when every earlier device
	 * produced one entry.
	 */
	private class loadMoreUrlTask extends
			AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			llLoadMore.setVisibility(View.VISIBLE);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String userid = params[0];
			for (int i = cctvs.size(); i < dataList.size()
					&& i < pageindex * pagesize; i++) {
				DevicePoiMDL poi = dataList.get(i);
				CctvWS ws = new CctvWS();
				JSONObject pictureurlJson = ws.GetCCTVPictureURL(
						poi.getDeviceId() + "", userid);
				if (JsonUtil.GetJsonStatu(pictureurlJson)) {
					try {
						JSONObject item = (JSONObject) pictureurlJson
								.getJSONArray("data").opt(0);
						String pictureurl = JsonUtil.GetString(item, "picturefile");
						pictureurl = HTTPUtil.getUrlEncode(pictureurl);
						CCTV cctv = new CCTV();
						cctv.setPoiId(poi.getDeviceId() + "");
						cctv.setPoiName(poi.getName());
						cctv.setImageurl(pictureurl);
						cctvs.add(cctv);
					} catch (Exception e) {
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			llLoadMore.setVisibility(View.GONE);
			try {
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
		}
	}

	// 首次加载数据
	public void loadData(List<DevicePoiMDL> list) {
		// A null or empty list shows the no-data state and keeps the current devices and entries.
		if (list != null && list.size() > 0) {
			setEndLoading();
			dataList.clear();
			dataList.addAll(list);
			cctvs.clear();
			loadData();
		} else {
			setLoadingNOdata();
		}
	}

	/**
	 * Resets to page 1 and builds entries from each device's own picture file, URL-encoded. A
	 * device whose conversion throws is skipped.
	 */
	private void loadData(){
		pageindex = 1;
		cctvs.clear();
		for (int i = 0; i < dataList.size() && i < pageindex * pagesize; i++) {
			DevicePoiMDL poi = dataList.get(i);
			try {
				String pictureurl = HTTPUtil.getUrlEncode(poi.getPicturefile());
				CCTV cctv = new CCTV();
				cctv.setPoiId(poi.getDeviceId() + "");
				cctv.setPoiName(poi.getName());
				cctv.setImageurl(pictureurl);
				cctvs.add(cctv);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
		}
	}
	
	// 加载更多的数据
	private void loadMoreData() {
		// Raises the cap first, then continues from cctvs.size(). This assumes each earlier device
		// added exactly one entry.
		pageindex++;
		for (int i = cctvs.size(); i < dataList.size() && i < pageindex * pagesize; i++) {
			DevicePoiMDL poi = dataList.get(i);
			try {
				String pictureurl = HTTPUtil.getUrlEncode(poi.getPicturefile());
				CCTV cctv = new CCTV();
				cctv.setPoiId(poi.getDeviceId() + "");
				cctv.setPoiName(poi.getName());
				cctv.setImageurl(pictureurl);
				cctvs.add(cctv);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Replaces the entries directly without touching dataList. A null argument just empties the
	 * list.
	 */
	public void loadCCTVs(List<CCTV> cctv) {
		cctvs.clear();
		if (cctv != null) {
			cctvs.addAll(cctv);
			adapter.notifyDataSetChanged();
		}
	}

	public void setRefresh(CCTV cctv, int position) {
		// Does nothing when called before onCreate has built the adapter.
		if (adapter != null)
			adapter.setRefresh(cctv, position);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter's cache is cleared when the fragment is destroyed, the same clearCache a
		// pull-to-refresh triggers.
		if (adapter != null) {
			Log.e("has cleared cache", "OK");
			adapter.clearCache();
		}
	}

}
