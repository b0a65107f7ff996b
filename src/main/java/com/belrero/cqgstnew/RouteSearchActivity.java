/*
 * Lets the user pick a start and end toll station, a vehicle rate type and, for types other than
 * the first, an axle layout and weight, then queries the toll price in the background and opens
 * RouteDetailActivity with the result. Station names travel through GlobalData.startStation and
 * GlobalData.endStation: onCreate clears them, onResume copies any non-empty value into the
 * labels, and the swap button rewrites them. On search, the displayed names are mapped to station
 * codes using the toll-station list loaded once in onCreate. The codes, type, axle string and
 * weight are then handed to getRouteTask in a fixed order.
 */
package com.belrero.cqgstnew;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.common.PoiTypeEnum;
import com.belrero.cqgst.model.RoadPoiMDL;
import com.belrero.cqgst.sqlservice.RoadPoiDAL;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.util.ObjectHelper;
import com.belrero.cqgst.webservice.PriceWS;
import com.belrero.util.DensityHelper;
import com.belrero.util.JsonUtil;

import java.util.List;

import org.json.JSONObject;

public class RouteSearchActivity extends BaseActivity {

	TextView tvStart;
	TextView tvEnd;
	TextView tvType;
	TextView tvShaft;
	EditText etWeight;
	Button btnChange;
	Button btnSearch;
	LinearLayout trShaft;
	LinearLayout trWeight;
	Dialog dialog;
	/**
	 * Type code as a one-based string, e.g. "3" selects types[2]; "1" is the only type that needs
	 * no axle or weight.
	 */
	String type = "1";
	String name = "";
	String shaft = "1+1";
	/**
	 * Position of shaft within shafts, kept so the picker can mark the current choice when
	 * reopened.
	 */
	int shaftIndex = 0;
	String startCode = "";
	String endCode = "";
	/**
	 * Every toll-station POI, loaded once in onCreate; used to map a chosen station name to its
	 * code.
	 */
	List<RoadPoiMDL> allStations;
	View view1;
	View view2;
	/**
	 * Order matters: a type code is the array position plus one, so reordering entries changes
	 * what is sent to the price service.
	 */
	String[] types = new String[] { "客车费率", "货车费率", "区域满载", "全国满载",
			"集装箱优惠" };

	String[] shafts = new String[] { "1+1", "1+2", "1+21", "1+22", "1+2+2",
			"1+1+2", "1+1+22", "1+2+11", "1+2+21", "1+2+22", "1+2+2+2",
			"1+1+122", "1+2+222", "1+22+22", "1+22+222", "1+1+222", "1+11",
			"1+1+21", "1+1+221", "1+2+221", "1+1+12", "1+1+1", "1+1+2+2",
			"2+2", "1+22+1", "1+2+1", "1+12", "1+2+12", "2+22", "1+12+222",
			"1+1+1+22", "1+1+11", "1+1+2+222", "1+1+222+22" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_route_search);
		setTitle("路径路费");
		tvStart = (TextView) findViewById(R.id.tvStart);
		tvEnd = (TextView) findViewById(R.id.tvEnd);
		tvType = (TextView) findViewById(R.id.tvType);
		tvShaft = (TextView) findViewById(R.id.tvShaft);
		etWeight = (EditText) findViewById(R.id.etWeight);
		btnChange = (Button) findViewById(R.id.btnChange);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		trShaft = (LinearLayout) findViewById(R.id.trShaft);
		trWeight = (LinearLayout) findViewById(R.id.trWeight);
		
		view1 = (View) findViewById(R.id.view1);
		view2 = (View) findViewById(R.id.view2);

		tvStart.setOnClickListener(clickListener);
		tvEnd.setOnClickListener(clickListener);
		tvType.setOnClickListener(clickListener);
		tvShaft.setOnClickListener(clickListener);
		btnChange.setOnClickListener(clickListener);
		btnSearch.setOnClickListener(clickListener);

