/*
 * Shows one toll route handed over by another screen as a JSON string. onCreate calls init to bind
 * the views and the list adapter, then loadData parses the JSON into a single TrafficPriceMDL.
 * setRouteAndPrice turns that model into one list row of station names plus distance, and
 * showPrice fills the five price views from it. getSplitRoad resolves the station IDs through
 * RoadPoiDAL and also sets the screen title. init must run before loadData, because loadData
 * writes into dataMap and the price views that init creates.
 */
package com.belrero.cqgstnew;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.model.AreaMDL;
import com.belrero.cqgst.model.RoadMDL;
import com.belrero.cqgst.model.RoadPoiMDL;
import com.belrero.cqgst.model.StationMDL;
import com.belrero.cqgst.model.TrafficPriceMDL;
import com.belrero.cqgst.sqlservice.AreaDAL;
import com.belrero.cqgst.sqlservice.RoadDAL;
import com.belrero.cqgst.sqlservice.RoadPoiDAL;
import com.belrero.cqgst.sqlservice.StationDAL;
import com.belrero.cqgst.util.ObjectHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficPriceActivity extends BaseActivity implements View.OnClickListener {

	ListView lvRoute;
	TextView tvPrice1, tvPrice2, tvPrice3, tvPrice4, tvPrice5;

	List<StationMDL> stationMDLs;
	List<RoadMDL> roadMDLs;
	List<AreaMDL> areaMDLs;
	List<TrafficPriceMDL> trafficPriceMDLs;

	List<Map<String, String>> dataMap;
	SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_trafficprice);
		init();
		loadData();
	}

	private void init() {
		
		lvRoute = (ListView) findViewById(R.id.lvRoute);
		tvPrice1 = (TextView) findViewById(R.id.tvPrice1);
		tvPrice2 = (TextView) findViewById(R.id.tvPrice2);
		tvPrice3 = (TextView) findViewById(R.id.tvPrice3);
		tvPrice4 = (TextView) findViewById(R.id.tvPrice4);
		tvPrice5 = (TextView) findViewById(R.id.tvPrice5);

		areaMDLs = (new AreaDAL(this)).Select();
		roadMDLs = (new RoadDAL(this)).Select();
		stationMDLs = (new StationDAL(this)).Select();

		dataMap = new ArrayList<Map<String, String>>();
		adapter = new SimpleAdapter(this, dataMap,
				R.layout.view_item_trafficprice, new String[] { "content" },
				new int[] { R.id.tvRouteInfo });
		lvRoute.setAdapter(adapter);
	}

	private void loadData() {
		// The route record arrives under the "content" extra, the same key the route list screen
		// fills with a row's raw JSON when it is tapped.
		String content=(String) this.getIntent().getExtras().getString("content");
		JSONObject j=null;
		// A missing key throws JSONException and a non-numeric value throws NumberFormatException;
		// both are only printed, so setRouteAndPrice never runs and neither the list nor the price
		// views are filled.
		try {
			j = new JSONObject(content);
			TrafficPriceMDL priceMDL = new TrafficPriceMDL();
			double money1=Double.parseDouble(j.getString("money1"));
			priceMDL.setMoney1(money1);
			money1=Double.parseDouble(j.getString("money2"));
			priceMDL.setMoney2(money1);
			money1=Double.parseDouble(j.getString("money3"));
			priceMDL.setMoney3(money1);
			money1=Double.parseDouble(j.getString("money4"));
			priceMDL.setMoney4(money1);
			money1=Double.parseDouble(j.getString("money5"));
			priceMDL.setMoney5(money1);
			// The received value is divided by 1000 before storage, e.g. "12500" becomes 12.5,
			// which setRouteAndPrice shows with the kilometre unit.
			priceMDL.setMiles(Double.parseDouble(j.getString("miles"))/1000);
			priceMDL.setSplitRoadStationComb(j.getString("splitroadstationcomb"));
			priceMDL.setSplitRoadComb(j.getString("splitroadcomb"));
			int flagstationno=Integer.parseInt(j.getString("flagstationno"));
			priceMDL.setFlagStationNo(flagstationno);

			// The list holds exactly this one model, which is why setRouteAndPrice calls showPrice
			// with index 0.
			trafficPriceMDLs = new ArrayList<TrafficPriceMDL>();
			trafficPriceMDLs.add(priceMDL);
			setRouteAndPrice();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	

	private void setRouteAndPrice() {
		for (TrafficPriceMDL p : trafficPriceMDLs) {
			String route = "";

			route += getSplitRoad(p.getSplitRoadStationComb()) + "\n";
			
			
			route+="全程约"+p.getMiles()+"公里"+"\n";
			
			Map<String, String> data = new HashMap<String, String>();
			data.put("content", route);
			dataMap.add(data);
		}

		showPrice(0);
	}

	/**
	 * 将逗号分隔的站点ID转换为路线站名，并将标题设为“起点-终点”
	 * @param splitStr
	 * @return
	 */
	private String getSplitRoad(String splitStr) {
		String resultString = "";
		
		// Each comma-separated part is parsed as an int ID and looked up on its own, and IDs with
		// no record are skipped. Example: "3,7,9" naming A, B and C yields "A>B>C" with title
		// "A-C"; a single ID "3" hits both branches and yields "A" with title "A-A".
		String[] arrString = splitStr.split(",");
		String titleString = "";
		for (int c = 0; c < arrString.length; c++) {
			RoadPoiMDL roadPoiMDL=(new RoadPoiDAL(this)).Select(ObjectHelper
					.Convert2Int(arrString[c]));
			
			if(roadPoiMDL!=null){
				if (c == 0) {
					titleString = roadPoiMDL.getName();	
				}
				if (c != arrString.length - 1) {
					resultString += roadPoiMDL.getName() + ">";
				} else {
					titleString += "-" + roadPoiMDL.getName();
					resultString += roadPoiMDL.getName();
				}
			}
			
		}
		// The title is set even when no ID resolved, in which case it and the returned string are
		// both empty.
		setTitle(titleString);
		return resultString;
	}

	/**
	 * The five money values of entry p go to tvPrice1 through tvPrice5 in order, as plain double
	 * text such as "25.0".
	 */
	private void showPrice(int p) {
		tvPrice1.setText(String.valueOf(trafficPriceMDLs.get(p).getMoney1()));
		tvPrice2.setText(String.valueOf(trafficPriceMDLs.get(p).getMoney2()));
		tvPrice3.setText(String.valueOf(trafficPriceMDLs.get(p).getMoney3()));
		tvPrice4.setText(String.valueOf(trafficPriceMDLs.get(p).getMoney4()));
		tvPrice5.setText(String.valueOf(trafficPriceMDLs.get(p).getMoney5()));
	}

	@Override
	public void onClick(View arg0) {
	}

}
