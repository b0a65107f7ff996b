/*
 * Finds toll routes between two picked stations without a map. asyncInit loads roads and stations
 * from the local database and fetches a file version list from FileWS behind a progress dialog.
 * Touching a field opens SelectStationDialog, and the field touched decides whether the pick
 * becomes the start or the end. Each pick and each swap calls getRoute, which queries PriceWS with
 * the station codes once both are known. The response's route objects become maps that
 * TrafficPriceAdapter shows in lvPlan; failures clear the list and show a toast.
 */
package com.belrero.cqgstnew;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.cqgst.adapter.TrafficPriceAdapter;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.dialog.SelectStationDialog;
import com.belrero.cqgst.model.FileVersionMDL;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.model.RoadPoiMDL;
import com.belrero.cqgst.sqlservice.RoadOldDAL;
import com.belrero.cqgst.sqlservice.RoadPoiDAL;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.util.ObjectHelper;
import com.belrero.cqgst.webservice.FileWS;
import com.belrero.cqgst.webservice.PriceWS;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficPriceNoMapActivity extends BaseActivity implements
		View.OnTouchListener {

	View servicedetail;
	TextView tvMenuTittle,tvTips;
	Button btnStart, btnEnd, btnToMap, btnDetail;

	EditText etPriceFromCity, etPriceToCity;
	ListView lvPlan;
	ArrayList<HashMap<String, String>> list;
	TrafficPriceAdapter adapter;

	String startPoi, endPoi;
	/**
	 * Codes start as empty strings, so getRoute returns early until both pickers have supplied a
	 * code.
	 */
	String startCode = "",endCode="";

	List<RoadPoiMDL> stationMDLs;
	List<RoadOldMDL> roadMDLs;

	TextView tvChange;

	String poiId;
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_trafficprice_nomap);
		init();
	}

	private void init() {

		setTitle("路径路费");

		etPriceFromCity = (EditText) findViewById(R.id.etPriceFromCity);
		etPriceToCity = (EditText) findViewById(R.id.etPriceToCity);

		lvPlan = (ListView) findViewById(R.id.lvPlan);

		etPriceFromCity.setOnTouchListener(this);
		etPriceToCity.setOnTouchListener(this);

		tvChange = (TextView) findViewById(R.id.tvChange);
		tvChange.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeStation();
			}
		});
		
		
		tvTips = (TextView) findViewById(R.id.tvTips);
		
		list = new ArrayList<HashMap<String, String>>();
		adapter = new TrafficPriceAdapter(this,
				list);
		lvPlan.setAdapter(adapter);

		new asyncInit().execute("");

	}

	private void changeStation() {
		String strDepart = etPriceFromCity.getText().toString();
		String strDest = etPriceToCity.getText().toString();
		if (strDepart.equals("") || strDest.equals("")) {
			return;
		}
		String temp = strDepart;

		etPriceFromCity.setText(strDest);
		etPriceToCity.setText(temp);

		temp = startPoi;
		startPoi = endPoi;
		endPoi = temp;
		// The codes must swap along with names and IDs, because getRoute sends the codes; without
		// this the query would rerun in the old direction.
		temp = startCode;
		startCode = endCode;
		endCode = temp;

		getRoute();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Until asyncInit has set both lists the touch is ignored, and false lets the field handle
		// it normally.
		if (roadMDLs == null || stationMDLs == null) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			final EditText editText = (EditText) v;

			final SelectStationDialog selectStationDialog = new SelectStationDialog(
					TrafficPriceNoMapActivity.this, roadMDLs, stationMDLs);
			selectStationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialogInterface) {
					// This runs on every dismiss: the field takes the dialog's name, and the
					// switch on the field's ID stores the dialog's ID and code as the start or the
					// end.
					editText.setText(selectStationDialog.selectStationName);

					switch (editText.getId()) {
					case R.id.etPriceFromCity:
						poiId = selectStationDialog.selectStationID;
						startCode = selectStationDialog.selectStationCode;
						// setStart may replace the text just set with the database name for poiId,
						// then calls getRoute, which fires only if the other end's code is set
						// too.
						setStart();
						break;
					case R.id.etPriceToCity:
						poiId = selectStationDialog.selectStationID;
						endCode = selectStationDialog.selectStationCode;
						setEnd();
						break;
					default:
						break;
					}
				}
			});
			selectStationDialog.show();
		}
		return false;
	}

	private void setStart() {
		startPoi = poiId;
		RoadPoiMDL roadPoiMDL = (new RoadPoiDAL(this)).Select(ObjectHelper
				.Convert2Int(poiId));
		if (roadPoiMDL != null) {
			etPriceFromCity.setText(roadPoiMDL.getName());
		}
		getRoute();
	}

	private void setEnd() {
		endPoi = poiId;
		RoadPoiMDL roadPoiMDL = (new RoadPoiDAL(this)).Select(ObjectHelper
				.Convert2Int(poiId));
		if (roadPoiMDL != null) {
			etPriceToCity.setText(roadPoiMDL.getName());
		}
		getRoute();
	}

	/**
	 * This checks and sends startCode and endCode; startPoi and endPoi are stored but not sent.
	 */
	private void getRoute() {
		if (startCode == null || endCode == null || startCode.equals("")
				|| endCode.equals("")) {
			return;
		}
		new getRouteTask().execute(startCode, endCode);
	}

	class asyncInit extends AsyncTask<String, String, List<FileVersionMDL>> {

		@Override
		protected List<FileVersionMDL> doInBackground(String... params) {
			roadMDLs = (new RoadOldDAL(TrafficPriceNoMapActivity.this)).Select();
			stationMDLs = (new RoadPoiDAL(TrafficPriceNoMapActivity.this)).Select();

			// The version list is parsed with Gson into FileVersionMDL objects, or null when the
			// status check fails; onPostExecute only closes the progress dialog and does not read
			// it.
			JSONObject JsonData = (new FileWS()).getFileVersion();
			if (JsonUtil.GetJsonStatu(JsonData)) {
				List<FileVersionMDL> fileVersion = (List<FileVersionMDL>) JsonTransfer.fromJson(
						JsonData, new TypeToken<List<FileVersionMDL>>() {
						}.getType());

				return fileVersion;
			} else {
				return null;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(TrafficPriceNoMapActivity.this,
					"正在加载数据...");
		}

		@Override
		protected void onPostExecute(List<FileVersionMDL> result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
		}
	}

	private class getRouteTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			DialogHelper.showProgressDialog(TrafficPriceNoMapActivity.this,
					"查询中，请稍候 ……");
		}

		/**
		 * The raw response is returned without a status check; any exception yields null, and
		 * onPostExecute judges success.
		 */
		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject work = null;
			try {
				String instationid = params[0];
				String outstationid = params[1];
				work = (new PriceWS())
						.getPriceByPOIID(instationid, outstationid);
			} catch (Exception e) {
				work = null;
			}
			return work;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			DialogHelper.closeProgressDialog();
			// A null response or failed status empties the list first, so no results from an
			// earlier query stay visible.
			if (json == null || !JsonUtil.GetJsonStatu(json)) {
				list.clear();
				adapter.notifyDataSetChanged();
				// The response's "data" text, if any, is appended to the failure message; when it
				// is empty the toast shows only "加载失败".
				String t = JsonUtil.GetString(json, "data");
				if (t.equalsIgnoreCase("")) {
					DialogHelper.showTost(TrafficPriceNoMapActivity.this,
							"加载失败");
					
				} else {

					DialogHelper.showTost(TrafficPriceNoMapActivity.this,
							"加载失败:" + t);
				}

			} else {
				JSONArray datas;
				try {
					list.clear();
					datas = json.getJSONArray("data");
					
					for (int i = 0; i < datas.length(); i++) {

						// An entry that opt returns as null still adds an empty map, so it appears
						// as a blank row.
						JSONObject mlist = (JSONObject) datas
								.opt(i);

						HashMap<String, String> vMap=new HashMap<String, String>();
						// All five keys must be present; one missing key throws JSONException, and
						// the catch clears every row, including those already added, and shows the
						// failure toast.
						if (mlist != null) {
							vMap.put("routedtail",
									mlist.getString("routedtail")
											.toString());
							vMap.put("routeLength",
									mlist.getString("routeLength")
											.toString());
							vMap.put("models",
									mlist.getString("models")
											.toString());
							vMap.put("annuity",
									mlist.getString("annuity")
											.toString());
							vMap.put("nonAnnuity",
									mlist.getString(
											"nonAnnuity").toString());
							vMap.put("models", mlist.getString("models"));
						} 
						list.add(vMap);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					list.clear();
					adapter.notifyDataSetChanged();
					DialogHelper.showTost(TrafficPriceNoMapActivity.this,
							"加载失败");
				}
			}
		}
	}
}
