/*
 * Binds each order map to a row showing an image loaded from an encoded URL, the product name, the
 * time, a price formula, the total and the status text. Rows are recycled through a ViewHolder
 * kept in the view's tag.
 */
package com.belrero.cqgst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrero.cqgst.util.HTTPUtil;
import com.belrero.cqgstnew.R;
import com.belrero.widget.image.BelreroImageView;

import java.util.HashMap;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {

	List<HashMap<String, String>> mylist;
	Context mContext;

	public OrderListAdapter(Context mCon, List<HashMap<String, String>> data) {
		mContext = mCon;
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_item_order, null);
			holder = new ViewHolder();
			holder.imgIcon = (BelreroImageView) convertView
					.findViewById(R.id.imgIcon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvPriceTips = (TextView) convertView
					.findViewById(R.id.tvPriceTips);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The image address goes through HTTPUtil.getUrlEncode before BelreroImageView.setImageUrl
		// loads it.
		String url = HTTPUtil.getUrlEncode(mylist.get(position).get(
				"productimage"));
		holder.imgIcon.setImageUrl(url);
		holder.tvName.setText(mylist.get(position).get("productname"));
		// Every "T" in the timestamp becomes a space; a missing timecreate throws
		// NullPointerException here, because replace is called on null.
		holder.tvTime.setText("日期："
				+ mylist.get(position).get("timecreate").replace("T", " "));
		// Builds the formula text by plain concatenation: price "12" and quantity "3" give "12×3",
		// then the unit string, then "="; any missing key shows as "null".
		String tips = mylist.get(position).get("price") + "×"
				+ mylist.get(position).get("quantity")
				+ mylist.get(position).get("unit") + "=";
		holder.tvPriceTips.setText("总价：" + tips);
		// The total is shown exactly as given, with no check that it equals price times quantity.
		holder.tvPrice.setText(mylist.get(position).get("total") + "元");
		holder.tvStatus.setText(mylist.get(position).get("statusname")
				);
		return convertView;
	}

	class ViewHolder {
		BelreroImageView imgIcon;
		TextView tvName, tvTime, tvPriceTips, tvPrice,tvStatus;
	}

}
