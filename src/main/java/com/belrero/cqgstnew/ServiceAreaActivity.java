/*
 * Shows the service-area list for one road, chosen by the "roadtype" and "id" extras. loadData
 * reads the road from RoadOldDAL or RoadNewDAL, and init then builds the title, the optional map
 * button and a pager. The radio group switches pager pages.
 */
package com.belrero.cqgstnew;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belrero.adapter.BasePageAdapter;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.model.RoadNewMDL;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.sqlservice.RoadNewDAL;
import com.belrero.cqgst.sqlservice.RoadOldDAL;
import com.belrero.cqgst.util.ObjectHelper;
import com.belrero.cqgst.widget.ServiceAreaListView;

import java.util.ArrayList;
import java.util.List;

public class ServiceAreaActivity extends BaseActivity {

	RadioGroup rgbServiceArea;
	RadioButton rbCharge;
	RadioButton rbService;
	ViewPager pager;
	List<View> views;
	String roadType;
	String roadoldid;
	RoadOldMDL roadOld;
	String roadShortName="";
	String roadnewcode="";
	BasePageAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_servicearea);

		loadData();
		init();
	}

	/**
	 * Must run before init, which needs roadType, roadShortName and roadnewcode. The "id" extra is
	 * parsed as an integer key for either table.
	 */
	private void loadData() {
		Bundle bundle = getIntent().getExtras();
		roadType = bundle.getString("roadtype");
		roadoldid = bundle.getString("id");
		// Only an old road fills roadOld and roadnewcode; for a new road roadnewcode stays "", so
		// the title is just the short name.
		if (roadType.equals("RoadOldID")) {
			RoadOldDAL olddal = new RoadOldDAL(this);
			roadOld = olddal.Select(ObjectHelper.Convert2Int(roadoldid));
			roadShortName = roadOld.getShortName();
			roadnewcode = roadOld.getNewCode();
		} else {
			RoadNewDAL newdal = new RoadNewDAL(this);
			RoadNewMDL road = newdal.Select(ObjectHelper.Convert2Int(roadoldid));
			roadShortName = road.getShortName();
		}
	}

	private void init() {
		setTitle(roadnewcode+roadShortName);
		rgbServiceArea = (RadioGroup) findViewById(R.id.rgbServiceArea);
		rbCharge = (RadioButton) findViewById(R.id.rbCharge);
		rbService = (RadioButton) findViewById(R.id.rbService);
		pager = (ViewPager) findViewById(R.id.pager);
		// The map button appears only for old roads, so its listener can safely use roadOld, which
		// is set only on that path.
		if (roadType.equals("RoadOldID")) {
			getRightButton().setVisibility(View.VISIBLE);
			getRightButton().setText("地图");
			getRightButton().setTextColor(Color.WHITE);
			getRightButton().setBackgroundResource(0);
			getRightButton().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ServiceAreaActivity.this,
							ServiceMapActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("roadoldid", roadoldid);
					bundle.putString("ShortName", roadShortName);
					bundle.putString("StartEnd", roadOld.getStartEnd());
					bundle.putBoolean("isFav", false);
					// The map screen is opened as not a favourite, with an event count of "0".
					bundle.putString("EventCount", "0");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}
		// The pager holds a single ServiceAreaListView, at position 0.
		views = new ArrayList<View>();
		ServiceAreaListView serviceAreaListView = new ServiceAreaListView(this);
		views.add(serviceAreaListView);
		adapter = new BasePageAdapter(this, views);
		pager.setAdapter(adapter);
		rgbServiceArea
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The checked button picks the page: the charge button goes to page 0 and
						// the service button to page 1.
						if (rbCharge.isChecked())
							pager.setCurrentItem(0);
						else if (rbService.isChecked())
							pager.setCurrentItem(1);
					}
				});
	}

}
