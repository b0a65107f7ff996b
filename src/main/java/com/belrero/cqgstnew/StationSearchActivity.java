/*
 * Lets the user pick a start or end station, either by browsing roads or by typing part of a
 * station name. loadData fills allRoads and the PoiTypeEnum.收费站 stations once at creation. While
 * the search box is empty the road list shows, and each edit switches to the station list filtered
 * by pinyin or by name. Tapping a road hands the choice over to StationListActivity with the same
 * type extra; tapping a match writes GlobalData.startStation or endStation. isFail records that
 * the station list holds only the not-found placeholder, so a tap on that row is ignored.
 */
package com.belrero.cqgstnew;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.belrero.cqgst.adapter.RoadNameListAdapter;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.common.PoiTypeEnum;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.model.RoadPoiMDL;
import com.belrero.cqgst.sqlservice.RoadOldDAL;
import com.belrero.cqgst.sqlservice.RoadPoiDAL;
import com.belrero.cqgst.util.ObjectHelper;
import com.belrero.cqgst.util.PinYinUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StationSearchActivity extends BaseActivity {

	Button btnLeft;
	EditText etStation;
	Button btnClear;
	ListView lvRoad;
	ListView lvStation;

	/**
	 * Row i here matches allRoads i, because loadData fills both in the same order; the road click
	 * handler relies on this.
	 */
	List<HashMap<String, String>> roads;
	/**
	 * Holds only the rows that passed the current filter, so its positions do not line up with
	 * allStations.
	 */
	List<HashMap<String, String>> stations;

	RoadNameListAdapter adapterRoad;
	RoadNameListAdapter adapterStation;

	String type = "";
	/**
	 * True while the only station row is the placeholder added when nothing matched.
	 */
	boolean isFail = false;
	List<RoadOldMDL> allRoads;
	List<RoadPoiMDL> allStations;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_station_search);
		setTitle("");
		btnLeft = (Button) findViewById(R.id.btnLeft);
		lvRoad = (ListView) findViewById(R.id.lvRoad);
		lvStation = (ListView) findViewById(R.id.lvStation);
		etStation = (EditText) findViewById(R.id.etStation);
		btnClear = (Button) findViewById(R.id.btnClear);
		roads = new ArrayList<HashMap<String, String>>();
		stations = new ArrayList<HashMap<String, String>>();
		adapterRoad = new RoadNameListAdapter(StationSearchActivity.this, roads);
		adapterStation = new RoadNameListAdapter(StationSearchActivity.this,
				stations);
		lvRoad.setAdapter(adapterRoad);
		lvStation.setAdapter(adapterStation);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getString("type");
		}

		btnLeft.setOnClickListener(clickListener);
		btnClear.setOnClickListener(clickListener);

		lvRoad.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.putExtra("type", type);
				// Sent as a string because StationListActivity reads it with getString before
				// converting it.
				intent.putExtra("roadoldid",
						allRoads.get(position).getRoadOldId() + "");
				intent.setClass(StationSearchActivity.this,
						StationListActivity.class);
				startActivity(intent);
				// Finishing here means that once StationListActivity finishes after a pick,
				// control returns straight to the screen that opened this search.
				finish();
			}
		});

		lvStation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (isFail) {
					// 不可点击
				} else {
					// The name is taken from the filtered row rather than from allStations,
					// because filtering shifts the positions.
					etStation.setText(stations.get(position).get("name"));
					if("1".equals(type)){
						GlobalData.startStation = etStation.getText().toString();
					}
					if("2".equals(type)){
						GlobalData.endStation = etStation.getText().toString();
					}
					finish();
				}

			}
		});

		etStation.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 每次输入，更新列表
				if (!s.toString().equalsIgnoreCase("")) {
					lvRoad.setVisibility(View.GONE);
					lvStation.setVisibility(View.VISIBLE);
					stations.clear();
					// A station matches if its pinyin or its raw name contains the lowercased
					// query, so letters typed in upper case still compare against the pinyin form.
					for (RoadPoiMDL poi : allStations) {
						if (PinYinUtil.getPinYin(poi.getName()).contains(
								s.toString().toLowerCase())
								|| poi.getName().contains(s.toString().toLowerCase())) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("isService", "1");
							map.put("name", poi.getName());
							stations.add(map);
						}
					}
					// When nothing matched, a single placeholder row is shown and isFail blocks
					// taps on it; any later match resets isFail to false.
					if (stations == null || stations.size() == 0) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("isService", "1");
						map.put("name", "未发现此站点");
						stations.add(map);
						isFail = true;
					} else {
						isFail = false;
					}
					adapterStation.notifyDataSetChanged();
				} else {
					// 列表显示道路
					lvRoad.setVisibility(View.VISIBLE);
					// Emptying the box drops the old matches so the hidden list does not keep
					// stale rows.
					stations.clear();
					adapterStation.notifyDataSetChanged();
					lvStation.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Shows the clear button only when there is text; clearing sets the text to "", which
			// runs the empty branch above and brings back the road list.
			@Override
			public void afterTextChanged(Editable s) {
				// 控制btnclear显示
				if (ObjectHelper.isEmpty(etStation.getText().toString())) {
					btnClear.setVisibility(View.GONE);
				} else {
					btnClear.setVisibility(View.VISIBLE);
				}
			}
		});

		// Runs after the listeners are in place; the text watcher reads allStations, which is
		// filled here before the user can type.
		loadData();
	}

	private void loadData() {
		allRoads = new RoadOldDAL(StationSearchActivity.this).Select();
		allStations = new RoadPoiDAL(StationSearchActivity.this)
				.SelectBytype(PoiTypeEnum.收费站.getCode());
		roads.clear();
		for (RoadOldMDL road : allRoads) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("isService", "0");
			// Road rows use isService "0" to set them apart from station rows, which use "1" in
			// the same adapter class.
			map.put("name", road.getNewCode() + road.getShortName());
			roads.add(map);
		}
		adapterRoad.notifyDataSetChanged();
	}

	private android.view.View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnLeft) {
				finish();
			} else if (v.getId() == R.id.btnClear) {
				etStation.setText("");
			}
		}
	};
}
