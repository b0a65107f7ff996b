/*
 * Base screen for the app's activities: it drives a shared title bar and a network location feed
 * whose fixes are stored on the application object. onCreate looks up the title-bar views, and
 * initBase and the setBase methods then configure them. The left button calls onLeftClick, which
 * goes back by default; the right button stays hidden until setRightRes or setRightText shows it.
 * setBaseContentLayout and enableMyLocation start location through one LocationManagerProxy
 * registered with myListener. onPause, onDestroy and disableMyLocation unregister the listener and
 * drop the client. Fixes go through afterLocation, which subclasses override.
 */
package com.belrero.cqgst.common;

import android.content.pm.ActivityInfo;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.belrero.common.BaseFragmentActivity;
import com.belrero.cqgstnew.R;

public class BaseActivity extends BaseFragmentActivity {
	private boolean isFullSreen = true;
	private Button btnBaseRight;
	private Button btnBaseLeft;
	private TextView tvBaseTitle;
	private RelativeLayout base_titlelayout;

	protected LocationManagerProxy mLocClient = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Whether location is wanted. onProviderDisabled reads it to re-request updates, and
	 * subclasses read it before using fixes.
	 */
	protected boolean enableLocation = false;
	/**
	 * First fix received. afterLocation stores a fix only while this is null, so in this class
	 * later fixes do not change the application coordinates.
	 */
	AMapLocation mLocation = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// These lookups assume the superclass's onCreate has already set a layout holding these
		// ids, because initBase uses the buttons right afterwards.
		btnBaseRight = (Button) findViewById(R.id.btnBaseRight);
		btnBaseLeft = (Button) findViewById(R.id.btnBaseLeft);
		tvBaseTitle = (TextView) findViewById(R.id.tvBaseTitle);
		base_titlelayout = (RelativeLayout) findViewById(R.id.base_titlelayout);
		
		initBase();
	}
	
	private void initBase() {
		initBaseCtl();
		btnBaseLeft
				.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_net_refresh_newbie_close);
	}

	@Override
	public void setBaseContentLayout(int layoutResId) {
		super.setBaseContentLayout(layoutResId);
		initBaseCtl();
		openLocation(true);
	}
	
	public void setBaseContentView(View view){
		super.setBaseContentLayout(view);
		initBaseCtl();
	}

	private void initBaseCtl() {
		btnBaseRight.setVisibility(View.GONE);
		
		btnBaseLeft.setOnClickListener(clickListener);
		btnBaseRight.setOnClickListener(clickListener);
	}

	/**
	 * One listener serves both title buttons and dispatches by view id to the overridable hooks.
	 */
	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBaseLeft:
				onLeftClick(v);
				break;
			case R.id.btnBaseRight:
				onRightClick(v);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onRightClick(View v) {

	}

	protected void onLeftClick(View v) {
		this.onBackPressed();
	}

	/**
	 * 设置右边按钮
	 * 
	 * @param res
	 */
	public void setRightRes(int res) {
		btnBaseRight.setVisibility(View.VISIBLE);
		btnBaseRight.setBackgroundDrawable(getResources().getDrawable(res));
		// The existing layout params are edited in place to wrap the new drawable with 10-pixel
		// side margins. The cast assumes the button sits in a RelativeLayout.
		RelativeLayout.LayoutParams lParams=(LayoutParams) btnBaseRight.getLayoutParams();
		lParams.height=LayoutParams.WRAP_CONTENT;
		lParams.width=LayoutParams.WRAP_CONTENT;
		lParams.setMargins(10, 0, 10, 0);
	}

	public void setRightText(String text){
		btnBaseRight.setVisibility(View.VISIBLE);
		btnBaseRight.setText(text);
	}
	
	public void setLeftText(String text){
		btnBaseLeft.setVisibility(View.VISIBLE);
		btnBaseLeft.setText(text);
	}
	
	public void setBaseLoading() {
		btnBaseRight.setVisibility(View.GONE);
	}

	public void setBaseEndLoading() {
		btnBaseRight.setVisibility(View.VISIBLE);
	}

	@Override
	public Button getRightButton() {
		return btnBaseRight;
	}
	@Override
	public Button getLeftButton() {
		return btnBaseLeft;
	}

	@Override
	public void setTitle(String title) {
		base_titlelayout.setVisibility(View.VISIBLE);
		// An empty title hides the whole title bar instead of showing blank text.
		if (!"".equals(title)) {
			tvBaseTitle.setVisibility(View.VISIBLE);
			tvBaseTitle.setText(title);
		} else {
			base_titlelayout.setVisibility(View.GONE);
		}
	}

	public void setNoTopMenu() {
		base_titlelayout.setVisibility(View.GONE);
	}

	public void setBaseContentLayoutWithoutTitle(int resid) {
		setContentView(resid);
	}

	protected void setFullSreen() {
		// Each call flips the mode. Because the flag starts true, the first call leaves fullscreen
		// and forces non-fullscreen, the second enters fullscreen, and so on.
		if (isFullSreen) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		isFullSreen = !isFullSreen;
	}

	public CurrApplication getCurrApplication() {
		return (CurrApplication) getApplication();
	}

	public void openLocation(Boolean open) {
		enableLocation = open;
		// Only one client is created. A later call while a client exists only updates
		// enableLocation. Network fixes are requested at most every 1000 ms or 10 m of movement.
		if (open && mLocClient == null) {
			mLocClient = LocationManagerProxy.getInstance(this);
			mLocClient.requestLocationUpdates(
					LocationProviderProxy.AMapNetwork, 1000, 10, myListener);
		}
	}
	protected void afterLocation(AMapLocation location) {
		if (mLocation == null) {
			mLocation = location;
			getCurrApplication().setLatitude(mLocation.getLatitude());
			getCurrApplication().setLongitude(mLocation.getLongitude());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The client is also nulled so that a later openLocation builds a fresh one instead of
		// reusing the destroyed client.
		if (mLocClient != null) {
			mLocClient.removeUpdates(myListener);
			mLocClient.destory();
		}
		mLocClient = null;
	}

	@Override
	protected void onDestroy() {

		if (mLocClient != null) {
			mLocClient.removeUpdates(myListener);
			mLocClient.destory();
		}
		mLocClient = null;
		super.onDestroy();
	}

	public void enableMyLocation() {
		enableLocation = true;
		openLocation(true);
	}

	public void disableMyLocation() {
		enableLocation = false;
		if (mLocClient != null) {
			mLocClient.removeUpdates(myListener);
			mLocClient.destory();
		}
		mLocClient = null;

	}

	public class MyLocationListenner implements AMapLocationListener {
		/**
		 * Both overloads feed afterLocation: a plain Location is wrapped as an AMapLocation first,
		 * and null fixes are dropped.
		 */
		@Override
		public void onLocationChanged(AMapLocation location) {
			if (location != null) {
				afterLocation(location);
			}
		}

		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				AMapLocation alocation= new AMapLocation(location);
				afterLocation(alocation);
			}
		}
		@Override
		public void onProviderEnabled(String provider) {
		}
		@Override
		public void onProviderDisabled(String provider) {
			// While location is still wanted, updates are requested again on the same client.
			if (enableLocation) {
				mLocClient.requestLocationUpdates(
						LocationProviderProxy.AMapNetwork, 1000, 10, myListener);
			}
		}
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}
	@Override
	protected void onResume() {
		// Portrait orientation is requested on every resume, before the superclass resumes.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 强制为竖屏
		super.onResume();
	}

}
