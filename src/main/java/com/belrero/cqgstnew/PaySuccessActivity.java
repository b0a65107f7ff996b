/*
 * Shows the order number and amount passed in the intent extras, then counts down from ten on a
 * background thread. Each tick sends the remaining seconds to a main-thread handler for display,
 * and the activity finishes when the count reaches zero. onPause clears the shared volatile flag
 * to stop the loop. onResume sets it again and starts a new thread on the same Runnable, so the
 * count carries on from the remaining value.
 */
package com.belrero.cqgstnew;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.belrero.cqgst.common.BaseActivity;

public class PaySuccessActivity extends BaseActivity {
	
	TextView tvOrderid,tvPrice;
	TextView tvTips;
	Thread thread=null;
	int second = 10;
	/**
	 * Volatile so the worker thread sees the changes that onPause and onResume make on the main
	 * thread.
	 */
	volatile boolean isFlag = true;
	Runnable countdown = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_pay_success);
		setTitle("支付成功");
		  tvOrderid = (TextView) findViewById(R.id.tvOrderid);
		  tvPrice = (TextView) findViewById(R.id.tvPrice);
		  tvTips=(TextView)findViewById(R.id.tvTips);
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			tvOrderid.setText("订单号："+bundle.getString("orderid"));
			tvPrice.setText("支付金额："+bundle.getString("total")+"元");
		}
		
		countdown = new Runnable() {
			
			@Override
			public void run() {
				while(isFlag){
					if(second==0)
						finish();
					else{
						try {
							Thread.sleep(1000);
							second--;
							mHandler.sendEmptyMessage(second);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		thread = new Thread(countdown);
		thread.start();
	}
	
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			tvTips.setText(msg.what+"秒后将跳转...");
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		isFlag = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isFlag = true;
		if (thread != null && !thread.isAlive()) {
			thread = new Thread(countdown);
			thread.start();
		}
	}
}
