/*
 * Builds the account page. It shows either a logged-in view with nickname, score and order counts
 * or a logged-out view with a login button, and sends each row tap to the matching screen.
 * onResume chooses showHasLogin or showNoLogin from the application's login state. showHasLogin
 * keeps the logged-in user in the user field, which the click listener later reads for the ETC
 * binding check. While nobody is logged in, taps on rows other than login, back, settings and
 * nickname go to the login screen, and the user's type decides whether the operator rows or the
 * normal and ETC rows are visible.
 */
package com.belrero.cqgst.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.cqgst.common.CommonMethod;
import com.belrero.cqgst.common.UserTypeEnum;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgstnew.CustomInfoActivity;
import com.belrero.cqgstnew.ETCLoginActivity;
import com.belrero.cqgstnew.MainActivity;
import com.belrero.cqgstnew.MyFavCCTVActivity;
import com.belrero.cqgstnew.MyFavRoadActivity;
import com.belrero.cqgstnew.MyScoreActivity;
import com.belrero.cqgstnew.NewLoginActivity;
import com.belrero.cqgstnew.OrderCheckActivity;
import com.belrero.cqgstnew.OrderListActivity;
import com.belrero.cqgstnew.OrderSearchActivity;
import com.belrero.cqgstnew.PushRoadActivity;
import com.belrero.cqgstnew.R;
import com.belrero.cqgstnew.SettingActivity;
import com.belrero.cqgstnew.UserInfoActivity;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.ActivityUtil;
import com.belrero.util.ObjectHelper;

import java.util.HashMap;
import java.util.List;

