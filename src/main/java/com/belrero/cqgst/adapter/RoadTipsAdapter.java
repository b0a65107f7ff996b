/*
 * Binds SpecialityOrSiteMDL items to rows of an optional image and a title, reusing views through
 * a ViewHolder; SiteAdapter and SpecialityAdapter reuse it unchanged.
 */
package com.belrero.cqgst.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.cqgst.model.SpecialityOrSiteMDL;
import com.belrero.cqgstnew.R;
import com.belrero.widget.image.BelreroImageView;

import java.util.List;

/**
 * 出行资讯列表：每行一篇资讯的图片（有图时）和标题；沿途景点、重庆特产列表同样显示
 */
public class RoadTipsAdapter extends BaseAdapter {
	Context mContext;
	List<SpecialityOrSiteMDL> mylist;

	public RoadTipsAdapter(Context context, List<SpecialityOrSiteMDL> data) {
		mContext = context;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_roadtips, null);
			// Image scaling is set up once per inflated row: FIT_XY with zoom disabled, so
			// recycled rows keep these settings.
			holder.imgPic = (BelreroImageView) convertView.findViewById(R.id.imgPic);
			holder.imgPic.setBaseScaleType(ImageView.ScaleType.FIT_XY);
			holder.imgPic.setScaleEnable(false);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SpecialityOrSiteMDL item = mylist.get(position);
		holder.tvTitle.setText(item.getTitle());
		// 没有图片时只显示标题
		if (TextUtils.isEmpty(item.getJpgurl())) {
			holder.imgPic.setVisibility(View.GONE);
		} else {
			// Visibility is set in both branches because a recycled row may have had its image
			// hidden by an earlier item.
			holder.imgPic.setVisibility(View.VISIBLE);
			holder.imgPic.setImageUrl(item.getJpgurl());
		}
		return convertView;
	}

	class ViewHolder {
		BelreroImageView imgPic;
		TextView tvTitle;
	}
}
