/*
 * Binds rows of string maps to toll-price list items, one per vehicle model. Each item shows the
 * route detail, route length, the "annuity" and "nonAnnuity" amounts and the model text. The
 * inflater is created once in the constructor and reused for every new item, and recycled items
 * reuse the holder kept as the view tag.
 */
package com.belrero.cqgst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrero.cqgstnew.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrafficPriceAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The constructor replaces this empty list with the caller's list, so getCount reads the
	 * caller's list directly and reflects its later changes.
	 */
	private List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();;

	public TrafficPriceAdapter(Context mCon,
			List<HashMap<String, String>> list) {
		mContext = mCon;
		this.data = list;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.view_item_trafficprice_nomap, null);
			holder.tvModel = (TextView) convertView.findViewById(R.id.tvModel);
			holder.tvRouteLength = (TextView) convertView
					.findViewById(R.id.tvRouteLength);
			holder.tvAnnuity = (TextView) convertView
					.findViewById(R.id.tvAnnuity);
			holder.tvNonAnnuity = (TextView) convertView
					.findViewById(R.id.tvNonAnnuity);
			holder.tvRoutedtail = (TextView) convertView
					.findViewById(R.id.tvRoutedtail);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvRoutedtail.setText(data.get(position).get("routedtail"));
		holder.tvRouteLength.setText(data.get(position).get("routeLength"));
		// Appends the currency unit "元". A missing key yields "null元", because string
		// concatenation renders null as "null".
		holder.tvAnnuity.setText(data.get(position).get("annuity")+"元");
		holder.tvNonAnnuity.setText(data.get(position).get("nonAnnuity")+"元");
		holder.tvModel.setText(data.get(position).get("models"));
		return convertView;
	}

	class ViewHolder {
		TextView tvModel;
		TextView tvRouteLength;
		TextView tvAnnuity;
		TextView tvNonAnnuity;
		TextView tvRoutedtail;
	}

}
