/*
 * Shows a trade summary screen whose header and order counters switch between a logged-out and a
 * logged-in look each time the screen resumes. onCreate binds the views and sends every tap to one
 * shared listener. onResume asks the application whether a user is logged in and calls showLogin
 * or hideLogin; hideLogin reads the logged-in user to fill in the nickname, score, member or
 * administrator panel and per-status order counts. The listener opens login, order check and order
 * search directly, but the order-list and score entries first require a login.
 */
package com.belrero.cqgstnew;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.common.UserTypeEnum;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.util.ActivityUtil;
import com.belrero.util.ObjectHelper;

import java.util.HashMap;
import java.util.List;

/**
 * 我的交易页面
 * 
 */
public class MyTradeActivity extends BaseActivity{
	LinearLayout llNormal,llPoint,llTotal,llNopay,llPaid,llFinish,llOperator,llOrderCheck,llOrderSearch;
	TextView tvLoginTips,tvNick,tvScore,tvAll,tvUnpay,tvPaid,tvFinish;
	Button btnLogin;
	/**
	 * Refreshed from the application on every logged-in resume; it stays null until the first such
	 * resume.
	 */
	UserMDL user=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_my_trade);
		setTitle("我的交易");
		btnLogin=(Button) findViewById(R.id.btnLogin);
		llNormal=(LinearLayout) findViewById(R.id.llNormal);
		llPoint=(LinearLayout) findViewById(R.id.llPoint);
		llTotal=(LinearLayout) findViewById(R.id.llTotal);
		llNopay=(LinearLayout) findViewById(R.id.llNopay);
		llPaid=(LinearLayout) findViewById(R.id.llPaid);
		llFinish=(LinearLayout) findViewById(R.id.llFinish);
		llOperator=(LinearLayout) findViewById(R.id.llOperator);
		llOrderCheck=(LinearLayout) findViewById(R.id.llOrderCheck);
		llOrderSearch=(LinearLayout) findViewById(R.id.llOrderSearch);
		tvLoginTips=(TextView) findViewById(R.id.tvLoginTips);
		tvNick=(TextView) findViewById(R.id.tvNick);
		tvScore=(TextView) findViewById(R.id.tvScore);
		tvAll=(TextView) findViewById(R.id.tvAll);
		tvUnpay=(TextView) findViewById(R.id.tvUnpay);
		tvPaid=(TextView) findViewById(R.id.tvPaid);
		tvFinish=(TextView) findViewById(R.id.tvFinish);
		
		// All entries share one listener, which tells them apart by view id.
		btnLogin.setOnClickListener(clickListener);
		llPoint.setOnClickListener(clickListener);
		llNopay.setOnClickListener(clickListener);
		llPaid.setOnClickListener(clickListener);
		llFinish.setOnClickListener(clickListener);
		llOrderCheck.setOnClickListener(clickListener);
		llOrderSearch.setOnClickListener(clickListener);
		llTotal.setOnClickListener(clickListener);
		llOperator.setOnClickListener(clickListener);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Checked here rather than in onCreate so that coming back from the login screen refreshes
		// the header.
		if(getCurrApplication().isLogin()){
			hideLogin();
		}else{
			showLogin();	
		}
	}

	private void showLogin(){//显示未登陆样式
		tvLoginTips.setVisibility(View.VISIBLE);
		tvNick.setVisibility(View.GONE);
		btnLogin.setVisibility(View.VISIBLE);
	}
	
	private void hideLogin(){//显示已登陆样式
		tvLoginTips.setVisibility(View.GONE);
		tvNick.setVisibility(View.VISIBLE);
		btnLogin.setVisibility(View.GONE);
		user=getCurrApplication().getUserLoginer();
		// The member check compares case-sensitively while the administrator check ignores case; a
		// type matching neither leaves both panels as the layout set them.
		if (UserTypeEnum.普通会员.getCode().equals(user.getType())) {
			llNormal.setVisibility(View.VISIBLE);
			llOperator.setVisibility(View.GONE);
		}else if (UserTypeEnum.管理员.getCode().equalsIgnoreCase(user.getType())) {
			llNormal.setVisibility(View.GONE);
			llOperator.setVisibility(View.VISIBLE);
		}
		tvNick.setText(user.getUsername());
		tvScore.setText(user.getUscore());
		try{
			List<HashMap<String,String>> orders=user.getOrders();
			if(orders!=null && orders.size()>0){
				// The first three order entries are read by position as unpaid, paid and finished
				// counts; for example values "2", "1" and "4" show 2, 1, 4 and a total of 7. With
				// only one or two entries a get call throws and the empty catch stops there,
				// keeping the counters already set.
				int unpay=ObjectHelper.Convert2Int(orders.get(0).get("value"));
				tvUnpay.setText(unpay+"");
				int paid=ObjectHelper.Convert2Int(orders.get(1).get("value"));
				tvPaid.setText(paid+"");
				int finish=ObjectHelper.Convert2Int(orders.get(2).get("value"));
				tvFinish.setText(finish+"");
				tvAll.setText((unpay+paid+finish)+"");
			}
		}catch(Exception e) {}
	}
	
	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.btnLogin){//登陆
				ActivityUtil.openActivity(MyTradeActivity.this, NewLoginActivity.class);
			}
			else if(v.getId()==R.id.llOrderCheck){//订单核销
				openActivity(OrderCheckActivity.class);
			}
			else if(v.getId()==R.id.llOrderSearch){//订单查询
				openActivity(OrderSearchActivity.class);
			}else{			
				// Total, unpaid, paid, finished and points need a login; the operator panel
				// matches no branch below, so a logged-in tap on it opens nothing.
				if (!getCurrApplication().isLogin()) {
					openActivity(NewLoginActivity.class);
				}else{
					Bundle bundle;
					if(v.getId()==R.id.llTotal){//全部
						bundle=new Bundle();
						bundle.putString("type", OrderListActivity.Type_Total);
						openActivity(OrderListActivity.class,bundle);
					}else if(v.getId()==R.id.llNopay){//待付款
						bundle=new Bundle();
						bundle.putString("type", OrderListActivity.Type_NoPay);
						openActivity(OrderListActivity.class,bundle);
					}else if(v.getId()==R.id.llPaid){//已付款
						bundle=new Bundle();
						bundle.putString("type", OrderListActivity.Type_Pay);
						openActivity(OrderListActivity.class,bundle);
					}else if(v.getId()==R.id.llFinish){//已完成
						bundle=new Bundle();
						bundle.putString("type", OrderListActivity.Type_Finish);
						openActivity(OrderListActivity.class,bundle);
					}else if(v.getId()==R.id.llPoint){//我的积分
						openActivity(MyScoreActivity.class);
					}
				}
			}
		}
	};
}