public class MeFragment extends BaseFragment {
	LinearLayout llETC, llPic, llHighway, llPush, llSetting, llNormal,
			llOperator, llScore, llTotal, llNopay,llPaid, llFinish, llOrderCheck,
			llOrderSearch;
	Button btnLogin, btnBack;
	TextView tvTitle, tvLoginTips, tvNick, tvScore, tvUnpay, tvPaid, tvFinish,
			tvAll;
	/**
	 * Set only by showHasLogin; showNoLogin does not reset it, so it keeps the last logged-in
	 * user.
	 */
	UserMDL user = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = setBaseContentLayout(R.layout.fragment_me);
		btnLogin = (Button) rootView.findViewById(R.id.btnLogin);
		tvLoginTips = (TextView) rootView.findViewById(R.id.tvLoginTips);
		tvNick=(TextView) rootView.findViewById(R.id.tvNick);
		tvScore=(TextView) rootView.findViewById(R.id.tvScore);
		tvUnpay=(TextView) rootView.findViewById(R.id.tvUnpay);
		tvPaid=(TextView) rootView.findViewById(R.id.tvPaid);
		tvFinish=(TextView) rootView.findViewById(R.id.tvFinish);
		tvAll=(TextView) rootView.findViewById(R.id.tvAll);
		llETC = (LinearLayout) rootView.findViewById(R.id.llETC);
		llPic = (LinearLayout) rootView.findViewById(R.id.llPic);
		llHighway = (LinearLayout) rootView.findViewById(R.id.llHighway);
		llPush = (LinearLayout) rootView.findViewById(R.id.llPush);
		llSetting = (LinearLayout) rootView.findViewById(R.id.llSetting);
		llNormal = (LinearLayout) rootView.findViewById(R.id.llNormal);
		llOperator = (LinearLayout) rootView.findViewById(R.id.llOperator);
		llScore = (LinearLayout) rootView.findViewById(R.id.llScore);
		llTotal = (LinearLayout) rootView.findViewById(R.id.llTotal);
		llNopay=(LinearLayout) rootView.findViewById(R.id.llNopay);
		llPaid=(LinearLayout) rootView.findViewById(R.id.llPaid);
		llFinish = (LinearLayout) rootView.findViewById(R.id.llFinish);
		llOrderCheck=(LinearLayout) rootView.findViewById(R.id.llOrderCheck);
		llOrderSearch=(LinearLayout) rootView.findViewById(R.id.llOrderSearch);
		btnBack = (Button) rootView.findViewById(R.id.btnBaseLeft);
		tvTitle = (TextView) rootView.findViewById(R.id.tvBaseTitle);
		tvTitle.setText("我");
		btnBack.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_net_refresh_newbie_close);
		btnLogin.setOnClickListener(clickListener);
		llETC.setOnClickListener(clickListener);
		llPic.setOnClickListener(clickListener);
		llHighway.setOnClickListener(clickListener);
		llPush.setOnClickListener(clickListener);
		tvNick.setOnClickListener(clickListener);
		btnBack.setOnClickListener(clickListener);
		llSetting.setOnClickListener(clickListener);
		llScore.setOnClickListener(clickListener);
		llTotal.setOnClickListener(clickListener);
		llNopay.setOnClickListener(clickListener);
		llPaid.setOnClickListener(clickListener);
		llFinish.setOnClickListener(clickListener);
		llOrderCheck.setOnClickListener(clickListener);
		llOrderSearch.setOnClickListener(clickListener);
		// llOperator and llNormal get no listener here; only their visibility is toggled by the
		// show methods.
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked again on every resume, so coming back from another screen such as login
		// refreshes the page to match the current login state.
		if (CommonMethod.getCurrApplication(getActivity()).isLogin())
			showHasLogin();
		else
			showNoLogin();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The login, back, settings and nickname targets act the same whether or not a user is
			// logged in.
			if (v.getId()==R.id.btnLogin) {
				ActivityUtil.openActivity(getActivity(), NewLoginActivity.class);
			} else if (v.getId()==R.id.btnBaseLeft) {
				// The tab host is a static on MainActivity and may be null, so it is checked
				// before switching to tab 2.
				if(MainActivity.mTabHost != null) {
					MainActivity.mTabHost.setCurrentTab(2);
				}
			}else if(v.getId()==R.id.llSetting){
				ActivityUtil.openActivity(getActivity(), SettingActivity.class);
			}else if(v.getId()==R.id.tvNick){
				ActivityUtil.openActivity(getActivity(), UserInfoActivity.class);
			}else{
				// When logged out, llETC opens login with type "ETC" in the bundle and every other
				// row opens plain login.
				if (!CommonMethod.getCurrApplication(getActivity()).isLogin()) {
					if(v.getId()==R.id.llETC){
						Bundle bundle=new Bundle();
						bundle.putString("type", "ETC");
						ActivityUtil.openActivity(getActivity(), NewLoginActivity.class,bundle);
					}else
						ActivityUtil.openActivity(getActivity(), NewLoginActivity.class);
				} else {
					if (v.getId()==R.id.llETC) {
						// Relies on user having been set by showHasLogin during onResume. Accounts
						// not yet bound to ETC go to ETCLoginActivity, and bound ones go to
						// CustomInfoActivity.
						if(!user.isBindetc()){
							ActivityUtil.openActivity(getActivity(), ETCLoginActivity.class);
						}else{
							ActivityUtil.openActivity(getActivity(), CustomInfoActivity.class);
						}
					} else if(v.getId()==R.id.llHighway){
						ActivityUtil.openActivity(getActivity(), MyFavRoadActivity.class);
					} else if(v.getId()==R.id.llPic){
						ActivityUtil.openActivity(getActivity(), MyFavCCTVActivity.class);
					} else if(v.getId()==R.id.llPush){
						ActivityUtil.openActivity(getActivity(), PushRoadActivity.class);
					}else{
						// Each order-status row opens the same OrderListActivity, with a different
						// type constant choosing which list it shows.
						if(v.getId()==R.id.llTotal){
							Bundle bundle=new Bundle();
							bundle.putString("type", OrderListActivity.Type_Total);
							ActivityUtil.openActivity(getActivity(), OrderListActivity.class,bundle);
						}else if(v.getId()==R.id.llNopay){
							Bundle bundle=new Bundle();
							bundle.putString("type", OrderListActivity.Type_NoPay);
							ActivityUtil.openActivity(getActivity(), OrderListActivity.class,bundle);
						}else if(v.getId()==R.id.llPaid){
							Bundle bundle=new Bundle();
							bundle.putString("type", OrderListActivity.Type_Pay);
							ActivityUtil.openActivity(getActivity(), OrderListActivity.class,bundle);
						}else if(v.getId()==R.id.llFinish){
							Bundle bundle=new Bundle();
							bundle.putString("type", OrderListActivity.Type_Finish);
							ActivityUtil.openActivity(getActivity(), OrderListActivity.class,bundle);
						}
						else if(v.getId()==R.id.llOrderCheck)
							ActivityUtil.openActivity(getActivity(), OrderCheckActivity.class);
						else if(v.getId()==R.id.llOrderSearch)
							ActivityUtil.openActivity(getActivity(), OrderSearchActivity.class);
						else if(v.getId()==R.id.llScore)
							ActivityUtil.openActivity(getActivity(), MyScoreActivity.class);
					}
				}
			}
		}
	};

	private void showHasLogin() {
		user = CommonMethod.getCurrApplication(getActivity()).getUserLoginer();
		btnLogin.setVisibility(View.GONE);
		tvLoginTips.setVisibility(View.GONE);
		tvNick.setVisibility(View.VISIBLE);
		tvNick.setText("昵称：" + user.getUsername());
		tvScore.setText(user.getUscore());
		// Users whose type matches the 管理员 code, ignoring case, see the operator section; all
		// others see the normal section and the ETC row.
		if (user.getType().equalsIgnoreCase(UserTypeEnum.管理员.getCode())) {
			llOperator.setVisibility(View.VISIBLE);
			llNormal.setVisibility(View.GONE);
			llETC.setVisibility(View.GONE);
		} else {
			llOperator.setVisibility(View.GONE);
			llNormal.setVisibility(View.VISIBLE);
			llETC.setVisibility(View.VISIBLE);
		}

		try{
			// Orders are read by position, not by key: entry 0 is unpaid, entry 1 is paid and
			// entry 2 is finished, each under "value". For example, values "2", "1" and "5" show
			// 2, 1 and 5, with a total of 8.
			List<HashMap<String, String>> orders = user.getOrders();
			// With fewer than three entries, the get past the end throws and the catch below
			// swallows it, leaving the counts set so far and tvAll unchanged.
			if (orders != null && orders.size() > 0) {
				int unpay=ObjectHelper.Convert2Int(orders.get(0).get("value"));
				tvUnpay.setText(unpay+"");
				
				int paid=ObjectHelper.Convert2Int(orders.get(1).get("value"));
				tvPaid.setText(paid+"");
				
				int finish=ObjectHelper.Convert2Int(orders.get(2).get("value"));
				tvFinish.setText(finish+"");
				
				// The total is summed from the three counts here rather than read from the order
				// list.
				int all = unpay+paid+finish;
				tvAll.setText(all+"");
			}
		}catch(Exception e){
			
		}
	}

	private void showNoLogin() {
		// Restores the normal layout with login prompts, since a previous logged-in view may have
		// shown the operator section.
		btnLogin.setVisibility(View.VISIBLE);
		tvLoginTips.setVisibility(View.VISIBLE);
		llOperator.setVisibility(View.GONE);
		llNormal.setVisibility(View.VISIBLE);
		llETC.setVisibility(View.VISIBLE);

		tvNick.setVisibility(View.GONE);
		// Clears every user-specific text so nothing from an earlier login stays visible after
		// logout.
		tvNick.setText("");
		tvScore.setText("");
	
		tvUnpay.setText("");
		tvPaid.setText("");
		tvFinish.setText("");
		tvAll.setText("");
	}
}
