/*
 * Lists the service areas along one road, based on the "roadtype" and "id" extras in the hosting
 * Activity's intent. Loading picks the road's POIs by a new-road id through a link table, or
 * directly by an old-road id. It groups those POIs under their old roads, then flattens them into
 * one map row per service-area POI for ServiceListAdapter. An empty result shows the img
 * placeholder. Tapping a row opens ServiceDetailActivity with that POI's id, and onReLoad repeats
 * the whole load.
 */
package com.belrero.cqgst.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.belrero.cqgst.adapter.ServiceListAdapter;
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
import com.belrero.cqgstnew.ServiceDetailActivity;
import com.belrero.util.ActivityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * The context must be an Activity: it is cast to one to read intent extras and to start the detail
 * screen.
 */
public class ServiceAreaListView extends EmptyView implements ViewBase{
	Context mContext;
	View view;
	ListView lvLineStation;
	ServiceListAdapter adapter;
	ArrayList<HashMap<String, String>> mylist, myChildlist;
	List<RoadOldMDL> roadList;
	ImageView img;
	boolean isLoad = false;
	
	public ServiceAreaListView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	public ServiceAreaListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public ServiceAreaListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
		view = LayoutInflater.from(mContext).inflate(R.layout.view_chargeorservice, null, true);
		lvLineStation = (ListView) view.findViewById(R.id.lvLineStation);
		img = (ImageView) view.findViewById(R.id.img);
		
		mylist = new ArrayList<HashMap<String, String>>();
		myChildlist = new ArrayList<HashMap<String, String>>();
		
		// The adapter is built on mylist itself, so SetAdapter refills that same list and then
		// calls notifyDataSetChanged instead of building a new adapter.
		adapter = new ServiceListAdapter(mContext, mylist);
		lvLineStation.setAdapter(adapter);
		lvLineStation.setOnItemClickListener(mLineClickItemClickListener);
		
