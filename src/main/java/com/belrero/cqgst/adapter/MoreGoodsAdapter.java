/*
 * Shows categories of goods, each with an icon, a title and keyword labels laid out three per row.
 * getView rebuilds the keyword rows on every bind: it clears llItems, then adds one
 * view_item_goods_items row for each group of three, built by getItemView. Each label carries its
 * category position as its tag. The shared clickListener uses that position and the label text to
 * open ClassicListActivity with a keyword, name and id. mContext must be an Activity, because the
 * listener casts it to one.
 */
package com.belrero.cqgst.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.cqgstnew.ClassicListActivity;
import com.belrero.cqgstnew.R;
import com.belrero.util.ActivityUtil;
import com.belrero.util.ObjectHelper;

import java.util.HashMap;
import java.util.List;

public class MoreGoodsAdapter extends BaseAdapter {
	Context mContext;
	/**
	 * Each map needs "id" and "name" values, used through toString, and a "sub" value holding a
	 * String[] of keywords.
	 */
	List<HashMap<String, Object>> mylist;

	public MoreGoodsAdapter(Context mCon, List<HashMap<String, Object>> data) {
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
					R.layout.view_item_goods_more, null);
			holder = new ViewHolder();
			holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.llItems = (LinearLayout) convertView
					.findViewById(R.id.llItems);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String id = mylist.get(position).get("id").toString();
		// The icon follows the id, case ignored; any other id sets no background here.
		if (id.equalsIgnoreCase("scenic")) {
			holder.imgIcon.setBackgroundResource(R.drawable.btn_trade_site_f1);
		} else if (id.equalsIgnoreCase("ttc")) {
			holder.imgIcon
					.setBackgroundResource(R.drawable.btn_trade_special_f1);
		} else if (id.equalsIgnoreCase("food")) {
			holder.imgIcon.setBackgroundResource(R.drawable.btn_trade_food_f1);
		} else if (id.equalsIgnoreCase("hotel")) {
			holder.imgIcon.setBackgroundResource(R.drawable.btn_trade_hotel_f1);
		}
		String name = mylist.get(position).get("name").toString();
		holder.tvTitle.setText(name);

		String[] items = (String[]) mylist.get(position).get("sub");

		// Old rows are removed first, because the holder's LinearLayout is reused across
		// positions.
		holder.llItems.removeAllViews();
		// The keywords split into k full rows and n leftovers. For 7 items, k is 2 and n is 1, so
		// the loop runs for i = 0 and i = 3 (both below 4), and the single leftover is added after
		// it. For an empty array, k is 0, the bound is -2 and nothing is added.
		int n = items.length % 3;
		int k = items.length / 3;
		// one row of three items per step
		for (int i = 0; i < k * 3 - 2; i += 3) {
			View view = getItemView(items[i], items[i + 1], items[i + 2],
					position);
			if (view != null)
				holder.llItems.addView(view);
		}
		// Leftover slots are passed as empty strings, which getItemView hides as INVISIBLE, so the
		// labels that are shown keep their places in the row.
		if (n == 1) {
			View view = getItemView(items[items.length - 1], "", "",
					position);
			if (view != null)
				holder.llItems.addView(view);
		} else if (n == 2) {
			View view = getItemView(items[items.length - 2],
					items[items.length - 1], "", position);
			if (view != null)
				holder.llItems.addView(view);
		}
		return convertView;
	}

	/**
	 * Inflates one row of three labels. item1 is always shown; item2 and item3 are shown only when
	 * non-empty. Any exception while building makes this return null, and callers then add
	 * nothing.
	 */
	private View getItemView(String item1, String item2, String item3,
			int position) {
		View view = null;
		try {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.view_item_goods_items, null);

			TextView tvItem1 = (TextView) view.findViewById(R.id.tvItem1);
			TextView tvItem2 = (TextView) view.findViewById(R.id.tvItem2);
			TextView tvItem3 = (TextView) view.findViewById(R.id.tvItem3);

			if (ObjectHelper.isEmpty(item2))
				tvItem2.setVisibility(View.INVISIBLE);
			else {
				tvItem2.setTag(item2);
				tvItem2.setText(item2);
				// This second setTag replaces the text tag, so the tag the listener reads is the
				// Integer position.
				tvItem2.setTag(position);
				tvItem2.setOnClickListener(clickListener);
			}
			if (ObjectHelper.isEmpty(item3))
				tvItem3.setVisibility(View.INVISIBLE);
			else {
				tvItem3.setTag(item3);
				tvItem3.setText(item3);
				tvItem3.setTag(position);
				tvItem3.setOnClickListener(clickListener);
			}

			tvItem1.setText(item1);
			tvItem1.setTag(item1);
			tvItem1.setTag(position);
			tvItem1.setOnClickListener(clickListener);
		} catch (Exception e) {
			view = null;
		}
		return view;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the category position set in getItemView, and the label's text becomes
			// the search keyword.
			int position = (Integer) v.getTag();
			TextView tv = (TextView) v;
			Bundle bundle = new Bundle();
			bundle.putString("keyword", tv.getText().toString());
			bundle.putString("name", mylist.get(position).get("name").toString());
			bundle.putString("id", mylist.get(position).get("id").toString());

			ActivityUtil.openActivity((Activity) mContext,
					ClassicListActivity.class, bundle);
		}
	};

	class ViewHolder {
		LinearLayout llItems;
		ImageView imgIcon;
		TextView tvTitle;
	}
}
