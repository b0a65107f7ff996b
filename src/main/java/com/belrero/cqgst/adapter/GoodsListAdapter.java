/*
 * Binds a list of goods, each a map of string fields, to rows of view_item_goodlist for a list
 * view. getView inflates a row only when no recycled view is offered, and caches that row's child
 * views in a ViewHolder stored as the row's tag; recycled rows reuse the holder. Each call then
 * fills the row from the map at that position: image, name, on-sale badge, extra name, remark,
 * price and distance. Because rows are recycled, each optional view has its visibility set on both
 * branches, so a row does not carry state over from an earlier item.
 */
package com.belrero.cqgst.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrero.cqgst.util.HTTPUtil;
import com.belrero.cqgstnew.R;
import com.belrero.util.DensityHelper;
import com.belrero.util.ObjectHelper;
import com.belrero.widget.image.BitmapDisplayConfig;
import com.belrero.widget.image.BelreroImageView;

import java.util.HashMap;
import java.util.List;

public class GoodsListAdapter extends BaseAdapter {
	Context mContext;
	/**
	 * Held by reference, not copied, so the count and the rows follow whatever the caller later
	 * puts in this list.
	 */
	List<HashMap<String, String>> mylist;

	public GoodsListAdapter(Context mCon, List<HashMap<String, String>> data) {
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
		// The position doubles as the id, so an item's id changes if rows before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh row pays for inflation and findViewById; a recycled row gets its cached
		// holder back from the tag set below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_item_goodlist, null);
			holder = new ViewHolder();
			holder.imgIcon = (BelreroImageView) convertView
					.findViewById(R.id.imgIcon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvOnSale = (TextView) convertView.findViewById(R.id.tvOnSale);
			holder.tvDistance = (TextView) convertView
					.findViewById(R.id.tvDistance);
			holder.tvRemark = (TextView) convertView.findViewById(R.id.tvRemark);
			holder.tvExtname = (TextView) convertView
					.findViewById(R.id.tvExtname);
			holder.tvDiscount = (TextView) convertView
					.findViewById(R.id.tvDiscount);
			holder.tvTips = (TextView) convertView.findViewById(R.id.tvTips);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvFree = (TextView) convertView.findViewById(R.id.tvFree);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String url = mylist.get(position).get("image");
		// The raw "image" value goes through HTTPUtil.getUrlEncode before it is handed to the
		// image view.
		url = HTTPUtil.getUrlEncode(url);

		// The image is requested at full screen width and one third of screen height; for example,
		// a 1080 by 1920 screen gives a 1080 by 640 bitmap.
		int width = DensityHelper.getScreenWidth(mContext);
		int height = DensityHelper.getScreenHeight(mContext);
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setBitmapWidth(width);
		config.setBitmapHeight(height / 3);
		holder.imgIcon.setImageUrlCus(url, config);
		holder.imgIcon.setScaleEnable(false);
		holder.imgIcon.setScaleEnabled(false);
		holder.tvName.setText(mylist.get(position).get("name"));

		String extname = mylist.get(position).get("extname");
		String mark = mylist.get(position).get("mark");
		String onsale = mylist.get(position).get("onsale");
		String pricestd = mylist.get(position).get("pricestd");
		String pricediscount = mylist.get(position).get("pricediscount");
		String distance = mylist.get(position).get("distance");

		// The badge shows for any non-empty value other than "false", case ignored, so "true", "1"
		// and "yes" all show it; INVISIBLE keeps its space in the layout.
		if (!ObjectHelper.isEmpty(onsale)
				&& !onsale.equalsIgnoreCase("false")) {
			holder.tvOnSale.setVisibility(View.VISIBLE);
		} else {
			holder.tvOnSale.setVisibility(View.INVISIBLE);
		}

		if (ObjectHelper.isEmpty(extname)) {
			holder.tvExtname.setVisibility(View.INVISIBLE);
		} else {
			holder.tvExtname.setText(extname);
			holder.tvExtname.setVisibility(View.VISIBLE);
		}

		if (ObjectHelper.isEmpty(mark)) {
			holder.tvRemark.setVisibility(View.INVISIBLE);
		} else {
			holder.tvRemark.setText(mark);
			holder.tvRemark.setVisibility(View.VISIBLE);
		}

		// Price views are chosen in two steps: this block picks a first state from pricestd, and
		// the pricediscount block below may override it. An empty pricestd hides all three price
		// views.
		if (ObjectHelper.isEmpty(pricestd)) {
			holder.tvDiscount.setVisibility(View.INVISIBLE);
			holder.tvPrice.setVisibility(View.INVISIBLE);
			holder.tvFree.setVisibility(View.INVISIBLE);
		} else {
			if (pricestd.equalsIgnoreCase("0") || pricestd.equalsIgnoreCase("免费"))// 免费
			{
				holder.tvDiscount.setVisibility(View.INVISIBLE);
				holder.tvPrice.setVisibility(View.INVISIBLE);
				holder.tvFree.setVisibility(View.VISIBLE);
			} else {
				// With no discount, the standard price goes into tvDiscount, the view that
				// otherwise holds the discounted price, and tvPrice stays hidden.
				if (ObjectHelper.isEmpty(pricediscount)) {
					holder.tvDiscount.setText(pricestd);
					holder.tvDiscount.setVisibility(View.VISIBLE);
					holder.tvPrice.setVisibility(View.INVISIBLE);
				} else {
					holder.tvDiscount.setVisibility(View.INVISIBLE);
					holder.tvPrice.setText(pricestd);
					holder.tvPrice.setVisibility(View.VISIBLE);
				}
				holder.tvFree.setVisibility(View.GONE);
			}
		}

		// A discount overrides the state picked above. For pricestd "50" and pricediscount "30",
		// tvDiscount shows "30", tvPrice shows "50元" struck through, and tvFree is removed from
		// the layout.
		if (!ObjectHelper.isEmpty(pricediscount)) {
			// # 调整显示样式
			holder.tvDiscount.setVisibility(View.VISIBLE);
			holder.tvPrice.setVisibility(View.VISIBLE);
			holder.tvFree.setVisibility(View.GONE);
			holder.tvDiscount.setText(pricediscount);
			holder.tvPrice.setText(pricestd + "元");
			holder.tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}

		if (ObjectHelper.isEmpty(distance)) {
			holder.tvDistance.setVisibility(View.INVISIBLE);
		} else {
			holder.tvDistance.setText(distance);
			holder.tvDistance.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Caches a row's child views so that findViewById runs once per inflated row, not on every
	 * bind.
	 */
	class ViewHolder {
		BelreroImageView imgIcon;
		TextView tvName;
		TextView tvDiscount;
		TextView tvOnSale;
		TextView tvDistance;
		TextView tvRemark;

		TextView tvExtname;
		TextView tvTips;
		TextView tvPrice;
		TextView tvFree;
	}
}
