/*
 * Shows the CCTV devices of one road in a single-image grid fragment. init reads the road id and
 * favourite flag from the intent extras, looks up the road's short name locally, and installs the
 * fragment, whose refresh callback reloads the cameras. Every onResume calls loadCCTV. It reloads
 * data and title only on the first resume, or when the road selected in GlobalData differs from
 * the current one. Returning to the screen without changing road therefore keeps the grid as it
 * is.
 */
package com.belrero.cqgstnew;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.belrero.cqgst.adapter.SnapShotFavAdapter;
import com.belrero.cqgst.common.DeviceTypeEnum;
import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.fragment.CCTVGridViewFragment;
import com.belrero.cqgst.model.DevicePoiMDL;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.sqlservice.DevicePoiDAL;
import com.belrero.cqgst.sqlservice.RoadOldDAL;
import com.belrero.cqgst.util.ObjectHelper;
import com.belrero.entity.CCTV;
import com.belrero.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FavRoadSnapShotActivity extends BaseHighwayActivity{

	CCTVGridViewFragment cctv;
	SnapShotFavAdapter adapter;
	String roadOldid;
	String ShortName;
	boolean isFav;
	List<DevicePoiMDL> cctvPois;
	ArrayList<HashMap<String,String>> favCctvList;
	RoadOldMDL oldRoad;
	CompoundButton tempButton;
	/**
	 * Lets the first onResume load data even when no road has been selected globally.
	 */
	boolean isFirst=true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseHighwayContentView(R.layout.frame_content);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadCCTV();
		Log.e("FavRoadSnapShotActivity", "loadCCTV()");
	}


	private void init(){
		Intent intent= getIntent();
		Bundle bundle=intent.getExtras();
		// init expects the extras roadoldid and isFav to be present; ShortName stays null if the
		// id has no local road.
		roadOldid=bundle.getString("roadoldid");
		isFav=bundle.getBoolean("isFav");
		RoadOldMDL road=new RoadOldDAL(this).Select(ObjectHelper.Convert2Int(roadOldid));
		if(road!=null)
			ShortName= road.getShortName();
		cctvPois=new ArrayList<DevicePoiMDL>();
		favCctvList=new ArrayList<HashMap<String,String>>();
		loadFav(roadOldid,isFav);
		cctv=new CCTVGridViewFragment(this);
		cctv.setMode(CCTVGridViewFragment.MODE_ONE_IMG);
		cctv.setRefreshInterface(new BaseFragment.IFragmentRefreshInterface() {
			
			@Override
			public void load(int pageIndex) {
				getCCTVs();
			}
		});
		cctv.setItemClickInterface(new BaseFragment.IFragmentOnItemClickInterface() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id, Object object) {

			}
		});


		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.content_frame,cctv)
		.commit();
	}
	
	private void loadCCTV(){
		
		// The favourite button is refreshed from the global flag on every resume, even when no
		// data is reloaded.
		setFavButton(GlobalData.Highway_IsAlreadyFav);
	
		// The comparison is on strings: a selected road with id 12 becomes "12" and triggers a
		// reload only if roadOldid is not "12". roadOldid is then switched to the new road.
		if(GlobalData.Highway_SelectedRaod != null&&!roadOldid.equals(GlobalData.Highway_SelectedRaod.getRoadOldId()+"")){
			roadOldid=GlobalData.Highway_SelectedRaod.getRoadOldId()+"";
			ShortName= GlobalData.Highway_SelectedRaod.getShortName();
			loadData(roadOldid,isFav);
			setTitle(ShortName);
			getCCTVs();
		}else if(isFirst){
			loadData(roadOldid,isFav);
			setTitle(ShortName);
			getCCTVs();
			isFirst=false;
		}
		
	}

	@Override
	public void listSelected(RoadOldMDL road) {
		loadCCTV();
	}

	/**
	 * Only the button state changes here; the grid is not reloaded.
	 */
	@Override
	public void roadFav() {
		setFavButton(GlobalData.Highway_IsAlreadyFav);
	}
	
	/**
	 * Reads the device points for the current roadOldid from the local database and hands the
	 * whole list to the fragment.
	 */
	private void getCCTVs(){
		List<CCTV> cctvMDLs=new ArrayList<CCTV>();
		List<DevicePoiMDL> pois=new DevicePoiDAL(this).SelectCCTVByRoadOldid(roadOldid);
		cctvMDLs.clear();
		if(pois!=null&&pois.size()>0){
			for(DevicePoiMDL poi:pois){
				if(poi.getDeviceTypeCode().equalsIgnoreCase(DeviceTypeEnum.CCTV.getCode())){
					CCTV cctv=new CCTV();
					cctv.setPoiId(poi.getDeviceId()+"");
					cctvMDLs.add(cctv);
				}
			}
		}
		
		cctv.loadData(pois);
	}
	
}
