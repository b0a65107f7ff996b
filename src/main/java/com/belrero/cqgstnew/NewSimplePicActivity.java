/*
 * Loads the first sketch map from SimplePicWS, shows it scaled up to screen width, and places a
 * tappable label over it for each of that map's roads, colored by the road's event and
 * construction counts. The background task fetches the map list, takes the image from the
 * LoadPageSettingDAL store or downloads and stores it, decodes it, then fetches traffic. The UI
 * step sizes the image and calls addRoads with the same scale. A missing map or image shows the
 * load-fail state; missing traffic shows only a note. The task is cancelled in onDestroy if it is
 * still running.
 */
package com.belrero.cqgstnew;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.model.LoadPageSettingMDL;
import com.belrero.cqgst.sqlservice.LoadPageSettingDAL;
import com.belrero.cqgst.util.ObjectHelper;
import com.belrero.cqgst.webservice.SimplePicWS;
import com.belrero.util.DensityHelper;
import com.belrero.util.JsonUtil;
import com.belrero.widget.image.SimpleHttpDownloader;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 路况简图：启动时同步的高速简图，每条道路的标签按路况着色（畅通绿、施工橙、事件红），点标签看该路的事件和施工数
 */
public class NewSimplePicActivity extends BaseActivity {
	FrameLayout flMap;
	ImageView imgMap;
	TextView tvMapName;
	TextView tvRoadState;
	/**
	 * Kept so onDestroy can cancel a load that is still running.
	 */
	loadMapTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_simplepic);
		setTitle("路况简图");
		flMap = (FrameLayout) findViewById(R.id.flMap);
		imgMap = (ImageView) findViewById(R.id.imgMap);
		tvMapName = (TextView) findViewById(R.id.tvMapName);
		tvRoadState = (TextView) findViewById(R.id.tvRoadState);
		task = new loadMapTask();
		task.execute("");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A cancelled AsyncTask runs onCancelled instead of onPostExecute, so no views are touched
		// after the screen is destroyed.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
	}

	/**
	 * 简图图片：先取启动时存下的（id 为 "mapid"+编号），没有时按地址下载并存起来
	 */
	private byte[] getMapImage(JSONObject map) {
		// The store key joins the prefix and the map id; mapid "3" gives "mapid3".
		String id = "mapid" + JsonUtil.GetString(map, "mapid");
		LoadPageSettingDAL dal = new LoadPageSettingDAL(this);
		LoadPageSettingMDL saved = dal.Select(id);
		// A stored image is used only when it has at least one byte.
		if (saved != null && saved.getImageStreamString() != null && saved.getImageStreamString().length > 0) {
			return saved.getImageStreamString();
		}
		String url = JsonUtil.GetString(map, "filename");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new SimpleHttpDownloader().downloadToLocalStreamByUrl(url, out);
		byte[] data = out.toByteArray();
		// Only a non-empty download is stored, so a failed download is tried again next time; the
		// empty array is still returned and the task treats it as failure.
		if (data.length > 0) {
			LoadPageSettingMDL mdl = new LoadPageSettingMDL();
			mdl.setId(id);
			mdl.setName(url);
			mdl.setText(JsonUtil.GetString(map, "name"));
			mdl.setImageStreamString(data);
			dal.Insert(mdl);
		}
		return data;
	}

	private class loadMapTask extends AsyncTask<String, Integer, Object[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setPageLoading();
		}

		@Override
		protected Object[] doInBackground(String... params) {
			SimplePicWS ws = new SimplePicWS();
			JSONObject maps = ws.getSimplePic();
			JSONArray arr = JsonUtil.GetArr(maps, "data");
			// The status must be good and the data array present and non-empty; only element 0 is
			// used.
			if (!JsonUtil.GetJsonStatu(maps) || arr == null || arr.length() == 0) {
				return null;
			}
			JSONObject map = arr.optJSONObject(0);
			byte[] image = getMapImage(map);
			if (image.length == 0) {
				return null;
			}
			// decodeByteArray returns null for bytes that are not an image, which onPostExecute
			// checks through result[1].
			Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
			JSONObject traffic = ws.getPicTraffic();
			// A failed traffic call does not fail the page; the map is still shown, just without
			// road labels.
			if (!JsonUtil.GetJsonStatu(traffic)) {
				traffic = null;
			}
			// Order matters to onPostExecute: map JSON, bitmap, then traffic or null.
			return new Object[] { map, bitmap, traffic };
		}

		@Override
		protected void onPostExecute(Object[] result) {
			super.onPostExecute(result);
			setPageEndLoading();
			if (result == null || result[1] == null) {
				setPageLoadFail();
				return;
			}
			JSONObject map = (JSONObject) result[0];
			Bitmap bitmap = (Bitmap) result[1];
			tvMapName.setText(JsonUtil.GetString(map, "name"));
			// 简图按屏幕宽度放大，标签位置随之换算
			float scale = Math.max(1f, (float) DensityHelper.getScreenWidth(NewSimplePicActivity.this) / bitmap.getWidth());
			// scale is never below 1, so a narrow image is enlarged to screen width and a wide one
			// keeps its size; a 360-px-wide image on a 1080-px screen gives scale 3.
			imgMap.setImageBitmap(bitmap);
			imgMap.setLayoutParams(new FrameLayout.LayoutParams((int) (bitmap.getWidth() * scale),
					(int) (bitmap.getHeight() * scale)));
			if (result[2] == null) {
				tvRoadState.setText("暂无路况信息");
			} else {
				tvRoadState.setText("点击道路查看路况");
				// Passing this map's id lets addRoads skip roads that belong to other maps.
				addRoads(JsonUtil.GetArr((JSONObject) result[2], "data"), JsonUtil.GetString(map, "mapid"), scale);
			}
		}
	}

	private void addRoads(JSONArray roads, String mapid, float scale) {
		if (roads == null) {
			return;
		}
		for (int i = 0; i < roads.length(); i++) {
			JSONObject road = roads.optJSONObject(i);
			// Roads belonging to other maps in the same reply are skipped.
			if (!mapid.equals(JsonUtil.GetString(road, "mapid"))) {
				continue;
			}
			final String name = JsonUtil.GetString(road, "shortname");
			// The counts are parsed from the reply's text values, then captured by the click
			// handler below.
			final int events = ObjectHelper.Convert2Int(JsonUtil.GetString(road, "event"));
			final int works = ObjectHelper.Convert2Int(JsonUtil.GetString(road, "construction"));
			TextView label = (TextView) LayoutInflater.from(this).inflate(R.layout.view_simplepic_road, flMap, false);
			label.setText(name);
			int color = R.color.traffic_road_clear;
			// Events take precedence over construction: a road with 2 events and 1 work zone gets
			// the event color, and only roads with neither get the clear color.
			if (events > 0) {
				color = R.color.traffic_road_event;
			} else if (works > 0) {
				color = R.color.traffic_road_works;
			}
			label.setBackgroundColor(getResources().getColor(color));
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			// Coordinates are in image pixels, so they are multiplied by the same scale as the
			// image; x=100 at scale 3 gives a left margin of 300.
			params.leftMargin = (int) (ObjectHelper.Convert2Int(JsonUtil.GetString(road, "x")) * scale);
			params.topMargin = (int) (ObjectHelper.Convert2Int(JsonUtil.GetString(road, "y")) * scale);
			label.setLayoutParams(params);
			label.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A road with no events and no works reads as clear; otherwise both counts are
					// shown.
					if (events == 0 && works == 0) {
						tvRoadState.setText(name + "：道路畅通");
					} else {
						tvRoadState.setText(name + "：突发事件" + events + "起，施工" + works + "处");
					}
				}
			});
			flMap.addView(label);
		}
	}
}
