/*
 * List of a road's station entries, read from local database tables. Init takes the road type and
 * id from the hosting Activity's intent and binds an adapter to mylist. onLoad starts
 * LoadStationTask only once, while onReLoad starts it on every call. The task fetches the road's
 * POIs in the background. Then, on the main thread, it groups them by old road into roadList and
 * turns the matching entries into one HashMap per row. Clicking a row expands it and collapses all
 * others.
 */
package com.belrero.cqgst.widget;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrero.cqgst.adapter.ChargeStationListAdapter;
import com.belrero.cqgst.common.AllEntitiesOperater;
import com.belrero.cqgst.common.CommonMethod;
import com.belrero.cqgst.common.PoiTypeEnum;
import com.belrero.cqgst.common.ViewBase;
import com.belrero.cqgst.model.RoadNewMDL;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.model.RoadPoiMDL;
import com.belrero.cqgst.sqlservice.RoadNewDAL;
import com.belrero.cqgst.sqlservice.RoadNewPoiDAL;
import com.belrero.cqgst.sqlservice.RoadOldDAL;
import com.belrero.cqgst.sqlservice.RoadPoiDAL;
import com.belrero.cqgst.util.ObjectHelper;
import com.belrero.cqgstnew.R;
import com.belrero.util.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ChargeStationListView extends EmptyView implements ViewBase{
	View view;
	Context mContext;
	ChargeStationListAdapter adapter;
	ListView lvLineStation;
	/**
	 * Row data shared with the adapter; each map holds string fields by key, and isShow marks the
	 * single expanded row with "1".
	 */
	ArrayList<HashMap<String, String>> mylist;
	String roadType;
	String id;
	String roadName;
	/**
	 * Old roads in first-seen order, each holding only the POIs grouped onto it by
	 * SetRoadPoisToRoadOldByRoadPois.
	 */
	List<RoadOldMDL> roadList;
	/**
	 * Set after the first onLoad so later onLoad calls do nothing; onReLoad ignores it.
	 */
	boolean isLoad=false;
	
	public ChargeStationListView(Context context) {
		super(context);
		this.mContext = context;
		Init();
	}

	public ChargeStationListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		Init();
	}
	public ChargeStationListView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		Init();
	}
	private void Init(){
		// mContext must be an Activity whose intent carries extras with roadtype and id; these are
		// read once and reused by every load.
		Bundle bundle = ((Activity) mContext).getIntent().getExtras();
		roadType=bundle.getString("roadtype");
		id=bundle.getString("id");
		
		view = LayoutInflater.from(mContext).inflate(R.layout.view_chargeorservice, null, true);
		lvLineStation = (ListView) view.findViewById(R.id.lvLineStation);
		mylist = new ArrayList<HashMap<String, String>>();
		adapter = new ChargeStationListAdapter(mContext, mylist);
		lvLineStation.setAdapter(adapter);
		lvLineStation.setOnItemClickListener(mLineClickItemClickListener);
		addContentView(view);
	}
	
	private void loadStationData(){
		List<RoadPoiMDL> lists;
		if (roadType.equals("RoadOldID")) {
			if(id==null||id.equals("")||id.toLowerCase().equals("null")){
				return;
			}
			lists = AllEntitiesOperater.getPoiMDLByRoadOldId(ObjectHelper.Convert2Int(id),new RoadPoiDAL(mContext).Select());
			RoadOldMDL roadold=new RoadOldDAL(mContext).Select(ObjectHelper.Convert2Int(id));
			if(roadold!=null){
				roadName=roadold.getShortName();
			}
		} else {
			if (id == null || id.equals("") || id.toLowerCase().equals("null")) {
				return;
			}
			lists = AllEntitiesOperater.getPoiMDLByRoadNewId(ObjectHelper.Convert2Int(id),new RoadNewPoiDAL(mContext).Select(),new RoadPoiDAL(mContext).Select());
			RoadNewMDL roadnew=new RoadNewDAL(mContext).Select(ObjectHelper.Convert2Int(id));
			if(roadnew!=null){
				roadName=roadnew.getCode()+roadnew.getShortName();
			}
		}
		SetRoadPoisToRoadOldByRoadPois(lists);
		SetAdapter();
	}
	
	private void loadData(){
		LoadStationTask loadStationTask = new LoadStationTask();
		loadStationTask.execute("");
	}
	
	/** 按所属旧路段对兴趣点分组 */
	private void SetRoadPoisToRoadOldByRoadPois(List<RoadPoiMDL> lists) {
		 // Groups POIs by old-road id. The first POI for an id fetches that road from the full
		 // RoadOldDAL table, empties its POI list and appends it; later POIs reuse the entry
		 // already in roadList. For road ids 3, 5, 3 the result is road 3 with two POIs, then road
		 // 5 with one. cInts keeps the seen ids as strings for the contains check.
		 roadList = new LinkedList<RoadOldMDL>();
		List<String> cInts = new LinkedList<String>();
		for (RoadPoiMDL item : lists) {
			int roadOldID = item.getRoadOldId();
			RoadOldMDL roadOldMDL = new RoadOldMDL();
			if (cInts.contains(roadOldID+"")) {
				roadOldMDL = AllEntitiesOperater.GetRoadOldByID(roadOldID, roadList);
			} else {
				roadOldMDL = AllEntitiesOperater.GetRoadOldByID(roadOldID, new RoadOldDAL(mContext).Select());
				// Clearing makes the road start with only the POIs added in this pass.
				roadOldMDL.clearRoadPois();
				roadList.add(roadOldMDL);
				cInts.add(roadOldID+"");
			}
			roadOldMDL.addRoadPoi(item);
		}
	}	
	
	private void SetAdapter() {
		// Rows are rebuilt from scratch on each load, so a reload does not duplicate entries.
		mylist.clear();
		if (roadList != null) {
			for (RoadOldMDL rmdl : roadList) {
				for (int j = 0; j < rmdl.getRoadPois().size(); j++) {
					// Only POIs whose point type equals the PoiTypeEnum.收费站 code become rows; all
					// other POIs are skipped.
					if(rmdl.getRoadPois().get(j).getPointType().equals(PoiTypeEnum.收费站.getCode())){
						HashMap<String, String> map2 = new HashMap<String, String>();
						map2.put("ServiceAreaName", rmdl.getRoadPois().get(j).getName());
						map2.put("PointType", rmdl.getRoadPois().get(j).getPointType());
						map2.put("PoiId", rmdl.getRoadPois().get(j).getPoiId()+"");
						// Mileage is shown as a K followed by the text CommonMethod.Convert2Miles
						// returns.
						map2.put("Miles", "K"+CommonMethod.Convert2Miles(rmdl.getRoadPois().get(j).getMiles()));
						map2.put("isShow", "");
						// The road label joins the grouping road's new code and short name.
						map2.put("roadname", rmdl.getNewCode()+rmdl.getShortName());
						new RoadPoiDAL(mContext).Select(rmdl.getRoadPois().get(j).getPoiId());
						map2.put("address", rmdl.getRoadPois().get(j).getAddress());
						map2.put("exportlanes", rmdl.getRoadPois().get(j).getExportlanes()+"");
						map2.put("entralanes", rmdl.getRoadPois().get(j).getEntralanes()+"");
						map2.put("exportetclanes", rmdl.getRoadPois().get(j).getExportetclanes()+"");
						map2.put("entraetclanes", rmdl.getRoadPois().get(j).getEntraetclanes()+"");
						mylist.add(map2);
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/** 展开点击项，收起其余项 */
	private AdapterView.OnItemClickListener mLineClickItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			// arg2 is the clicked position. Its isShow flips between "" and "1", and then every
			// other row is reset to "", so at most one row is expanded. With row 2 expanded,
			// tapping row 4 expands 4 and collapses 2; tapping 4 again collapses all.
			HashMap<String, String> item = mylist.get(arg2);
			String isShow = item.get("isShow");
			item.remove("isShow");
			if (isShow.equals("")) {
				item.put("isShow", "1");
			} else {
				item.put("isShow", "");
			}
			int count = adapter.getCount();
			for (int i = 0; i < count; i++) {
				if (i != arg2) {
					item = mylist.get(i);
					item.remove("isShow");
					item.put("isShow", "");
				}
			}
			adapter.notifyDataSetChanged();
		}
	};
	
	private class LoadStationTask extends AsyncTask<String, Integer, List<RoadPoiMDL>> {
		@Override
		protected List<RoadPoiMDL> doInBackground(String... arg0) {
			List<RoadPoiMDL> lists=null;
			// A roadtype of RoadOldID selects POIs by old-road id; any other value goes through
			// the new-road POI link table. An id that is null, empty or the text null returns
			// null, which onPostExecute treats as nothing to show.
			if (roadType.equals("RoadOldID")) {
				if(id==null||id.equals("")||id.toLowerCase().equals("null")){
					return lists;
				}
				lists = AllEntitiesOperater.getPoiMDLByRoadOldId(ObjectHelper.Convert2Int(id),new RoadPoiDAL(mContext).Select());
				RoadOldMDL roadold=new RoadOldDAL(mContext).Select(ObjectHelper.Convert2Int(id));
				if(roadold!=null){
					roadName=roadold.getShortName();
				}
			} else {
				if (id == null || id.equals("") || id.toLowerCase().equals("null")) {
					return lists;
				}
				lists = AllEntitiesOperater.getPoiMDLByRoadNewId(ObjectHelper.Convert2Int(id),new RoadNewPoiDAL(mContext).Select(),new RoadPoiDAL(mContext).Select());
				RoadNewMDL roadnew=new RoadNewDAL(mContext).Select(ObjectHelper.Convert2Int(id));
				if(roadnew!=null){
					roadName=roadnew.getCode()+roadnew.getShortName();
				}
			}
			return lists;
		}

		@Override
		protected void onPostExecute(List<RoadPoiMDL> result) {
			super.onPostExecute(result);
			// The progress dialog opened in onPreExecute is closed before the null check, so it
			// closes even when there is no result.
			DialogHelper.closeIOSProgressDialog();
			if (result!=null) {
				SetRoadPoisToRoadOldByRoadPois(result);
				SetAdapter();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showIOSProgressDialog("加载中...", mContext);
		}
	}

	@Override
	public void onLoad() {
		if(!isLoad){
			loadData();
			isLoad=true;
		}
	}
	@Override
	public void onReLoad() {
		// This always starts a new task and refreshes the list, whatever isLoad holds.
		loadData();
	}

}
