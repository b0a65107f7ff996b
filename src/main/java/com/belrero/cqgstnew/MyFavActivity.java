/*
 * Shows a logged-in user's two favourite lists, highways and camera snapshots, as two pages of a
 * ViewPager kept in step with a two-button RadioGroup. Each page is filled by its own AsyncTask:
 * the highway task joins the user's favourite road ids, reads those roads from the local database
 * and merges in per-road event counts from a web service, while the camera task fetches the
 * favourite camera list. The shared right title button changes label and tag with the page and, on
 * the snapshot page, toggles a delete mode tracked by isClicked. Smaller tasks like, unlike or
 * delete a camera favourite and refresh the grid afterwards.
 */
package com.belrero.cqgstnew;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.amap.api.location.AMapLocation;
import com.google.gson.reflect.TypeToken;
import com.belrero.adapter.FragmentAdapter;
import com.belrero.cqgst.common.AllEntitiesOperater;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.fragment.HighRoadFragment;
import com.belrero.cqgst.model.CctvMDL;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgst.sqlservice.RoadOldDAL;
import com.belrero.cqgst.util.DataTrasferUtil;
import com.belrero.cqgst.webservice.CctvWS;
import com.belrero.cqgst.webservice.EventWS;
import com.belrero.cqgst.webservice.UserWS;
import com.belrero.dialog.CCTVDialog;
import com.belrero.entity.CCTV;
import com.belrero.fragments.BaseFragment;
import com.belrero.fragments.CCTVGridViewFragment;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.util.ObjectHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFavActivity extends BaseActivity implements View.OnClickListener {

	RadioGroup rgbHighWay;
	RadioButton rbHighWayFav, rbSnapShotFav;

	HighRoadFragment favRoadListView;

	CCTVGridViewFragment favCCTVView;

	FavRoadListTask favRoadListTask;
	FavCCTVTask favCCTVTask;

	String userid;

	ViewPager pager;
	FragmentAdapter adapter;
	List<Fragment> views;

	CctvWS cctvWS;

	/**
	 * Set by onClick while the snapshot grid shows its delete controls; page switches and an empty
	 * camera result reset it so the grid and button label agree.
	 */
	boolean isClicked = false;// 判断是否点击编辑
	List<String> roadids;// 收藏高速公路id
	List<String> serviceids;// 高速服务区id
	List<String> stationids;// 高速收费站id
	boolean isFavRoadFirst = true, isFavCCTVFirst = true;
	boolean isFirstLoad = true;
	JSONObject eventJson = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBaseContentLayout(R.layout.activity_highwayroadlist);
		init();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume the road list loads after a 500 ms delay and the highway radio
		// button is checked, which moves the pager to page 0 through GetCheckedChanged; later
		// resumes, such as returning from FavRoadActivity, reload the road list at once so new
		// favourites appear.
		if (isFirstLoad) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					loadFavRoadList();
					rbHighWayFav.setChecked(true);
				}
			}, 500);
			isFirstLoad = false;
		} else {
			loadFavRoadList();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private void init() {

		this.setTitle("高速快览");
		GlobalData.isTrafficEvent = false;

		rgbHighWay = (RadioGroup) this.findViewById(R.id.rgbHighWay);
		rbHighWayFav = (RadioButton) this.findViewById(R.id.rbHighWayFav);
		rbSnapShotFav = (RadioButton) this.findViewById(R.id.rbSnapShotFav);
		pager = (ViewPager) this.findViewById(R.id.pager);

		rbHighWayFav.setText("我的高速");
		rbSnapShotFav.setText("我的快拍");

		if (this.getCurrApplication().isLogin()) {
			this.getRightButton().setVisibility(View.VISIBLE);
			this.getRightButton().setBackgroundResource(0);
			this.getRightButton().setText("关注");
			this.getRightButton().setTextColor(Color.WHITE);
		}
		// The tag, not the visible text, tells onClick which action the button performs; it is set
		// even when the user is not logged in.
		this.getRightButton().setTag("高速收藏");
		this.getRightButton().setOnClickListener(this);

		cctvWS = new CctvWS();

		views = new ArrayList<Fragment>();
		adapter = new FragmentAdapter(this.getSupportFragmentManager(), views);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// Page 0 is the highway list and page 1 the snapshot grid, in the order loadData
				// adds them; each page change reloads that page's data.
				if (index == 0) {
					rbHighWayFav.setChecked(true);
					if (MyFavActivity.this.getCurrApplication().isLogin()) {
						MyFavActivity.this.getRightButton().setVisibility(View.VISIBLE);
						MyFavActivity.this.getRightButton().setText("关注");
						MyFavActivity.this.getRightButton().setBackgroundResource(0);
						MyFavActivity.this.getRightButton().setTag("高速收藏");
					}
					loadFavRoadList();

				} else {
					rbSnapShotFav.setChecked(true);
					if (MyFavActivity.this.getCurrApplication().isLogin()) {
						MyFavActivity.this.getRightButton().setText("编辑");
						MyFavActivity.this.getRightButton().setBackgroundResource(0);
						MyFavActivity.this.getRightButton().setTag("快拍收藏");
						MyFavActivity.this.getRightButton().setVisibility(View.VISIBLE);
					} else {
						MyFavActivity.this.getRightButton().setVisibility(View.INVISIBLE);
					}
					// Leaving the grid in delete mode while it reloads would leave the button and
					// the grid out of step, so the mode is cleared first.
					if (isClicked == true) {
						isClicked = false;
						favCCTVView.hideDelete();
					}
					loadFavCCTV();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		rgbHighWay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				GetCheckedChanged();
			}
		});

	}

	/**
	 * 获取收藏列表
	 */
	private void loadData() {

		// The two fragments are added to the adapter in this order, which fixes page index 0 for
		// roads and 1 for cameras.
		favRoadListView = new HighRoadFragment();
		favRoadListView.setFav(true);

		favCCTVView = new CCTVGridViewFragment(this);
		favCCTVView.setMode(CCTVGridViewFragment.MODE_ONE_IMG);

		favRoadListTask = new FavRoadListTask();
		favCCTVTask = new FavCCTVTask();

		// The page number passed to load is not used; a refresh always reloads the whole
		// favourites list.
		favRoadListView.setRefreshInterface(new BaseFragment.IFragmentRefreshInterface() {

			@Override
			public void load(int page) {
				// A new task replaces the old one whenever the old one has already been started.
				if (favRoadListTask.getStatus() != AsyncTask.Status.PENDING)
					favRoadListTask = new FavRoadListTask();
				favRoadListTask.execute(userid);
			}
		});

		favCCTVView.setRefreshInterface(new BaseFragment.IFragmentRefreshInterface() {

			@Override
			public void load(int page) {
				// The camera refresh goes through loadFavCCTV, so it repeats the login check and
				// builds a new task.
				loadFavCCTV();
			}
		});

		views.add(favRoadListView);
		views.add(favCCTVView);
		adapter.notifyDataSetChanged();

	}

	private void setAllEventCount(JSONObject jObject) {
		try {
			JSONArray jarrdata = jObject.getJSONArray("data");
			RoadOldDAL roadDAL = new RoadOldDAL(this);
			List<RoadOldMDL> mdlRoads = roadDAL.Select();

			for (int i = 0; i < jarrdata.length(); i++) {
				JSONObject jo = (JSONObject) jarrdata.opt(i);
				int roadoldid = ObjectHelper.Convert2Int(JsonUtil.GetString(jo, "roadoldid"));
				int eventCount = ObjectHelper.Convert2Int(JsonUtil.GetString(jo, "type1"));
				int conCount = ObjectHelper.Convert2Int(JsonUtil.GetString(jo, "type2"));

				RoadOldMDL mdlRoad = AllEntitiesOperater.GetRoadOldByID(roadoldid, mdlRoads);
				if (mdlRoad != null) {
					mdlRoad.setConCount(conCount);
					mdlRoad.setEventCount(eventCount);
				}
			}
			favRoadListView.loadData(mdlRoads);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * An AsyncTask can run only once, and loadData has already set the field, so each call here
	 * builds a new task before executing it. Without a login the list shows its no-data state
	 * instead; an empty user id loads nothing.
	 */
	private void loadFavRoadList() {
		if (this.getCurrApplication().isLogin()) {
			userid = this.getCurrApplication().getUserLoginer().getUserid();
			if (!"".equals(userid)) {
				if (favRoadListTask != null)
					favRoadListTask = new FavRoadListTask();
				favRoadListTask.execute(userid);
				isFavRoadFirst = false;
			}
		} else {
			favRoadListView.setLoadingNOdata();
		}
	}

	/**
	 * Works like loadFavRoadList but for the camera grid, again using a new task each call.
	 */
	private void loadFavCCTV() {
		if (this.getCurrApplication().isLogin()) {
			userid = this.getCurrApplication().getUserLoginer().getUserid();
			if (!"".equals(userid)) {
				if (favCCTVTask != null)
					favCCTVTask = new FavCCTVTask();
				favCCTVTask.execute(userid);
				isFavCCTVFirst = false;
			}
		} else {
			favCCTVView.setLoadingNOdata();
		}
	}

	/**
	 * Moves the pager to match the checked radio button. Setting the current page fires
	 * onPageSelected, which checks the same button again; that causes no loop because checking an
	 * already checked button does not raise another change.
	 */
	private void GetCheckedChanged() {
		if (rbHighWayFav.isChecked()) {
			pager.setCurrentItem(0);
			if (this.getCurrApplication().isLogin()) {
				this.getRightButton().setVisibility(View.VISIBLE);
				this.getRightButton().setText("关注");
				this.getRightButton().setBackgroundResource(0);
				this.getRightButton().setTextColor(Color.WHITE);
				this.getRightButton().setTag("高速收藏");
			} else {
				this.getRightButton().setVisibility(View.INVISIBLE);
			}

		} else if (rbSnapShotFav.isChecked()) {
			pager.setCurrentItem(1);
			if (this.getCurrApplication().isLogin()) {
				this.getRightButton().setText("编辑");
				this.getRightButton().setBackgroundResource(0);
				this.getRightButton().setTextColor(Color.WHITE);
				this.getRightButton().setTag("快拍收藏");
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBaseRight) {
			// The tag "高速收藏" means the highway page is active and opens the favourite road editor;
			// any other tag toggles the snapshot delete mode between "编辑" and "完成".
			if ("高速收藏".equals(v.getTag().toString())) {
				openActivity(FavRoadActivity.class);
			} else {
				if (!isClicked) {
					this.getRightButton().setText("完成");
					this.getRightButton().setBackgroundResource(0);
					this.getRightButton().setTextColor(Color.WHITE);
					favCCTVView.showDelete();
					isClicked = true;
				} else {
					this.getRightButton().setText("编辑");
					this.getRightButton().setBackgroundResource(0);
					this.getRightButton().setTextColor(Color.WHITE);
					favCCTVView.hideDelete();
					isClicked = false;
				}
			}
		}
	}

	/**
	 * Holds the roads it reads in doInBackground in a field so onPostExecute can merge event
	 * counts into the same objects.
	 */
	private class FavRoadListTask extends AsyncTask<String, Integer, JSONObject> {

		List<RoadOldMDL> roads;

		@Override
		protected void onPostExecute(JSONObject jObject) {
			super.onPostExecute(jObject);

			favRoadListView.setEndLoading();

			// The event JSON is matched to favourite roads by roadoldid: type1 becomes the event
			// count and type2 the congestion count. Entries for roads the user has not marked as
			// favourite find no match and are skipped.
			if (jObject != null) {
				try {
					JSONArray jarrdata = jObject.getJSONArray("data");

					for (int i = 0; i < jarrdata.length(); i++) {
						JSONObject jo = (JSONObject) jarrdata.opt(i);
						int roadoldid = ObjectHelper.Convert2Int(JsonUtil.GetString(jo, "roadoldid"));
						int eventCount = ObjectHelper.Convert2Int(JsonUtil.GetString(jo, "type1"));
						int conCount = ObjectHelper.Convert2Int(JsonUtil.GetString(jo, "type2"));

						RoadOldMDL mdlRoad = AllEntitiesOperater.GetRoadOldByID(roadoldid, roads);
						if (mdlRoad != null) {
							mdlRoad.setConCount(conCount);
							mdlRoad.setEventCount(eventCount);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Roads are shown whenever the database returned them, even when the event request
			// failed and onPostExecute received null, in which case the counts are left as they
			// are.
			if (roads != null) {
				favRoadListView.loadData(roads);
			} else {
				favRoadListView.setLoadingNOdata();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			favRoadListView.setLoading();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			try {
				String userid = params[0];
				UserWS userWS = new UserWS();
				JSONObject jObject = userWS.GetUserHighWayFav(userid);
				// Favourite ids are joined with commas for the database query, for example ids 3
				// and 7 from the service give "3,7".
				String roadids = "";
				if (JsonUtil.GetJsonStatu(jObject)) {
					JSONArray jarr = jObject.getJSONArray("data");
					for (int i = 0; i < jarr.length(); i++) {
						JSONObject jobj = (JSONObject) jarr.opt(i);
						if (i == 0)
							roadids = roadids + JsonUtil.GetJsonString(jobj.getString("roadoldid"));
						else
							roadids = roadids + "," + JsonUtil.GetJsonString(jobj.getString("roadoldid"));
					}
				}

				// A null result is returned when there are no favourites, no matching local roads,
				// or a failed event request; any exception is treated the same way.
				if (roadids != null && !roadids.equals("")) {
					RoadOldDAL dal = new RoadOldDAL(MyFavActivity.this);
					roads = dal.Select(roadids);
					if (roads != null && roads.size() > 0) {
						EventWS eventWS = new EventWS();
						JSONObject eventJson = eventWS.GetRoadOldEvent();

						if (JsonUtil.GetJsonStatu(eventJson))
							return eventJson;
						else
							return null;
					} else
						return null;
				} else {
					return null;
				}
			} catch (Exception e) {
				return null;
			}
		}
	}

	private class FavCCTVTask extends AsyncTask<String, Integer, List<CctvMDL>> {

		@Override
		protected void onPostExecute(List<CctvMDL> cctvmdls) {
			super.onPostExecute(cctvmdls);

			favCCTVView.setEndLoading();

			// A null list covers both a failed request and a non-success status; the grid shows no
			// data, edit mode is left, and the right button is hidden since there is nothing to
			// edit.
			if (cctvmdls == null) {
				favCCTVView.setLoadingNOdata();
				if (isClicked == true) {
					isClicked = false;
					setRightRes(R.drawable.btn_edit_selector);
				}
				if (getRightButton().getVisibility() == View.VISIBLE)
					getRightButton().setVisibility(View.INVISIBLE);
			} else {
				if (getRightButton().getVisibility() == View.INVISIBLE)
					getRightButton().setVisibility(View.VISIBLE);

				List<CCTV> cctvs = DataTrasferUtil.getFavCCTV(cctvmdls, MyFavActivity.this);
				// The callbacks are installed on each successful load before the data is handed to
				// the grid.
				favCCTVView.setInterface(new CCTVDialog.ICCTVDialogInfaterface() {

					@Override
					public void onRightClick(CCTV cctv, int index) {

					}

					@Override
					public void onLeftClick(CCTV cctv, CompoundButton cb, boolean isCheck) {
						UserMDL umdl = getCurrApplication().getUserLoginer();
						// tempButton passes the toggled checkbox to the like task, whose
						// onPreExecute copies it on the UI thread during execute, so a later click
						// cannot replace it for this request.
						tempButton = cb;

						if (umdl == null) {
							showShortToast("请先登录");
							// Without a logged-in user the checkbox is flipped back to the state
							// it had before the tap.
							cb.setChecked(isCheck ? false : true);
						} else {
							String UserID = umdl.getUserid();
							String CctvID = cctv.getPoiId();
							CCTVLikeOrUnLikeTask ll = new CCTVLikeOrUnLikeTask();
							ll.execute(UserID, CctvID, isCheck ? "like" : "unlike");
						}

					}

					@Override
					public void delFav(String pid) {
						new deletefavcctv().execute(pid);

					}
				});
				favCCTVView.loadData(cctvs);
				// When the grid reloads while delete mode is on, the delete controls are shown
				// again for the new items.
				if (isClicked && cctvs.size() > 0)
					favCCTVView.showDelete();
			}
		}

		@Override
		protected void onPreExecute() {
			favCCTVView.setLoading();
			super.onPreExecute();
		}

		@Override
		protected List<CctvMDL> doInBackground(String... userids) {
			String userid = userids[0];
			CctvWS cctvws = new CctvWS();
			List<CctvMDL> cctvMDLs = null;
			try {
				JSONObject js = cctvws.getFavouriteCCTV(userid);
				if (JsonUtil.GetJsonStatu(js)) {
					cctvMDLs = JsonTransfer.fromJson(js, new TypeToken<List<CctvMDL>>() {
					}.getType());
				} else {
					return null;
				}
			} catch (Exception e) {
				return null;
			}
			return cctvMDLs;
		}
	}

	/**
	 * Adds or removes a camera favourite depending on the third argument and reports the outcome
	 * with a toast.
	 */
	class CCTVLikeOrUnLikeTask extends AsyncTask<String, String, JSONObject> {
		CompoundButton button;
		boolean like;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			button = tempButton;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (JsonUtil.GetJsonStatu(result)) {
				showShortToast("操作成功！");
			} else {
				showShortToast("操作失败！");
				// On failure the checkbox is reverted: a failed "like" unchecks it and a failed
				// "unlike" checks it again.
				button.setChecked(!like);
			}

			super.onPostExecute(result);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject js;
			// The third argument is compared ignoring case, so "Like" counts as a like; any other
			// value is treated as an unlike.
			like = params[2].equalsIgnoreCase("like");
			if (params[2].equalsIgnoreCase("like")) {
				js = cctvWS.addFavouriteCCTV(params[0], params[1]);
			} else {
				js = cctvWS.deleteFavouriteCCTV(params[0], params[1]);
			}

			return js;
		}
	}

	@Override
	protected void afterLocation(AMapLocation location) {
		super.afterLocation(location);
		// Keeps the most recent location delivered by the base activity.
		mLocation = location;
	}

	AMapLocation mLocation;

	CompoundButton tempButton;

	 /**
	  * Deletes one camera favourite for the user whose id was stored by the last load call.
	  */
	 class deletefavcctv extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {

			return new CctvWS().deleteFavouriteCCTV(userid, params[0]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// Only a successful delete triggers a new FavCCTVTask to refresh the grid; a failure
			// leaves the grid unchanged with no message.
			if (JsonUtil.GetJsonStatu(result)) {
				showShortToast("取消收藏成功！");
				new FavCCTVTask().execute(userid);
			}

			super.onPostExecute(result);
		}
	}
}
