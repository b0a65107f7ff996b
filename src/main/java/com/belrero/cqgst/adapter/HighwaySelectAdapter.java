/*
 * Builds one text row per label from two caller-owned parallel lists, labels and flags, and marks
 * a row selected when its flag is 1.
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

/**
 * Road picker rows of BaseHighwayActivity: each label with its flag, 1 for the selected road and
 * 0 for the others.
 */
public class HighwaySelectAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<String> labels;
	ArrayList<Integer> flags;

	public HighwaySelectAdapter(Context mCon, ArrayList<String> labels,
			ArrayList<Integer> flags) {
		mContext = mCon;
		this.labels = labels;
		this.flags = flags;
	}

	@Override
	public int getCount() {
		// The count comes from labels alone, so flags must hold at least as many entries or
		// getView fails at the last positions.
		return labels.size();
	}

	@Override
	public Object getItem(int position) {
		return labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_item_highway_select, null, false);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		tvName.setText(labels.get(position));
		// The flag is unboxed for the comparison, so every entry must be non-null; setSelected
		// lets the row's drawable selector show the chosen road.
		tvName.setSelected(flags.get(position) == 1);
		return convertView;
	}
}
