/*
 * Opens the road picture fragment for the road whose id arrives in the intent. The screen is
 * titled with the road's new code and short name, and the same extras are passed on as the
 * fragment's arguments.
 */
package com.belrero.cqgstnew;

import android.os.Bundle;

import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.fragment.RoadTPicFragment_1;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.sqlservice.RoadOldDAL;
import com.belrero.cqgst.util.ObjectHelper;

public class HighwayPicActivity extends BaseActivity {
	RoadTPicFragment_1 roadPicFragment;
	String roadName = "";
	String newCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// Without extras, the title is built from the two empty defaults.
		if (bundle != null) {
			String roadoldid = bundle.getString("roadoldid");
			RoadOldMDL road = new RoadOldDAL(this)
					.Select(ObjectHelper.Convert2Int(roadoldid));
			roadName = road.getShortName();
			newCode = road.getNewCode();
		}
		setTitle(newCode + roadName);

		roadPicFragment = new RoadTPicFragment_1();
		roadPicFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.base_content, roadPicFragment)
				.commitAllowingStateLoss();
	}
}
