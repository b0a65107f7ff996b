/*
 * Shows a navigation search screen where each button or row opens NaviSearchResultActivity with a
 * "type" string in a Bundle, plus a "keyword" for free-text search. onCreate sets the layout
 * through BaseActivity, looks up the views and attaches one shared click listener, which branches
 * on view id. Tapping tvInput reveals a search overlay and raises the soft keyboard. Cancel or a
 * successful search hides the overlay again.
 */
package com.belrero.cqgstnew;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.belrero.cqgst.common.BaseActivity;

public class NaviSearchActivity extends BaseActivity {
	/**
	 * llSearch and imgBg are always shown or hidden together, acting as one search overlay.
	 */
	LinearLayout llSearch;
	TextView tvInput;
	Button btnSearch, btnCancel, btnBack, btnStation, btnService, btnETC,
			btnGas, btnSite, btnSpecial, btnFood, btnHotel;
	EditText etSearch;
	TableRow trFav, trHistory;
	ProgressBar pbLoading;
	ImageView imgBg;

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views looked up below come from this layout, so this call has to come first.
		setBaseContentLayoutWithoutTitle(R.layout.activity_navi_search);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnStation = (Button) findViewById(R.id.btnStation);
		btnService = (Button) findViewById(R.id.btnService);
		btnGas = (Button) findViewById(R.id.btnGas);
		btnETC = (Button) findViewById(R.id.btnETC);
		btnSite = (Button) findViewById(R.id.btnSite);
		btnSpecial = (Button) findViewById(R.id.btnSpecial);
		btnFood = (Button) findViewById(R.id.btnFood);
		btnHotel = (Button) findViewById(R.id.btnHotel);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		tvInput = (TextView) findViewById(R.id.tvInput);
		etSearch = (EditText) findViewById(R.id.etSearch);
		trFav = (TableRow) findViewById(R.id.trFav);
		trHistory = (TableRow) findViewById(R.id.trHistory);
		imgBg = (ImageView) findViewById(R.id.imgBg);
		llSearch = (LinearLayout) findViewById(R.id.llSearch);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		// Every clickable view shares clickListener, so a new button needs both a registration
		// here and a matching id branch in the listener.
		tvInput.setOnClickListener(clickListener);
		btnBack.setOnClickListener(clickListener);
		btnCancel.setOnClickListener(clickListener);
		btnSearch.setOnClickListener(clickListener);
		btnService.setOnClickListener(clickListener);
		btnStation.setOnClickListener(clickListener);
		btnGas.setOnClickListener(clickListener);
		btnETC.setOnClickListener(clickListener);
		btnSite.setOnClickListener(clickListener);
		btnSpecial.setOnClickListener(clickListener);
		btnFood.setOnClickListener(clickListener);
		btnHotel.setOnClickListener(clickListener);
		trFav.setOnClickListener(clickListener);
		trHistory.setOnClickListener(clickListener);
	}

	/**
	 * Compares v.getId() branch by branch; a view whose id matches no branch is ignored.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tvInput) {
				llSearch.setVisibility(View.VISIBLE);
				imgBg.setVisibility(View.VISIBLE);
				// Focusability is switched on before requestFocus, because requestFocus fails on a
				// view that cannot take focus.
				etSearch.setFocusable(true);
				etSearch.setFocusableInTouchMode(true);
				etSearch.requestFocus();
				// The keyboard is opened explicitly, since giving the field focus alone may not
				// show it.
				InputMethodManager inputManager = (InputMethodManager) etSearch
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(etSearch, 0);
			} else if (v.getId() == R.id.btnBack) {
				finish();
			} else if (v.getId() == R.id.btnCancel) {
				llSearch.setVisibility(View.GONE);
				imgBg.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Uses etSearch's window token so the keyboard opened for the field is the one
				// dismissed.
				imm.hideSoftInputFromWindow(etSearch.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			} else if (v.getId() == R.id.btnSearch) {
				// Trimming makes input of only spaces count as empty, so it sets an error prompt
				// on the field instead of opening results.
				String keyword = etSearch.getText().toString().trim();
				if (TextUtils.isEmpty(keyword)) {
					etSearch.setError("请输入搜索内容");
				} else {
					llSearch.setVisibility(View.GONE);
					imgBg.setVisibility(View.GONE);
					// Clears the field after the keyword has been copied, so the overlay starts
					// blank next time it opens.
					etSearch.setText("");
					Bundle bundle = new Bundle();
					bundle.putString("type", Type_Search);
					bundle.putString("keyword", keyword);
					openActivity(NaviSearchResultActivity.class, bundle);
				}
			} else if (v.getId() == R.id.btnGas) {
				// Category branches put only "type" in the Bundle, so a "keyword" read by the
				// result screen is absent for these.
				Bundle bundle = new Bundle();
				bundle.putString("type", Type_Gas);
				openActivity(NaviSearchResultActivity.class, bundle);
			} else if (v.getId() == R.id.btnStation) {
				Bundle bundle = new Bundle();
				bundle.putString("type", Type_Station);
				openActivity(NaviSearchResultActivity.class, bundle);
			} else if (v.getId() == R.id.btnService) {
				Bundle bundle = new Bundle();
				bundle.putString("type", Type_Service);
				openActivity(NaviSearchResultActivity.class, bundle);
			} else if (v.getId() == R.id.trFav) {
				Bundle bundle = new Bundle();
				bundle.putString("type", Type_Fav);
				openActivity(NaviSearchResultActivity.class, bundle);
			} else if (v.getId() == R.id.trHistory) {
				Bundle bundle = new Bundle();
				bundle.putString("type", Type_History);
				openActivity(NaviSearchResultActivity.class, bundle);
			} else if (v.getId() == R.id.btnETC) {
				Bundle bundle = new Bundle();
				bundle.putString("type", Type_ETC);
				openActivity(NaviSearchResultActivity.class, bundle);
			} else if (v.getId() == R.id.btnSite) {
				Bundle bundle = new Bundle();
				bundle.putString("type", Type_Site);
				openActivity(NaviSearchResultActivity.class, bundle);
			} else if (v.getId() == R.id.btnSpecial) {
				Bundle bundle = new Bundle();
				bundle.putString("type", Type_Special);
				openActivity(NaviSearchResultActivity.class, bundle);
			} else if (v.getId() == R.id.btnFood) {
				Bundle bundle = new Bundle();
				bundle.putString("type", Type_Food);
				openActivity(NaviSearchResultActivity.class, bundle);
			} else if (v.getId() == R.id.btnHotel) {
				Bundle bundle = new Bundle();
				bundle.putString("type", Type_Hotel);
				openActivity(NaviSearchResultActivity.class, bundle);
			}

		}
	};
	/**
	 * Values the result screen receives under the "type" key; each click branch sends one of them.
	 */
	public static String Type_Fav = "Fav", Type_History = "History",
			Type_Station = "Station", Type_Service = "Service",
			Type_Gas = "Gas", Type_ETC = "ETC", Type_Site = "Site",
			Type_Special = "Special", Type_Food = "Food",
			Type_Hotel = "Hotel", Type_Search = "Search";

	/**
	 * Only calls super, so returning here from the results leaves the overlay in the state the
	 * last click left it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

}
