/*
 * Binds case records, each a map of strings, to rows of view_item_illegalsearch, with a ViewHolder
 * kept in the row tag so recycled rows skip the view lookups. Each row shows department, case
 * date, address, case info and a short date. The map's "isshow" flag decides whether the detail
 * section is expanded, so the expanded state lives in the data and survives row recycling.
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

import com.belrero.cqgstnew.R;

import java.util.HashMap;
import java.util.List;

public class IllegalSearchAdapter extends BaseAdapter {

	Context mContext;
	List<HashMap<String, String>> datas;

	public IllegalSearchAdapter(Context mCon, List<HashMap<String, String>> myList) {
		mContext = mCon;
		datas = myList;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Passing false for attachToRoot returns the inflated row itself, which the list view
			// attaches.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_illegalsearch, null, false);
			holder = new ViewHolder();
			holder.tvDeptName = (TextView) convertView.findViewById(R.id.tvDeptName);
			holder.tvCaseDate = (TextView) convertView.findViewById(R.id.tvCaseDate);
			holder.tvCaseAddrDetail = (TextView) convertView.findViewById(R.id.tvCaseAddrDetail);
			holder.tvCaseInfoDetail = (TextView) convertView.findViewById(R.id.tvCaseInfoDetail);
			holder.llCaseAddrDetail = (LinearLayout) convertView.findViewById(R.id.llCaseAddrDetail);
			holder.llCaseInfoDetail = (LinearLayout) convertView.findViewById(R.id.llCaseInfoDetail);
			holder.llDetail = (LinearLayout) convertView.findViewById(R.id.llDetail);
			holder.imgMore = (ImageView) convertView.findViewById(R.id.imgMore);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
		
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		HashMap<String, String> data=datas.get(position);
		holder.tvDeptName.setText(data.get("deptName"));
		holder.tvCaseDate.setText(data.get("caseDate"));
		holder.tvCaseAddrDetail.setText(data.get("caseAddr"));
		holder.tvCaseInfoDetail.setText(data.get("caseInfo"));
		// The short date is the first ten characters of caseDate, which keeps a leading yyyy-MM-dd
		// part. caseDate must therefore be present and at least ten characters long, or this line
		// throws.
		holder.tvDate.setText(data.get("caseDate").toString().subSequence(0, 10));
		
		String isShow=data.get("isshow");
		// Only the exact string "0" collapses the detail. A missing flag, or any other value,
		// takes the expanded branch.
		if("0".equals(isShow)){//0为隐藏
			holder.llDetail.setVisibility(View.GONE);
			// Collapsed rows take their indicator drawable from another package's resources;
			// expanded rows use this app's img_more.
			holder.imgMore.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_zoomin_prj_left_normal);			
		}else{//1为显示
			holder.llDetail.setVisibility(View.VISIBLE);
			holder.imgMore.setBackgroundResource(R.drawable.img_more);
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView tvDeptName, tvCaseDate, tvCaseAddrDetail, tvCaseInfoDetail,tvDate;
		LinearLayout llCaseAddrDetail, llCaseInfoDetail ,llDetail;
		ImageView imgMore;
	}
}
