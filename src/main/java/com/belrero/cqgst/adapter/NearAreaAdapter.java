/*
 * Shows one row per map in the list, each with a city name and up to three labelled link rows, and
 * opens the matching link when a label is tapped. getView binds a new or recycled row through the
 * ViewHolder kept in the view's tag, hides each link row whose value is empty, and stores the
 * position on each label. The single clickListener shared by all rows reads that position back and
 * picks the value key from the clicked view's id, so the keys it reads must match the ones getView
 * tests.
 */
package com.belrero.cqgst.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.belrero.cqgstnew.R;
import com.belrero.util.DialogHelper;

import java.util.HashMap;
import java.util.List;

public class NearAreaAdapter extends BaseAdapter {
	/**
	 * Each map is one area; getView and the click listener both read it by position, so the list
	 * must not shrink between binding a row and a click on it.
	 */
	List<HashMap<String, String>> mylist;
	Context mContext;

	public NearAreaAdapter(Context mCon, List<HashMap<String, String>> data) {
		mylist = data;
		mContext = mCon;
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

		// A fresh row inflates the layout and caches its views in a holder; a recycled row reuses
		// the holder from its tag.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = (View) LayoutInflater.from(mContext).inflate(
					R.layout.view_item_near, null);
			holder.tvCity = (TextView) convertView.findViewById(R.id.tvCity);

			holder.tvGST = (TextView) convertView.findViewById(R.id.tvGST);
			holder.tvWeiXing = (TextView) convertView
					.findViewById(R.id.tvWeiXing);
			holder.tvWeb = (TextView) convertView.findViewById(R.id.tvWeb);

			holder.trGST = (TableRow) convertView.findViewById(R.id.trGST);

			holder.trWeiXing = (TableRow) convertView
					.findViewById(R.id.trWeiXing);

			holder.trWeb = (TableRow) convertView.findViewById(R.id.trWeb);

			holder.view1 = (View) convertView.findViewById(R.id.view1);
			holder.view2 = (View) convertView.findViewById(R.id.view2);
			holder.view3 = (View) convertView.findViewById(R.id.view3);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvCity.setText(mylist.get(position).get("city"));
		// These three values are the link targets; the name_ keys below only give the label text.
		String gst = mylist.get(position).get("value_gst_android");
		String weixing = mylist.get(position).get("value_weixin");
		String web = mylist.get(position).get("value_web");

		holder.tvGST.setText(mylist.get(position).get("name_gst"));

		holder.tvWeiXing.setText(mylist.get(position).get("name_weixin"));

		holder.tvWeb.setText(mylist.get(position).get("name_web"));

		// Rows are recycled, so a row hidden for one item must be shown again for the next
		if (TextUtils.isEmpty(gst)) {
			holder.trGST.setVisibility(View.GONE);
			holder.view1.setVisibility(View.GONE);

		} else {
			holder.trGST.setVisibility(View.VISIBLE);
			holder.view1.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(weixing)) {
			holder.trWeiXing.setVisibility(View.GONE);
			holder.view2.setVisibility(View.GONE);

		} else {
			holder.trWeiXing.setVisibility(View.VISIBLE);
			holder.view2.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(web)) {
			holder.trWeb.setVisibility(View.GONE);
			holder.view3.setVisibility(View.GONE);
		} else {
			holder.trWeb.setVisibility(View.VISIBLE);
			holder.view3.setVisibility(View.VISIBLE);
		}

		// The position goes on each label because one listener serves every row; on a recycled row
		// it is overwritten here with the new position.
		holder.tvGST.setTag(position);
		holder.tvWeiXing.setTag(position);
		holder.tvWeb.setTag(position);

		holder.tvGST.setOnClickListener(clickListener);
		holder.tvWeiXing.setOnClickListener(clickListener);
		holder.tvWeb.setOnClickListener(clickListener);
		return convertView;
	}

	class ViewHolder {
		TextView tvCity, tvGST, tvWeiXing, tvWeb;
		TableRow trGST, trWeiXing, trWeb;
		View view1, view2, view3;

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Reads the position set in getView; the view id selects which of the three value keys
			// becomes the link, and url stays "" for any other id.
			int position = (Integer) v.getTag();
			String url = "";
			if (v.getId() == R.id.tvGST) {
				url = mylist.get(position).get("value_gst_android");
			} else if (v.getId() == R.id.tvWeiXing) {
				url = mylist.get(position).get("value_weixin");
			} else if (v.getId() == R.id.tvWeb) {
				url = mylist.get(position).get("value_web");
			}
			// Opens the value as a URI with ACTION_VIEW; any exception, such as
			// ActivityNotFoundException when no app handles it, is caught and a fixed message is
			// shown through DialogHelper.showTost instead.
			try {
				Uri u = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, u);

				mContext.startActivity(intent);
			} catch (Exception e) {
				DialogHelper.showTost(mContext, "暂无该信息");
			}
		}
	};

}
