/*
 * Shows a pager of camera snapshots, one page for each CCTV with a non-empty image URL, with a row
 * of page markers, a favourite toggle and a refresh button. setData must be called after onCreate
 * has created the views. It rebuilds the parallel lists images, imgLoadings, favs, myCCTVs, splots
 * and dataList, so one index refers to the same camera in each. Selecting a page highlights its
 * marker, loads its image through ImageLoader and sets the toggle from favs. The toggle starts a
 * background like or unlike request, and the result updates favs at the index captured when the
 * request started.
 */
package com.belrero.cqgst.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belrero.adapter.BasePageAdapter;
import com.belrero.cqgst.common.CommonMethod;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.webservice.CctvWS;
import com.belrero.cqgstnew.NewLoginActivity;
import com.belrero.cqgstnew.R;
import com.belrero.entity.CCTV;
import com.belrero.imageUtil.ImageLoader;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DensityHelper;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShowCCTVsDialog extends Dialog {

	ToggleButton tbFav;
	Button btnRefresh;
	ProgressBar pbLoading;
	ImageLoader loader;
	CCTV cctv;
	List<View> dataList;
	List<CCTV> myCCTVs;
	List<Boolean> favs;
	CCTVLikeOrUnLikeTask cctvFavTask;
	LinearLayout llSplots;

	List<ImageView> splots;

	List<ImageView> images;
	List<ImageView> imgLoadings;
	ViewPager pager;
	BasePageAdapter adapter;
	TextView title;
	int screenWidth = 0;

	Context mcContext;

	/**
	 * The dialog style comes from the navigation SDK's resources, not the app's.
	 */
	public ShowCCTVsDialog(Context context) {
		super(context, com.baidu.navisdk.R.style.RGAnimationMenu);
		mcContext = context;
}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_cctv);
		pager = (ViewPager) findViewById(R.id.pager);
		llSplots = (LinearLayout) findViewById(R.id.llSplots);
		tbFav = (ToggleButton) findViewById(R.id.tbFav);
		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);

		screenWidth = DensityHelper.getScreenWidth(mcContext);
		loader = new ImageLoader(mcContext);
		loader.clearCache();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pager
				.getLayoutParams();
		// Makes the pager square, with each side equal to the screen width minus 10dp, the same
		// size getCCTVView gives each image.
		params.height = DensityHelper.getScreenWidth(mcContext)
				- DensityHelper.dip2px(mcContext, 10);
		params.width = params.height;

		this.setCanceledOnTouchOutside(true);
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
		// The lists are created here, so setData cannot run before onCreate.
		splots = new ArrayList<ImageView>();
		imgLoadings = new ArrayList<ImageView>();
		favs = new ArrayList<Boolean>();
		dataList = new ArrayList<View>();
		adapter = new BasePageAdapter(mcContext, dataList);
		pager.setAdapter(adapter);

		tbFav.setOnClickListener(clickListener);
		btnRefresh.setOnClickListener(clickListener);
	}

	/**
	 * For the toggle, isChecked is read from favs rather than from the toggle, so it is the state
	 * before this click. A logged-in user sends an unlike request if the camera was a favourite
	 * and a like request otherwise.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.tbFav) {
				try {
					// favs.get throws when no pages are loaded, and the empty catch below then
					// turns the click into a no-op.
					boolean isChecked = favs.get(pager.getCurrentItem());
					if (CommonMethod.getCurrApplication(mcContext).isLogin()) {
						String userid = CommonMethod
								.getCurrApplication(mcContext)
								.getUserLoginer().getUserid();
						String cctvid = myCCTVs.get(pager.getCurrentItem())
								.getPoiId();
						cctvFavTask = new CCTVLikeOrUnLikeTask();
						// The page index is stored so the result updates the page the request was
						// for, even if the user swipes in the meantime.
						cctvFavTask.index = pager.getCurrentItem();
						if (isChecked) {
							cctvFavTask.execute(userid, cctvid, "unlike");
						} else {
							cctvFavTask.execute(userid, cctvid, "like");
						}
					} else {
						// When the user is not logged in, the toggle is reset to the stored state,
						// undoing this click's change, before the login screen opens.
						tbFav.setChecked(isChecked);
						ActivityUtil.openActivity(
								(Activity) mcContext,
								NewLoginActivity.class);
					}
				} catch (Exception e) {
				}
			} else if (v.getId() == R.id.btnRefresh) {
				refreash(pager.getCurrentItem());
			}
		}
	};

	/**
	 * Runs the like or unlike web call off the main thread. The parameters are user id, camera id
	 * and mode, in that order.
	 */
	class CCTVLikeOrUnLikeTask extends AsyncTask<String, String, JSONObject> {
		/**
		 * Set from the third parameter in doInBackground and read in onPostExecute to choose the
		 * message and the flag value.
		 */
		String modeString = "";
		int index;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// A null result counts as a network failure, and favs is left as it was.
			if (result == null) {
				
				DialogHelper.showTost(mcContext,"网络出错...");
			} else if (JsonUtil.GetJsonStatu(result)) {
				if (modeString.equalsIgnoreCase("like")){
					DialogHelper.showTost(mcContext,"关注成功！");
					favs.set(index, true);
				}
				else{
					DialogHelper.showTost(mcContext,"取消关注成功！");
					favs.set(index, false);
				}
			} else {
				DialogHelper.showTost(mcContext, JsonUtil.GetString(result, "data"));
				// On a rejected request the flag falls back to the requested page's isfav from the
				// loaded data.
				favs.set(index,myCCTVs.get(index).getIsfav());
			}
			super.onPostExecute(result);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			CctvWS cctvWS = new CctvWS();
			modeString = params[2];
			// Any mode other than "like", compared without regard to case, deletes the favourite.
			if (params[2].equalsIgnoreCase("like"))
				return cctvWS.addFavouriteCCTV(params[0],params[1]);
			else
				return cctvWS.deleteFavouriteCCTV(params[0],params[1]);
		}
	}

	/**
	 * Gives the marker at arg0 the night line drawable and all other markers the plain one, then
	 * loads that page's image and sets the toggle from favs. arg0 must be a valid index into every
	 * parallel list.
	 */
	private void setSelectSplot(int arg0) {

		for (int i = 0; i < splots.size(); i++) {
			if (i != arg0) {
				splots.get(i)
						.setBackgroundResource(
								com.baidu.navisdk.R.drawable.nsdk_drawable_common_line_horizontal);
			} else
				splots.get(i)
						.setBackgroundResource(
								com.baidu.navisdk.R.drawable.nsdk_drawable_common_line_horizontal_night);
		}
		loader.DisplayImage(myCCTVs.get(arg0).getImageurl(), images.get(arg0), 0,
				imgLoadings.get(arg0));
		tbFav.setChecked(favs.get(arg0));
	}

	/**
	 * A null list leaves the dialog unchanged, including the loading spinner.
	 */
	public void setData(List<CCTV> datas) {
		if(datas==null) return;
		pbLoading.setVisibility(View.GONE);
		// myCCTVs and images are replaced, while the other lists are cleared in place, because the
		// adapter holds dataList and must keep seeing the same object.
		myCCTVs = new ArrayList<CCTV>();
		images = new ArrayList<ImageView>();
		dataList.clear();
		splots.clear();
		imgLoadings.clear();
		favs.clear();
		llSplots.removeAllViews();
		// getCCTVView appends to images, imgLoadings and favs itself, and this loop appends to
		// myCCTVs, dataList and splots only when a view comes back, so all six lists grow
		// together. For example, three cameras with an empty second URL give two pages, at indexes
		// 0 and 1.
		for (CCTV cctv : datas) {
			View view = getCCTVView(cctv);
			if (view != null) {
				myCCTVs.add(cctv);
				dataList.add(view);
				ImageView splot = new ImageView(mcContext);
				splots.add(splot);
				llSplots.addView(splot, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
		// With no usable camera, the pager is told it is empty and no page is selected.
		if (images.isEmpty()) {
			adapter.notifyDataSetChanged();
			return;
		}
		setSelectSplot(0);
		loader.DisplayImage(myCCTVs.get(0).getImageurl(), images.get(0), 0,
				imgLoadings.get(0));
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns null for a camera whose image URL is null or empty, so setData skips it. Otherwise
	 * it inflates a page, sizes the image square at the screen width minus 10dp, and records the
	 * image view, the loading view and isfav in the parallel lists.
	 */
	private View getCCTVView(CCTV data) {
		View view = null;
		if (data.getImageurl() != null && !"".equals(data.getImageurl())) {
			view = LayoutInflater.from(mcContext).inflate(
					R.layout.view_item_cctv, null, false);
			TextView title = (TextView) view
					.findViewById(R.id.base_tvcctvdialogTitle);
			ImageView img = (ImageView) view
					.findViewById(R.id.belreroImageview);
			ImageView imgLoading = (ImageView) view
					.findViewById(R.id.imgLoading);
			ViewGroup.LayoutParams lp = img.getLayoutParams();
			lp.width = DensityHelper.getScreenWidth(mcContext)
					- DensityHelper.dip2px(mcContext, 10);
			lp.height = lp.width;
			title.setText(data.getPoiName());
			images.add(img);
			imgLoadings.add(imgLoading);
			favs.add(data.getIsfav());
		}
		return view;
	}

	/**
	 * Removes the page's URL from the loader before displaying it again, so DisplayImage does not
	 * reuse the loader's entry for it. An index outside myCCTVs leaves url empty, and nothing
	 * happens.
	 */
	private void refreash(int index) {

		String url = "";
		try {
			url = myCCTVs.get(index).getImageurl();
		} catch (Exception e) {
		}
		if (url != null && !url.equals("")) {
			loader.remove(url);
			loader.DisplayImage(url, images.get(index), 0, imgLoadings.get(index));
		}
	}

	public void clear() {
		loader.clearCache();
	}
}
