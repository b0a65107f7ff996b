/*
 * Binds score records, each a map of strings, to rows of view_item_score, caching the child views
 * in a ViewHolder on the row tag. Each row shows the balance after a "剩余：" prefix, the
 * description, the subject, the score coloured through an HTML font tag, and the date.
 */
package com.belrero.cqgst.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrero.cqgstnew.R;

import java.util.HashMap;
import java.util.List;

public class MyScoreAdapter extends BaseAdapter {
	Context mContext;
	List<HashMap<String, String>> mylist;

	public MyScoreAdapter(Context mCon, List<HashMap<String, String>> data) {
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
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_score, null);
			holder.tvBalance = (TextView) convertView.findViewById(R.id.tvBalance);
			holder.tvDes = (TextView) convertView.findViewById(R.id.tvDes);
			holder.tvScore = (TextView) convertView.findViewById(R.id.tvScore);
			holder.tvSub = (TextView) convertView.findViewById(R.id.tvSub);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tvBalance.setText("剩余："+mylist.get(position).get("balance"));
		holder.tvDes.setText(mylist.get(position).get("description"));
		// Html.fromHtml turns the font tag into a coloured span, so only the score value is drawn
		// in orange after the plain label.
		holder.tvScore.setText(Html.fromHtml("积分：<font color='#F2922D'>"+mylist.get(position).get("score")+"</font>"));
		holder.tvSub.setText(mylist.get(position).get("subject"));
		// Keeps the text before the first "T", the date part of an ISO-style timestamp. A value
		// with no "T" is shown whole, and a missing "date" makes this line throw.
		String[] dates=mylist.get(position).get("date").split("T");
		holder.tvTime.setText(dates[0]);
		
		return convertView;
	}
	
	
	class ViewHolder {
		TextView tvBalance ;
		TextView tvDes ;
		TextView tvScore;
		TextView tvSub;
		TextView tvTime;
	}
}
