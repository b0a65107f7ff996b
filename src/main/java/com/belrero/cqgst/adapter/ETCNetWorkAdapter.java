/*
 * Shows one string-map record per row by reusing the outlet row layout: the "area" value goes into
 * the name field and the "name" value into the address field. TextViews are looked up on every
 * bind.
 */
package com.belrero.cqgst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrero.cqgstnew.R;

import java.util.HashMap;
import java.util.List;

/**
 * ETC账户的车辆：每行显示 "area"（车牌）和 "name"（卡名称）。
 */
public class ETCNetWorkAdapter extends BaseAdapter {
	Context mContext;
	List<HashMap<String, String>> datas;

	public ETCNetWorkAdapter(Context mCon, List<HashMap<String, String>> datas) {
		mContext = mCon;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.etc_item_network, null, false);
		}
		HashMap<String, String> map = datas.get(position);
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		TextView tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
		// The map keys are swapped onto the layout's fields here: "area" fills tvName and "name"
		// fills tvAddress.
		tvName.setText(map.get("area"));
		tvAddress.setText(map.get("name"));
		return convertView;
	}
}