		// Clears names left from an earlier visit, so onResume shows nothing until a station is
		// chosen again.
		GlobalData.startStation = "";
		GlobalData.endStation = "";

		RoadPoiDAL roadPoiDAL = new RoadPoiDAL(this);
		allStations = roadPoiDAL.SelectBytype(PoiTypeEnum.收费站.getCode());

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Empty values are skipped, so a label keeps its text unless a new name has been placed in
		// GlobalData.
		if (!"".equals(GlobalData.startStation)) {
			tvStart.setText(GlobalData.startStation);
		}
		if (!"".equals(GlobalData.endStation)) {
			tvEnd.setText(GlobalData.endStation);
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tvStart) {
				Intent intent = new Intent();
				// The extra "1" marks the start field; the end field below sends "2".
				intent.putExtra("type", "1");
				intent.setClass(RouteSearchActivity.this,
						StationSearchActivity.class);
				startActivity(intent);
			} else if (v.getId() == R.id.tvEnd) {
				Intent intent = new Intent();
				intent.putExtra("type", "2");
				intent.setClass(RouteSearchActivity.this,
						StationSearchActivity.class);
				startActivity(intent);
			} else if (v.getId() == R.id.btnChange) {
				String temp = tvStart.getText().toString();
				tvStart.setText(tvEnd.getText().toString());
				// GlobalData is swapped too; otherwise the next onResume would put the old names
				// back into the labels.
				GlobalData.startStation = tvEnd.getText().toString();
				tvEnd.setText(temp);
				GlobalData.endStation = temp;
			} else if (v.getId() == R.id.btnSearch) {
				String start = tvStart.getText().toString();
				String end = tvEnd.getText().toString();
				String weight = etWeight.getText().toString().trim();
				if (ObjectHelper.isEmpty(start)) {
					showShortToast("请选择起点");
					return;
				}
				if (ObjectHelper.isEmpty(end)) {
					showShortToast("请选择终点");
					return;
				}
				// Type "1" skips the axle and weight checks; every other type needs both before a
				// query is sent.
				if (!ObjectHelper.isEmpty(type)) {
					if (!type.equalsIgnoreCase("1")) {
						if (ObjectHelper.isEmpty(shaft)) {
							showShortToast("请选择轴型");
							return;
						}
						if (ObjectHelper.isEmpty(weight)) {
							showShortToast("请输入重量");
							return;
						}
					}
					// Name matching ignores case. A later station with the same name overwrites a
					// code until both codes are set, and a name with no match leaves its code
					// empty.
					String startCode = "";
					String endCode = "";
					for (RoadPoiMDL poi : allStations) {
						if (poi.getName().equalsIgnoreCase(start)) {
							startCode = poi.getStationCode() + "";
						}
						if (poi.getName().equalsIgnoreCase(end)) {
							endCode = poi.getStationCode() + "";
						}
						if (!"".equals(startCode) && !"".equals(endCode))
							break;
					}
					getRouteTask task = new getRouteTask();
					// Argument order must match the params indexes read in doInBackground: start
					// code, end code, type, axle, weight.
					task.execute(startCode, endCode, type, shaft, weight);

				} else {
					showShortToast("请选择车辆类型");
				}
			} else if (v.getId() == R.id.tvType) {
				// Turns the one-based type code into a list position, e.g. "2" gives index 1 so
				// the second row shows the selected icon.
				int index = ObjectHelper.Convert2Int(type) - 1;
				showType(index);
			} else if (v.getId() == R.id.tvShaft) {
				showShaft(shaftIndex);
			}
		}
	};

	/**
	 * Builds a fresh list dialog for the five types and stores it in the shared dialog field,
	 * which the item click handler dismisses.
	 */
	private void showType(final int index) {
		dialog = new Dialog(RouteSearchActivity.this, R.style.baseCustomDialog);
		View view = LayoutInflater.from(RouteSearchActivity.this).inflate(
				R.layout.dialog_list_select, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		tvTitle.setText("请选择车辆类型");
		listView.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = LayoutInflater.from(RouteSearchActivity.this)
						.inflate(R.layout.view_item_list_select, null);
				TextView tvName = (TextView) view.findViewById(R.id.tvName);
				ImageView img = (ImageView) view.findViewById(R.id.imgIcon);
				tvName.setText(types[position]);
				// Only the row matching the current selection gets the tick image; the others
				// clear their background so no stale icon remains.
				if (position == index) {
					img.setBackgroundResource(R.drawable.img_selected);
				} else {
					img.setBackgroundResource(0);
				}
				return view;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return types[position];
			}

			@Override
			public int getCount() {
				return types.length;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				type = (position + 1) + "";
				tvType.setText(types[position]);
				// Type "1" hides the axle and weight rows and their dividers; any other type shows
				// them again.
				if (type.equals("1")) {
					trShaft.setVisibility(View.INVISIBLE);
					trWeight.setVisibility(View.INVISIBLE);
					view1.setVisibility(View.INVISIBLE);
					view2.setVisibility(View.INVISIBLE);
				} else {
					trShaft.setVisibility(View.VISIBLE);
					trWeight.setVisibility(View.VISIBLE);
					view1.setVisibility(View.VISIBLE);
					view2.setVisibility(View.VISIBLE);
				}
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		// Touching outside does not close the dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void showShaft(final int index) {

		dialog = new Dialog(RouteSearchActivity.this, R.style.baseCustomDialog);
		View view = LayoutInflater.from(RouteSearchActivity.this).inflate(
				R.layout.dialog_list_select, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		tvTitle.setText("请选择轴型");
		listView.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = LayoutInflater.from(RouteSearchActivity.this)
						.inflate(R.layout.view_item_list_select, null);
				TextView tvName = (TextView) view.findViewById(R.id.tvName);
				ImageView img = (ImageView) view.findViewById(R.id.imgIcon);
				tvName.setText(shafts[position]);
				if (position == index) {
					img.setBackgroundResource(R.drawable.img_selected);
				} else {
					img.setBackgroundResource(0);
				}
				return view;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return shafts[position];
			}

			@Override
			public int getCount() {
				return shafts.length;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the position as well as the string, so the next call to showShaft
				// highlights this row.
				shaftIndex = position;
				shaft = shafts[position];
				tvShaft.setText(shafts[position]);
				Log.e("shaft", tvShaft.getText().toString());
				dialog.dismiss();
			}
		});
		// The dialog is capped at half the screen height, e.g. 960 pixels on a 1920-pixel screen,
		// because the axle list is long.
		int height = DensityHelper.getScreenHeight(this);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
		lp.height = height/2;
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Shows a progress dialog while PriceWS runs off the main thread, then either shows an error
	 * toast or passes the JSON to the detail screen.
	 */
	private class getRouteTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(RouteSearchActivity.this,
					"查询中，请稍候 ……");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();

			// A null result means the service call failed or threw, since doInBackground leaves
			// object null in either case.
			if (result == null) {
				String error = JsonUtil.GetString(result, "data");
				if (error.equalsIgnoreCase("")) {
					DialogHelper.showTost(RouteSearchActivity.this, "查询服务不可用，稍后重试");
				} else {
					DialogHelper.showTost(RouteSearchActivity.this, "加载失败:"
							+ error);
				}
			} else {
				// The detail screen receives the whole response as a JSON string plus the
				// displayed station names and the type code.
				Bundle bundle = new Bundle();
				bundle.putString("object", result.toString());
				bundle.putString("start", tvStart.getText().toString());
				bundle.putString("end", tvEnd.getText().toString());
				bundle.putString("type", type);
				openActivity(RouteDetailActivity.class, bundle);
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject object = null;
			try {
				String instationid = params[0];
				String outstationid = params[1];
				String type = params[2];
				String shaft = params[3];
				String weight = params[4];
				PriceWS ws = new PriceWS();
				object = ws.getPriceByPOIID(instationid, outstationid, type,
						shaft, weight);
			} catch (Exception ex) {

			}

			return object;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
