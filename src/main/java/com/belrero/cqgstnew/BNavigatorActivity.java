package com.belrero.cqgstnew;

import android.os.Bundle;
import android.widget.TextView;

import com.belrero.cqgst.common.BaseActivity;

/**
 * Hosts a navigation that Navi launched: the navigation SDK hands over the route's ends as the
 * Intent's extras, and the screen shows them.
 */
public class BNavigatorActivity extends BaseActivity {
	TextView tvStart, tvEnd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_bnavigator);
		setTitle("导航");
		tvStart = (TextView) findViewById(R.id.tvStart);
		tvEnd = (TextView) findViewById(R.id.tvEnd);
		Bundle route = getIntent().getExtras();
		tvStart.setText("起点：" + route.getString("start_name") + " (" + route.getDouble("start_latitude") + ","
				+ route.getDouble("start_longitude") + ")");
		tvEnd.setText("终点：" + route.getString("end_name") + " (" + route.getDouble("end_latitude") + ","
				+ route.getDouble("end_longitude") + ")");
	}
}
