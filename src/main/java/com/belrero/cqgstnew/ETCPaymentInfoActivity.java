/*
 * Shows the payment details passed under "object" and starts a UnionPay payment with the
 * transaction number "tn". When "isFast" is "0", the plate and color rows are hidden. pay calls
 * startPay, and when the return code means the payment plugin is missing or outdated, it offers to
 * install the plugin. The plugin reports back through onActivityResult, whose "pay_result" string
 * is turned into a message dialog.
 */
package com.belrero.cqgstnew;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.unionpay.UPPayAssistEx;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.util.ETCUtil;

import java.util.HashMap;

public class ETCPaymentInfoActivity extends BaseActivity{

	TextView tvCustName;
	TextView tvCertid;
	TextView tvVehplate;
	TextView tvvehColor;
	TextView tvPrice;
	TableRow trCarno;
	TableRow trCarColor;
	Button btnPay;
	HashMap<String, String> map = null;
	/**
	 * Codes compared against the value that startPay returns.
	 */
	private static final int PLUGIN_VALID = 0;
	private static final int PLUGIN_NOT_INSTALLED = -1;
	private static final int PLUGIN_NEED_UPGRADE = 2;
	/**
	 * The mode string passed to startPay with every payment.
	 */
	private String mMode = "00";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setBaseContentLayout(R.layout.activity_payment_info);
		setTitle("确认付款信息");
		
		tvCustName = (TextView) findViewById(R.id.tvCustName);
		tvCertid = (TextView) findViewById(R.id.tvCertid);
		tvVehplate = (TextView) findViewById(R.id.tvVehplate);
		tvvehColor = (TextView) findViewById(R.id.tvvehColor);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		
		btnPay = (Button) findViewById(R.id.btnPay);
		trCarno = (TableRow) findViewById(R.id.trCarno);
		trCarColor = (TableRow) findViewById(R.id.trCarColor);
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			map = (HashMap<String, String>) bundle.getSerializable("object");
			tvCustName.setText(map.get("custname"));
			tvCertid.setText(map.get("certid"));
			tvVehplate.setText(map.get("vehplate"));
			// The vehicle color arrives as a code and ETCUtil converts it to display text.
			tvvehColor.setText(ETCUtil.getVehColorByCode(map.get("vehcolor")));
			tvPrice.setText(map.get("money")+"元");
			String isFast = map.get("isFast");
			// Calling equalsIgnoreCase on the literal means a missing "isFast" gives false, so the
			// rows stay visible.
			if("0".equalsIgnoreCase(isFast)){
				trCarColor.setVisibility(View.GONE);
				trCarno.setVisibility(View.GONE);
			}
		}
		
		btnPay.setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.btnPay){
				pay(map.get("tn"));
			}
		}
	};
	
	private void pay(String tn){
		// Any return code other than the two checked below shows nothing here; the payment outcome
		// arrives later in onActivityResult.
		int ret = UPPayAssistEx.startPay(this, null, null, tn, mMode);
		if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
			Log.e("UPPayAssistEx", " plugin not found or need upgrade!!!");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("完成购买需要安装银联支付控件，是否安装？");

			// The negative button, labeled "确定", installs the plugin; the positive button, labeled
			// "取消", only dismisses the dialog.
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UPPayAssistEx.installUPPayPlugin(ETCPaymentInfoActivity.this);
					dialog.dismiss();
				}
			});

			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}
			});
			builder.create().show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with no data shows no dialog.
		if (data == null) {
			return;
		}
		String msg = "";
		/*
		 * 支付控件返回字符串: success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String str = data.getExtras().getString("pay_result");
		// Only "success", "fail" and "cancel" set a message; any other value leaves msg empty, and
		// the dialog is still shown.
		if (str.equalsIgnoreCase("success")) {
			msg = "支付成功！";
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "用户取消了支付";
		}
		 
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("支付结果通知");
		builder.setMessage(msg);
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	
}
