/*
 * Lists the user's favourite products with an image, name and price, each row with a delete
 * button. A tap on delete starts favDeleteTask with the logged-in user's token and the product id.
 * The task calls TradeWS.favDelete off the UI thread and on success removes the row and refreshes
 * the list. When the last row is removed it calls the favInterface set through setFavInter, so
 * that must be set before the list can empty.
 */
package com.belrero.cqgst.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.cqgst.common.CommonMethod;
import com.belrero.cqgst.util.HTTPUtil;
import com.belrero.cqgst.webservice.TradeWS;
import com.belrero.cqgstnew.R;
import com.belrero.util.DensityHelper;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;
import com.belrero.widget.image.BitmapDisplayConfig;
import com.belrero.widget.image.BelreroImageView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FavListAdapter extends BaseAdapter {

	Context mContext;
	List<HashMap<String, String>> mylist;
	/**
	 * Callback for when the list becomes empty. It has no default, so setFavInter must be called
	 * first.
	 */
	favInterface favInter;
	
	public FavListAdapter(Context mCon,List<HashMap<String, String>> data) {
		mContext = mCon;
		mylist = data;
	}

	public int getCount() {
		return mylist.size();
	}

	public Object getItem(int position) {
		return mylist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_favlist, null);
			holder = new ViewHolder();
			holder.imgIcon = (BelreroImageView)convertView.findViewById(R.id.imgIcon);
			holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
			holder.tvPriceTips = (TextView)convertView.findViewById(R.id.tvPriceTips);
			holder.tvPrice = (TextView)convertView.findViewById(R.id.tvPrice);
			holder.tvUnit = (TextView)convertView.findViewById(R.id.tvUnit);
			holder.btnDelete = (Button)convertView.findViewById(R.id.btnDelete);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The image is sized to the full screen width and a third of its height. For example, a
		// 1080×1920 screen gives 1080×640.
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setBitmapHeight(DensityHelper.getScreenHeight(mContext)/3);
		config.setBitmapWidth(DensityHelper.getScreenWidth(mContext));
		
		String url = HTTPUtil.getUrlEncode(mylist.get(position).get("productimage"));
		holder.imgIcon.setScaleEnable(false);
		holder.imgIcon.setScaleEnabled(false);
		holder.imgIcon.setImageUrlCus(url, config);
		holder.tvName.setText(mylist.get(position).get("productname"));
		// The price and its label are hidden when "pricestd" is empty or "0". The text is still
		// set below.
		if(TextUtils.isEmpty(mylist.get(position).get("pricestd"))|| "0".equalsIgnoreCase(mylist.get(position).get("pricestd"))){
			holder.tvPriceTips.setVisibility(View.INVISIBLE);
			holder.tvPrice.setVisibility(View.INVISIBLE);
		}else{
			holder.tvPriceTips.setVisibility(View.VISIBLE);
			holder.tvPrice.setVisibility(View.VISIBLE);			
		}
		holder.tvPriceTips.setText(mylist.get(position).get("ulevelname")+":");
		// A discount price wins over the standard one. For example, pricediscount "88" and
		// pricestd "100" display "88元".
		String price = TextUtils.isEmpty(mylist.get(position).get("pricediscount"))?mylist.get(position).get("pricestd"):mylist.get(position).get("pricediscount");
		holder.tvPrice.setText(price+"元");
	
		holder.btnDelete.setTag(position);
		holder.btnDelete.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The position comes from the tag set at bind time, so a recycled view deletes the
				// row it currently shows.
				int position = (Integer)v.getTag();
				String productid = mylist.get(position).get("productid");
				String token = CommonMethod.getCurrApplication(mContext).getUserLoginer().getToken();
				
				new favDeleteTask(position).execute(token,productid);
			}
		});
		
		return convertView;
	}
	
	public void setFavInter(favInterface favInter)
	{
		this.favInter = favInter;
	}
	
	public interface favInterface{
		void showFavButton();
	}
	
	class ViewHolder {
		BelreroImageView imgIcon;
		TextView tvName;
		TextView tvPriceTips;
		TextView tvPrice;
		TextView tvUnit;
		Button btnDelete;
	}
	
	private class favDeleteTask extends AsyncTask<String, Integer, JSONObject>
	{
		/**
		 * The row index is captured when the delete button is clicked and used in onPostExecute to
		 * remove that entry.
		 */
		int position = -1;
		public favDeleteTask(int position){
			this.position = position;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(mContext, "取消收藏...");
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// A "status" of "1" means the delete succeeded. Any other status shows the server's
			// "reason" text instead.
			String status = JsonUtil.GetString(result, "status");
			if(status.equalsIgnoreCase("1"))
			{
				DialogHelper.showTost(mContext, "取消收藏成功");
				// Removing by index shifts later rows up. notifyDataSetChanged rebinds them so
				// their button tags match again.
				mylist.remove(position);
				notifyDataSetChanged();
				if(mylist.size() == 0)
				{
					favInter.showFavButton();
				} 	
			}else{
				DialogHelper.showTost(mContext, JsonUtil.GetString(result, "reason"));
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// The params must be passed in the order token, then product id, as the click handler
			// does.
			String token = params[0];
			String productid = params[1];
			JSONObject obj = new TradeWS().favDelete(token, productid);
			return obj;
		}
		
	}
}
