/*
 * Lists update-log records from string maps, each row showing version, time and detail, with
 * TextViews looked up on every bind.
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
 * 更新日志列表：每行显示 "ver"、"intime" 和 "detail"。
 */
public class LogcatAdapter extends BaseAdapter {
	Context mContext;
	List<HashMap<String, String>> datas;

	public LogcatAdapter(Context mCon, List<HashMap<String, String>> datas) {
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
		// Only the first use of a row inflates it; recycled rows are rebound in place, so all
		// three fields are overwritten each time.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_item_logcat, null, false);
		}
		HashMap<String, String> map = datas.get(position);
		((TextView) convertView.findViewById(R.id.tvVer)).setText(map.get("ver"));
		((TextView) convertView.findViewById(R.id.tvTime)).setText(map.get("intime"));
		((TextView) convertView.findViewById(R.id.tvDetail)).setText(map.get("detail"));
		return convertView;
	}
}
