/*
 * Shows two wheels for choosing a road and then a station on that road, and exposes the choice
 * through public fields. The constructor turns the road list into parallel name and id arrays.
 * onCreate fills the road wheel and loads the stations for the first road. Each road-wheel change
 * filters the stations again by that road's id and rebuilds three parallel station arrays that
 * share indexes with the station wheel. The station fields are set only when OK is pressed while
 * the current road has stations.
 */
package com.belrero.cqgst.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.PickerView.widget.ArrayWheelAdapter;
import com.PickerView.widget.OnWheelChangedListener;
import com.PickerView.widget.WheelView;
import com.belrero.cqgst.common.PoiTypeEnum;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.model.RoadPoiMDL;
import com.belrero.cqgstnew.R;

import java.util.LinkedList;
import java.util.List;

public class SelectStationDialog extends Dialog implements
		OnWheelChangedListener, View.OnClickListener {

	List<RoadOldMDL> roadMDLs;
	List<RoadPoiMDL> stationMDLs;

	/**
	 * roads and roadNos are parallel, so index i holds the short name and id of roadMDLs element
	 * i, and a wheel position maps straight to a road id.
	 */
	public SelectStationDialog(Context context, List<RoadOldMDL> roadMDLs,
			List<RoadPoiMDL> stationMDLs) {
		super(context);
		this.roadMDLs = roadMDLs;
		this.stationMDLs = stationMDLs;
		roads = new String[roadMDLs.size()];
		roadNos = new int[roadMDLs.size()];
		for (int i = 0; i < roadMDLs.size(); i++) {
			roads[i] = roadMDLs.get(i).getShortName();
			roadNos[i] = roadMDLs.get(i).getRoadOldId();
		}

		// Android requires window features to be requested before setContentView, which onCreate
		// calls later, so this request is made in the constructor.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCanceledOnTouchOutside(false);
	}

	Button btnOK, btnCancel;
	WheelView roadWheelView;
	WheelView stationWheelView;
	String[] stations;
	String[] stationCode;
	String[] stationID;
	String[] roads;
	int[] roadNos;
	public String selectStationName;
	public String selectStationCode;
	public int selectRoadNo;
	public String selectStationID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_showselectstation);

		roadWheelView = (WheelView) findViewById(R.id.roadWheelView);
		stationWheelView = (WheelView) findViewById(R.id.stationWheelView);
		btnOK = (Button) findViewById(R.id.btnOK);
		btnCancel = (Button) findViewById(R.id.btnCancel);

		btnOK.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		roadWheelView.addChangingListener(this);
		roadWheelView.setAdapter(new ArrayWheelAdapter<String>(roads));

		// Loads the stations for road 0 so the station wheel matches the road wheel's starting
		// position.
		setStationWheelView(0);
	}

	/**
	 * Rebuilds stations, stationCode and stationID as parallel arrays in list order. An empty list
	 * gives three empty arrays, which onClick checks through stations.length.
	 */
	private void GetStationNameArray(
			List<RoadPoiMDL> datas) {
		stations = new String[datas.size()];
		stationCode = new String[datas.size()]; 
		stationID=new String[datas.size()];
		for (int i = 0; i < datas.size(); i++) {
			stations[i] = datas.get(i).getName();
			stationCode[i] = datas.get(i).getStationCode() + "";
			stationID[i]=datas.get(i).getPoiId()+"";
		}
	}

	private void setStationWheelView(int newValue) {
		// With no roads there is no index to read, so the station wheel gets no adapter.
		if (roadNos == null || roadNos.length <= 0)
			return;
		selectRoadNo = roadNos[newValue];
		List<RoadPoiMDL> roadstationlist = new LinkedList<RoadPoiMDL>();
		// Keeps only points on the selected road whose point type equals the PoiTypeEnum.收费站 code,
		// in stationMDLs order.
		for (RoadPoiMDL r : stationMDLs) {
			if (r.getRoadOldId() == selectRoadNo
					&& r.getPointType().equals(PoiTypeEnum.收费站.getCode())) {
				roadstationlist.add(r);
			}
		}
		GetStationNameArray(roadstationlist);
		stationWheelView.setAdapter(new ArrayWheelAdapter<String>(stations));

		// 重新设置高速下面收费站数据信息
		if (roadstationlist != null && roadstationlist.size() > 0) {
			stationWheelView.setCurrentItem(0);
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		switch (wheel.getId()) {
		case R.id.roadWheelView:
			setStationWheelView(newValue);
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnOK) {
			if (stations != null && stations.length > 0) {
				// All three arrays are read at the same wheel position, which works because
				// GetStationNameArray builds them together.
				selectStationName = stations[stationWheelView.getCurrentItem()];
				selectStationCode = stationCode[stationWheelView.getCurrentItem()];
				selectStationID = stationID[stationWheelView.getCurrentItem()];
			}
			dismiss();
		} else if (v.getId() == R.id.btnCancel) {
			dismiss();
		}
	}

}
