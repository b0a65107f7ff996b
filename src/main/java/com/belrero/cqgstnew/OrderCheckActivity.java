/*
 * Validates a consumption code for the logged-in user. The code is typed in, or the image opens
 * CaptureActivity. A search runs TradeWS.orderInfo with the user's token and the code off the UI
 * thread. When the status is "1", the screen clears the field and opens OrderInfoActivity with the
 * raw JSON and the code. Otherwise it shows the server's "reason" text.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgst.webservice.TradeWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import org.json.JSONObject;

public class OrderCheckActivity extends BaseActivity {
	ImageView imgCode;
	EditText etCode;
	Button btnSearch;
	/**
	 * Set on each search click and read again in onPostExecute, so the code passed on is the one
	 * from the latest click.
	 */
	String sn="";
	
	/**
	 * Read once in onCreate. If it is null, the search button does nothing after validation.
	 */
	UserMDL user=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBaseContentLayout(R.layout.activity_check_order);
		super.setTitle("订单验证");

		etCode = (EditText) findViewById(R.id.etCode);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		imgCode = (ImageView) findViewById(R.id.imgCode);
		imgCode.setOnClickListener(clickListener);
		btnSearch.setOnClickListener(clickListener);
		user = getCurrApplication().getUserLoginer();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.imgCode) {
				openActivity(CaptureActivity.class);
			} else if (v.getId() == R.id.btnSearch) {
				sn = etCode.getText().toString().trim();
				if (TextUtils.isEmpty(sn)) {
					etCode.setError("消费码不能为空");
				}else{
					if(user!=null){
						// A new task is built on every click because an AsyncTask instance can run
						// only once. The token goes first and the code second, matching
						// doInBackground.
						new loadInfoTask().execute(user.getToken(),sn);
					}
				}
				

			}
		}
	};

	private class loadInfoTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(OrderCheckActivity.this, "");

		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// Success is the string "1", compared ignoring case. Any other status falls through to
			// the reason toast.
			if(JsonUtil.GetString(result, "status").equalsIgnoreCase("1")){
				// Clears the field before leaving, so returning to this screen shows an empty code
				// field.
				etCode.setText("");
				Bundle bundle=new Bundle();
				// The response travels as a JSON string under "jsonStr", because a JSONObject
				// cannot be put into a Bundle directly.
				bundle.putString("jsonStr", result.toString());
				bundle.putString("sn", sn);
				openActivity(OrderInfoActivity.class, bundle);
			}
			else{
				showShortToast(JsonUtil.GetString(result, "reason"));
			}
			
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String token=params[0];
			String sn=params[1];
			TradeWS tradeWS = new TradeWS();
			JSONObject result = tradeWS.orderInfo(token, sn);
			return result;
		}

	}

}
