/*
 * Hosts a CCTVGridViewFragment as a child fragment and fills it with the camera devices that
 * DevicePoiDAL finds for the "roadoldid" argument. The grid's refresh callback and onResume both
 * go through getCCTVs, so a pull to refresh and a return to the page run the same query.
 */
package com.belrero.cqgst.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrero.cqgst.sqlservice.DevicePoiDAL;
import com.belrero.cqgstnew.R;
import com.belrero.fragments.BaseFragment;

/**
 * 高速标签页“监控照片”：参数 roadoldid 所在高速的监控快照（同 FavRoadSnapShotActivity）
 */
public class FavRoadSnapShotFragment extends BaseFragment {
	CCTVGridViewFragment cctv;
	String roadOldid;

	public FavRoadSnapShotFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = setBaseContentLayout(R.layout.frame_content);
		Bundle bundle = getArguments();
		// With no arguments the road id is "", which is then passed to the device query.
		roadOldid = bundle == null ? "" : bundle.getString("roadoldid");
		cctv = new CCTVGridViewFragment(getActivity());
		cctv.setMode(CCTVGridViewFragment.MODE_ONE_IMG);
		cctv.setRefreshInterface(new BaseFragment.IFragmentRefreshInterface() {

			@Override
			public void load(int pageIndex) {
				getCCTVs();
			}
		});
		// The child transaction commits asynchronously, so it may not be applied when onCreateView
		// returns.
		getChildFragmentManager().beginTransaction().replace(R.id.content_frame, cctv).commit();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs the pending child transaction at once so the grid fragment is attached before it is
		// given data.
		getChildFragmentManager().executePendingTransactions();
		getCCTVs();
	}

	private void getCCTVs() {
		cctv.loadData(new DevicePoiDAL(getActivity()).SelectCCTVByRoadOldid(roadOldid));
	}
}
