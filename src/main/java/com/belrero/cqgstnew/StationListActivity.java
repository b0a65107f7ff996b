/*
 * Lists the stations of one road, chosen by the roadoldid extra, and stores the tapped station's
 * name in GlobalData as the start or end station, depending on the type extra, before closing.
 * onCreate attaches the adapter to the empty stations list first, so loadData only has to clear
 * it, refill it and notify. roadStations keeps the model objects in the same order as the rows,
 * which lets the click handler map a row position back to a name.
 */
package com.belrero.cqgstnew;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrero.cqgst.adapter.RoadNameListAdapter;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.model.RoadPoiMDL;
import com.belrero.cqgst.sqlservice.RoadOldDAL;
import com.belrero.cqgst.sqlservice.RoadPoiDAL;
import com.belrero.util.ObjectHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StationListActivity extends BaseActivity{

	/**
	 * Kept as the extra's string, because SelectStationByroadold takes it as a string while
	 * RoadOldDAL.Select needs it converted to an int.
	 */
	String roadoldid;
	RoadOldMDL road = null;
	ListView listview;
	List<HashMap<String,String>> stations;
	RoadNameListAdapter adapter;
	/**
	 * Index i here is the same station as row i in stations, because loadData builds both in one
	 * pass.
	 */
	List<RoadPoiMDL> roadStations;
	
	/**
	 * "1" makes a tap set the start station and "2" the end station; any other value just closes
	 * the screen without storing anything.
	 */
	String type = "";
 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.view_listview);
		listview=(ListView)findViewById(R.id.listView);
		stations = new ArrayList<HashMap<String,String>>();
		adapter = new RoadNameListAdapter(StationListActivity.this,stations);
		listview.setAdapter(adapter);
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			roadoldid = bundle.getString("roadoldid");
			type = bundle.getString("type");
			road = new RoadOldDAL(this).Select(ObjectHelper.Convert2Int(roadoldid));
			// The title is the road's new code followed by its short name, the same label
			// StationSearchActivity shows for this road's row.
			setTitle(road.getNewCode()+road.getShortName());
			loadData();
		}
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes roadStations directly, which is valid only because the rows
				// were built from it in the same order.
				if("1".equals(type)){
					GlobalData.startStation = roadStations.get(position).getName();
				}
				if("2".equals(type)){
					GlobalData.endStation = roadStations.get(position).getName();
				}
				finish();
			}
		});
	}
	
	
	private void loadData(){
		roadStations = new RoadPoiDAL(StationListActivity.this).SelectStationByroadold(roadoldid);
		stations.clear();
		for(RoadPoiMDL poi : roadStations){
			HashMap<String, String> map = new HashMap<String, String>();
			// Every station row carries isService "1", while StationSearchActivity gives road rows
			// "0" in the same shared adapter.
			map.put("isService", "1");
			map.put("name", poi.getName());
			stations.add(map);
		}
		adapter.notifyDataSetChanged();
	}

}
