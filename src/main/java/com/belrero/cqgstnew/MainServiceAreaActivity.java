/*
 * Lists roads from the local database under two standards, new and old, in two ListViews with one
 * visible at a time, and opens ServiceAreaActivity for the road that is tapped. Each list is
 * filled once from its DAL into maps held by its adapter. The string in type names the active
 * list. The right title button toggles type together with the visibility of the lists and its own
 * label. onItemClick reads type to choose which DAL to query and which id to pass on.
 */
package com.belrero.cqgstnew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrero.cqgst.adapter.RoadNewListAdapter;
import com.belrero.cqgst.adapter.RoadOldListAdapter;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.model.RoadNewMDL;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.model.ServiceAreaMDL;
import com.belrero.cqgst.sqlservice.RoadNewDAL;
import com.belrero.cqgst.sqlservice.RoadOldDAL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainServiceAreaActivity extends BaseActivity implements android.view.View.OnClickListener,android.widget.AdapterView.OnItemClickListener{

	ListView lvNewRoadList;
	ListView lvOldRoadList;
	ArrayList<HashMap<String, String>> myNewlist;
	ArrayList<HashMap<String, String>> myOldlist;
	RoadNewListAdapter adapterNew;
	RoadOldListAdapter adapterOld;
	
	List<RoadNewMDL> roadNewMDLs;
	List<RoadOldMDL> roadOldMDLs;
	List<ServiceAreaMDL> serviceAreas;
	
	/**
	 * Either "RoadOldID" or "RoadNewID"; it is sent to ServiceAreaActivity as the roadtype extra.
	 */
	String type="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setBaseContentLayout(R.layout.activity_mainservicearea);
		init();
	}

	private void init() {
		setTitle("服务设施");
		lvNewRoadList=(ListView) findViewById(R.id.lvNewRoadList);
		lvOldRoadList=(ListView) findViewById(R.id.lvOldRoadList);
		// The old list starts as the active one, matching the "新国标" label set below, which the
		// toggle reads to pick the next state.
		type="RoadOldID";
		myNewlist = new ArrayList<HashMap<String, String>>();
		adapterNew = new RoadNewListAdapter(this, myNewlist, R.layout.view_item_mainservicearealist_new,
				new String[] { "ShortName","Name","Code","IcoFile"},
				new int[] { R.id.tvShortName,R.id.tvName});
		lvNewRoadList.setAdapter(adapterNew);
		setRoadNewData();
		
		myOldlist = new ArrayList<HashMap<String, String>>();
		adapterOld = new RoadOldListAdapter(this, myOldlist, R.layout.view_item_mainservicearealist_old,
				new String[] { "ShortName","StartEnd"},
				new int[] { R.id.tvShortName,R.id.tvNewRoadName});
		lvOldRoadList.setAdapter(adapterOld);
		SetRoadOldData();
		
		setRightText("新国标");
		getRightButton().setOnClickListener(this);
		lvNewRoadList.setOnItemClickListener(this);
		lvOldRoadList.setOnItemClickListener(this);
	}
	
	private void setRoadNewData() {
		roadNewMDLs= new RoadNewDAL(this).Select();
		// A null result leaves the list empty and the adapter untouched.
		if(roadNewMDLs==null)
			return;
		myNewlist.clear();
		for (int i = 0; i < roadNewMDLs.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ShortName", roadNewMDLs.get(i).getShortName());
			map.put("Name", roadNewMDLs.get(i).getName());
			map.put("Code", roadNewMDLs.get(i).getCode());
			map.put("IcoFile", roadNewMDLs.get(i).getIcoFile());
			map.put("miles", roadNewMDLs.get(i).getMiles());
			map.put("diretion", roadNewMDLs.get(i).getDirection());
			map.put("passpoint", roadNewMDLs.get(i).getPasspoint());
			myNewlist.add(map);
		}
		adapterNew.notifyDataSetChanged();
	}
	
	private void SetRoadOldData() {
		roadOldMDLs= new RoadOldDAL(this).Select();
		if(roadOldMDLs==null)
			return;
		myOldlist.clear();
		for (int i = 0; i < roadOldMDLs.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ShortName", roadOldMDLs.get(i).getShortName());
			map.put("NewRoadName", roadOldMDLs.get(i).getStartEnd());
			map.put("IcoFile", roadOldMDLs.get(i).getIcoFile()+"");
			myOldlist.add(map);
		}
		adapterOld.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBaseRight:
			// The button label doubles as the state: while it reads "新国标", a click switches to the
			// new list and relabels the button "旧国标", and the next click switches back.
			if(getRightButton().getText().toString().equals("新国标")){
				type="RoadNewID";
				lvNewRoadList.setVisibility(View.VISIBLE);
				lvOldRoadList.setVisibility(View.INVISIBLE);
				setRightText("旧国标");
			}else{
				type="RoadOldID";
				lvNewRoadList.setVisibility(View.INVISIBLE);
				lvOldRoadList.setVisibility(View.VISIBLE);
				setRightText("新国标");
					
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int roadId=0;
		if(type.equals("RoadNewID")){
			// Queries the table again and indexes by row position, so Select has to return rows in
			// the same order as when the list was filled.
			RoadNewMDL roadNewMDL=new RoadNewDAL(this).Select().get(position);
			if(roadNewMDL==null)
				return;
			roadId=roadNewMDL.getRoadNewId();
		}else{
			RoadOldMDL roadOldMDL=new RoadOldDAL(this).Select().get(position);
			if(roadOldMDL==null)
				return;
			roadId=roadOldMDL.getRoadOldId();
		}
		Intent i=new Intent(this, ServiceAreaActivity.class);
		i.putExtra("roadtype", type);
		// The id travels as a string; a road id of 12 becomes "12".
		i.putExtra("id", roadId+"");
		startActivity(i);
	}

	
}
