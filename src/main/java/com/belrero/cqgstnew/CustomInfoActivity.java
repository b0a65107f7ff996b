/*
 * Displays the ETC account of the logged-in user and lets the user unbind it. onCreate starts
 * loadDataTask with the stored user's token, and its result fills the text views through loadData.
 * The right title button opens a confirm dialog. Confirming runs unBindETCTask, which replaces the
 * application's user with one built from the response and then starts loadInfoTask with the new
 * token. loadInfoTask adds profile fields and orders to that stored user and closes the screen,
 * opening the ETC login screen when the user is no longer bound.
 */
package com.belrero.cqgstnew;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.model.ETCMDL;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.webservice.ETCWS;
import com.belrero.cqgst.webservice.NewUserWS;
import com.belrero.cqgst.widget.ComfirmDialog;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomInfoActivity extends BaseActivity {
	TextView tvCusNo, tvCusName, tvCerType, tvCerNo, tvBankName, tvBalance,
			tvPhone;
	/**
	 * Holds the application's logged-in user; loadInfoTask reads it again after the unbind has
	 * replaced it.
	 */
	UserMDL user = null;
	ComfirmDialog dialog;
	SharedPreferences preference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_etc_custominfo);
		setTitle("账户信息");

		tvCusNo = (TextView) findViewById(R.id.tvCusNo);
		tvCusName = (TextView) findViewById(R.id.tvCusName);
		tvCerType = (TextView) findViewById(R.id.tvCerType);
		tvCerNo = (TextView) findViewById(R.id.tvCerNo);
		tvBankName = (TextView) findViewById(R.id.tvBankName);
		tvBalance = (TextView) findViewById(R.id.tvBalance);
		tvPhone = (TextView) findViewById(R.id.tvPhone);

		setRightBtn("取消关联", 0);
		dialog = new ComfirmDialog(this);
		getRightButton().setOnClickListener(clickListener);

		// A null user throws on getToken, so this screen needs a logged-in user.
		user = getCurrApplication().getUserLoginer();
		new loadDataTask().execute(user.getToken());
	}

	private void loadData(ETCMDL result) {
		tvCusNo.setText(result.getCustno());
		tvCusName.setText(result.getCustname());
		tvCerType.setText(result.getCerttype());
		tvCerNo.setText(result.getCertid());
		tvBankName.setText(result.getCerttype());
		tvBalance.setText(result.getBalance() + "元");
		tvPhone.setText(result.getTelno());
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnBaseRight) {
				// The first listener only closes the dialog; the second closes it and starts the
				// unbind with the current token.
				dialog.showDialog("确定取消ETC关联？", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						new unBindETCTask().execute(user.getToken());
					}
				});
			}
		}
	};
	
	private class unBindETCTask extends AsyncTask<String, Integer, JSONObject>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(CustomInfoActivity.this, "正在取消关联");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// doInBackground returns null when the service call throws, and this branch reports
			// the failure.
			if (result == null) {
				Toast.makeText(CustomInfoActivity.this, "取消关联失败", Toast.LENGTH_SHORT).show();
				return;
			}
			if (JsonUtil.GetString(result, "status").equalsIgnoreCase("1")) {
				JSONObject object = JsonUtil.GetJsonObject(result, "result");
				// A fresh UserMDL replaces the stored one, so fields missing from the response,
				// such as phone, email and orders, are not carried over from the old user;
				// loadInfoTask sets several of them next.
				UserMDL user=new UserMDL();
				user.setUserid(JsonUtil.GetString(object, "uid"));
				user.setLevel(JsonUtil.GetString(object, "ulevel"));
				user.setLevelname(JsonUtil.GetString(object, "ulevelname"));
				user.setBindetc(JsonUtil.GetBoolean(object, "bindetc"));
				user.setUsername(JsonUtil.GetString(object, "uname"));
				user.setType(JsonUtil.GetString(object, "utype"));
				user.setTimelogin(JsonUtil.GetString(object, "timelogin"));
				user.setTimelife(JsonUtil.GetString(object, "timelife"));
				user.setToken(JsonUtil.GetString(object, "token"));
				getCurrApplication().setUserLoginer(user);
				// Uses the token from the response, not the one that started the unbind.
				new loadInfoTask().execute(user.getToken());
			} else {
				Toast.makeText(CustomInfoActivity.this, JsonUtil.GetString(result, "reason"), Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject object=null;
			try{
				String token = params[0];
				object = new ETCWS().unBindETC(token);
			}catch(Exception e){
				e.printStackTrace();
			}
			return object;
		}
		
	}
	private class loadInfoTask extends
			AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject object) {
			super.onPostExecute(object);
			if (JsonUtil.GetString(object, "status").equalsIgnoreCase("1")) {
				JSONObject result = JsonUtil.GetJsonObject(object, "result");
				// Reads the user stored by unBindETCTask, so these setters update the
				// application's copy directly.
				user = getCurrApplication().getUserLoginer();
				user.setUcode(JsonUtil.GetString(result, "ucode"));
				user.setUsername(JsonUtil.GetString(result, "uname"));
				user.setUscore(JsonUtil.GetString(result, "uscore"));
				user.setLevelname(JsonUtil.GetString(result, "ulevel"));
				user.setPhone(JsonUtil.GetString(result, "phone"));
				user.setEmail(JsonUtil.GetString(result, "email"));
				JSONArray array;
				try {
					// A missing "order" array throws JSONException, which skips setting the orders
					// and leaves the screen open.
					array = result.getJSONArray("order");
					List<HashMap<String,String>> orders=new ArrayList<HashMap<String,String>>();
					for(int i=0;i<array.length();i++){
						JSONObject obj=array.getJSONObject(i);
						HashMap<String,String> hashmap=new HashMap<String,String>();
						hashmap.put("key", JsonUtil.GetString(obj, "key"));
						hashmap.put("value", JsonUtil.GetString(obj, "value"));
						orders.add(hashmap);
					}
					user.setOrders(orders);
					// If the user is still bound, the screen just closes. Otherwise the
					// "norequire" login preference is cleared and the ETC login screen opens in
					// place of this one.
					if(user.isBindetc()){
						finish();
					}
					else{
						preference=getSharedPreferences(GlobalData.FileName_Login, 0);
						preference.edit().putString("norequire", "").commit();
						finish();
						openActivity(ETCLoginActivity.class);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String token = params[0];
			JSONObject result = new NewUserWS().getInfo(token);
			return result;
		}

	}

	private class loadDataTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(CustomInfoActivity.this, "正在查询...");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// On success, builds an ETCMDL from the "etc_" fields and the balance of "result";
			// otherwise shows the server's reason.
			if (JsonUtil.GetString(result, "status").equalsIgnoreCase("1")) {
				JSONObject object = JsonUtil.GetJsonObject(result, "result");
				ETCMDL etc = new ETCMDL();
				etc.setBalance(JsonUtil.GetString(object, "balance"));
				etc.setCustno(JsonUtil.GetString(object, "etc_custno"));
				etc.setCustname(JsonUtil.GetString(object, "etc_name"));
				etc.setCertid(JsonUtil.GetString(object, "etc_certid"));
				etc.setCerttype(JsonUtil.GetString(object, "etc_type"));
				etc.setTelno(JsonUtil.GetString(object, "etc_phone"));
				loadData(etc);
			} else {
				showShortToast(JsonUtil.GetString(result, "reason"));
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String token = params[0];
			return new ETCWS().UserInfo(token);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
