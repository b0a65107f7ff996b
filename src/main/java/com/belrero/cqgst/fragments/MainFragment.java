/*
 * Builds the home screen: an image carousel with dot indicators and captions at the top, a
 * flipping ticker of notices below it, and a grid of home buttons that each log an analytics event
 * and open another activity. onCreateView inflates the view once and caches it, sizes the layout
 * from the screen dimensions, then loadData starts the advert fetch and, if a token is saved, an
 * auto-login. The advert task fills three parallel lists (list, titles, splots) that the pager
 * adapter, setSelectSplot and the auto-advance runnable all index by page position. A successful
 * login is stored as the application's current user, after which loadInfoTask fills in profile
 * details and may open the ETC login screen.
 */
package com.belrero.cqgst.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.belrero.adapter.BasePageAdapter;
import com.belrero.cqgst.common.CommonMethod;
import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.common.UserTypeEnum;
import com.belrero.cqgst.listener.HomeClickListener;
import com.belrero.cqgst.model.NoticeMDL;
import com.belrero.cqgst.model.SpecialityOrSiteMDL;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgst.service.UpdataTokenService;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.util.ServiceUtil;
import com.belrero.cqgst.webservice.ETCWS;
import com.belrero.cqgst.webservice.NewUserWS;
import com.belrero.cqgst.webservice.NoticeWS;
import com.belrero.cqgst.webservice.PoiSiteWS;
import com.belrero.cqgst.widget.HomeButton;
import com.belrero.cqgstnew.AllHighwayActivity;
import com.belrero.cqgstnew.ETCLoginActivity;
import com.belrero.cqgstnew.ETCTabActivity;
import com.belrero.cqgstnew.GoodListActivity;
import com.belrero.cqgstnew.GreenDrivingActivity;
import com.belrero.cqgstnew.HighwayServeTabAcitity;
import com.belrero.cqgstnew.IllegalSearchActivity;
import com.belrero.cqgstnew.MyNaviActivity;
import com.belrero.cqgstnew.R;
import com.belrero.cqgstnew.RoadTabActivity;
import com.belrero.cqgstnew.RouteSearchActivity;
import com.belrero.cqgstnew.SiteDetailActivity;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DensityHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.util.ObjectHelper;
import com.belrero.widget.image.BelreroImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends BaseFragment {
	/**
	 * Name of the SharedPreferences file: loadData reads the saved "token" from it and
	 * loadInfoTask reads the "norequire" flag.
	 */
	public static String file_login = GlobalData.FileName_Login;
	/**
	 * Assigned only in loadData; loadInfoTask reads it later, so it relies on loadData having run
	 * first.
	 */
	private SharedPreferences preference;
	/**
	 * The latest notice task is kept so onStop can cancel it if it is still running.
	 */
	private noticeTask loadNotice = null;
	advertTask loadAdvert = null;
	/**
	 * Holds the last non-empty notice list; a later null or empty fetch does not reset it.
	 */
	List<NoticeMDL> noticeMdl=null;
	ViewFlipper flipper;
	HomeButton btnRoadSnapshot, btnNavi, btnPrice, btnRoad, btnETC, btnGreen,
			btnServerce, btnSpecialty, btnIlleagal, btnSenic;
	TextView tvName;
	ProgressBar pbTopLoading;
	RelativeLayout rlTop;
	BelreroImageView uvPic;
	LinearLayout llImgPoint;
	BasePageAdapter adapter;
	ViewPager pager;
	/**
	 * Carousel pages; this same list instance is handed to the adapter, so clearing or adding
	 * pages followed by notifyDataSetChanged updates the pager.
	 */
	List<View> list = null;
	/**
	 * One dot view per page, in the same order as list and titles.
	 */
	List<ImageView> splots;
	Bitmap bitmap1, bitmap2;
	List<String> titles;
	/**
	 * Cached root view; a second onCreateView returns it instead of inflating again and restarting
	 * the loads.
	 */
	private View mainView = null;
	int i = 0;
	int screenWidth = 0, screenHeight = 0;
	/**
	 * Chosen from the screen width in onCreateView; both stay 0 on screens narrower than 360.
	 */
	int width1=0,width2=0;
	/**
	 * Written by autoEtcLoginTask on its worker thread; both login tasks copy the current value
	 * into the UserMDL they build.
	 */
	String password="";
	/**
	 * Created with the fragment, so handleMessage runs on the UI thread where the pager may be
	 * changed; msg.what carries the target page index.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int i = msg.what;
			pager.setCurrentItem(i);
		};
	};

	/**
	 * Advances the carousel by one page and wraps around. With 3 pages on page 2, (2 + 1) % 3 = 0
	 * returns to the first page. advertTask starts it only when there are at least two pages, so
	 * the modulo is never by zero at that point.
	 */
	Runnable run = new Runnable() {
		public void run() {
			i = (pager.getCurrentItem() + 1) % list.size();
			Message msg = new Message();
			msg.what = i;
			mHandler.sendMessage(msg);
			// Reposts itself every 5000 ms, so the loop keeps running until onDestroy removes the
			// handler's callbacks.
			mHandler.postDelayed(this, 5000);
		}
	};

	/**
	 * All view setup, listeners and the first data load happen only on the first call, because
	 * later calls return the cached mainView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		if (mainView != null) {
			return mainView;
		}
		view = setBaseContentLayout(R.layout.fragment_main);
		pager = (ViewPager) view.findViewById(R.id.pager);
		flipper = (ViewFlipper) view.findViewById(R.id.flipper);
		pbTopLoading = (ProgressBar) view.findViewById(R.id.pbTopLoading);
		// Ticker animations are taken from the navigation SDK's animation resources.
		flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
				com.baidu.navisdk.R.anim.nsdk_anim_cycle_interpolator));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
				com.baidu.navisdk.R.anim.nsdk_anim_fade_in));
		btnRoadSnapshot = (HomeButton) view.findViewById(R.id.btnRoadSnapshot);
		btnNavi = (HomeButton) view.findViewById(R.id.btnNavi);
		btnNavi = (HomeButton) view.findViewById(R.id.btnNavi);
		btnPrice = (HomeButton) view.findViewById(R.id.btnPrice);
		btnRoad = (HomeButton) view.findViewById(R.id.btnRoad);
		btnETC = (HomeButton) view.findViewById(R.id.btnETC);
		btnGreen = (HomeButton) view.findViewById(R.id.btnGreen);
		btnServerce = (HomeButton) view.findViewById(R.id.btnServerce);
		btnSpecialty = (HomeButton) view.findViewById(R.id.btnSpecialty);
		btnIlleagal = (HomeButton) view.findViewById(R.id.btnIlleagal);

		rlTop = (RelativeLayout) view.findViewById(R.id.rlTop);
		btnSenic = (HomeButton) view.findViewById(R.id.btnSenic);

		llImgPoint = (LinearLayout) view.findViewById(R.id.llImgPoint);
		tvName = (TextView) view.findViewById(R.id.tvName);

		bitmap1 = BitmapFactory.decodeResource(getActivity().getResources(),
				R.drawable.ic_main_index_1);
		bitmap2 = BitmapFactory.decodeResource(getActivity().getResources(),
				R.drawable.ic_main_index_2);
		splots = new ArrayList<ImageView>();
		list = new ArrayList<View>();
		titles = new ArrayList<String>();
		// The adapter starts empty; advertTask fills list and notifies it.
		adapter = new BasePageAdapter(getActivity(), list);
		pager.setAdapter(adapter);
		clickListener();
		// Tapping the notice ticker logs the same event as the road button and opens the same
		// screen.
		flipper.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(getActivity(), "4");
				ActivityUtil.openActivity(getActivity(),
						RoadTabActivity.class);

			}
		});
		// Keeps the dots and the caption in step with the current page, whether the user swiped or
		// the runnable advanced it.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				setSelectSplot(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		screenWidth = DensityHelper.getScreenWidth(getActivity());
		screenHeight = DensityHelper.getScreenHeight(getActivity());
		// For example, a width of 1080 gives width1 80 and width2 40, 480 gives 20 and 10, and 320
		// leaves both at 0.
		if (screenWidth >= 960) {
			width1 = 80;
			width2 = 40;
		} else if (screenWidth >= 360) {
			width1 = 20;
			width2 = 10;
		}
		// Must run after screenWidth, screenHeight and width1 are set, because ajustLayout
		// computes its sizes from them.
		ajustLayout();
		loadData();
		mainView = view;
		return mainView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/** Stops the carousel's auto-advance and its pending page changes. */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Gives the dot at select the second index image and every other dot the first, then shows the
	 * caption for that page. For example, select 1 of 3 highlights only the middle dot. titles
	 * must hold an entry at select.
	 */
	private void setSelectSplot(int select) {
		Bitmap bitmap1 = BitmapFactory.decodeResource(getActivity()
				.getResources(), R.drawable.ic_main_index_1);
		Bitmap bitmap2 = BitmapFactory.decodeResource(getActivity()
				.getResources(), R.drawable.ic_main_index_2);
		for (int i = 0; i < splots.size(); i++) {
			if (i != select) {
				splots.get(i).setImageBitmap(bitmap1);
			} else {
				splots.get(i).setImageBitmap(bitmap2);
			}
		}
		// Throws if titles has no entry at select, so this is only called once pages exist.
		tvName.setText(titles.get(select));
	}

	/**
	 * Builds one carousel page and, as side effects, appends its caption to titles and its dot to
	 * splots and llImgPoint. The caller adds the returned view to list in the same loop, which
	 * keeps the three indexes aligned.
	 */
	private View advertView(final SpecialityOrSiteMDL advert) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_main_viewpager_item, null);
		uvPic = (BelreroImageView) view.findViewById(R.id.uvPic);
		uvPic.setScaleEnable(false);
		uvPic.setScaleEnabled(false);
		uvPic.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
		// A failure while loading the image is ignored, so the page, caption and dot are still
		// added without a picture.
		try {
			uvPic.setImageUrlMemoryCache(advert.getJpgurl());
		} catch (Exception ex) {

		}
		titles.add(advert.getTitle());

		ImageView splot = new ImageView(getActivity());
		// Each new dot starts with a line drawable; advertTask's later call to setSelectSplot(0)
		// replaces it with an index image.
		Bitmap bitmap1 = BitmapFactory.decodeResource(getActivity().getResources(), com.baidu.navisdk.R.drawable.nsdk_drawable_common_line_horizontal);

		splot.setImageBitmap(bitmap1);
		splots.add(splot);
		llImgPoint.addView(splot, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		uvPic.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Tapping an image opens the site detail screen, passing the advert's id and title as "id"
		// and "name".
		uvPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle bundle=new Bundle();
				bundle.putString("id", advert.getId());
				bundle.putString("name", advert.getTitle());
				ActivityUtil.openActivity(getActivity(), SiteDetailActivity.class,bundle);
			}
		});
		return view;
	}

	/**
	 * Each listener logs a numbered analytics event and then opens its screen. The specialty and
	 * scenic buttons open the same list activity and differ only in the "type" extra.
	 */
	private void clickListener() {
		btnRoadSnapshot.setOnHomeClick(new HomeClickListener() {

			@Override
			public void onclick() {
				MobclickAgent.onEvent(getActivity(), "1");
				ActivityUtil.openActivity(getActivity(),
						AllHighwayActivity.class);
			}
		});
		btnNavi.setOnHomeClick(new HomeClickListener() {

			@Override
			public void onclick() {
				MobclickAgent.onEvent(getActivity(), "6");
				ActivityUtil.openActivity(getActivity(), MyNaviActivity.class);
			}
		});
		btnRoad.setOnHomeClick(new HomeClickListener() {

			@Override
			public void onclick() {
				MobclickAgent.onEvent(getActivity(), "4");
				ActivityUtil.openActivity(getActivity(), RoadTabActivity.class);
			}
		});
		btnGreen.setOnHomeClick(new HomeClickListener() {

			@Override
			public void onclick() {
				MobclickAgent.onEvent(getActivity(), "5");
				ActivityUtil.openActivity(getActivity(),
						GreenDrivingActivity.class);
			}
		});
		btnServerce.setOnHomeClick(new HomeClickListener() {

			@Override
			public void onclick() {
				MobclickAgent.onEvent(getActivity(), "8");
				ActivityUtil.openActivity(getActivity(),
						HighwayServeTabAcitity.class);
			}
		});
		btnETC.setOnHomeClick(new HomeClickListener() {

			@Override
			public void onclick() {
				MobclickAgent.onEvent(getActivity(), "2");
				ActivityUtil.openActivity(getActivity(), ETCTabActivity.class);
			}
		});
		btnPrice.setOnHomeClick(new HomeClickListener() {

			@Override
			public void onclick() {
				MobclickAgent.onEvent(getActivity(), "3");
				ActivityUtil.openActivity(getActivity(),
						RouteSearchActivity.class);
			}
		});
		btnSpecialty.setOnHomeClick(new HomeClickListener() {

			@Override
			public void onclick() {
				MobclickAgent.onEvent(getActivity(), "9");
				Bundle bundle = new Bundle();
				bundle.putString("type",
						GoodListActivity.Type_Special);
				ActivityUtil.openActivity(getActivity(),
						GoodListActivity.class, bundle);
			}
		});
		btnIlleagal.setOnHomeClick(new HomeClickListener() {

			@Override
			public void onclick() {
				MobclickAgent.onEvent(getActivity(), "7");
				ActivityUtil.openActivity(getActivity(),
						IllegalSearchActivity.class);
			}
		});
		btnSenic.setOnHomeClick(new HomeClickListener() {

			@Override
			public void onclick() {
				MobclickAgent.onEvent(getActivity(), "10");
				Bundle bundle = new Bundle();
				bundle.putString("type",
						GoodListActivity.Type_Site);
				ActivityUtil.openActivity(getActivity(),
						GoodListActivity.class, bundle);
			}
		});
	}

	/**
	 * The top area takes a third of the screen height. The ticker height scales as 70 per 1136 of
	 * the height: 1920 × 70 / 1136 = 118 after integer division, with the multiplication done
	 * first to keep precision. The specialty and scenic buttons are made square, each side being
	 * half of the screen width minus the converted width1 margin.
	 */
	private void ajustLayout() {
		RelativeLayout.LayoutParams lParams0 = (RelativeLayout.LayoutParams) rlTop.getLayoutParams();
		lParams0.height = screenHeight / 3;
		RelativeLayout.LayoutParams lParams01 = (RelativeLayout.LayoutParams) flipper.getLayoutParams();
		lParams01.height = screenHeight*70/1136;
		RelativeLayout.LayoutParams lParams1 = (RelativeLayout.LayoutParams) btnSpecialty.getLayoutParams();
		lParams1.width = (screenWidth-DensityHelper.px2dip(getActivity(), width1))/2;
		lParams1.height = lParams1.width;
		RelativeLayout.LayoutParams lParams2 = (RelativeLayout.LayoutParams) btnSenic.getLayoutParams();
		lParams2.width = lParams1.width;
		lParams2.height = lParams1.height;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Notices are fetched again on every resume. The advert task is restarted only when the
	 * previous one was cancelled, since the first load comes from loadData.
	 */
	@Override
	public void onResume() {
		super.onResume();
		loadNotice();
		if (loadAdvert != null && loadAdvert.isCancelled()) {
			loadAdvert = new advertTask();
			loadAdvert.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		}
	}

	/**
	 * The advert fetch uses the thread pool so it does not queue behind the tasks started with
	 * execute(), which share the serial executor.
	 */
	private void loadData() {
		loadAdvert = new advertTask();
		loadAdvert.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		//自动登录
		preference=getActivity().getSharedPreferences(file_login, getActivity().MODE_PRIVATE);
		String token = preference.getString("token", null);
		// Auto-login runs only when a non-empty token was saved by an earlier login.
		if(!TextUtils.isEmpty(token)){
			new autologinTask().execute(token);
		}
	}

	/**
	 * Cancels unfinished tasks; a cancelled AsyncTask runs onCancelled instead of onPostExecute,
	 * so these tasks do not touch the views after the fragment stops.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (loadNotice != null && loadNotice.getStatus() != AsyncTask.Status.FINISHED) {
			loadNotice.cancel(true);
		}
		if (loadAdvert != null && loadAdvert.getStatus() != AsyncTask.Status.FINISHED) {
			loadAdvert.cancel(true);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 自动登录ETC任务
	 */
	@SuppressWarnings("unused")
	private class autoEtcLoginTask extends
			AsyncTask<String, Integer, JSONObject> {
		/**
		 * Shows a progress dialog, which onPostExecute closes.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(getActivity(), "正在登录");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// A "status" of "1" counts as success; any other value shows the server's "reason" in
			// a toast.
			if (JsonUtil.GetString(result, "status")
					.equalsIgnoreCase("1")) {
				DialogHelper.showTost(getActivity(), "登录成功");
				JSONObject object = JsonUtil.GetJsonObject(result, "result");
				UserMDL user = new UserMDL();
				user.setUserid(JsonUtil.GetString(object, "uid"));
				user.setLevel(JsonUtil.GetString(object, "ulevel"));
				user.setLevelname(JsonUtil.GetString(object, "ulevelname"));
				user.setBindetc(JsonUtil.GetBoolean(object, "bindetc"));
				user.setUsername(JsonUtil.GetString(object, "uname"));
				user.setType(JsonUtil.GetString(object, "utype"));
				user.setTimelogin(JsonUtil.GetString(object, "timelogin"));
				user.setTimelife(JsonUtil.GetString(object, "timelife"));
				user.setToken(JsonUtil.GetString(object, "token"));
				user.setPassword(password);
				// The user must be stored on the application before loadInfoTask starts, because
				// that task reads it back with getUserLoginer.
				CommonMethod.getCurrApplication(getActivity()).setUserLoginer(
						user);
				CommonMethod.getCurrApplication(getActivity()).setLogin(true);
				//启动任务令牌更新服务
				if (!ServiceUtil.isServiceRun(getActivity(),
						GlobalData.Service_UpdataToken_Name)) {
					Intent intent = new Intent(getActivity(),
							UpdataTokenService.class);
					getActivity().startService(intent);
				}
				//加载用户更多信息
				new loadInfoTask().execute(user.getToken());				
			} else {
				Toast.makeText(getActivity(),
						JsonUtil.GetString(result, "reason"), Toast.LENGTH_SHORT)
						.show();
			}
		}

		/**
		 * Expects two arguments, username and then password. The password goes into the field so
		 * onPostExecute can attach it to the user. Any exception yields a null result.
		 */
		@Override
		protected JSONObject doInBackground(String... arg0) {
			JSONObject object = null;
			try {
				String username = arg0[0];
				password = arg0[1];
				ETCWS ws = new ETCWS();
				object = ws.ETCLogin(username, password);
			} catch (Exception e) {

			}
			return object;
		}

	}
	/**
	 * 自动登录任务
	 */
	private class autologinTask extends AsyncTask<String, Integer, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (JsonUtil.GetString(result, "status").equalsIgnoreCase("1")) {
				JSONObject object = JsonUtil.GetJsonObject(result, "result");
				UserMDL user = new UserMDL();
				user.setUserid(JsonUtil.GetString(object, "uid"));
				user.setLevel(JsonUtil.GetString(object, "ulevel"));
				user.setLevelname(JsonUtil.GetString(object, "ulevelname"));
				user.setBindetc(JsonUtil.GetBoolean(object, "bindetc"));
				user.setUsername(JsonUtil.GetString(object, "uname"));
				user.setType(JsonUtil.GetString(object, "utype"));
				user.setTimelogin(JsonUtil.GetString(object, "timelogin"));
				user.setTimelife(JsonUtil.GetString(object, "timelife"));
				user.setToken(JsonUtil.GetString(object, "token"));
				user.setPassword(password);
				CommonMethod.getCurrApplication(getActivity()).setUserLoginer(user);
				CommonMethod.getCurrApplication(getActivity()).setLogin(true);

				//启动任务令牌更新服务 
				if (!ServiceUtil.isServiceRun(getActivity(),
						GlobalData.Service_UpdataToken_Name)) {
					Intent intent = new Intent(getActivity(), UpdataTokenService.class);
					getActivity().startService(intent);
				}
				//加载用户更多信息
				new loadInfoTask().execute(user.getToken());				

			} else {
				Toast.makeText(getActivity(),
						JsonUtil.GetString(result, "reason"), Toast.LENGTH_SHORT)
						.show();
			}
		}
		/**
		 * Exchanges the saved token for a fresh login result; any exception yields null.
		 */
		@Override
		protected JSONObject doInBackground(String... arg0) {
			JSONObject object = null;
			try {
				String token = arg0[0];
				NewUserWS ws = new NewUserWS();
				object = ws.newToken(token);
			} catch (Exception e) {

			}
			return object;
		}
	}

	/**
	 * 加载用户更多信息
	 */
	private class loadInfoTask extends
			AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (JsonUtil.GetString(result, "status")
					.equalsIgnoreCase("1")) {
				JSONObject root = JsonUtil.GetJsonObject(result,
						"result");
				UserMDL user = CommonMethod.getCurrApplication(getActivity())
						.getUserLoginer();
				user.setUcode(JsonUtil.GetString(root, "ucode"));
				user.setUsername(JsonUtil.GetString(root, "uname"));
				user.setUscore(JsonUtil.GetString(root, "uscore"));
				user.setLevelname(JsonUtil.GetString(root, "ulevel"));
				user.setPhone(JsonUtil.GetString(root, "phone"));
				user.setEmail(JsonUtil.GetString(root, "email"));
				JSONArray arr;
				try {
					// getJSONArray throws when "order" is missing. That skips setOrders and the
					// ETC prompt, but the profile fields already set are kept.
					arr = root.getJSONArray("order");
					List<HashMap<String, String>> order = new ArrayList<HashMap<String, String>>();
					for (int i = 0; i < arr.length(); i++) {
						JSONObject object = arr.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("key", JsonUtil.GetString(object, "key"));
						map.put("value", JsonUtil.GetString(object, "value"));
						order.add(map);
					}
					user.setOrders(order);
					if (!user.isBindetc()) {

						String norequire = preference.getString("norequire",
								null);
						if (!ObjectHelper.isEmpty(norequire)
								&& norequire.equalsIgnoreCase("1")) {
							// A saved "norequire" of "1" turns off the ETC login prompt.
							return;
						}
						if (user.getLevel().equalsIgnoreCase(
								UserTypeEnum.管理员.getCode()))
							return;
						ActivityUtil.openActivity(getActivity(),
								ETCLoginActivity.class);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		/**
		 * Unlike the other tasks, this request is not wrapped in a try/catch.
		 */
		@Override
		protected JSONObject doInBackground(String... arg0) {
			String token = arg0[0];
			JSONObject result = new NewUserWS().getInfo(token);
			return result;
		}
	}

	/**
	 * Each call replaces the field with a new task, so onStop can cancel only the most recent one.
	 */
	private void loadNotice() {

		loadNotice = new noticeTask();
		loadNotice.execute("");
	}

	/**
	 * 获取轮播图片信息
	 */
	private class advertTask extends
			AsyncTask<String, String, List<SpecialityOrSiteMDL>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		/**
		 * Clears the three parallel lists and rebuilds one page per advert. The dot container is
		 * emptied only when new results arrived. With a null or empty result the pager ends up
		 * with no pages and auto-advance is not scheduled.
		 */
		@Override
		protected void onPostExecute(List<SpecialityOrSiteMDL> result) {
			super.onPostExecute(result);
			titles.clear();
			list.clear();
			splots.clear();
			if (result != null && result.size() > 0) {

				llImgPoint.removeAllViews();
				for (SpecialityOrSiteMDL advert : result) {
					View view = advertView(advert);
					if (view != null) {
						list.add(view);
					}
				}
			}
			adapter.notifyDataSetChanged();
			if (list.size() > 0) {
				setSelectSplot(0);
			}
			// Auto-advance needs at least two pages; a single page is shown without scheduling the
			// runnable.
			if (list != null && list.size() > 1) {
				mHandler.postDelayed(run, 5000);
			}
		}

		/**
		 * Fetches sites with a fixed code argument and, when JsonUtil reports a good status,
		 * converts the result with Gson into advert models. Otherwise it returns null.
		 */
		@Override
		protected List<SpecialityOrSiteMDL> doInBackground(String... arg0) {
			JSONObject result = new PoiSiteWS().getPoiSite("1011003");
			if (JsonUtil.GetJsonStatu(result)) {
				return (List<SpecialityOrSiteMDL>) JsonTransfer
						.fromJson(
								result,
								new TypeToken<List<SpecialityOrSiteMDL>>() {
								}.getType());
			}
			return null;
		}

	};

	/**
	 * 获取通告
	 */
	private class noticeTask extends
			AsyncTask<String, Integer, List<NoticeMDL>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Adds one two-line TextView per notice remark. A null or empty list instead shows a
		 * single "暂无事件信息" placeholder. Flipping starts in every case.
		 */
		@Override
		protected void onPostExecute(List<NoticeMDL> noticeList) {
			flipper.removeAllViews();
			
			if(noticeList == null){
				
				TextView tvEvent = new TextView(getActivity());
				tvEvent.setTextColor(Color.BLACK);
				tvEvent.setMaxLines(2);
				tvEvent.setText("暂无事件信息");
				tvEvent.setGravity(Gravity.CENTER_VERTICAL);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				tvEvent.setLayoutParams(params);
				// 5 px of padding left and right and 2 px at the bottom keep the text off the
				// ticker's edges.
				int left = 5;
				tvEvent.setPadding(left, 0, left, 2);
				flipper.addView(tvEvent);
				
			}else if (noticeList.size() > 0) {

				noticeMdl=noticeList;
				StringBuilder builder = new StringBuilder();

				for (NoticeMDL notice : noticeList) {
					TextView tvEvent = new TextView(getActivity());
					tvEvent.setTextColor(Color.BLACK);
					tvEvent.setMaxLines(2);
					tvEvent.setText(notice.getRemark());
					
					tvEvent.setGravity(Gravity.CENTER_VERTICAL);
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					tvEvent.setLayoutParams(params);
					int left = 5;
					tvEvent.setPadding(left, 0, left, 2);
					flipper.addView(tvEvent);
				}

			}else{
				
				TextView tvEvent = new TextView(getActivity());//暂无事件信息
				tvEvent.setTextColor(Color.BLACK);
				tvEvent.setMaxLines(2);
				tvEvent.setText("暂无事件信息");
				tvEvent.setGravity(Gravity.CENTER_VERTICAL);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				tvEvent.setLayoutParams(params);
				int left = 5;
				tvEvent.setPadding(left, 0, left, 2);
				flipper.addView(tvEvent);
			}

			flipper.startFlipping();
			super.onPostExecute(noticeList);

		}

		@Override
		protected List<NoticeMDL> doInBackground(String... arg0) {
			List<NoticeMDL> lst = null;
			try {
				NoticeWS ws = new NoticeWS();
				JSONObject result = ws.getNotice();
				if (JsonUtil.GetJsonStatu(result))
					lst = (List<NoticeMDL>) JsonTransfer.fromJson(result,
							new TypeToken<List<NoticeMDL>>() {
							}.getType());
			} catch (Exception e) {

			}
			return lst;
		}
	}

}
