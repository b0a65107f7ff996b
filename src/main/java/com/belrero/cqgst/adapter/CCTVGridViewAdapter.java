/*
 * Binds a list of CCTV entries to a two-column grid of camera snapshots with place names, and
 * opens a full-screen popup of one snapshot on request. getView builds each cell from a fresh
 * inflation and stores that cell's holder in a shared field. toggleFillScreen later uses that
 * holder as the popup's anchor, so at least one cell must have been built before picClick or
 * toggleFillScreen runs. Images come through one ImageLoader made in the constructor, and
 * clearCache empties its cache.
 */
package com.belrero.cqgst.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrero.cqgst.common.CommonMethod;
import com.belrero.cqgstnew.R;
import com.belrero.dialog.CCTVDialog;
import com.belrero.entity.CCTV;
import com.belrero.fragments.CCTVGridViewFragment;
import com.belrero.imageUtil.ImageLoader;
import com.belrero.util.DensityHelper;
import com.belrero.util.ObjectHelper;

import java.util.ArrayList;
import java.util.List;

public class CCTVGridViewAdapter extends BaseAdapter {

	private Context mContext;
	List<CCTV> myList;
	CCTVDialog dialog;

	private LayoutInflater mInflater;
	CCTVDialog.ICCTVDialogInfaterface face;
	int mode = CCTVGridViewFragment.MODE_THREE_IMG;
	String userid = "";
	ViewHolder holder = null;
	List<String> devices = new ArrayList<String>();
	List<ImageView> images = new ArrayList<ImageView>();
	ImageLoader imageLoader;

	public interface iBeforeItemClick {
		public void beforeLoad(CCTV myCCTV, View view);
	}

	iBeforeItemClick beforeItemClick;

	public CCTVGridViewAdapter(Context ct, List<CCTV> list,
			CCTVDialog.ICCTVDialogInfaterface cctvinterface, int imgMode) {
		mContext = ct;
		mInflater = LayoutInflater.from(ct);
		this.myList = list;
		this.face = cctvinterface;
		this.mode = imgMode;
		// userid stays empty unless the application reports a logged-in user.
		if (CommonMethod.getCurrApplication(mContext).isLogin()) {
			this.userid = CommonMethod.getCurrApplication(mContext)
					.getUserLoginer().getUserid();
		}
		this.imageLoader = new ImageLoader(mContext);
	}

	@Override
	public int getCount() {
		return myList.size();

	}

	@Override
	public Object getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Besides redrawing the grid, this empties the devices list on each refresh.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		devices.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new view and ignores convertView. It also overwrites the shared
		// holder field, so the field always points at the most recently built cell.
		holder = new ViewHolder();
		View view = mInflater.inflate(R.layout.view_item_fragment_cctv, null);
		holder.cimageView = (ImageView) view.findViewById(R.id.cImageView1);
		holder.tvSnapDescrition = (TextView) view
				.findViewById(R.id.tvSnapDescrition);
		holder.imgDelete = (ImageView) view.findViewById(R.id.imgDelete);
		// Two images per row, 4:3 aspect ratio
		int displaywidth = DensityHelper.getScreenWidth(mContext);
		// On a 1080 px wide screen a cell is 540 px wide and 405 px tall, and the image gets 520
		// px after the 20 px gap is taken off.
		int width = displaywidth / 2;
		int height = (int) (width * 0.75);

		FrameLayout.LayoutParams layParams = new FrameLayout.LayoutParams(
				width - 20, height);
		holder.cimageView.setLayoutParams(layParams);
		CCTV cctv = myList.get(position);
		holder.tvSnapDescrition.setText(cctv.getPoiName());

		String url = cctv.getImageurl();
		// With an empty URL no load starts and the image view keeps its layout's default content.
		if (!ObjectHelper.isEmpty(url)) {
			imageLoader.DisplayImage(url, holder.cimageView, 0);
		}

		return view;

	}

	/**
	 * Forwards to the dialog only when one is set, and otherwise does nothing.
	 */
	public void setRefresh(CCTV cctv, int pageindex) {

		if (dialog != null) {
			dialog.setRefresh(cctv, pageindex);
		}
	}

	public void picClick(int index) {
		toggleFillScreen(index);
	}

	PopupWindow window;

	public void toggleFillScreen(int index) {

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.base_pop_cctv_showimage, null);
		ImageView iView = (ImageView) view.findViewById(R.id.imgView);
		TextView tvRoadName = (TextView) view.findViewById(R.id.tvRoadName);

		imageLoader.DisplayImage(myList.get(index).getImageurl(), iView, 0);

		int width = DensityHelper.getScreenWidth(mContext);
		int height = DensityHelper.getScreenHeight(mContext);

		// The image is a square as wide as the screen, pushed down by a fifth of the screen
		// height; on a 1080x1920 screen it is 1080x1080 and starts 384 px from the top.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, width);
		params.topMargin = height / 5;
		iView.setLayoutParams(params);
		tvRoadName.setText(myList.get(index).getPoiName());

		// -1 is MATCH_PARENT, so the popup covers the whole screen.
		window = new PopupWindow(view, -1, -1);
		window.setAnimationStyle(com.baidu.navisdk.R.style.RGRouteDescWinAnimation);
		window.setWindowLayoutMode(-1, -1);

		window.setOutsideTouchable(true);
		window.setFocusable(true);

		// A background drawable is what lets this focusable, outside-touchable popup be closed by
		// touches outside it and by the back key.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.update();

		// Tapping the image closes the popup; the window field only ever holds the latest popup.
		iView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});

		// The anchor is the last built cell's image view, which only supplies the window to show
		// in; Gravity.CENTER places the popup in the screen's middle.
		window.showAtLocation(holder.cimageView, Gravity.CENTER, 0, 0);
	}
	
	public void clearCache() {
		this.imageLoader.clearCache();
	}

	class ViewHolder {
		ImageView cimageView;
		ImageView imgDelete;
		TextView tvSnapDescrition;
	}

}
