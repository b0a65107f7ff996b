/*
 * Lets anyone top up an ETC vehicle by plate number and plate color without logging in. The button
 * checks the form, then a background call to ETCWS.fastCharge asks for a transaction. On success
 * the returned fields, plus isFast "1", go to ETCPaymentInfoActivity as one serialized map. Only a
 * reply whose result has canpay "1" and a non-empty tn opens the payment screen; every other
 * outcome ends in a toast.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.util.JsonUtil;
import com.belrero.cqgst.util.ObjectHelper;
import com.belrero.cqgst.webservice.ETCWS;
import com.belrero.widget.ClearEditText;

import java.util.HashMap;

import org.json.JSONObject;

//快速充值：不用登录，按车牌号码和车牌颜色给任一ETC车辆充值
public class FastChargeActivity extends BaseActivity {
	EditText etVehplate;
	RadioGroup rgColor;
	ClearEditText etPrice;
	Button btnCharge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_etc_fastcharge);
		setTitle("快速充值");
		etVehplate = (EditText) findViewById(R.id.etVehplate);
		rgColor = (RadioGroup) findViewById(R.id.rgColor);
		etPrice = (ClearEditText) findViewById(R.id.etPrice);
		btnCharge = (Button) findViewById(R.id.btnCharge);
		btnCharge.setOnClickListener(clickListener);
		// No sign but a decimal point is allowed, so "50.5" can be typed; it is then refused by
		// the whole-number check instead of by the keyboard.
		etPrice.setKeyListener(new DigitsKeyListener(false, true));
	}

	/**
	 * 车牌颜色代码，与 ETCUtil.vehColor 的位置一致：0 蓝、1 黄、2 黑、3 白
	 */
	private String getVehColor() {
		int id = rgColor.getCheckedRadioButtonId();
		if (id == R.id.rbYellow)
			return "1";
		else if (id == R.id.rbBlack)
			return "2";
		else if (id == R.id.rbWhite)
			return "3";
		// Blue is returned both for the blue button and when nothing is checked.
		return "0";
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnCharge) {
				// The plate is trimmed and upper-cased, so " 渝a12345 " is sent as "渝A12345".
				String vehplate = etVehplate.getText().toString().trim().toUpperCase();
				String money = etPrice.getText().toString();
				// The checks run in order and stop at the first failure: plate present, amount
				// present, amount above zero, amount a whole number.
				if (ObjectHelper.isEmpty(vehplate))
					showShortToast("请输入车牌号码");
				else if (ObjectHelper.isEmpty(money))
					showShortToast("请输入充值金额");
				else if (ObjectHelper.Convert2Double(money) <= 0)
					showShortToast("充值金额应大于0元");
				else if (ObjectHelper.Convert2Double(money) != Math.floor(ObjectHelper.Convert2Double(money)))
					showShortToast("充值金额应为整数");
				else {
					// The amount is sent as integer text; "100.0" passes the whole-number check
					// and is sent as "100".
					new FastChargeTask().execute(vehplate, getVehColor(), "" + (int) ObjectHelper.Convert2Double(money));
				}
			}
		}
	};

	// 请求一个交易，返回流水号 tn 后跳转到支付信息界面
	private class FastChargeTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(FastChargeActivity.this, "正在提交...");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// A null reply means the request itself failed, so the status and result are never
			// read.
			if (result == null) {
				showShortToast("网络连接出错了...");
			} else if (JsonUtil.GetString(result, "status").equalsIgnoreCase("1")) {
				JSONObject object = JsonUtil.GetJsonObject(result, "result");
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("tn", JsonUtil.GetString(object, "tn"));
				map.put("custno", JsonUtil.GetString(object, "custno"));
				map.put("custname", JsonUtil.GetString(object, "custname"));
				map.put("certid", JsonUtil.GetString(object, "certid"));
				map.put("vehplate", JsonUtil.GetString(object, "vehplate"));
				map.put("vehcolor", JsonUtil.GetString(object, "vehcolor"));
				map.put("money", JsonUtil.GetString(object, "money"));
				// 快速充值按车辆充值，确认页要显示车牌和颜色
				map.put("isFast", "1");
				if ("1".equalsIgnoreCase(JsonUtil.GetString(object, "canpay"))) {
					if (!TextUtils.isEmpty(map.get("tn"))) {
						Bundle bundle = new Bundle();
						// HashMap is Serializable, so the whole map travels in the bundle as one
						// value under "object".
						bundle.putSerializable("object", map);
						openActivity(ETCPaymentInfoActivity.class, bundle);
					} else
						showShortToast("无法获取流水账号");
				} else
					showShortToast("此账户不能网上充值");
			} else
				DialogHelper.showTost(FastChargeActivity.this, JsonUtil.GetString(result, "reason"));
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return new ETCWS().fastCharge(params[0], params[1], params[2]);
		}
	}
}
