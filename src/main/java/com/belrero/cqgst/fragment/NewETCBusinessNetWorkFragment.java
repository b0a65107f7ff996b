/*
 * Shows location records from ETCWS.NetWork() in a sticky-header list and opens ETCMapActivity for
 * a tapped row. onCreateView builds the view once and caches it in myView, then starts
 * loadDataTask. That task fetches JSON in the background, then on the UI thread turns each element
 * of the "data" array into a string map, appends it to mylist and binds the adapter. onItemClick
 * hands the map at the tapped position to the map screen under the key "object".
 */
package com.belrero.cqgst.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.belrero.cqgst.adapter.ETCBussinessAdapter;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.webservice.ETCWS;
import com.belrero.cqgstnew.ETCMapActivity;
import com.belrero.cqgstnew.R;
import com.belrero.fragments.BaseFragment;
import com.belrero.stickylistheaders.StickyListHeadersListView;
import com.belrero.util.ActivityUtil;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ETC营业网点
 *
 */
public class NewETCBusinessNetWorkFragment extends BaseFragment implements AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener {
	StickyListHeadersListView lvETC;
	ETCBussinessAdapter adapter;
	List<HashMap<String, String>> mylist;

	View myView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A cached view is returned as is, so the list setup and the data load run only on the
		// first call.
		if (myView != null) {
			return myView;
		}
		View contentView = setBaseContentLayout(R.layout.view_pinned_listview);
		lvETC = (StickyListHeadersListView)contentView.findViewById(R.id.listview);
		mylist = new ArrayList<HashMap<String, String>>();

		myView = contentView;
		lvETC.setOnItemClickListener(this);
		new loadDataTask().execute("");
		return contentView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Bundle bundle = new Bundle();
		// The position indexes mylist directly, which matches the row order because the adapter is
		// built from the same list.
		bundle.putSerializable("object", mylist.get(position));
		ActivityUtil.openActivity(getActivity(), ETCMapActivity.class, bundle);
	}
	
	class loadDataTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setLoading();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			setEndLoading();
			// On a failed status the "data" field is shown as the error text in the toast.
			if (!JsonUtil.GetJsonStatu(result)) {
				setLoadFail();
				DialogHelper.showTost(getActivity(), "加载失败："+JsonUtil.GetString(result, "data"));
				return;
			}
			JSONArray arr = null;
			try
			{
				// A missing or non-array "data" field leaves arr null, which the check below
				// treats as no data.
				arr = result.getJSONArray("data");
			}
			catch (Exception ex)
			{
			}
			
			if ((arr == null) || (arr.length() <= 0)) {
				setLoadingNOdata();
				return;
			}
			
			for (int i = 0; i < arr.length(); i ++)
			{
				JSONObject record = (JSONObject)arr.opt(i);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("area", JsonUtil.GetString(record, "area"));
				// The source key "adress" is stored under "address", and longitude and latitude
				// become x and y.
				map.put("address", JsonUtil.GetString(record, "adress"));
				map.put("phone", JsonUtil.GetString(record, "phone"));
				map.put("x", JsonUtil.GetString(record, "longitude"));
				map.put("y", JsonUtil.GetString(record, "latitude"));
				map.put("content", JsonUtil.GetString(record, "content"));
				map.put("name", JsonUtil.GetString(record, "name"));
				
				mylist.add(map);
			}
			
			adapter = new ETCBussinessAdapter(getActivity(), mylist);
			lvETC.setAdapter(adapter);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			ETCWS ws = new ETCWS();
			// Runs off the UI thread, and its result goes straight to onPostExecute.
			JSONObject result = ws.NetWork();
			return result;
		}
		
	}


}
