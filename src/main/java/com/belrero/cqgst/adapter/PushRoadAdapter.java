/*
 * Lists roads with an icon, a name and a checkbox showing whether pushing is on for that road. The
 * constructor keeps the given lists and reads the current user id from the application's logged-in
 * user. getView recycles rows through a ViewHolder in the tag and sets each checkbox from that
 * road's haspush value.
 */
package com.belrero.cqgst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.cqgst.common.CommonMethod;
import com.belrero.cqgst.util.FileHelper;
import com.belrero.cqgstnew.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PushRoadAdapter extends BaseAdapter {
	private Context mContext;

	private List<String> pushroadList = new ArrayList<String>();
	private LayoutInflater mInflater;
	private int index = 0;
	private List<Map<String, String>> roadList = new ArrayList<Map<String, String>>();
	private String roadid;
	private String userid;

	public PushRoadAdapter(Context mContext, List<Map<String, String>> data,List<String> pushroadlist) {

		this.mContext = mContext;
		this.roadList = data;
		this.pushroadList=pushroadlist;


		mInflater = LayoutInflater.from(mContext);
		// A logged-in user must exist when the adapter is built; the id is read only once, here.
		userid = CommonMethod.getCurrApplication(mContext).getUserLoginer()
				.getUserid();
	}


	@Override
	public int getCount() {

		return this.roadList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.roadList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.view_item_pushroad, null);
			holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
			holder.tvRoadName = (TextView) convertView
					.findViewById(R.id.tvRoadName);

			holder.cbSelectRoad = (CheckBox) convertView
					.findViewById(R.id.cbSelectRoad);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvRoadName.setText(roadList.get(position).get("roadName"));
		String imgIconFlag = roadList.get(position).get("IcoFile");

		// Keeps the part of IcoFile before its first dot, so "abc.png" becomes "abc"; a value with
		// no dot makes indexOf return -1 and substring throw, and nothing in getView catches that.
		imgIconFlag = imgIconFlag
				.substring(0, imgIconFlag.indexOf("."));

		holder.imgIcon.setBackgroundDrawable(FileHelper.GetDrawableByFileName(
				mContext, imgIconFlag.toLowerCase()));

		// The position on the checkbox tag lets other code find which road the checkbox belongs
		// to.
		holder.cbSelectRoad.setTag(position);


	    // Both branches set the state because a recycled checkbox keeps the previous row's state.
	    // Only "1", in any letter case, counts as checked, and a missing haspush throws
	    // NullPointerException.
	    if (roadList.get(position).get("haspush").equalsIgnoreCase("1")) {
	    	holder.cbSelectRoad.setChecked(true);
		}else{
			holder.cbSelectRoad.setChecked(false);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView imgIcon;
		TextView tvRoadName;
		CheckBox cbSelectRoad;

	}

}
