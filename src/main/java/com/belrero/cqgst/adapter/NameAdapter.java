/*
 * Lists titled items from string maps and shows a top marker for rows whose "isTop" converts to an
 * integer above zero. TextViews are looked up on each bind.
 */
package com.belrero.cqgst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrero.cqgst.util.ObjectHelper;
import com.belrero.cqgstnew.R;

import java.util.HashMap;
import java.util.List;

/**
 * 标题列表（ETC介绍、使用指南）：每行显示 "title"，"isTop" 大于 0 的加置顶标记。
 */
public class NameAdapter extends BaseAdapter {
	Context mContext;
	List<HashMap<String, String>> datas;

	public NameAdapter(Context mCon, List<HashMap<String, String>> datas) {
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
					R.layout.view_item_name, null, false);
		}
		HashMap<String, String> map = datas.get(position);
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		TextView tvTop = (TextView) convertView.findViewById(R.id.tvTop);
		tvName.setText(map.get("title"));
		// The marker is set to VISIBLE or GONE on every bind, so a recycled row never keeps the
		// previous row's marker state.
		tvTop.setVisibility(ObjectHelper.Convert2Int(map.get("isTop")) > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
