/*
 * Confirms an order for a goods map passed in the intent extras under "goods". A quantity stepper
 * keeps the count between 1 and the stock quantity and recomputes the total each time it changes.
 * Commit requires a phone number, fills payMap for the payment screen, and runs OrderCreateTask.
 * On status "1", the task adds the returned order id to payMap, opens OrderPayActivity, and
 * finishes this screen. The click handler, onCreate and the task share the num, price, map and
 * payMap fields.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgst.util.NumberUtil;
import com.belrero.cqgst.webservice.TradeWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;
import com.belrero.util.ObjectHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class OrderCreateActivity extends BaseActivity {
	TextView tvName;
	TextView tvTotalPrice;
	TextView tvPriceTips;
	EditText etNum;
	EditText etPhone;
	Button btnAdd;
	Button btnSub;
	Button btnCommit;
	/**
	 * The count starts at 1 but is re-read from etNum on every press, so the text field is the
	 * source of truth.
	 */
	int num = 1;
	
	/**
	 * Upper bound for the add button, taken from the goods map's "quantity".
	 */
	int quantity = 0;
	String unit;
	String name;
	String price;
	HashMap<String, String> map = null;
	/**
	 * Collects name, num, price and unit on commit. The server's order id is added only after a
	 * successful create.
	 */
	HashMap<String, String> payMap = null;
	
	UserMDL user=null;

	private View.OnClickListener clickListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnAdd) {
				// The button is disabled up front and enabled again only when an increment
				// happens. Example: with quantity 3 and num 3, the check 3 < 3 fails and the
				// button stays disabled.
				btnAdd.setEnabled(false);
				num = ObjectHelper.Convert2Int(etNum.getText().toString());
				if (num < quantity) {
					btnSub.setEnabled(true);
					btnAdd.setEnabled(true);
					num++;
					etNum.setText(new StringBuilder(String.valueOf(num))
							.toString());
					// The total is unit price times count, rounded to 2 decimals. For price "12.5"
					// and num 3 it is 37.5, shown as "37.5元".
					double totalPrice = NumberUtil.round(
							ObjectHelper.Convert2Double(price) * num, 2);
					tvTotalPrice.setText(new StringBuilder(
							String.valueOf(totalPrice)).append("元").toString());
				} else {
					btnAdd.setEnabled(false);
				}

			} else if (v.getId() == R.id.btnSub) {
				btnSub.setEnabled(false);
				num = ObjectHelper.Convert2Int(etNum.getText().toString());
				// num stops at 1. At num 2 the press leaves 1 with the button still
				// enabled, and the next press disables it.
				if (num > 1) {
					btnAdd.setEnabled(true);
					btnSub.setEnabled(true);
					num--;
					etNum.setText(new StringBuilder(String.valueOf(num))
							.toString());
					double totalPrice = NumberUtil.round(
							ObjectHelper.Convert2Double(price) * num, 2);
					tvTotalPrice.setText(new StringBuilder(
							String.valueOf(totalPrice)).append("元").toString());

				} else {
					btnSub.setEnabled(false);
				}
			} else if (v.getId() == R.id.btnCommit) {
				String phone=etPhone.getText().toString().trim();
				if(ObjectHelper.isEmpty(phone)){
					etPhone.setError("请输入联系电话");
				}
				else{
					// Re-reads etNum so the order carries what the field shows, not only the count
					// reached through the stepper.
					num = ObjectHelper.Convert2Int(etNum.getText().toString());
					payMap.put("name", name);
					payMap.put("num", new StringBuilder(String.valueOf(num)).toString());
					payMap.put("price", price);
					payMap.put("unit", map.get("unit"));
					// num is read from etNum, so digits typed there are used. The empty strings
					// fill the uname and email positions.
					new OrderCreateTask().execute(user.getToken(),map.get("id"),new StringBuilder(String.valueOf(num)).toString(),"",phone,"");
				}
				
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBaseContentLayout(R.layout.activity_order_create);
		super.setTitle("订单确认");

		tvName = (TextView) findViewById(R.id.tvName);
		tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
		tvPriceTips = (TextView) findViewById(R.id.tvPriceTips);
		etNum = (EditText) findViewById(R.id.etNum);
		etPhone = (EditText) findViewById(R.id.etPhone);
		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnSub = (Button) findViewById(R.id.btnSub);
		btnCommit = (Button) findViewById(R.id.btnCommit);
		
		user = getCurrApplication().getUserLoginer();
		payMap = new HashMap<>();
		Bundle bundle = getIntent().getExtras();
		// The goods map must be Serializable in the extras. When it is absent, the fields stay
		// unset and only the listeners are attached.
		map = (HashMap<String, String>) bundle.get("goods");
		if (map != null) {
			unit = map.get("unit");
			// The unit price comes from the "myprice" key. Since num starts at 1, the initial
			// total equals this single price.
			price = map.get("myprice");
			name = map.get("name");
			quantity = ObjectHelper.Convert2Int(map.get("quantity"));
			tvName.setText(name);
			tvTotalPrice.setText(price);
			tvPriceTips.setText(new StringBuilder(String.valueOf(price))
					.append("元/").append(unit).toString());
			etPhone.setText(user.getPhone());
		}

		btnAdd.setOnClickListener(clickListner);
		btnSub.setOnClickListener(clickListner);
		btnCommit.setOnClickListener(clickListner);

	}
	
	
	private class OrderCreateTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Disabling commit until onPostExecute prevents a second order from being submitted
			// while one is in flight.
			btnCommit.setEnabled(false);
			DialogHelper.showProgressDialog(OrderCreateActivity.this, "正在提交订单");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			btnCommit.setEnabled(true);
			DialogHelper.closeProgressDialog();
			if(JsonUtil.GetString(result, "status").equalsIgnoreCase("1")){
				// On success the "result" field holds the new order id, which the payment screen
				// receives as "id".
				payMap.put("id",JsonUtil.GetString(result, "result"));
				Bundle bundle=new Bundle();
				bundle.putSerializable("paygoods", payMap);
				openActivity(OrderPayActivity.class,bundle);
				// Finishing after opening the payment screen means pressing back from payment does
				// not return to this confirmation.
				OrderCreateActivity.this.finish();
			}
			else{
				showShortToast(JsonUtil.GetString(result, "reason"));
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// Arguments arrive in a fixed order that matches the execute call: token, product id,
			// quantity, uname, phone, email.
			String token=params[0];
			String productid=params[1];
			String quantity=params[2];
			String uname=params[3];
			String phone=params[4];
			String email=params[5];
			
			TradeWS tradeWS = new TradeWS();
			JSONObject result = tradeWS.orderCreate(token, productid, quantity, uname, phone, email);
			return result;
		}

	}

}
