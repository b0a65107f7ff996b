/*
 * Feeds a StickyListHeadersListView with service-outlet rows from string maps, each row showing
 * "name" and "address". Headers come from each row's "area" value: getHeaderId turns it into a
 * group id and getHeaderView shows that text.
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

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * ETC营业网点：按 "area" 分组，组头显示区县，行显示网点名称和地址。
 * 同一区县的网点要相邻（服务器按区县排好），组头才不重复。
 */
public class ETCBussinessAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	Context mContext;
	List<HashMap<String, String>> datas;

	public ETCBussinessAdapter(Context mCon, List<HashMap<String, String>> datas) {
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
			// Shares the etc_item_network row layout with ETCNetWorkAdapter.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.etc_item_network, null, false);
		}
		HashMap<String, String> map = datas.get(position);
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		TextView tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
		tvName.setText(map.get("name"));
		tvAddress.setText(map.get("address"));
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.etc_item_network_title, null, false);
		}
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		// The header view is built from the row at that position, so it shows the area of the
		// first row of its group.
		tvTitle.setText(datas.get(position).get("area"));
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Rows with the same area string get equal ids and so share one header; a new header
		// appears where the id changes. For areas A, A, B the ids are hash(A), hash(A), hash(B),
		// so headers show at rows 0 and 2.
		String area = datas.get(position).get("area");
		// A row with no "area" gets id 0, grouping all such adjacent rows under one header.
		return area == null ? 0 : area.hashCode();
	}
}
