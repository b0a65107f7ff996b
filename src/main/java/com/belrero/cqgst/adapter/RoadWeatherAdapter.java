/*
 * Binds a list of road rows, each a map from string keys to values, into list items that show a
 * road name, an icon, a loading spinner and, when the row is expanded, one weather card for each
 * JSON string in the row's "jsonstr" list. getView fills each item from its row map and tags the
 * item's weather container with the row position. setWeatherView later reads that tag to find the
 * row's own list, and getWeatherView turns each JSON string into a card for day index 0, 1 or 2.
 * The radio group is tagged with the container, so its listener can rebuild the cards for
 * whichever day is picked.
 */
package com.belrero.cqgst.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrero.cqgst.util.FileHelper;
import com.belrero.cqgstnew.R;
import com.belrero.util.DensityHelper;
import com.belrero.util.JsonUtil;
import com.belrero.widget.image.BitmapDisplayConfig;
import com.belrero.widget.image.BelreroImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RoadWeatherAdapter extends BaseAdapter {
	Context mContext;
	List<HashMap<String, Object>> mylist;
	/**
	 * Overwritten in every getView call with the list of the row being bound, so it always holds
	 * the most recently bound row's list. setWeatherView reads the tagged row's own list instead.
	 */
	List<String> jsonStr;
	
	/**
	 * Shared across calls, and each getView call overwrites it with the holder of the row being
	 * bound, so it only refers to the right row inside that call.
	 */
	ViewHolder holder;

	/**
	 * Keeps the caller's list reference rather than a copy, so changes made to it later show up on
	 * the next bind.
	 */
	public RoadWeatherAdapter(Context mCon,
			List<HashMap<String, Object>> roads) {
		mContext = mCon;
		mylist = roads;
		jsonStr = new ArrayList<String>();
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
		// Inflates the layout and looks up child views only for a fresh item; a recycled item
		// reuses the holder stored as its tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_item_roadweather, null);
			holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.tvShortName = (TextView) convertView
					.findViewById(R.id.tvShortName);
			holder.layoutweather = convertView
					.findViewById(R.id.layoutweather);
			holder.rgbWeather = (RadioGroup) convertView
					.findViewById(R.id.rgbWeather);
			holder.llContent = (LinearLayout) convertView.findViewById(R.id.llContent);
			holder.pbLoading = (ProgressBar) convertView.findViewById(R.id.pbLoading);			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvShortName.setText(mylist.get(position).get("roadname")
				.toString());
		// Each row map must hold "roadname", "icon", "isShow" and "isLoading", because calling
		// toString on a missing key throws.
		String imgIconFlag = mylist.get(position).get("icon").toString();
		if(!TextUtils.isEmpty(imgIconFlag)) {
			// Keeps the part before the first dot and lower-cases it to look up the bitmap, so
			// "G50.png" becomes "g50". A non-empty icon value without a dot makes substring throw.
			imgIconFlag = imgIconFlag.substring(0, imgIconFlag.indexOf("."));
			Bitmap bitmap = FileHelper.GetBitmapByFileName(mContext, imgIconFlag.toLowerCase());
			holder.imgIcon.setImageBitmap(bitmap);
		}

		jsonStr = (List<String>) mylist.get(position).get("jsonstr");
		String isShow = mylist.get(position).get("isShow").toString();
		// The position tag is rewritten on every bind, so a recycled item always points at the row
		// it currently shows.
		holder.llContent.setTag(position);
		// Weather cards are built only when "isShow" is "1" in any case and the row has at least
		// one JSON string; otherwise the section is hidden and the arrow is reset.
		if (isShow.equalsIgnoreCase("1") && jsonStr != null && jsonStr.size()>0) {
			setWeatherView(0, holder.llContent);
			holder.layoutweather.setVisibility(View.VISIBLE);
			holder.img.setBackgroundResource(R.drawable.img_arr_down);
		} else {
			holder.layoutweather.setVisibility(View.GONE);
			holder.img.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_zoomin_prj_left_normal);
		}
		if(mylist.get(position).get("isLoading").toString().equalsIgnoreCase("1")) {
			holder.pbLoading.setVisibility(View.VISIBLE);
		} else {
			holder.pbLoading.setVisibility(View.GONE);
		}
		holder.rgbWeather.setTag(holder.llContent);
		// A new listener is set on every bind. It reads the container from the group's tag instead
		// of using the shared holder field, which later binds overwrite.
		holder.rgbWeather.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				LinearLayout llContent = (LinearLayout) group.getTag();
				if (checkedId == R.id.rbToday) {
					setWeatherView(0, llContent);
				} else if (checkedId == R.id.rbTomorrow) {
					setWeatherView(1, llContent);
				} else {
					setWeatherView(2, llContent);
				}
			}
		});
		// Resets the day to today on every bind. If today is already checked, no change event
		// fires, which is why the expanded branch above builds today's cards directly.
		holder.rgbWeather.check(R.id.rbToday);
		return convertView;
	}
	
	/**
	 * Inflates one card and fills it from the object's "data" member, using keys with the suffix
	 * index + 1; for example, index 1 reads "w2", "t2" and "p2". Any exception is swallowed, and
	 * the card is returned with whatever had been set.
	 */
	private View getWeatherView(JSONObject object, int index) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_item_weather, null);
		TextView tvRoadName = (TextView) view.findViewById(R.id.tvRoadName);
		TextView tvWeather = (TextView) view.findViewById(R.id.tvWeather);
		TextView tvTemper = (TextView) view.findViewById(R.id.tvTemper);
		BelreroImageView imgWeather = (BelreroImageView) view.findViewById(R.id.imgWeather);
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		// The image is decoded at 30 dp square, converted to pixels for the screen density.
		config.setBitmapHeight(DensityHelper.dip2px(mContext, 30));
		config.setBitmapWidth(DensityHelper.dip2px(mContext, 30));
		imgWeather.setConfig(config);
		imgWeather.setScaleEnable(false);
		imgWeather.setScaleEnabled(false);
		try {
			JSONObject obj = JsonUtil.GetJsonObject(object, "data");
			String city = JsonUtil.GetString(obj, "city");
            Log.e("cityWeather", city);
			tvRoadName.setText(JsonUtil.GetString(obj, "city"));
		
			// An index outside 0 to 2 leaves the weather and temperature texts empty and shows
			// only the city.
			if (index == 0) {
				tvWeather.setText(JsonUtil.GetString(obj, "w1"));
				tvTemper.setText(JsonUtil.GetString(obj, "t1"));
				imgWeather.setImageUrlMemoryCache(JsonUtil.GetString(obj, "p1"));
			} else if (index == 1) {
				tvWeather.setText(JsonUtil.GetString(obj, "w2"));
				tvTemper.setText(JsonUtil.GetString(obj, "t2"));
                imgWeather.setImageUrlMemoryCache(JsonUtil.GetString(obj, "p2"));
        	} else if (index == 2) {
				tvWeather.setText(JsonUtil.GetString(obj, "w3"));
				tvTemper.setText(JsonUtil.GetString(obj, "t3"));
                imgWeather.setImageUrlMemoryCache(JsonUtil.GetString(obj, "p3"));
			}
		} catch (Exception e) {
			
		}
		return view;
	}
	
	/**
	 * Clears the container, then refills it from the tagged row's own list of JSON strings. When
	 * that row has no list the container stays empty.
	 */
	private void setWeatherView(int index, LinearLayout llContent) {
		llContent.removeAllViews();
		int selectIndex = (Integer) llContent.getTag();
		List<String> selectStr = (List<String>) mylist.get(selectIndex).get("jsonstr");
		if(selectStr != null) {
			for (int i = 0; i < selectStr.size(); i++) {
				JSONObject object = null;
				try {
					// A string that fails to parse leaves object null, yet a card is still added
					// for it, because getWeatherView always returns the inflated view.
					object = new JSONObject(selectStr.get(i));
				} catch (Exception e) {
				}
				View view = getWeatherView(object, index);
				if(view != null) {
					llContent.addView(view);
				}
			}
		}
		
	}

	class ViewHolder {
		ImageView imgIcon, img;
		TextView tvShortName;
		View layoutweather;
		RadioGroup rgbWeather;
		RadioButton rbToday, rbTomorrow, rbAfter;
		LinearLayout llContent;
		ProgressBar pbLoading;
	}
}
