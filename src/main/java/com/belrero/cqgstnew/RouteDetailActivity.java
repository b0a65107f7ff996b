/*
 * Shows the result of a route query passed in through intent extras: start and end names, a route
 * summary, and up to five rows of models, annuity and nonAnnuity values. Three lists of five
 * TextViews are filled in parallel from the data array in the object extra. The type extra chooses
 * whether the table or the linear layout is visible.
 */
package com.belrero.cqgstnew;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.belrero.cqgst.common.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteDetailActivity extends BaseActivity {
	TextView tvStart, tvRoute, tvEnd, tvLength;
	LinearLayout llType2;
	TableLayout tbType1;
	TextView tvType1, tvType2, tvType3, tvType4, tvType5;
	/**
	 * Five views in layout order, so index i matches entry i of the data array; tvAnnuitys and
	 * tvNonAnnuitys follow the same order.
	 */
	List<TextView> tvTypes;
	TextView tvannuity1, tvannuity2, tvannuity3, tvannuity4, tvannuity5;
	List<TextView> tvAnnuitys;
	TextView tvnonAnnuity1, tvnonAnnuity2, tvnonAnnuity3, tvnonAnnuity4,
			tvnonAnnuity5;
	List<TextView> tvNonAnnuitys;
	TextView tvannuity;
	TextView tvnonAnnuity;
	JSONObject result;
	String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_route_detail);
		setTitle("查询结果");
		tvannuity = (TextView) findViewById(R.id.tvannuity);
		tvnonAnnuity = (TextView) findViewById(R.id.tvnonAnnuity);
		tvStart = (TextView) findViewById(R.id.tvStart);
		tvRoute = (TextView) findViewById(R.id.tvRoute);
		tvEnd = (TextView) findViewById(R.id.tvEnd);
		tvLength = (TextView) findViewById(R.id.tvLength);
		tbType1 = (TableLayout) findViewById(R.id.tbType1);
		llType2 = (LinearLayout) findViewById(R.id.llType2);
		tvTypes = new ArrayList<TextView>();
		tvAnnuitys = new ArrayList<TextView>();
		tvNonAnnuitys = new ArrayList<TextView>();
		tvType1 = (TextView) findViewById(R.id.tvType1);
		tvType2 = (TextView) findViewById(R.id.tvType2);
		tvType3 = (TextView) findViewById(R.id.tvType3);
		tvType4 = (TextView) findViewById(R.id.tvType4);
		tvType5 = (TextView) findViewById(R.id.tvType5);
		tvTypes.add(tvType1);
		tvTypes.add(tvType2);
		tvTypes.add(tvType3);
		tvTypes.add(tvType4);
		tvTypes.add(tvType5);
		tvannuity1 = (TextView) findViewById(R.id.tvannuity1);
		tvannuity2 = (TextView) findViewById(R.id.tvannuity2);
		tvannuity3 = (TextView) findViewById(R.id.tvannuity3);
		tvannuity4 = (TextView) findViewById(R.id.tvannuity4);
		tvannuity5 = (TextView) findViewById(R.id.tvannuity5);
		tvAnnuitys.add(tvannuity1);
		tvAnnuitys.add(tvannuity2);
		tvAnnuitys.add(tvannuity3);
		tvAnnuitys.add(tvannuity4);
		tvAnnuitys.add(tvannuity5);
		tvnonAnnuity1 = (TextView) findViewById(R.id.tvnonAnnuity1);
		tvnonAnnuity2 = (TextView) findViewById(R.id.tvnonAnnuity2);
		tvnonAnnuity3 = (TextView) findViewById(R.id.tvnonAnnuity3);
		tvnonAnnuity4 = (TextView) findViewById(R.id.tvnonAnnuity4);
		tvnonAnnuity5 = (TextView) findViewById(R.id.tvnonAnnuity5);
		tvNonAnnuitys.add(tvnonAnnuity1);
		tvNonAnnuitys.add(tvnonAnnuity2);
		tvNonAnnuitys.add(tvnonAnnuity3);
		tvNonAnnuitys.add(tvnonAnnuity4);
		tvNonAnnuitys.add(tvnonAnnuity5);

		// The starting intent must carry extras with a type string, or the equalsIgnoreCase call
		// throws a NullPointerException; start and end may be absent, which just leaves those
		// views empty.
		Bundle bundle = getIntent().getExtras();
		String jsonStr = bundle.getString("object");
		tvStart.setText(bundle.getString("start"));
		tvEnd.setText(bundle.getString("end"));
		// Only "1" shows tbType1; any other value shows llType2.
		if (bundle.getString("type").equalsIgnoreCase("1")) {
			llType2.setVisibility(View.GONE);
			tbType1.setVisibility(View.VISIBLE);
		} else {
			llType2.setVisibility(View.VISIBLE);
			tbType1.setVisibility(View.GONE);
		}
		// A missing key or malformed JSON stops the filling at that point and leaves the views
		// already set; for example, a missing key in the third entry leaves rows one and two
		// filled, and rows three to five keep their layout text.
		try {
			result = new JSONObject(jsonStr);
			JSONArray array = result.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = (JSONObject) array.opt(i);
				HashMap<String, Object> map = new HashMap<String, Object>();

				if (object != null) {
					// The summary views take their values from the first entry only; later entries
					// fill just their own row.
					if (i == 0) {
						tvRoute.setText(object.getString("routedtail"));
						tvLength.setText(object.getString("routeLength") + "公里");
						tvannuity.setText(object.getString("annuity"));
						tvnonAnnuity.setText(object.getString("nonAnnuity"));
					}

					// Precondition: at most five entries, since get(i) past index 4 throws
					// IndexOutOfBoundsException, which the JSONException catch does not handle.
					tvTypes.get(i).setText(object.getString("models"));

					tvAnnuitys.get(i).setText(object.getString("annuity"));

					tvNonAnnuitys.get(i).setText(object.getString("nonAnnuity"));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
