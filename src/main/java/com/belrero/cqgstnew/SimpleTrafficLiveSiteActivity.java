/*
 * Shows one road section inside the base activity's content frame. onCreate reads the road id and
 * favourite flag from the intent extras, looks up the road's code and short name for the title,
 * and hosts a RoadTPicFragment_1 given the same extras. On every resume, and whenever listSelected
 * is called, the road in GlobalData.Highway_SelectedRaod is compared with the current one; if it
 * differs, the title, loadData, the fragment and the event count all switch to it. The favourite
 * button always follows GlobalData.Highway_IsAlreadyFav.
 */
package com.belrero.cqgstnew;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.location.core.GeoPoint;
import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.fragment.RoadTPicFragment_1;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.sqlservice.RoadOldDAL;
import com.belrero.cqgst.util.ObjectHelper;

public class SimpleTrafficLiveSiteActivity extends BaseHighwayActivity {
	/**
	 * roadoldid holds the road id as text; it starts from the intent extras and is replaced when
	 * GlobalData holds a different selected road.
	 */
	String roadoldid, shortName;
	boolean isFav;

	RoadTPicFragment_1 roadTPicFragment;

	GeoPoint mGeoPoint;
	String EventCount;
	boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.frame_content);
		init();
		Log.i("SimpleTrafficLiveSiteActivity", "onCreate");
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadFragmentData();
		Log.i("SimpleTrafficLiveSiteActivity", "onResume");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("SimpleTrafficLiveSiteActivity", "onStart");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("SimpleTrafficLiveSiteActivity", "onPause");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("SimpleTrafficLiveSiteActivity", "onDestroy");
	}

	private void init() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The intent must carry extras with roadoldid, since the bundle is used without a null
		// check.
		roadoldid = bundle.getString("roadoldid");
		isFav = bundle.getBoolean("isFav");

		// 旧版路段Dal
		RoadOldDAL roadold_dal = new RoadOldDAL(this);
		RoadOldMDL road_mdl = roadold_dal.Select(ObjectHelper
				.Convert2Int(roadoldid));
		// When no road row matches, shortName stays null and the title is set from null.
		if (road_mdl != null) {
			shortName = road_mdl.getNewCode() + road_mdl.getShortName();
		}

		loadFav(roadoldid, isFav);
		setTitle(shortName);

		loadData(roadoldid, isFav);

		roadTPicFragment = new RoadTPicFragment_1();
		// The fragment receives the same extras bundle, so it starts on the same road id as the
		// activity.
		roadTPicFragment.setArguments(bundle);

		// commitAllowingStateLoss lets the replace run even after the activity state has been
		// saved.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.base_content, roadTPicFragment)
				.commitAllowingStateLoss();
	}

	private void loadFragmentData() {
		setFavButton(GlobalData.Highway_IsAlreadyFav);
		// The ids are compared as text: getRoadOldId() + "" turns a selected id of 12 into "12",
		// so reselecting the current road triggers no reload.
		if (GlobalData.Highway_SelectedRaod != null
				&& !roadoldid.equals(GlobalData.Highway_SelectedRaod
						.getRoadOldId() + "")) {
			roadoldid = GlobalData.Highway_SelectedRaod.getRoadOldId() + "";
			shortName = GlobalData.Highway_SelectedRaod.getNewCode()
					+ GlobalData.Highway_SelectedRaod.getShortName();
			setTitle(shortName);
			// isFav is still the value from the intent; only the button state is taken from
			// GlobalData.
			loadData(roadoldid, isFav);
			roadTPicFragment.loadData(GlobalData.Highway_SelectedRaod
					.getRoadOldId() + "");
			AllRoadDetailTabActivity.setEventCount(roadoldid);
		}
	}

	@Override
	public void listSelected(RoadOldMDL roadmdl) {
		loadFragmentData();
	}

	@Override
	public void roadFav() {
		setFavButton(GlobalData.Highway_IsAlreadyFav);
	}

}
