/*
 * Grid of favourite camera snapshots built on BaseFragment. onCreate builds a pull-to-refresh grid
 * over the cctvs list; loadData, showDelete and hideDelete change that list or the delete flag and
 * then notify the adapter. A pull-down asks refreshInterface to load page 1; a cell tap opens
 * CCTVDialog or goes to the adapter, depending on mode; a delete icon calls face.delFav with that
 * camera's id. The adapter receives face and mode when it is created in onCreate, while the click
 * handlers read these fields at the moment of the tap.
 */
package com.belrero.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.belrero.cqgst.adapter.CCTVGridViewAdapter;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgstnew.R;
import com.belrero.dialog.CCTVDialog;
import com.belrero.entity.CCTV;
import com.belrero.widget.pulltorefresh.PullToRefreshBase;
import com.belrero.widget.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 快拍网格（收藏用）：调用方用 loadData 给出监控点，下拉时通过 refreshInterface 让调用方重新加载。
 * 编辑状态（showDelete）下每格显示删除图标，点它回调 delFav。
 * 与 com.belrero.cqgst.fragment.CCTVGridViewFragment 不同，这里的 loadData 直接收 CCTV 列表。
 */
@SuppressLint("ValidFragment")
public class CCTVGridViewFragment extends BaseFragment {

	/** MODE_THREE_IMG 点一格打开监控点对话框，MODE_ONE_IMG 点一格全屏看这张图 */
	public static int MODE_THREE_IMG = 0;
	public static int MODE_ONE_IMG = 1;
	/**
	 * Defaults to opening the camera dialog on a tap.
	 */
	int mode = MODE_THREE_IMG;

	Context context;
	/**
	 * The adapter is built on this list, so loadData changes it in place instead of replacing it.
	 */
	List<CCTV> cctvs = new ArrayList<CCTV>();
	PullToRefreshGridView mgGridView;
	CCTVGridViewAdapter adapter;
	CCTVDialog.ICCTVDialogInfaterface face;
	boolean isDelete = false;

	public CCTVGridViewFragment() {
	}

	public CCTVGridViewFragment(Context context) {
		this.context = context;
	}

	@Override
	public void onAttach(Activity activity) {
		// A context given to the constructor is kept; otherwise the attaching activity is used.
		if (context == null)
			context = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called in onCreate, so the base view exists before BaseFragment.onCreateView returns it.
		View view = setBaseContentLayout(R.layout.base_gridview_layout);
		setBlackBG();
		mgGridView = (PullToRefreshGridView) view.findViewById(R.id.gvList);
		mgGridView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mgGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// Without a refresh interface the spinner is stopped at once, since nothing would
				// end it.
				if (refreshInterface != null)
					refreshInterface.load(1);
				else
					mgGridView.onRefreshComplete();
			}
		});
		mgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes cctvs directly, so the list and the grid must hold the same
				// items.
				if (mode == MODE_THREE_IMG)
					DialogHelper.showCCTVDialog(getActivity(), cctvs.get(position), face);
				else
					adapter.picClick(position);
			}
		});
		adapter = new CCTVGridViewAdapter(context, cctvs, face, mode) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View item = super.getView(position, convertView, parent);
				View imgDelete = item.findViewById(R.id.imgDelete);
				// The flag is read on every getView, so notifyChanged after showDelete or
				// hideDelete updates all visible cells.
				imgDelete.setVisibility(isDelete ? View.VISIBLE : View.GONE);
				imgDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The camera id is taken from cctvs at the time of the tap, not when the
						// cell was drawn.
						if (face != null)
							face.delFav(cctvs.get(position).getPoiId());
					}
				});
				return item;
			}
		};
		mgGridView.setAdapter(adapter);
	}

	/**
	 * 在 onCreate 之前调用才对网格点击方式生效
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setInterface(CCTVDialog.ICCTVDialogInfaterface face) {
		this.face = face;
	}

	/**
	 * 换成这些监控点；空列表清空网格
	 */
	public void loadData(List<CCTV> list) {
		cctvs.clear();
		// A null list empties the grid, the same as an empty one.
		if (list != null)
			cctvs.addAll(list);
		notifyChanged();
	}

	public void showDelete() {
		isDelete = true;
		notifyChanged();
	}

	public void hideDelete() {
		isDelete = false;
		notifyChanged();
	}

	private void notifyChanged() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * 加载中只显示网格的刷新提示
	 */
	@Override
	public void setLoading() {
		// Unlike the base class, no loading overlay is shown, only the grid's own refresh
		// indicator; before onCreate this does nothing.
		if (mgGridView != null)
			mgGridView.setRefreshing();
	}

	@Override
	public void setEndLoading() {
		// Hides any overlay and also ends the grid's refresh indicator.
		super.setEndLoading();
		if (mgGridView != null)
			mgGridView.onRefreshComplete();
	}

	/**
	 * 没有收藏的快拍
	 */
	public void setLoadNoCCTV() {
		if (view == null)
			return;
		((TextView) view.findViewById(R.id.base_fragment_nodata)).setText(R.string.base_no_cctv);
		setLoadingNOdata();
	}
}
