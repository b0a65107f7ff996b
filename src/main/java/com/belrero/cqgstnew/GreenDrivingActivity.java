/*
 * Shows a static green-driving screen whose only action, the btnHighway button wired in init,
 * opens DriveStationActivity.
 */
package com.belrero.cqgstnew;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belrero.cqgst.common.BaseActivity;

public class GreenDrivingActivity extends BaseActivity {

	Button btnHighway;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_greendriving);
		setTitle("绿色驾驶");
		
		init();
	}

	/**
	 * Called after setBaseContentLayout in onCreate, because findViewById needs the inflated
	 * layout.
	 */
	private void init() {
		btnHighway=(Button)findViewById(R.id.btnHighway);
		
		btnHighway.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openActivity(DriveStationActivity.class);
			}
		});
	}

}
