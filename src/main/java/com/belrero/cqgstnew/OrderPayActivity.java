/*
 * Shows one order passed in the "paygoods" extra and lets the user pay it by ETC or by UnionPay,
 * talking to the server through TradeWS in background tasks. The ETC path needs two steps in
 * order: codeTask first fetches a session id and starts the countdown, then payByETCTask sends
 * that session id with the password and code. The UnionPay path runs payByUnionTask to get a
 * transaction number, which pay() hands to the UnionPay plugin. onActivityResult then reports the
 * plugin's outcome through unionSuccessTask or unionCancelTask. The fields payType, sessionid, id,
 * total and user are shared by the listeners and tasks.
 */
package com.belrero.cqgstnew;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.unionpay.UPPayAssistEx;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.common.TimeCount;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.util.NumberUtil;
import com.belrero.cqgst.webservice.TradeWS;
import com.belrero.cqgst.widget.ComfirmDialog;
import com.belrero.util.JsonUtil;
import com.belrero.util.ObjectHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class OrderPayActivity extends BaseActivity
{
	// ###############银联支付############################
	private static final int PLUGIN_VALID = 0;
	/**
	 * Return codes of UPPayAssistEx.startPay for which pay() offers to install the plugin; for any
	 * other code pay() does nothing more.
	 */
	private static final int PLUGIN_NOT_INSTALLED = -1;
	private static final int PLUGIN_NEED_UPGRADE = 2;

	// 银联支付模式
	private String mMode = "00";

	// #######################################

	public static String Type_ETC_Pay = "etc";
	public static String Type_Unit_Pay = "unit";
	TextView tvName, tvPriceTips, tvNum, tvTotalPrice;
	ToggleButton tgbETC, tgbUnit;
	Button btnPay;
	Button btnCode, btnCancel;
	TableLayout tbETCPwd;
	EditText etPwd, etCheck;

	/**
	 * Order data read once in onCreate; total is price times quantity and is later sent on to
	 * PaySuccessActivity as text.
	 */
	HashMap<String, String> map = null;
	String price = "", num = "";
	double total = 0;
	String payType = "";

	/**
	 * Re-read in every onResume, so the listeners see the user as of the last resume, for example
	 * after returning from ETCLoginActivity.
	 */
	UserMDL user = null;

	ComfirmDialog dialog;
	TimeCount time;
	/**
	 * Empty until codeTask succeeds, and cleared again at the start of each codeTask result, so
	 * the ETC pay button only sends a session id from the latest successful request.
	 */
	String sessionid = "";
	String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_order_pay);
		setTitle("选择支付");
		tvName = (TextView) findViewById(R.id.tvName);
		tvPriceTips = (TextView) findViewById(R.id.tvPriceTips);
		tvNum = (TextView) findViewById(R.id.tvNum);
		tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
		tgbETC = (ToggleButton) findViewById(R.id.tgbETC);
		tgbUnit = (ToggleButton) findViewById(R.id.tgbUnit);
		btnPay = (Button) findViewById(R.id.btnPay);
		btnCode = (Button) findViewById(R.id.btnCode);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		tbETCPwd = (TableLayout) findViewById(R.id.tbETCPwd);
		etPwd = (EditText) findViewById(R.id.etPwd);
		etCheck = (EditText) findViewById(R.id.etCheck);

		// The extra must be a HashMap of strings; a missing extras bundle throws here before any
		// view is filled.
		map = (HashMap<String, String>) getIntent().getExtras().get("paygoods");
		price = map.get("price");
		num = map.get("num");

		tvName.setText(map.get("name"));
		tvPriceTips.setText(price + "元");
		tvNum.setText(num + map.get("unit"));
		// Quantity goes through Convert2Int and price through Convert2Double, so price "12.5" and
		// num "3" give 37.5 before the rounding call with 2 places.
		total = ObjectHelper.Convert2Double(price)
				* ObjectHelper.Convert2Int(num);
		total = NumberUtil.round(total, 2);
		tvTotalPrice.setText(total + "元");
		id = map.get("id");

		tgbETC.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				// The toggles act as a pair where only one is on. payType is set before the other
				// toggle is unchecked, and that unchecking fires the other listener with false.
				// Its clearing branch then finds a different payType and leaves it alone.
				if (isChecked)
				{
					payType = Type_ETC_Pay;
					tgbUnit.setChecked(false);
					// An ETC account must be bound before the password table appears. Otherwise
					// the ETC login screen opens, and onResume unchecks both toggles when the user
					// returns, so ETC has to be chosen again.
					if (user.isBindetc())
					{
						tbETCPwd.setVisibility(View.VISIBLE);
					}
					else
					{
						openActivity(ETCLoginActivity.class);
					}
				}
				else
				{
					tbETCPwd.setVisibility(View.GONE);
					// Clears payType only if it still names ETC, so unchecking ETC while switching
					// to UnionPay keeps the new choice.
					if (payType.equalsIgnoreCase(Type_ETC_Pay))
						payType = "";
				}
			}
		});

		tgbUnit.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				if (isChecked)
				{
					payType = Type_Unit_Pay;
					tgbETC.setChecked(false);
					tbETCPwd.setVisibility(View.GONE);
				}
				else if (payType.equalsIgnoreCase(Type_Unit_Pay))
				{
					payType = "";
				}
			}
		});

		btnPay.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// With neither toggle checked, payType is empty and pressing pay does nothing.
				if (payType.equalsIgnoreCase(Type_ETC_Pay))
				{
					String pwd = etPwd.getText().toString().trim();
					String code = etCheck.getText().toString().trim();
					if (ObjectHelper.isEmpty(pwd))
						etPwd.setError("请输入ETC密码");
					else if (ObjectHelper.isEmpty(code))
						etCheck.setError("请输入验证码");
					else
					{
						// No request is sent until a verification code has been requested
						// successfully, because sessionid stays empty before then.
						if (!ObjectHelper.isEmpty(sessionid)
								&& !ObjectHelper.isEmpty(id))
							new payByETCTask().execute(user.getToken(), id,
									pwd, sessionid, code);
					}
				}
				else if (payType.equalsIgnoreCase(Type_Unit_Pay))
				{
					new payByUnionTask()
							.execute(user.getToken(), id);
				}
			}
		});
		btnCode.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The first listener only closes the dialog; the second sends the code request for
				// this order and then closes it.
				dialog = DialogHelper
						.showConfirmDailog(OrderPayActivity.this,
								"发送验证码到您的ETC账户登记的手机？",
								new OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										dialog.hideDialog();
									}
								}, new OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										new codeTask().execute(user.getToken(),
												id);
										dialog.hideDialog();
									}
								});
			}
		});
		// The left button is hidden, so btnCancel is the visible way out. It opens the order list
		// in its total view and tags the source as this screen.
		getLeftButton().setVisibility(View.INVISIBLE);
		btnCancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Bundle bundle = new Bundle();
				bundle.putString("from", "orderPayActivity");
				bundle.putString("type", OrderListActivity.Type_Total);
				openActivity(OrderListActivity.class, bundle);
			}
		});
		// 验证码按钮倒计时120秒
		time = new TimeCount(1 * 120 * 1000, 1000, btnCode);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Unchecking both toggles here runs their listeners with false, which resets payType to
		// empty and hides the ETC password table.
		user = getCurrApplication().getUserLoginer();
		tgbUnit.setChecked(false);
		tgbETC.setChecked(false);
	}

	// #################银联支付############################

	private void pay(String tn)
	{
		// 支付
		int ret = UPPayAssistEx
				.startPay(OrderPayActivity.this, null, null, tn, mMode);
		// Only these two codes show the install prompt; a started payment later returns through
		// onActivityResult.
		if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED)
		{
			Log.e("UPPayAssistEx", " plugin not found or need upgrade!!!");

			// 需要重新安装控件
			// 弹出Alert提示框，由用户选择安装控件或者取消
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("完成购买需要安装银联支付控件，是否安装？");

			// The "确定" button is placed in the negative slot and starts the plugin install; "取消"
			// in the positive slot only closes the prompt.
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							UPPayAssistEx.installUPPayPlugin(OrderPayActivity.this);
							dialog.dismiss();
						}
					});
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Without result data, nothing is reported to the server.
		if (data == null)
		{
			return;
		}
		// Both "fail" and "cancel" go to unionCancelTask; any other pay_result value is ignored.
		String payResult = data.getExtras().getString("pay_result");
		if (payResult.equalsIgnoreCase("success"))
		{
			new unionSuccessTask().execute(user.getToken(),id);
		}
		else if (payResult.equalsIgnoreCase("fail"))
		{
			new unionCancelTask().execute(user.getToken(), id);
		}
		else if (payResult.equalsIgnoreCase("cancel"))
		{
			new unionCancelTask().execute(user.getToken(), id);
		}
	}

	// #######################################

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops the verification-code countdown that codeTask may have started.
		time.cancel();
	}

	/**
	 * Requests a verification code for the order with params token and order id. On status "1" it
	 * stores the "result" field as sessionid and starts the countdown, and it always shows the
	 * server's "reason".
	 */
	private class codeTask extends AsyncTask<String, Integer, JSONObject>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Both buttons stay disabled during the request, so a payment cannot start while a new
			// session id is pending.
			btnCode.setEnabled(false);
			btnPay.setEnabled(false);
			com.belrero.util.DialogHelper.showProgressDialog(OrderPayActivity.this, "发送验证码...");
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			super.onPostExecute(result);
			btnCode.setEnabled(true);
			btnPay.setEnabled(true);
			com.belrero.util.DialogHelper.closeProgressDialog();
			sessionid = "";
			if (JsonUtil.GetString(result, "status")
					.equalsIgnoreCase("1"))
			{
				sessionid = JsonUtil.GetString(result, "result");
				time.start();
			}
			showShortToast(JsonUtil.GetString(result, "reason"));
		}

		@Override
		protected JSONObject doInBackground(String... params)
		{
			String token = params[0];
			String orderid = params[1];
			JSONObject result = new TradeWS().payETCCode(token, orderid);
			return result;
		}
	}

	/**
	 * Params must come in the order token, order id, ETC password, session id, code, which matches
	 * the order used by the pay button.
	 */
	private class payByETCTask extends AsyncTask<String, Integer, JSONObject>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			btnPay.setEnabled(false);
			com.belrero.util.DialogHelper.showProgressDialog(OrderPayActivity.this, "正在付款");
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			super.onPostExecute(result);
			btnPay.setEnabled(true);
			com.belrero.util.DialogHelper.closeProgressDialog();
			// On success it opens PaySuccessActivity with the order id and total, then finishes so
			// Back does not return to this form.
			if (JsonUtil.GetString(result, "status")
					.equalsIgnoreCase("1"))
			{
				Bundle bundle = new Bundle();
				bundle.putString("orderid", id);
				bundle.putString("total", total + "");
				openActivity(PaySuccessActivity.class, bundle);
				finish();
			}else
			{
				showShortToast(JsonUtil.GetString(result, "reason"));
			}
		}

		@Override
		protected JSONObject doInBackground(String... params)
		{
			String token = params[0];
			// These locals shadow the fields of the same names; only the values passed to execute
			// are used here.
			String id = params[1];
			String etcpwd = params[2];
			String sessionid = params[3];
			String code = params[4];
			JSONObject resut = new TradeWS().payByETC(token, id, etcpwd,
					sessionid, code);
			return resut;
		}
	}

	/**
	 * Asks the server for a UnionPay transaction for the order; on status "1" the "result" field
	 * is that transaction number.
	 */
	private class payByUnionTask extends AsyncTask<String, Integer, JSONObject>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			btnCode.setEnabled(false);
			btnPay.setEnabled(false);
			com.belrero.util.DialogHelper.showProgressDialog(OrderPayActivity.this, "正在支付...");
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			super.onPostExecute(result);
			btnCode.setEnabled(true);
			btnPay.setEnabled(true);
			com.belrero.util.DialogHelper.closeProgressDialog();
			if (JsonUtil.GetString(result, "status")
					.equalsIgnoreCase("1"))
			{
				String sn = JsonUtil.GetString(result, "result");
				// Hands the number to the plugin as tn; the outcome arrives later in
				// onActivityResult.
				pay(sn);
			}
			else
			{
				showShortToast(JsonUtil.GetString(result, "reason"));
			}
		}

		@Override
		protected JSONObject doInBackground(String... params)
		{
			String token = params[0];
			String orderid = params[1];
			JSONObject result = new TradeWS().payByUnion(token, orderid);
			return result;
		}
	}

	/**
	 * Tells the server the UnionPay payment failed or was cancelled, and only shows the server's
	 * "reason" afterwards.
	 */
	private class unionCancelTask extends AsyncTask<String, Integer, JSONObject>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			btnCode.setEnabled(false);
			btnPay.setEnabled(false);
			com.belrero.util.DialogHelper.showProgressDialog(OrderPayActivity.this, "");
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			super.onPostExecute(result);
			btnCode.setEnabled(true);
			btnPay.setEnabled(true);
			com.belrero.util.DialogHelper.closeProgressDialog();
			showShortToast(JsonUtil.GetString(result, "reason"));
		}

		@Override
		protected JSONObject doInBackground(String... params)
		{
			String token = params[0];
			String orderid = params[1];
			JSONObject result = new TradeWS().unionCancel(token, orderid);
			return result;
		}
	}

	/**
	 * Tells the server the plugin reported success for the order.
	 */
	private class unionSuccessTask extends AsyncTask<String, Integer, JSONObject>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			btnCode.setEnabled(false);
			btnPay.setEnabled(false);
			com.belrero.util.DialogHelper.showProgressDialog(OrderPayActivity.this, "");
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			super.onPostExecute(result);
			btnCode.setEnabled(true);
			btnPay.setEnabled(true);
			com.belrero.util.DialogHelper.closeProgressDialog();
			// Goes to PaySuccessActivity without checking the server's status, because the plugin
			// has already reported success.
			Bundle bundle = new Bundle();
			bundle.putString("orderid", id);
			bundle.putString("total", total + "");
			openActivity(PaySuccessActivity.class, bundle);
			finish();
		}

		@Override
		protected JSONObject doInBackground(String... params)
		{
			String token = params[0];
			String orderid = params[1];
			JSONObject result = new TradeWS().unionSuccess(token, orderid);
			return result;
		}
	}
}
