/*
 * Lists YTCardNewsMDL items as rows of title and time, reusing row views through a ViewHolder
 * stored in the view tag.
 */
package com.belrero.cqgst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrero.cqgst.model.YTCardNewsMDL;
import com.belrero.cqgstnew.R;

import java.util.List;

/**
 * 一卡通优惠资讯列表：每行一条资讯的标题和发布时间
 */
public class YTCardNewsAdapter extends BaseAdapter {
	Context mContext;
	List<YTCardNewsMDL> myList;

	public YTCardNewsAdapter(Context context, List<YTCardNewsMDL> data) {
		mContext = context;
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
		ViewHolder holder;
		if (convertView == null) {
			// Title and time views are found once per inflated row and cached; recycled rows reuse
			// them through the tag.
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_ytcard_news, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		YTCardNewsMDL news = myList.get(position);
		holder.tvTitle.setText(news.getTitle());
		// Both fields are set on every bind so a recycled row shows only the current item.
		holder.tvTime.setText(news.getTime());
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
		TextView tvTime;
	}
}
