/*
 * Shows one service point read from the local database by the "poiid" extra, with its road, stake
 * mark, address, lane count and remark, followed by a list of nearby services fetched from a web
 * service. The nearby list waits for the first location fix. afterLocation stores that fix in
 * mLocation and starts loadServiceNearTask once. The task's onPostExecute turns each JSON entry
 * into a map in data and a row from getServiceItem, and because mLocation is already set, each row
 * can show its distance. Tapping an address, on the screen or in a row, opens ShowMapActivity with
 * a map of name, address, latitude and longitude.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.common.CommonMethod;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.model.RoadPoiMDL;
import com.belrero.cqgst.sqlservice.RoadOldDAL;
import com.belrero.cqgst.sqlservice.RoadPoiDAL;
import com.belrero.cqgst.util.NumberUtil;
import com.belrero.cqgst.webservice.PoiSiteWS;
import com.belrero.util.JsonUtil;
import com.belrero.util.ObjectHelper;
import com.belrero.util.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceDetailActivity extends BaseActivity {
	TextView tvRoad,tvStack,tvAddress,tvParkNum,tvService;
	LinearLayout llNear,llContent,llAddress;
	RoadPoiMDL poi;
	String poiid;
	AMapLocation mLocation;
	/**
	 * Nearby service entries as string maps, one per row added to llContent; cleared at the start
	 * of each result.
	 */
	List<HashMap<String, String>> data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_service_detail);
		tvRoad=(TextView) findViewById(R.id.tvRoad);
		tvStack=(TextView) findViewById(R.id.tvStack);
		tvAddress=(TextView) findViewById(R.id.tvAddress);
		tvParkNum=(TextView) findViewById(R.id.tvParkNum);
		tvService=(TextView) findViewById(R.id.tvService);
		llNear=(LinearLayout) findViewById(R.id.llNear);
		llContent=(LinearLayout) findViewById(R.id.llContent);
		llAddress=(LinearLayout) findViewById(R.id.llAddress);
		data=new ArrayList<HashMap<String, String>>();
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			poiid=bundle.getString("poiid");
			// When the extra is missing or empty nothing loads and no location is requested, so
			// the nearby section never fills.
			if(!TextUtils.isEmpty(poiid)){
				// Any failure in the lookups or parsing below ends the block quietly, leaving the
				// remaining views with their layout text.
				try {
					poi=new RoadPoiDAL(this).Select(ObjectHelper.Convert2Int(poiid));
					RoadOldMDL road=new RoadOldDAL(this).Select(poi.getRoadOldId());
					tvRoad.setText(road.getNewCode()+road.getShortName());
					// The stake text is "K" followed by the mileage field parsed as a double and
					// formatted by CommonMethod.Convert2Miles.
					tvStack.setText("K"+CommonMethod.Convert2Miles(Double.valueOf(poi.getMiles())));
					if(!TextUtils.isEmpty(poi.getAddress())){
						tvAddress.setText(poi.getAddress());
					}else{
						llAddress.setVisibility(View.GONE);
					}
					tvParkNum.setText(poi.getEntralanes()+"");
					tvService.setText(poi.getRemark());
					this.setTitle(poi.getName());
				} catch (Exception e) {
				}
				// Requested after the details, whether or not they loaded, so that afterLocation
				// can start the nearby search.
				openLocation(true);
			}
		}
		tvAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both coordinates are required; coor_y is sent as latitude and coor_x as
				// longitude.
				if(poi!=null&&!TextUtils.isEmpty(poi.getCoor_x())&&!TextUtils.isEmpty(poi.getCoor_y())){
					HashMap<String, String> map=new HashMap<String, String>();
					map.put("name", poi.getName());
					map.put("address", poi.getAddress());
					map.put("latitude", poi.getCoor_y());
					map.put("longitude", poi.getCoor_x());
					Bundle bundle=new Bundle();
					bundle.putSerializable("object", map);
					openActivity( ShowMapActivity.class, bundle);
				}
			}
		});
	}
	@Override
	protected void afterLocation(AMapLocation location) {
		super.afterLocation(location);
		// Only the first fix is kept and later fixes are ignored, so the nearby search runs once
		// per screen.
		if(mLocation==null){
			mLocation=location;
			// Arguments are type, line id, station id and service-area id in that order; only the
			// last is filled, with poiid.
			new loadServiceNearTask().execute("","","",poiid);
		}
	}
	
	private class loadServiceNearTask extends AsyncTask<String, Integer, JSONObject>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			data.clear();
			// A status of "1" marks success; any other value shows the response's "reason" text as
			// a toast.
			if(JsonUtil.GetString(result, "status").equalsIgnoreCase("1")){
				try {
					JSONArray arr=result.getJSONArray("result");
					for (int i = 0; i < arr.length(); i++) {
						JSONObject object=arr.getJSONObject(i);
						HashMap<String, String> map=new HashMap<String, String>();
						map.put("name", JsonUtil.GetString(object, "name"));
						map.put("mark", JsonUtil.GetString(object, "mark"));
						map.put("weight", JsonUtil.GetString(object, "weight"));
						map.put("type", JsonUtil.GetString(object, "type"));
						map.put("typeName", JsonUtil.GetString(object, "typeName"));
						map.put("phone", JsonUtil.GetString(object, "phone"));
						map.put("address", JsonUtil.GetString(object, "address"));
						map.put("latitude", JsonUtil.GetString(object, "latitude"));
						map.put("longitude", JsonUtil.GetString(object, "longitude"));
						map.put("lineId", JsonUtil.GetString(object, "lineId"));
						map.put("stationId", JsonUtil.GetString(object, "stationId"));
						map.put("fwqId", JsonUtil.GetString(object, "fwqId"));
						// Each entry goes into data even when its row view is null, so data.size()
						// counts entries, not rows.
						data.add(map);
						View view=getServiceItem(map);
						if(view!=null){
							llContent.addView(view);
						}
					}
					// The nearby section is made visible only when at least one entry was parsed.
					if(data.size()>0){
						llNear.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
				}
			}else{
				showShortToast(JsonUtil.GetString(result, "reason"));
			}
		}
		
		@Override
		protected JSONObject doInBackground(String... params) {
			String type=params[0];
			String lineid=params[1];
			String stationid=params[2];
			String fwqid=params[3];
			return new PoiSiteWS().getServiceNear(type, lineid, stationid, fwqid);
		}
	}
	
	/**
	 * Builds one nearby row from an entry map and wires its name, phone and address taps. The
	 * result is null only if inflation itself fails; a later failure returns the partly filled
	 * row.
	 */
	private View getServiceItem(final HashMap<String, String> map) {
		View view = null;
		try {
			view = LayoutInflater.from(this).inflate(
					R.layout.view_item_station_mynear, null);
			ImageView imgType = (ImageView) view.findViewById(R.id.imgType);
			TextView tvAddress = (TextView) view.findViewById(R.id.tvAddress);
			TextView tvPhone = (TextView) view.findViewById(R.id.tvPhone);
			TextView tvName = (TextView) view.findViewById(R.id.tvName);
			TextView tvDistance = (TextView) view.findViewById(R.id.tvDistance);
			tvAddress.setText(map.get("address"));
			tvPhone.setText(map.get("phone"));
			tvName.setText(map.get("mark"));
			// Distance is AMapUtils' straight-line distance in metres divided by 1000, rounded to
			// two places by NumberUtil.round and given the kilometre unit; for example, 12345 m
			// becomes 12.345 before rounding.
			if (mLocation != null
					&& !TextUtils.isEmpty(map.get("latitude"))
					&& !TextUtils.isEmpty(map.get("longitude"))) {
				LatLng start = new LatLng(mLocation.getLatitude(),
						mLocation.getLongitude());
				LatLng end = new LatLng(ObjectHelper.Convert2Double(map
						.get("latitude")), ObjectHelper.Convert2Double(map
						.get("longitude")));
				String dis = NumberUtil.round(AMapUtils.calculateLineDistance(start,
						end) / (float) 1000, 2) + "公里";
				tvDistance.setText(dis);
			}
			// Only these four type values choose an icon; any other type keeps the image set in
			// the row layout.
			if ("scenic".equalsIgnoreCase(map.get("type"))) {
				imgType.setImageResource(R.drawable.ic_station_site);
			} else if ("food".equalsIgnoreCase(map.get("type"))) {
				imgType.setImageResource(R.drawable.ic_station_food);
			} else if ("hotel".equalsIgnoreCase(map.get("type"))) {
				imgType.setImageResource(R.drawable.ic_station_hotel);
			} else if ("ttc".equalsIgnoreCase(map.get("type"))) {
				imgType.setImageResource(R.drawable.ic_station_special);
			}
			tvName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("scenic".equalsIgnoreCase(map.get("type"))
							|| "food".equalsIgnoreCase(map.get("type"))
							|| "hotel".equalsIgnoreCase(map.get("type"))) {
					} else if ("ttc".equalsIgnoreCase(map.get("type"))) {
					}
					// Whatever the type, the tap opens ClassicListActivity with the type as "id",
					// a fixed title as "name" and the entry's mark as "keyword".
					Bundle bundle = new Bundle();
					bundle.putString("id", map.get("type"));
					bundle.putString("name", "全部商家");
					bundle.putString("keyword", map.get("mark"));
					openActivity( ClassicListActivity.class, bundle);
				}
			});
			tvPhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SystemUtil.CallPhone(ServiceDetailActivity.this,
							map.get("phone"));
				}
			});
			tvAddress.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This local map shadows the activity's data field and carries only the
					// entry's mark as name, plus its address and coordinates, to the map screen.
					HashMap<String, String> data=new HashMap<String, String>();
					data.put("name", map.get("mark"));
					data.put("address", map.get("address"));
					data.put("latitude", map.get("latitude"));
					data.put("longitude", map.get("longitude"));
					Bundle bundle=new Bundle();
					bundle.putSerializable("object", data);
					openActivity( ShowMapActivity.class, bundle);
				}
			});
		} catch (Exception ex) {
		}
		return view;
	}
}
