/*
 * Lists nearby places handed over by the launching screen, building one inflated row per entry in
 * a vertical container, with the screen title chosen from the "title" extra. The places arrive as
 * a serialized list of string maps under "object". Each row shows address, phone, name and
 * distance and wires three taps: the name opens a category listing, the phone dials the number,
 * and the address opens a map with the place's coordinates. An empty or missing list shows the
 * no-data image instead.
 */
package com.belrero.cqgstnew;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.util.SystemUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 商家页面
 * 
 */
public class NaviNearResultActivity extends BaseActivity {

	LinearLayout llContent;
	ImageView imgNodata;
	List<HashMap<String, String>> data;

	AMapLocation mLocation = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_navi_near);
		llContent = (LinearLayout) findViewById(R.id.llContent);
		imgNodata = (ImageView) findViewById(R.id.imgNodata);

		Bundle bundle = getIntent().getExtras();
		// Without extras nothing is loaded and the no-data image is not made visible.
		if (bundle != null) {
			data = (List<HashMap<String, String>>) bundle
					.getSerializable("object");

			String title = bundle.getString("title");
			// A title other than these four keys leaves the title as set before this point.
			if ("scenic".equalsIgnoreCase(title))// 景点
				setTitle("景点");
			else if ("food".equalsIgnoreCase(title))// 美食
				setTitle("美食");
			else if ("hotel".equalsIgnoreCase(title))// 酒店
				setTitle("酒店");
			else if ("ttc".equalsIgnoreCase(title))// 特产
				setTitle("特产");

			if (data == null || data.size() == 0)
				imgNodata.setVisibility(View.VISIBLE);
			else
				loadData();
		}

	}

	private void loadData() {
		// Cleared first so that calling this again does not duplicate rows.
		llContent.removeAllViews();
		for (int i = 0; i < data.size(); i++) {
			View view = getServiceItem(data.get(i));
			// A null view means inflation itself failed; a failure after inflation still returns
			// the partly filled row.
			if (view != null)
				llContent.addView(view);
		}
	}

	private View getServiceItem(final HashMap<String, String> map) {
		View view = null;
		try {
			view = LayoutInflater.from(this).inflate(
					R.layout.view_item_station_mynear, null);
			final ImageView imgType = (ImageView) view.findViewById(R.id.imgType);
			final TextView tvAddress = (TextView) view.findViewById(R.id.tvAddress);
			final TextView tvPhone = (TextView) view.findViewById(R.id.tvPhone);
			final TextView tvName = (TextView) view.findViewById(R.id.tvName);
			final TextView tvDistance = (TextView) view.findViewById(R.id.tvDistance);

			tvAddress.setText(map.get("address"));
			tvPhone.setText(map.get("phone"));
			tvName.setText(map.get("mark"));
			// "km" is appended to the raw value, so "3.2" shows "3.2km"; an empty or missing
			// distance keeps the layout's default text.
			if (!TextUtils.isEmpty(map.get("distance")))
				tvDistance.setText(new StringBuilder(map.get("distance")).append("km").toString());

			// An unrecognised type keeps the icon from the layout.
			if ("scenic".equalsIgnoreCase(map.get("type")))
				imgType.setImageResource(R.drawable.ic_station_site);
			else if ("food".equalsIgnoreCase(map.get("type")))
				imgType.setImageResource(R.drawable.ic_station_food);
			else if ("hotel".equalsIgnoreCase(map.get("type")))
				imgType.setImageResource(R.drawable.ic_station_hotel);
			else if ("ttc".equalsIgnoreCase(map.get("type")))
				imgType.setImageResource(R.drawable.ic_station_special);

			tvName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String name = "";
					if ("scenic".equalsIgnoreCase(map.get("type")))
						name = "景点";
					else if ("food".equalsIgnoreCase(map.get("type")))
						name = "美食";
					else if ("hotel".equalsIgnoreCase(map.get("type")))
						name = "酒店";
					else if ("ttc".equalsIgnoreCase(map.get("type")))
						name = "特产";
					// Changes this screen's title before leaving; an unknown type sets an empty
					// title.
					setTitle(name);

					Bundle bundle = new Bundle();
					// The row's type key is passed on as the category "id".
					bundle.putString("id", map.get("type"));
					bundle.putString("name", "全部商家");
					bundle.putString("keyword", "全部");
					openActivity(ClassicListActivity.class, bundle);
				}
			});

			tvPhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SystemUtil.CallPhone(NaviNearResultActivity.this,
							map.get("phone"));
				}
			});

			tvAddress.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Builds a separate map that renames "mark" to "name" and carries only the
					// four fields the map screen is given.
					HashMap<String, String> map1 = new HashMap<String, String>();
					map1.put("name", map.get("mark"));
					map1.put("address", map.get("address"));
					map1.put("latitude", map.get("latitude"));
					map1.put("longitude", map.get("longitude"));

					Bundle bundle = new Bundle();
					bundle.putSerializable("object", map1);
					openActivity(ShowMapActivity.class, bundle);
				}
			});

		} catch (Exception e) {
		}
		return view;
	}
}
