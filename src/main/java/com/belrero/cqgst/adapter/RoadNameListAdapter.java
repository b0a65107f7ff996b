/*
 * Builds a name row for each map, with an image and a highlight only for entries whose isService
 * is "0". getView inflates a new view on every call, so no state from another row needs resetting.
 */
package com.belrero.cqgst.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.cqgstnew.R;

import java.util.HashMap;
import java.util.List;

public class RoadNameListAdapter extends BaseAdapter {
	Context mContext;
	List<HashMap<String, String>> myList;

	public RoadNameListAdapter(Context mCon,
			List<HashMap<String, String>> data) {
		mContext = mCon;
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
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_item_roadname, null, false);
		TextView tvName = (TextView) view.findViewById(R.id.tvName);

		ImageView img = (ImageView) view.findViewById(R.id.img);

		tvName.setText(myList.get(position).get("name"));

		String isService = myList.get(position).get("isService");

		// An isService of "0" shows the image and left-aligns the name; any other value, null
		// included, hides the image and centres the name.
		if ("0".equals(isService)) {
			img.setVisibility(View.VISIBLE);

			tvName.setGravity(Gravity.LEFT);

		} else {
			img.setVisibility(View.GONE);
			tvName.setGravity(Gravity.CENTER);

		}
	

		String isSelect = myList.get(position).get("isSelect");
	
		// Selection colours apply only to rows with isService "0": for those, isSelect "0" picks
		// the selected background, text colour and image, while null or any other value picks a
		// white background with the base text colour.
		if ("0".equals(isService)) {
			if (isSelect != null && isSelect.equals("0")) {

				Log.e("select", position + "----" + isSelect);
				view.setBackgroundColor(mContext.getResources().getColor(
						R.color.traffic_row_selected));
				tvName.setTextColor(mContext.getResources().getColor(
						R.color.traffic_row_selected_text));
				img.setBackgroundResource(R.drawable.img_jiantou_2);

			} else {

				view.setBackgroundColor(Color.WHITE);
				tvName.setTextColor(mContext.getResources().getColor(
						R.color.base_text));
				img.setBackgroundResource(R.drawable.img_jiantou_1);

			}
		}else{
			// All other rows get only the base text colour and keep the layout's background.
			tvName.setTextColor(mContext.getResources().getColor(
					R.color.base_text));
		}

		return view;
	}

}
