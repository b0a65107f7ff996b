/*
 * Shows a UserReportFragment in mode "1" under a title bar whose right button opens the report
 * form. That button sends a logged-out user to NewLoginActivity. A logged-in user goes to
 * ReportActivity with the stored longitude and latitude, or sees a toast if no fix has arrived
 * yet. openLocation(true) starts locating, and afterLocation keeps only the first fix it receives.
 */
package com.belrero.cqgstnew;

import android.os.Bundle;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.fragment.UserReportFragment;

/**
 * 路况资讯-车友报料
 */
public class RoadReportActivity extends BaseActivity {

	UserReportFragment report;
	AMapLocation mLocation = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("车友报料");
		report = new UserReportFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.base_content, report).commitAllowingStateLoss();
	
		Bundle bundle  = new Bundle();
		bundle.putString("mode", "1");
		report.setArguments(bundle);
		
		setRightText("报料");
		// Clears the button's background so that only the text shows.
		getRightButton().setBackgroundResource(0);
		getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(getCurrApplication().isLogin()){
					if(mLocation != null){
						Bundle bundle = new Bundle();
						bundle.putDouble("coor_x", mLocation.getLongitude());
						bundle.putDouble("coor_y", mLocation.getLatitude());
						openActivity(ReportActivity.class,bundle);
					}
					else{
						showShortToast("尚未定位成功");
					}
				}
				else openActivity(NewLoginActivity.class);
			}
		});
		openLocation(true);
	}
	
	@Override
	protected void afterLocation(AMapLocation location) {
		super.afterLocation(location);
		// Later fixes are ignored, so the report keeps the first position obtained.
		if(mLocation == null)
			mLocation  = location;
	}
}
