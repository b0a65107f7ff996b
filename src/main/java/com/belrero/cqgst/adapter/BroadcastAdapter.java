/*
 * Adapts a list of string maps into rows of event type, reporter, relative time and place, reusing
 * row views through a ViewHolder kept in the view tag.
 */
package com.belrero.cqgst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrero.cqgstnew.R;
import com.belrero.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 附近的车友报料：类型、报料人、多久以前、地点
 */
public class BroadcastAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<HashMap<String, String>> mylist;

	public BroadcastAdapter(Context context, ArrayList<HashMap<String, String>> data) {
		mContext = context;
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
		// A new row is inflated and its four TextViews looked up once; recycled rows take them
		// from the tag instead.
		if (convertView == null) {
			// Inflating with a null parent means the root's layout_ attributes in the item layout
			// are not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.navi_item_broadcast, null);
			holder = new ViewHolder();
			holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
			holder.tvUser = (TextView) convertView.findViewById(R.id.tvUser);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvPlace = (TextView) convertView.findViewById(R.id.tvPlace);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = mylist.get(position);
		holder.tvType.setText(map.get("eventtype"));
		holder.tvUser.setText(map.get("username"));
		// A missing "occtime" shows an empty string instead of calling TimeUtil.timeAgo, and the
		// text is still reset so a recycled row does not keep the old time.
		holder.tvTime.setText(map.get("occtime") == null ? "" : TimeUtil.timeAgo(map.get("occtime")));
		holder.tvPlace.setText(map.get("occplace"));
		return convertView;
	}

	class ViewHolder {
		TextView tvType, tvUser, tvTime, tvPlace;
	}
}
