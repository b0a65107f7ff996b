/*
 * Lists order records, each a string map, as rows showing date, customer, product, a price line
 * and the order id. Row views are reused through a ViewHolder kept in the view's tag.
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

public class CheckOrderAdapter extends BaseAdapter {

	Context mContext;
	List<HashMap<String, String>> mylist;

	public CheckOrderAdapter(Context mCon,
			List<HashMap<String, String>> list_map) {
		this.mContext = mCon;
		this.mylist = list_map;
	}

	@Override
	public int getCount() {
		return mylist.size();
	}

	@Override
	public Object getItem(int index) {
		return mylist.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.view_item_checkorder, null);

			holder.tvDate = (TextView) view.findViewById(R.id.tvDate);
			holder.tvGoods = (TextView) view.findViewById(R.id.tvGoods);
			holder.tvPrice = (TextView) view.findViewById(R.id.tvPrice);
			holder.tvSN = (TextView) view.findViewById(R.id.tvSN);
			holder.tvCustomer = (TextView) view.findViewById(R.id.tvCustomer);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// replaceAll swaps every "T", so a value shaped like yyyy-MM-ddTHH:mm:ss shows as
		// yyyy-MM-dd HH:mm:ss. The "date" entry must be present, or calling replaceAll on null
		// throws.
		holder.tvDate.setText(mylist.get(position).get("date")
				.replaceAll("T", " "));
		holder.tvCustomer.setText(mylist.get(position).get("customer"));
		holder.tvGoods.setText(mylist.get(position).get("productname"));
		// Builds "price×quantity unit=total" followed by the 元 suffix. For example, price "3",
		// quantity "2", unit "box" and total "6" give "3×2box=6元". A missing key shows as the text
		// "null".
		String price = mylist.get(position).get("price") + "×"
				+ mylist.get(position).get("quantity")
				+ mylist.get(position).get("unit") + "="
				+ mylist.get(position).get("total") + "元";
		holder.tvPrice.setText(price);
		holder.tvSN.setText(mylist.get(position).get("orderid"));

		return view;
	}

	class ViewHolder {
		TextView tvDate, tvGoods, tvPrice, tvSN, tvCustomer;
	}

}
