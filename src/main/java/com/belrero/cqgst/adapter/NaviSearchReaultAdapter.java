/*
 * Lists navigation search results with name, address and distance; each row holds a navigate
 * button and a preview button. Both buttons share clickListener and carry their row position as
 * their tag. Preview opens NaviPreViewActivity with the whole result map. Navigate starts guidance
 * through the Navi helper, created once in the constructor, and then records the destination
 * through setHistory. mContext must be an Activity, because the listener casts it to one.
 */
package com.belrero.cqgst.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.belrero.cqgst.common.Navi;
import com.belrero.cqgst.model.NaviPoiMDL;
import com.belrero.cqgst.sqlservice.NaviPoiDAL;
import com.belrero.cqgstnew.NaviPreViewActivity;
import com.belrero.cqgstnew.R;
import com.belrero.util.ActivityUtil;
import com.belrero.util.ObjectHelper;

import java.util.HashMap;
import java.util.List;

public class NaviSearchReaultAdapter extends BaseAdapter {
	Context mContext;
	List<HashMap<String, String>> mylist;
	Navi navi;

	public NaviSearchReaultAdapter(Context mCon, List<HashMap<String, String>> data) {
		mContext = mCon;
		mylist = data;
		navi=new Navi(mContext);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_navi_result, null);
			holder = new ViewHolder();
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
			holder.tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.btnNavi = (Button) convertView.findViewById(R.id.btnNavi);
			holder.btnPreView = (Button) convertView.findViewById(R.id.btnPreView);
			holder.llTop=(LinearLayout)convertView.findViewById(R.id.llTop);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String address = mylist.get(position).get("address");
		if (TextUtils.isEmpty(address)) {
			// GONE lets the row shrink when there is no address.
			holder.tvAddress.setVisibility(View.GONE);
		} else {
			holder.tvAddress.setText(address);
			holder.tvAddress.setVisibility(View.VISIBLE);
		}
		// Distance gets a "km" suffix when present and is cleared otherwise.
		if (!TextUtils.isEmpty(mylist.get(position).get("distance"))) {
			holder.tvDistance.setText(mylist.get(position).get("distance") + "km");
		} else {
			holder.tvDistance.setText("");
		}

		holder.tvName.setText(mylist.get(position).get("name"));
		// Tags are set again on every bind, so a recycled row's buttons report the current
		// position and not the one they were first bound to.
		holder.btnNavi.setTag(position);
		holder.btnPreView.setTag(position);
		holder.llTop.setTag(position);
		holder.btnNavi.setOnClickListener(clickListener);
		holder.btnPreView.setOnClickListener(clickListener);

		return convertView;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			final HashMap<String, String> obj = mylist.get(position);
			// Buttons are told apart by view id, since both share this listener.
			if (v.getId() == R.id.btnPreView) {
				  Bundle bundle=new Bundle();
				  // HashMap is Serializable, so the whole result map travels in the bundle under
				  // "item".
				  bundle.putSerializable("item", obj);
				  ActivityUtil.openActivity((Activity) mContext, NaviPreViewActivity.class, bundle);
				} else if (v.getId() == R.id.btnNavi) {
					// The start point comes from loc_y/loc_x and the end point from coor_y/coor_x,
					// with y as latitude and x as longitude; each value goes through
					// ObjectHelper.Convert2Double.
					double lat = ObjectHelper.Convert2Double(obj.get("loc_y"));
					double lon = ObjectHelper.Convert2Double(obj.get("loc_x"));
					LatLng startLoc = new LatLng(lat, lon);

					double lat2 = ObjectHelper.Convert2Double(obj.get("coor_y"));
					double lon2 = ObjectHelper.Convert2Double(obj.get("coor_x"));
					LatLng endLoc = new LatLng(lat2, lon2);

					navi.launchNavigator(true,startLoc, endLoc, obj.get("name"));

					// History is written after navigation is launched, keyed by the result's "id".
					setHistory(obj.get("id"), obj);
				}
		}
	};

	/**
	 * Inserts the destination through NaviPoiDAL only when Select finds no record for this id with
	 * "0". Repeated navigation to the same place therefore adds one record. The new record gets
	 * fav "0", the same value passed to Select.
	 */
	private void setHistory(String id, HashMap<String, String> obj) {
		NaviPoiDAL dal = new NaviPoiDAL(mContext);
		NaviPoiMDL mdl = dal.Select(id, "0");
		if (mdl == null) {
				NaviPoiMDL mdls=new NaviPoiMDL();
				mdls.setId(obj.get("id"));
				mdls.setName(obj.get("name"));
				mdls.setAddress(obj.get("address"));
				mdls.setCoor_x(obj.get("coor_x"));
				mdls.setCoor_y(obj.get("coor_y"));
				mdls.setFav("0");
			dal.Insert(mdls);
		}
	}

	class ViewHolder {
		TextView tvAddress;
		TextView tvDistance;
		TextView tvName;
		Button btnNavi;
		Button btnPreView;
		LinearLayout llTop;
	}
}