		// Runs after the adapter and click listener are attached, so the first refresh reaches a
		// wired-up ListView.
		loadStationData();
		addContentView(view);
	}
	
	private void loadStationData() {
		// The extras must include "roadtype", because equals is called on it directly.
		Bundle bundle = ((Activity)mContext).getIntent().getExtras();
		String roadtype = bundle.getString("roadtype");
		String id = bundle.getString("id");
		List<RoadPoiMDL> roadPois = new ArrayList<RoadPoiMDL>();
		RoadNewMDL roadNewMDL;
		
		// For a blank id, or the text "null", loading returns early, leaving mylist and the
		// placeholder as they were.
		if(roadtype.equals("RoadNewID")){
			if (id == null || id.equals("") || id.toLowerCase().equals("null"))
				return;
			
			RoadNewPoiDAL dblinestation = new RoadNewPoiDAL(mContext);

			RoadPoiDAL dbroadpoi = new RoadPoiDAL(mContext);
			List<RoadPoiMDL> roadpois = dbroadpoi.Select();

			// POIs for a new-road id are resolved through the new-road link rows together with the
			// full POI table.
			roadPois = AllEntitiesOperater.getPoiMDLByRoadNewId(ObjectHelper.Convert2Int(id),
					dblinestation.Select(), roadpois);
			
			RoadNewDAL db = new RoadNewDAL(mContext);
			roadNewMDL = db.Select(ObjectHelper.Convert2Int(id));
			String lineName = "";
			if (roadNewMDL != null)
				lineName = roadNewMDL.getCode() + roadNewMDL.getShortName();
		}else{
			if (id == null || id.equals("") || id.toLowerCase().equals("null"))
				return;
			
			RoadPoiDAL dbroadpoi = new RoadPoiDAL(mContext);
			List<RoadPoiMDL> roadpois = dbroadpoi.Select();

			roadPois = AllEntitiesOperater.getPoiMDLByRoadOldId(ObjectHelper.Convert2Int(id),
								roadpois);
			
			String lineName = "";
			RoadOldDAL roadOldDal = new RoadOldDAL(mContext);
			RoadOldMDL old = roadOldDal.Select(ObjectHelper.Convert2Int(id));
			if(old!=null) lineName=old.getShortName();
		}
		SetRoadPoisToRoadOldByRoadPois(roadPois);
		SetAdapter();
	}
	
	/**
	 * Groups POIs by their old-road id, keeping roads in order of first appearance. POIs on roads
	 * 7, 3, 7 give roadList [road 7 with 2 POIs, road 3 with 1 POI].
	 */
	private void SetRoadPoisToRoadOldByRoadPois(List<RoadPoiMDL> pois) {
		roadList = new LinkedList<RoadOldMDL>();
		List<String> cints = new LinkedList<String>();
		for (RoadPoiMDL roadpoi : pois) {
			int roadOldID = roadpoi.getRoadOldId();
			RoadOldMDL roadold = new RoadOldMDL();
			// cints records the ids already added, as strings. A repeat reuses the instance in
			// roadList, so POIs add up on one object.
			if (cints.contains(roadOldID+"")) {
				roadold = AllEntitiesOperater.GetRoadOldByID(roadOldID, roadList);
			} else {
				RoadOldDAL db = new RoadOldDAL(mContext);
				roadold = AllEntitiesOperater.GetRoadOldByID(roadOldID, db.Select());
				// Stored POIs on a freshly loaded road are cleared, so it holds only POIs from the
				// current list.
				roadold.clearRoadPois();
				roadList.add(roadold);
				cints.add(roadOldID+"");
			}
			roadold.addRoadPoi(roadpoi);
		}
	}
	
	
	/**
	 * Rebuilds mylist from scratch. Only POIs whose type code matches the service-area entry of
	 * PoiTypeEnum become rows.
	 */
	private void SetAdapter() {
		mylist.clear();
		if (roadList == null)
			return;
		for (RoadOldMDL roadMDL : roadList) {
			for (int i = 0; i < roadMDL.getRoadPois().size(); i++) {
				if (roadMDL.getRoadPois().get(i).getPointType().equals(PoiTypeEnum.全部服务区.getCode())) {
					HashMap<String, String> map2 = new HashMap<String, String>();
					map2.put("ServiceAreaName", roadMDL.getRoadPois().get(i).getName());
					map2.put("PointType",roadMDL.getRoadPois().get(i).getPointType());
					map2.put("PoiId", roadMDL.getRoadPois().get(i).getPoiId()+"");
					// Mileage is shown with a leading "K" in front of the
					// CommonMethod.Convert2Miles output.
					map2.put("Miles", "K"+CommonMethod.Convert2Miles(roadMDL.getRoadPois().get(i).getMiles()));
					map2.put("isShow", "");
					map2.put("roadname", roadMDL.getShortName());
					map2.put("parknum",new StringBuilder(String.valueOf(roadMDL.getRoadPois().get(i).getEntralanes())).toString());
					
					// Each row looks its POI up again by id to fill the address and the remark
					// text shown as services.
					RoadPoiDAL db = new RoadPoiDAL(mContext);
					RoadPoiMDL servicePoi = db.Select(roadMDL.getRoadPois().get(i).getPoiId());
					map2.put("address", servicePoi.getAddress());
					map2.put("services1", servicePoi.getRemark());
					
					mylist.add(map2);
				}
			}
		}
		adapter.notifyDataSetChanged();
		// The placeholder image is shown only when no service-area row was produced.
		if (mylist.size() == 0) {
			img.setVisibility(View.VISIBLE);
		} else {
			img.setVisibility(View.GONE);
		}
	}
	
	private AdapterView.OnItemClickListener mLineClickItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Bundle bundle = new Bundle();
			// The row position is used directly as an index into mylist, the same list the adapter
			// was given.
			bundle.putString("poiid", mylist.get(position).get("PoiId") + "");
			ActivityUtil.openActivity((Activity) mContext, ServiceDetailActivity.class,bundle);
		}
	};
	
	@Override
	public void onLoad() {}

	@Override
	public void onReLoad() {
		loadStationData();
	}
}
