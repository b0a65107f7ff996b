/*
 * Shows service-area records, each a map of string fields, in a list where every row has a detail
 * panel that opens or closes according to the row's "isShow" entry. Rows are recycled through a
 * ViewHolder kept in the view's tag, so every bind rewrites all texts and the panel state. The
 * list is held by reference, so changing an entry's "isShow" value and then notifying the adapter
 * toggles that row's panel on the next bind.
 */
package com.belrero.cqgst.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.cqgstnew.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ChargeStationListAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<HashMap<String, String>> mylist;

	public ChargeStationListAdapter(Context c,
			ArrayList<HashMap<String, String>> data) {
		this.mContext = c;
		this.mylist = new ArrayList<HashMap<String, String>>();
		// The adapter keeps the caller's list itself, not a copy, so later edits to it appear on
		// the next redraw.
		this.mylist = data;
		Log.e("ChargeStationListAdapter", "ChargeStationListAdapter");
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		Log.e("ChargeStationListAdapter", "getView");
		// Inflation and the dozen view lookups happen only for a brand-new row; a recycled view
		// brings its holder back through the tag.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.view_item_stationlistview, null);
			holder.imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
			holder.tvServiceName = (TextView) view
					.findViewById(R.id.tvServiceName);
			holder.tvServiceCode = (TextView) view
					.findViewById(R.id.tvServiceCode);
			holder.linearContent = (LinearLayout) view
					.findViewById(R.id.linearContent);
			holder.tvRoadName = (TextView) view.findViewById(R.id.tvRoadName);
			holder.tvAddress = (TextView) view.findViewById(R.id.tvAddress);
			holder.tvEntraLanes = (TextView) view
					.findViewById(R.id.tvEntraLanes);
			holder.tvEntraETCLanes = (TextView) view
					.findViewById(R.id.tvEntraETCLanes);
			holder.tvExportLanes = (TextView) view
					.findViewById(R.id.tvExportLanes);
			holder.tvExportETCLanes = (TextView) view
					.findViewById(R.id.tvExportETCLanes);
			holder.tvExportNames = (TextView) view
					.findViewById(R.id.tvExportNames);
			holder.tvExternalroad = (TextView) view.findViewById(R.id.tvExternalroad);
			holder.tvEntraNames = (TextView) view.findViewById(R.id.tvEntraNames);
			holder.tvPhone = (TextView) view.findViewById(R.id.tvPhone);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Each key must match what the caller put into the map; the "Miles" value fills the view
		// named as the service code.
		holder.tvServiceName.setText(mylist.get(position).get("ServiceAreaName"));
		holder.tvServiceCode.setText(mylist.get(position).get("Miles"));
		holder.tvAddress.setText(mylist.get(position).get("address"));
		holder.tvRoadName.setText(mylist.get(position).get("roadname"));
		holder.tvExportLanes.setText(mylist.get(position).get("exportlanes"));
		holder.tvEntraLanes.setText(mylist.get(position).get("entralanes"));
		holder.tvExportETCLanes.setText(mylist.get(position).get("exportetclanes"));
		holder.tvEntraETCLanes.setText(mylist.get(position).get("entraetclanes"));
		holder.tvExportNames.setText(mylist.get(position).get("exportnames"));
		holder.tvEntraNames.setText(mylist.get(position).get("entranames"));
		holder.tvExternalroad.setText(mylist.get(position).get("externalroad"));
		holder.tvPhone.setText(mylist.get(position).get("phone"));

		// An empty "isShow" value means the details are collapsed
		boolean isShow = mylist.get(position).get("isShow").equals("");
		if (!isShow) {
			// The slide-down animation plays only when the panel goes from hidden to shown. A
			// recycled row that is already open does not replay it, and collapsing is instant.
			if (holder.linearContent.getVisibility() == View.GONE) {
				holder.linearContent.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(mContext,
						R.anim.slide_down_in);
				holder.linearContent.startAnimation(animation);
			}
		} else {
			if (holder.linearContent.getVisibility() == View.VISIBLE) {
				holder.linearContent.setVisibility(View.GONE);
			}
		}

		return view;
	}

	class ViewHolder {
		ImageView imgIcon;
		TextView tvServiceName, tvServiceCode, tvRoadName, tvAddress,
				tvExportLanes, tvEntraLanes, tvExportETCLanes,
				tvEntraETCLanes, tvExportNames, tvEntraNames, tvExternalroad, tvPhone, textView;
		LinearLayout linearContent;
	}

}
