/*
 * Shows one toll station. onCreate reads poiid from the extras, loads the station and its road
 * from local DAL tables, and fills the title, road name, kilometre stake, address and lane counts.
 * It then starts two independent background requests. One fetches left, centre and right guidance
 * texts and highlights the matching icons. The other fetches nearby places, keeps each one as a
 * string map in data, and inflates a clickable row for each into llContent; a row opens a category
 * list, a phone call or a map.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.common.CommonMethod;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.model.RoadPoiMDL;
import com.belrero.cqgst.sqlservice.RoadOldDAL;
import com.belrero.cqgst.sqlservice.RoadPoiDAL;
import com.belrero.cqgst.webservice.PoiSiteWS;
import com.belrero.util.JsonUtil;
import com.belrero.util.ObjectHelper;
import com.belrero.util.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StationDetailActivity extends BaseActivity {
	TextView tvRoad,tvStack,tvAddress,tvExit,tvLeft,tvMid,tvRight;
	ImageView imgLeft,imgMid,imgRight;
	LinearLayout llNear,llContent;
	TableRow trAddress;
	
	/**
	 * data is cleared and refilled with one map per place each time the nearby-places result
	 * arrives.
	 */
	List<HashMap<String, String>> data;
	String poiid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_station_detail);
		tvRoad = (TextView) findViewById(R.id.tvRoad);
		tvStack = (TextView) findViewById(R.id.tvStack);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvExit = (TextView) findViewById(R.id.tvExit);
		tvLeft = (TextView) findViewById(R.id.tvLeft);
		tvMid = (TextView) findViewById(R.id.tvMid);
		tvRight = (TextView) findViewById(R.id.tvRight);
		imgLeft = (ImageView) findViewById(R.id.imgLeft);
		imgMid = (ImageView) findViewById(R.id.imgMid);
		imgRight = (ImageView) findViewById(R.id.imgRight);
		llNear = (LinearLayout) findViewById(R.id.llNear);
		llContent = (LinearLayout) findViewById(R.id.llContent);
		trAddress = (TableRow) findViewById(R.id.trAddress);

		data = new ArrayList<HashMap<String, String>>();
		
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			poiid = bundle.getString("poiid");
			// Nothing is loaded without a non-empty poiid, so the fields keep their layout
			// defaults.
			if (!TextUtils.isEmpty(poiid)) {
				// Any failure in the local lookup, such as a null row, is caught; the rest of the
				// header stays unfilled, but the two network tasks below still start.
				try {
					//收费站Dal
					RoadPoiDAL poi_dal = new RoadPoiDAL(this);
					// poiid is converted to an int for the POI table, and the POI's road id then
					// selects the road row.
					RoadPoiMDL poi_mdl = poi_dal.Select(ObjectHelper
							.Convert2Int(poiid));
					//旧版路段Dal
					RoadOldDAL roadold_dal = new RoadOldDAL(this);
					RoadOldMDL road_mdl = roadold_dal.Select(poi_mdl
							.getRoadOldId());
					
					setTitle(poi_mdl.getName());
					tvRoad.setText(road_mdl.getNewCode()
							+ road_mdl.getShortName());
					// Double.valueOf throws on a non-numeric miles value; the catch absorbs it and
					// leaves the address and lane text unset.
					tvStack.setText("K" + CommonMethod.Convert2Miles(Double.valueOf(poi_mdl.getMiles())));
					// An empty address hides the whole address row instead of showing a blank
					// value.
					if (TextUtils.isEmpty(poi_mdl.getAddress())) {
						trAddress.setVisibility(View.GONE);
					}
					else {
						tvAddress.setText(poi_mdl.getAddress());
					}
					// Builds two lines: exit lanes and exit ETC lanes, then entry lanes and entry
					// ETC lanes.
					tvExit.setText("出口车道数" + poi_mdl.getExportlanes()
							+ "/出口ETC车道数" + poi_mdl.getExportetclanes() + "\n入口车道数"
							+ poi_mdl.getEntralanes() + "/入口ETC车道数"
							+ poi_mdl.getEntraetclanes());
				} catch (Exception e) {
				}
				new loadStationGuidTask().execute(poiid);
				// Only the station id is given; the type, line id and service-area id are passed
				// as empty strings, in the order doInBackground reads them.
				new loadServiceNearTask().execute("",
						"", poiid, "");
			}
		}
	}

	/**
	 * 获取当前路段周边地点列表Item
	 */
	private View getServiceItem(final HashMap<String, String> map) {
		// Returns null if inflating or binding fails, and the caller skips null rows.
		View itemView = null;
		try {
			itemView = LayoutInflater.from(this).inflate(
					R.layout.view_item_station_mynear, null);
			ImageView imgType = (ImageView) itemView.findViewById(R.id.imgType);
			TextView tvAddress = (TextView) itemView
					.findViewById(R.id.tvAddress);
			TextView tvPhone = (TextView) itemView.findViewById(R.id.tvPhone);
			TextView tvName = (TextView) itemView.findViewById(R.id.tvName);
			tvAddress.setText(map.get("address"));
			tvPhone.setText(map.get("phone"));
			tvName.setText(map.get("mark"));
			// The type value picks the icon case-insensitively; any other type keeps the layout's
			// default image.
			if ("scenic".equalsIgnoreCase(map.get("type"))) {
				imgType.setImageResource(R.drawable.ic_station_site);
			} else if ("food".equalsIgnoreCase(map.get("type"))) {
				imgType.setImageResource(R.drawable.ic_station_food);
			} else if ("hotel".equalsIgnoreCase(map.get("type"))) {
				imgType.setImageResource(R.drawable.ic_station_hotel);
			} else if ("ttc".equalsIgnoreCase(map.get("type"))) {
				imgType.setImageResource(R.drawable.ic_station_special);
			}
			tvName.setOnClickListener(new View.OnClickListener() { //查看全部

						@Override
						public void onClick(View v) {
							// Uses the same type matching to choose a category name; an unknown
							// type sends an empty name.
							String typename = "";
							if ("scenic".equalsIgnoreCase(map.get("type"))) {
								typename = "景点";
							} else if ("food".equalsIgnoreCase(map.get("type"))) {
								typename = "美食";
							} else if ("hotel".equalsIgnoreCase(map.get("type"))) {
								typename = "酒店";
							} else if ("ttc".equalsIgnoreCase(map.get("type"))) {
								typename = "特产";
							}
							Bundle bundle = new Bundle();
							// ClassicListActivity receives the raw type as id, the category name,
							// and the place's mark as its search keyword.
							bundle.putString("id", map.get("type"));
							bundle.putString("name", typename);
							bundle.putString("keyword", map.get("mark"));
							openActivity(ClassicListActivity.class, bundle);
						}
					});
			tvPhone.setOnClickListener(new View.OnClickListener() { //点击电话

						@Override
						public void onClick(View v) {
							SystemUtil.CallPhone(StationDetailActivity.this,
									map.get("phone"));
						}
					});
			tvAddress.setOnClickListener(new View.OnClickListener() { //点击地址

						@Override
						public void onClick(View v) {
							// Only the name, address and coordinates are passed on, and the
							// coordinates stay strings exactly as received.
							HashMap<String, String> rel = new HashMap<String, String>();
							rel.put("name", map.get("mark"));
							rel.put("address", map.get("address"));
							rel.put("latitude", map.get("latitude"));
							rel.put("longitude", map.get("longitude"));

							Bundle bundle = new Bundle();
							// HashMap is Serializable, which lets the whole map travel in the
							// bundle.
							bundle.putSerializable("object", rel);
							openActivity(ShowMapActivity.class, bundle);
						}
					});
		} catch (Exception e) {
		}
		return itemView;
	}

	/**
	 * 获取当前收费站服务指引
	 * 
	 */
	private class loadStationGuidTask extends
			AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// Nothing is read until the status check passes. Each direction is updated only when
			// its text is non-empty, so a missing lane keeps its default text and icon.
			if (JsonUtil.GetJsonStatu(result)) {
				try {
					JSONArray arr = result.getJSONArray("data");
					// Only the first guidance entry in data is used.
					JSONObject json = arr.getJSONObject(0);
					String leadleft = JsonUtil.GetString(json, "leadleft");
					if (!TextUtils.isEmpty(leadleft)) {
						tvLeft.setText(leadleft);
						imgLeft.setImageResource(R.drawable.icon_station_left_f2);
					}
					String leadcenter = JsonUtil.GetString(json, "leadcenter");
					if (!TextUtils.isEmpty(leadcenter)) {
						tvMid.setText(leadcenter);
						imgMid.setImageResource(R.drawable.icon_station_mid_f2);
					}

					String leadright = JsonUtil.GetString(json, "leadright");
					if (!TextUtils.isEmpty(leadright)) {
						tvRight.setText(leadright);
						imgRight.setImageResource(R.drawable.icon_station_right_f2);
					}
				} catch (Exception e) {
				}
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String poiid = params[0];
			// Runs off the UI thread; the raw response goes to onPostExecute unchecked, and the
			// status check is done there.
			return new PoiSiteWS().getStationGuid(poiid);
		}
	}

	/**
	 * 获取当前路段周边地点
	 * 
	 */
	private class loadServiceNearTask extends
			AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			data.clear();

			// The status is read as a string and matched against "1"; any other value shows the
			// response's reason text as a short toast.
			String status = JsonUtil.GetString(result, "status");
			if (status.equalsIgnoreCase("1")) {
				try {
					// Places are read from the result key, not from data as the guidance response
					// is.
					JSONArray arr = result.getJSONArray("result");
					// Each place adds one map and one row, so three places give three rows; a
					// parse error midway keeps the rows already added.
					for (int i = 0; i < arr.length(); i++) {
						JSONObject json = arr.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("name", JsonUtil.GetString(json, "name"));
						map.put("mark", JsonUtil.GetString(json, "mark"));
						map.put("weight", JsonUtil.GetString(json, "weight"));
						map.put("type", JsonUtil.GetString(json, "type"));
						map.put("typeName",
								JsonUtil.GetString(json, "typeName"));
						map.put("phone", JsonUtil.GetString(json, "phone"));
						map.put("address", JsonUtil.GetString(json, "address"));
						map.put("latitude",
								JsonUtil.GetString(json, "latitude"));
						map.put("longitude",
								JsonUtil.GetString(json, "longitude"));
						map.put("lineid", JsonUtil.GetString(json, "lineid"));
						map.put("stationid",
								JsonUtil.GetString(json, "stationid"));
						map.put("fwqid", JsonUtil.GetString(json, "fwqid"));
						data.add(map);

						// 把模板添加进Layout
						View itemView = getServiceItem(map);
						if (itemView != null)
							llContent.addView(itemView);
					}
					// The nearby section is made visible only when at least one place was parsed.
					if (data.size() > 0)
						llNear.setVisibility(View.VISIBLE);
				} catch (Exception e) {
				}
			} else {
				showShortToast(JsonUtil.GetString(result, "reason"));
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// The order of the parameters must match the execute call: type, line id, station id,
			// service-area id.
			String type = params[0];
			String lineid = params[1];
			String stationid = params[2];
			String fwqid = params[3];
			return new PoiSiteWS().getServiceNear(type, lineid, stationid, fwqid);
		}
	}

}
