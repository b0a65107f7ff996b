/*
 * Shows one camera's snapshots in a ViewPager. setData builds a page for each non-empty image
 * address, each with its own image view, loading indicator and position marker, and asks
 * ImageLoader to fill it. The lists views, urls, images, imgLoadings and splots stay index-aligned
 * with the pager's pages, and the refresh and page-change handlers rely on that. Favourite and
 * refresh taps go to the caller's ICCTVDialogInfaterface. Views are found in onCreate, so setData
 * and setRefresh need the dialog to have been shown first.
 */
package com.belrero.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belrero.adapter.BasePageAdapter;
import com.belrero.cqgstnew.R;
import com.belrero.entity.CCTV;
import com.belrero.imageUtil.ImageLoader;
import com.belrero.util.DensityHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个监控点的快拍：imageurl、imageurl2、imageurl3 中有地址的各占一页，下面是页码点、关注开关和刷新按钮。
 * 视图在第一次 show() 时建好，setData 要在 show() 之后调用。
 */
public class CCTVDialog extends Dialog {

	/**
	 * Callbacks the owner supplies; this dialog calls onLeftClick and onRightClick, while delFav
	 * is called from the favourite grid's delete icons.
	 */
	public interface ICCTVDialogInfaterface {
		/** 点了关注开关，isChecked 为点后的状态；操作失败时调用方把 btn 改回去 */
		public void onLeftClick(CCTV cctv, CompoundButton btn, boolean isChecked);

		/** 点了刷新，index 为当前图片的页号 */
		public void onRightClick(CCTV cctv, int index);

		public void delFav(String id);
	}

	Context mContext;
	ViewPager pager;
	LinearLayout llSplots;
	ToggleButton tbFav;
	Button btnRefresh;
	ProgressBar pbLoading;
	BasePageAdapter adapter;
	ImageLoader loader;
	CCTV cctv;
	ICCTVDialogInfaterface face;
	/**
	 * The adapter is built on this same list, so clearing and refilling it and then notifying the
	 * adapter changes the pages.
	 */
	List<View> views = new ArrayList<View>();
	List<String> urls = new ArrayList<String>();
	List<ImageView> images = new ArrayList<ImageView>();
	List<ImageView> imgLoadings = new ArrayList<ImageView>();
	List<ImageView> splots = new ArrayList<ImageView>();

	public CCTVDialog(Context context) {
		super(context, com.baidu.navisdk.R.style.RGAnimationMenu);
		mContext = context;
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
		loader = new ImageLoader(mContext);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pager.getLayoutParams();
		// The pager is made square, the screen width minus 10 dp.
		params.height = DensityHelper.getScreenWidth(mContext) - DensityHelper.dip2px(mContext, 10);
		params.width = params.height;
		setCanceledOnTouchOutside(true);
		adapter = new BasePageAdapter(mContext, views);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setSelectSplot(position);
			}
		});
		tbFav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent until both a callback and a camera have been given.
				if (face != null && cctv != null)
					face.onLeftClick(cctv, tbFav, tbFav.isChecked());
			}
		});
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = pager.getCurrentItem();
				// With no pages the current item is 0 and urls is empty, so the reload is skipped
				// but the callback still runs.
				if (index < urls.size()) {
					// The address is dropped from the loader before the loader is asked to display
					// that same address again.
					loader.remove(urls.get(index));
					loader.DisplayImage(urls.get(index), images.get(index), 0, imgLoadings.get(index));
				}
				if (face != null && cctv != null)
					face.onRightClick(cctv, index);
			}
		});
	}

	public void setInterface(ICCTVDialogInfaterface face) {
		this.face = face;
	}

	public void setData(CCTV data) {
		cctv = data;
		pbLoading.setVisibility(View.GONE);
		// All five lists and the marker row are cleared together so their indices stay aligned
		// with the pages.
		views.clear();
		urls.clear();
		images.clear();
		imgLoadings.clear();
		splots.clear();
		llSplots.removeAllViews();
		for (String url : new String[] { data.getImageurl(), data.getImageurl2(), data.getImageurl3() }) {
			// Null or empty addresses get no page; with only imageurl and imageurl3 set there are
			// two pages, 0 and 1.
			if (url == null || "".equals(url))
				continue;
			View view = LayoutInflater.from(mContext).inflate(R.layout.view_item_cctv, null, false);
			((TextView) view.findViewById(R.id.base_tvcctvdialogTitle)).setText(data.getPoiName());
			ImageView img = (ImageView) view.findViewById(R.id.belreroImageview);
			ViewGroup.LayoutParams lp = img.getLayoutParams();
			// Each image is square, the same size as the pager.
			lp.width = DensityHelper.getScreenWidth(mContext) - DensityHelper.dip2px(mContext, 10);
			lp.height = lp.width;
			ImageView imgLoading = (ImageView) view.findViewById(R.id.imgLoading);
			loader.DisplayImage(url, img, 0, imgLoading);
			views.add(view);
			urls.add(url);
			images.add(img);
			imgLoadings.add(imgLoading);
			ImageView splot = new ImageView(mContext);
			splots.add(splot);
			llSplots.addView(splot, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		adapter.notifyDataSetChanged();
		pager.setCurrentItem(0);
		setSelectSplot(0);
		// setChecked does not fire the click listener, so showing the saved state never calls
		// onLeftClick.
		tbFav.setChecked(data.getIsfav());
	}

	/**
	 * 监控点数据更新后重新显示，停在第 index 张
	 */
	public void setRefresh(CCTV data, int index) {
		setData(data);
		// setData has just reset the pager to page 0; this moves it to index, and an index past
		// the last page leaves no marker selected.
		pager.setCurrentItem(index);
		setSelectSplot(index);
	}

	private void setSelectSplot(int position) {
		for (int i = 0; i < splots.size(); i++) {
			// The marker at position gets the night line drawable, all the others the plain one.
			splots.get(i).setImageResource(i == position
					? com.baidu.navisdk.R.drawable.nsdk_drawable_common_line_horizontal_night
					: com.baidu.navisdk.R.drawable.nsdk_drawable_common_line_horizontal);
		}
	}
}
