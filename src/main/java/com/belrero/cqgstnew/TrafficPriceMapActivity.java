/*
 * Lets the user pick a start and an end station and lists the toll routes the price web service
 * returns between them. asyncInit loads roads and stations from the local database behind a
 * progress dialog; until stations are loaded, touching a field opens no picker. Touching either
 * field opens SelectStationDialog, the picked ID passes through mHandler into showMenu, and the
 * menu's start or end button stores it through setStart or setEnd. Both of those call getRoute,
 * which queries only once both ends are set, and tapping a result row opens TrafficPriceActivity
 * with that route's raw JSON.
 */
package com.belrero.cqgstnew;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.dialog.SelectStationDialog;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.model.RoadPoiMDL;
import com.belrero.cqgst.sqlservice.RoadOldDAL;
import com.belrero.cqgst.sqlservice.RoadPoiDAL;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.util.ObjectHelper;
import com.belrero.cqgst.webservice.PriceWS;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficPriceMapActivity extends BaseActivity implements
		View.OnTouchListener, View.OnClickListener {

	View servicedetail;
	TextView tvMenuTittle;
	Button btnStart, btnEnd, btnToMap, btnDetail;

	EditText etPriceFromCity, etPriceToCity;
	ListView lvPlan;
	/**
	 * Each row maps "line" to its 1-based index, "long" to the distance text and "content" to the
	 * route's JSON string; only the first two are displayed, the third is read on tap.
	 */
	ArrayList<HashMap<String, String>> list;
	SimpleAdapter adapter;

	String startPoi, endPoi;

	List<RoadPoiMDL> stationMDLs;
	List<RoadOldMDL> roadMDLs;

	TextView tvChange;

	/**
	 * The ID most recently picked in the station dialog, held until the menu decides whether it
	 * becomes the start or the end.
	 */
	String poiId;
	Dialog dialog;

	/**
	 * Message 1 carries the picked station ID; the Handler is created with the activity, so
	 * handleMessage and showMenu run on the main thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				poiId = msg.obj.toString();
				showMenu();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setBaseContentLayout(R.layout.activity_trafficpricemap);
		init();
	}

	private void init() {
		setTitle("路径路费");

		etPriceFromCity = (EditText) findViewById(R.id.etPriceFromCity);
		etPriceToCity = (EditText) findViewById(R.id.etPriceToCity);

		lvPlan = (ListView) findViewById(R.id.lvPlan);
		tvChange = (TextView) findViewById(R.id.tvChange);

		list = new ArrayList<HashMap<String, String>>();

		adapter = new SimpleAdapter(this, list, R.layout.view_item_route,
				new String[] { "line", "long" }, new int[] { R.id.tvLine,
						R.id.tvLong });
		lvPlan.setAdapter(adapter);
		lvPlan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row's JSON is passed on unparsed; TrafficPriceActivity reads the same
				// "content" key and parses it itself.
				String objString = list.get(position).get("content");
				Intent i = new Intent(TrafficPriceMapActivity.this,
						TrafficPriceActivity.class);
				i.putExtra("content", objString);
				startActivity(i);
			}
		});

		new asyncInit().execute("");

		tvChange.setOnClickListener(this);

		etPriceFromCity.setOnTouchListener(this);
		etPriceToCity.setOnTouchListener(this);
	}

	private void changeStation() {
		String strDepart = etPriceFromCity.getText().toString();
		String strDest = etPriceToCity.getText().toString();
		// Nothing is swapped unless both fields have text; otherwise names and POI IDs swap
		// together and the query reruns with the ends reversed.
		if (strDepart.equals("") || strDest.equals("")) {
			return;
		}
		String temp = strDepart;

		etPriceFromCity.setText(strDest);
		etPriceToCity.setText(temp);

		temp = startPoi;
		startPoi = endPoi;
		endPoi = temp;

		getRoute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvChange:
			changeStation();
			break;
		case R.id.btnStart:
			dialog.dismiss();
			setStart();
			break;
		case R.id.btnEnd:
			dialog.dismiss();
			setEnd();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The loaded stations are picked from the station dialog; the pick opens the 起点/终点 menu.
		if (event.getAction() == MotionEvent.ACTION_UP && stationMDLs != null) {
			// Both fields open the same picker, so which field was touched does not matter; start
			// or end is chosen later in the menu. Returning false leaves the touch to the field's
			// own handling.
			final SelectStationDialog select = new SelectStationDialog(this, roadMDLs, stationMDLs);
			select.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialogInterface) {
					// Dismissing without a pick leaves selectStationID null, so no message is sent
					// and the menu stays closed.
					if (select.selectStationID != null) {
						mHandler.obtainMessage(1, select.selectStationID).sendToTarget();
					}
				}
			});
			select.show();
		}
		return false;
	}

	/**
	 * startPoi takes the ID even if no record matches; then the field text stays as it was, but
	 * the query still runs with that ID.
	 */
	private void setStart() {
		startPoi = poiId;
		RoadPoiMDL roadPoiMDL=(new RoadPoiDAL(this)).Select(ObjectHelper
				.Convert2Int(poiId));
		if (roadPoiMDL != null) {
			etPriceFromCity.setText(roadPoiMDL.getName());
		}
		getRoute();
	}

	private void setEnd() {
		endPoi = poiId;
		RoadPoiMDL roadPoiMDL=(new RoadPoiDAL(this)).Select(ObjectHelper
				.Convert2Int(poiId));
		if (roadPoiMDL != null) {
			etPriceToCity.setText(roadPoiMDL.getName());
		}
		getRoute();
	}

	private void getRoute() {
		if (startPoi == null || endPoi == null || startPoi.equals("")
				|| endPoi.equals("")) {
			return;
		}
		// The task reads params[0] as the start and params[1] as the end, so this order fixes the
		// query direction.
		new getRouteTask().execute(startPoi, endPoi);
	}

	class asyncInit extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			roadMDLs = (new RoadOldDAL(TrafficPriceMapActivity.this)).Select();
			stationMDLs = (new RoadPoiDAL(TrafficPriceMapActivity.this)).Select();
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(TrafficPriceMapActivity.this,
					"正在加载数据...");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
		}
	}

	private void showMenu() {
		// the picked point's menu: set it as the start or the end
		if (dialog == null) {
			servicedetail = LayoutInflater.from(this).inflate(R.layout.view_trafficprice_menu, null);
			tvMenuTittle = (TextView) servicedetail.findViewById(R.id.tvMenuTittle);
			btnStart = (Button) servicedetail.findViewById(R.id.btnStart);
			btnEnd = (Button) servicedetail.findViewById(R.id.btnEnd);
			btnStart.setOnClickListener(this);
			btnEnd.setOnClickListener(this);
			dialog = new Dialog(this);
			dialog.setContentView(servicedetail);
		}
		dialog.show();
		// If the ID has no record, getName is called on null, the exception is printed and the
		// title keeps the previous station's name.
		try {
			RoadPoiMDL roadPoiMDL=(new RoadPoiDAL(this)).Select(ObjectHelper
					.Convert2Int(poiId));
			tvMenuTittle.setText(roadPoiMDL.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private class getRouteTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			DialogHelper.showProgressDialog(TrafficPriceMapActivity.this,
					"查询中，请稍候 ……");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			try {
				String instationid = params[0];
				String outstationid = params[1];
				JSONObject work = (new PriceWS())
						.getPriceByPOIID(instationid, outstationid);
				// only a successful response is passed on
				if (JsonUtil.GetJsonStatu(work)) {
					return work;
				}
				return null;
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			DialogHelper.closeProgressDialog();

			if (json == null) {
				Toast.makeText(TrafficPriceMapActivity.this, "网络不给力",
						Toast.LENGTH_SHORT).show();

			} else {
				JSONArray datas;
				try {
					// Earlier rows are cleared first, so each query replaces the list rather than
					// adding to it.
					list.clear();
					datas = json.getJSONArray("data");
					for (int i = 0; i < datas.length(); i++) {
						HashMap<String, String> vMap = new HashMap<String, String>();

						vMap.put("line", String.valueOf((i + 1)));
						// The "miles" value is divided by 1000 for display, e.g. 35200 becomes
						// "35.2公里".
						double mile=Double.parseDouble(datas
								.getJSONObject(i).get("miles").toString())/1000;
						vMap.put("long", mile+ "公里");
						vMap.put("content", datas.getString(i));
						list.add(vMap);

						if (i == 0) {
							datas.getJSONObject(i).getString(
									"splitroadstationcomb");
						}
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
