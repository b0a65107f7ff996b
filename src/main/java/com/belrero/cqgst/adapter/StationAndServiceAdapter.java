/*
 * Binds rows of string maps to a compact list item that shows one icon and the "ServiceAreaName"
 * text, with a holder kept as the view tag for recycling. The icon is the toll-station image when
 * "PointType" maps to PoiTypeEnum.收费站, and the service-area image for any other value, including
 * types the enum doesn't know.
 */
package com.belrero.cqgst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.cqgst.common.PoiTypeEnum;
import com.belrero.cqgstnew.R;

import java.util.ArrayList;
import java.util.HashMap;

public class StationAndServiceAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<HashMap<String, String>> mylist;

	public StationAndServiceAdapter(Context context,
			ArrayList<HashMap<String, String>> data) {
		mContext = context;
		mylist = new ArrayList<HashMap<String, String>>();
		mylist = data;
	}

	@Override
	public int getCount() {
		return mylist.size();
	}

	@Override
	public Object getItem(int position) {
		return mylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Assigned by both branches of the if/else below, so every bind replaces the icon a
		// recycled item was showing.
		int resId;

		// Read before the recycling check; it depends only on the position, not on the item view.
		String PointType = mylist.get(position).get("PointType");

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_item_stationandservce, null);
			holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
			holder.tvServiceName = (TextView) convertView
					.findViewById(R.id.tvServiceName);
			holder.tvServiceCode = (TextView) convertView
					.findViewById(R.id.tvServiceCode);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		
		if (PoiTypeEnum.getPoiTypeEnum(PointType) == PoiTypeEnum.收费站) {
			resId = R.drawable.ic_liststation;
		}else{
			resId = R.drawable.ic_listservice_1;      
		}
		holder.imgIcon.setImageResource(resId);
		holder.tvServiceName.setText(mylist.get(position).get(
				"ServiceAreaName"));
		return convertView;
	}

	class ViewHolder {
		ImageView imgIcon;
		TextView tvServiceName, tvServiceCode, tvRoadName, tvAddress,
				tvService1, tvService2, tvService3, tvService4, tvPhoneNum,
				textView;
		LinearLayout linearStationContent,
				linearServiceContent;
		TextView tvServiceAddress, tvServicePark, tvServiceRoadName,
				tvEntraETCLanes, tvEntraLanes, tvEntraNames,
				tvExportETCLanes, tvExportLanes, tvExportNames, tvPhone,
				tvExternalroad;
	}
}
