/*
 * Lists monthly fee rows from string maps, one vehicle plate, month and fee per row, reusing views
 * through a ViewHolder kept in the view tag.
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
 * ETC月账单列表：每行一辆车某月的通行费（键 vehplate、month、fee）
 */
public class ETCMothAdapter extends BaseAdapter {
	Context mContext;
	List<HashMap<String, String>> myList;

	public ETCMothAdapter(Context context, List<HashMap<String, String>> data) {
		mContext = context;
		myList = data;
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public Object getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The three TextViews are looked up once per inflated row and cached in the holder;
		// recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_etc_month, null);
			holder.tvVehplate = (TextView) convertView.findViewById(R.id.tvVehplate);
			holder.tvMonth = (TextView) convertView.findViewById(R.id.tvMonth);
			holder.tvFee = (TextView) convertView.findViewById(R.id.tvFee);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> data = myList.get(position);
		holder.tvVehplate.setText(data.get("vehplate"));
		holder.tvMonth.setText(data.get("month"));
		// The unit is appended to the raw fee string, so "12.5" is shown as "12.5元".
		holder.tvFee.setText(data.get("fee") + "元");
		return convertView;
	}

	/**
	 * Holds the row's TextViews so a recycled row can be rebound without looking them up again.
	 */
	class ViewHolder {
		TextView tvVehplate;
		TextView tvMonth;
		TextView tvFee;
	}
}
