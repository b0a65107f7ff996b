/*
 * Binds rows of string maps that describe service areas and toll stations to list items. Each item
 * gets an icon chosen from the row's "PointType" and texts for the name, mileage, address,
 * parking, services and road. The row's "isShow" value decides the detail section: an empty string
 * collapses it and any other value expands it. Items are recycled through a holder stored as the
 * view tag.
 */
package com.belrero.cqgst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.cqgst.common.PoiTypeEnum;
import com.belrero.cqgstnew.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 服务区 收费站 列表适配器
 */
public class ServiceListAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<HashMap<String, String>> mylist;

	public ServiceListAdapter(Context context,
			ArrayList<HashMap<String, String>> data) {
		mContext = context;
		mylist = new ArrayList<HashMap<String, String>>();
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_item_servicearealist, null);
			holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
			holder.tvServiceName = (TextView) convertView
					.findViewById(R.id.tvServiceName);
			holder.tvServiceCode = (TextView) convertView
					.findViewById(R.id.tvServiceCode);
			holder.linearContent = (LinearLayout) convertView
					.findViewById(R.id.linearContent);
			holder.tvRoadName = (TextView) convertView
					.findViewById(R.id.tvRoadName);
			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.tvAddress);
			holder.tvPark = (TextView) convertView.findViewById(R.id.tvPark);
			holder.tvService1 = (TextView) convertView
					.findViewById(R.id.tvService1);
			holder.tvService2 = (TextView) convertView
					.findViewById(R.id.tvService2);
			holder.tvService3 = (TextView) convertView
					.findViewById(R.id.tvService3);
			holder.tvService4 = (TextView) convertView
					.findViewById(R.id.tvService4);
			holder.tvPhoneNum = (TextView) convertView
					.findViewById(R.id.tvPhoneNum);
			holder.imgDetail = (ImageView) convertView
					.findViewById(R.id.imgDetail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Stays 0 when the type matches none of the five constants, and setImageResource(0) clears
		// the image, so a recycled item doesn't keep the previous row's icon.
		int resId = 0;
		String PointType = mylist.get(position).get("PointType");

        // The enum lookup is repeated for each branch tested. Since the constants are distinct,
        // the order of the branches changes only how many lookups run.
        if(PoiTypeEnum.getPoiTypeEnum(PointType)==PoiTypeEnum.全部服务区) {
            resId = R.drawable.ic_listservice_1;
        } else if(PoiTypeEnum.getPoiTypeEnum(PointType)==PoiTypeEnum.只有加油站服务区) {
            resId = R.drawable.ic_listgas;
        } else if(PoiTypeEnum.getPoiTypeEnum(PointType)==PoiTypeEnum.只有吃饭服务区) {
            resId = R.drawable.ic_listeat;
        } else if(PoiTypeEnum.getPoiTypeEnum(PointType)==PoiTypeEnum.停车服务区) {
            resId = R.drawable.ic_listpark;
        } else if(PoiTypeEnum.getPoiTypeEnum(PointType)==PoiTypeEnum.收费站) {
            resId = R.drawable.ic_liststation;
        }
		holder.imgIcon.setImageResource(resId);
		holder.tvServiceName.setText(mylist.get(position).get(
				"ServiceAreaName"));
		holder.tvServiceCode.setText(mylist.get(position).get("Miles"));
		holder.tvAddress.setText(mylist.get(position).get("address"));
		// Missing keys give null, which setText shows as empty text.
		holder.tvPark.setText(mylist.get(position).get("parknum"));
		holder.tvService1.setText(mylist.get(position).get("services1"));
		holder.tvRoadName.setText(mylist.get(position).get("roadname"));

		// "isShow" must be present, because equals on a missing key throws. Visibility is changed
		// only when it differs, and the expanded arrow image is set only on the switch from GONE
		// to VISIBLE.
		if (mylist.get(position).get("isShow").equals("")) {
			if (holder.linearContent.getVisibility() == View.VISIBLE) {
				holder.linearContent.setVisibility(View.GONE);
			}
			holder.imgDetail.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_zoomin_prj_left_normal);
		} else {
			if (holder.linearContent.getVisibility() == View.GONE) {
				holder.linearContent.setVisibility(View.VISIBLE);
				holder.imgDetail.setBackgroundResource(R.drawable.img_more);
			}
		}

		return convertView;
	}

	class ViewHolder {
		ImageView imgIcon, imgDetail;
		TextView tvServiceName, tvServiceCode, tvRoadName, tvAddress, tvPark,
				tvService1, tvService2, tvService3, tvService4, tvPhoneNum,
				textView;
		LinearLayout linearContent;
	}
}
