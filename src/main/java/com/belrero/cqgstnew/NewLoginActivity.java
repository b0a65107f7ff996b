/*
 * Logs a user in, either with a normal account or an ETC account, chosen by a radio group. Normal
 * mode checks that the password is not empty, MD5-hashes it and calls NewUserWS.login. ETC mode
 * sends the id and password unchanged to ETCWS.ETCLogin. On status "1" both paths build a UserMDL
 * from "result" and store it in the application object as logged in. They also save the token and
 * an isetc flag to SharedPreferences, start UpdataTokenService if it is not already running, and
 * chain loadInfoTask to fetch the profile with the token. loadInfoTask fills in the same user,
 * then closes the screen. Before closing, it opens ETCLoginActivity when the user has no ETC
 * binding and is not an admin.
 */
package com.belrero.cqgstnew;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.common.CommonMethod;
import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.common.UserTypeEnum;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgst.service.UpdataTokenService;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.util.ServiceUtil;
import com.belrero.cqgst.webservice.ETCWS;
import com.belrero.cqgst.webservice.NewUserWS;
import com.belrero.util.ActivityUtil;
import com.belrero.util.JsonUtil;
import com.belrero.util.SecurityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewLoginActivity extends BaseActivity {
	/**
	 * Name of the SharedPreferences file that both login paths write "token" and "isetc" into.
	 */
	public static String filename = GlobalData.FileName_Login;
	EditText etID;
	EditText etPwd;
	Button btnLogin;
	TextView tvRegister;
	TextView tvForgetPwd;
	View view1, view2;
	RadioGroup rbgTop;
	RadioButton rbNormal, rbETC;
	LinearLayout llReg, llETC;
	boolean isLoading = false;
	String type = "normal";
	/**
	 * Assigned only by loadInfoTask; the two login tasks build their own local UserMDL that
	 * shadows this field.
	 */
	UserMDL user;
	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.e("ServiceConnection", "Disconnected");
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.e("ServiceConnection", "onServiceConnected");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_login_new);
		setTitle("登录");
		etID = (EditText) findViewById(R.id.etID);
		etPwd = (EditText) findViewById(R.id.etPwd);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		tvRegister = (TextView) findViewById(R.id.tvRegister);
		tvForgetPwd = (TextView) findViewById(R.id.tvForgetPwd);
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		rbgTop = (RadioGroup) findViewById(R.id.rbgTop);
		rbNormal = (RadioButton) findViewById(R.id.rbNormal);
		rbETC = (RadioButton) findViewById(R.id.rbETC);
		llReg = (LinearLayout) findViewById(R.id.llReg);
		llETC = (LinearLayout) findViewById(R.id.llETC);
		btnLogin.setOnClickListener(onClickListener);
		tvRegister.setOnClickListener(onClickListener);
		tvForgetPwd.setOnClickListener(onClickListener);
		// Switching mode clears both fields so text typed for one account type is not submitted as
		// the other, and swaps which link area (register or ETC) is visible.
		rbgTop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rbNormal) {
					etID.setHint("手机号/Email/用户名");
					etPwd.setHint("6-30位数字或字母");
					etID.setText("");
					etPwd.setText("");
					llReg.setVisibility(View.VISIBLE);
					llETC.setVisibility(View.GONE);
				} else if (checkedId == R.id.rbETC) {
					etID.setHint("请输入ETC帐号");
					etPwd.setHint("请输入ETC密码");
					etID.setText("");
					etPwd.setText("");
					llReg.setVisibility(View.GONE);
					llETC.setVisibility(View.VISIBLE);
				}
			}
		});
		// The checked-change listener is registered first, so selecting ETC here also switches the
		// hints and panels as if the user had tapped it.
		if ("ETC".equals(getIntent().getStringExtra("type"))) {
			rbETC.setChecked(true);
		}
		// hasFocus is not checked, so any focus change on this field (gain or loss) paints view1
		// blue and view2 gray; the password listener does the reverse, and whichever callback runs
		// last decides the final colours.
		etID.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				view1.setBackgroundColor(getResources().getColor(
						R.color.lightblue));
				view2.setBackgroundColor(getResources().getColor(R.color.gray));
			}
		});
		etPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				view1.setBackgroundColor(getResources().getColor(R.color.gray));
				view2.setBackgroundColor(getResources().getColor(
						R.color.lightblue));
			}
		});
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnLogin) {
				// Both values are trimmed and kept in the id/password fields, which the tasks
				// later overwrite with the same values from their params.
				id = etID.getText().toString().trim();
				password = etPwd.getText().toString().trim();
				if (rbNormal.isChecked()) {
					// Only the password is checked, and only in normal mode; an empty id, or empty
					// fields in ETC mode, still go to the server.
					if (TextUtils.isEmpty(password)) {
						etPwd.setError("密码不能为空！");
					} else {
						try {
							// If hashing throws, the exception is swallowed and no login task
							// starts, so the tap has no visible effect.
							password = SecurityUtil.EncoderByMd5(password);
							loginTask task = new loginTask();
							task.execute(id, password);
						} catch (Exception e) {
						}
					}
				} else if (rbETC.isChecked()) {
					// Unlike normal mode, the ETC password is sent as typed rather than hashed.
					etcLoginTask task = new etcLoginTask();
					task.execute(id, password);
				}
			} else if (v.getId() == R.id.tvRegister) {
				ActivityUtil.openActivity(NewLoginActivity.this,
						NewRegsiterActivity.class);
				// Finishing after opening the next screen removes the login screen from the back
				// stack.
				finish();
			} else if (v.getId() == R.id.tvForgetPwd) {
				ActivityUtil.openActivity(NewLoginActivity.this,
						ForgetPwdActivity.class);
				finish();
			}
		}
	};
	private String id;
	/**
	 * Holds the hashed password after a normal login and the plain one after an ETC login; that is
	 * what ends up in UserMDL.setPassword.
	 */
	private String password;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private class etcLoginTask extends
			AsyncTask<String, Integer, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(NewLoginActivity.this, "正在登录");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// Any exception leaves object null, which onPostExecute reports as a network error.
			JSONObject object = null;
			try {
				id = params[0];
				password = params[1];
				object = new ETCWS().ETCLogin(id, password);
			} catch (Exception e) {
			}
			return object;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if (result == null) {
				showShortToast("网络连接出错了...");
			} else {
				// Status "1" means success; any other value shows the server's "reason" text.
				if (JsonUtil.GetString(result, "status").equalsIgnoreCase("1")) {
					DialogHelper.showTost(NewLoginActivity.this, "登录成功");
					JSONObject object = JsonUtil.GetJsonObject(result, "result");
					UserMDL user = new UserMDL();
					user.setUserid(JsonUtil.GetString(object, "uid"));
					user.setLevel(JsonUtil.GetString(object, "ulevel"));
					user.setLevelname(JsonUtil
							.GetString(object, "ulevelname"));
					user.setBindetc(JsonUtil.GetBoolean(object, "bindetc"));
					user.setUsername(JsonUtil.GetString(object, "uname"));
					user.setType(JsonUtil.GetString(object, "utype"));
					user.setTimelogin(JsonUtil.GetString(object, "timelogin"));
					user.setTimelife(JsonUtil.GetString(object, "timelife"));
					user.setToken(JsonUtil.GetString(object, "token"));
					user.setPassword(password);
					CommonMethod
							.getCurrApplication(NewLoginActivity.this)
							.setUserLoginer(user);
					CommonMethod.getCurrApplication(NewLoginActivity.this)
							.setLogin(true);
					// 刷新token的服务
					SharedPreferences preference = getSharedPreferences(
							filename, Context.MODE_PRIVATE);
					// commit() writes synchronously, so the token and isetc "1" are stored before
					// startService runs below.
					SharedPreferences.Editor editor = preference.edit();
					editor.putString("token",
							JsonUtil.GetString(object, "token"));
					editor.putString("isetc", "1");
					editor.commit();
					// The service is started only when ServiceUtil does not find it running under
					// GlobalData.Service_UpdataToken_Name.
					if (!ServiceUtil.isServiceRun(NewLoginActivity.this,
							GlobalData.Service_UpdataToken_Name)) {
						Intent intent = new Intent(NewLoginActivity.this,
								UpdataTokenService.class);
						startService(intent);
					}
					// The profile request is chained only after a successful login, using the
					// token just received.
					loadInfoTask task = new loadInfoTask();
					task.execute(user.getToken());
				} else {
					Toast.makeText(NewLoginActivity.this,
							JsonUtil.GetString(result, "reason"),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private class loadInfoTask extends
			AsyncTask<String, Integer, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(NewLoginActivity.this, "");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String token = params[0];
			JSONObject result = new NewUserWS().getInfo(token);
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject object) {
			super.onPostExecute(object);
			DialogHelper.closeProgressDialog();
			// A null response shows a toast; a status other than "1" does nothing, so the login
			// screen stays open.
			if (object == null) {
				showShortToast("网络连接出错了 ");
			} else {
				if (JsonUtil.GetString(object, "status").equalsIgnoreCase("1")) {
					JSONObject result = JsonUtil.GetJsonObject(object, "result");
					// Reads the user stored by the login task back from the application object and
					// adds profile fields to it.
					user = NewLoginActivity.this.getCurrApplication()
							.getUserLoginer();
					user.setUcode(JsonUtil.GetString(result, "ucode"));
					user.setUsername(JsonUtil.GetString(result, "uname"));
					user.setUscore(JsonUtil.GetString(result, "uscore"));
					// The level name is taken from "ulevel" here, replacing the "ulevelname" value
					// set at login.
					user.setLevelname(JsonUtil.GetString(result, "ulevel"));
					user.setPhone(JsonUtil.GetString(result, "phone"));
					user.setEmail(JsonUtil.GetString(result, "email"));
					// If "order" is missing or malformed, the JSONException is caught, orders stay
					// unset and the rest of the flow continues.
					try {
						JSONArray arr = result.getJSONArray("order");
						List<HashMap<String, String>> order = new ArrayList<HashMap<String, String>>();
						for (int i = 0; i < arr.length(); i++) {
							JSONObject object1 = arr.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("key", JsonUtil.GetString(object1, "key"));
							map.put("value",
									JsonUtil.GetString(object1, "value"));
							order.add(map);
						}
						user.setOrders(order);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Example: bindetc false and a level code other than the admin code opens
					// ETCLoginActivity with fromLogin "1"; if either condition fails, the screen
					// just closes.
					if (!user.isBindetc()
							&& !user.getLevel().equalsIgnoreCase(
									UserTypeEnum.管理员.getCode())) {
						Bundle bundle = new Bundle();
						bundle.putString("fromLogin", "1");
						openActivity(ETCLoginActivity.class, bundle);
						finish();
					} else {
						finish();
					}
				}
			}
		}

	}

	private class loginTask extends
			AsyncTask<String, Integer, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(NewLoginActivity.this, "正在登录");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject object = null;
			try {
				id = params[0];
				password = params[1];
				object = new NewUserWS().login(id, password);
			} catch (Exception e) {
			}
			return object;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// Same success handling as the ETC path, except isetc is saved as "0" and the stored
			// password is the MD5 hash.
			if (JsonUtil.GetString(result, "status").equalsIgnoreCase("1")) {
				DialogHelper.showTost(NewLoginActivity.this, "登录成功");
				JSONObject object = JsonUtil.GetJsonObject(result, "result");
				UserMDL user = new UserMDL();
				user.setUserid(JsonUtil.GetString(object, "uid"));
				user.setLevel(JsonUtil.GetString(object, "ulevel"));
				user.setLevelname(JsonUtil.GetString(object, "ulevelname"));
				user.setBindetc(JsonUtil.GetBoolean(object, "bindetc"));
				user.setUsername(JsonUtil.GetString(object, "uname"));
				user.setType(JsonUtil.GetString(object, "utype"));
				user.setTimelogin(JsonUtil.GetString(object, "timelogin"));
				user.setTimelife(JsonUtil.GetString(object, "timelife"));
				user.setToken(JsonUtil.GetString(object, "token"));
				user.setPassword(password);
				CommonMethod.getCurrApplication(NewLoginActivity.this)
						.setUserLoginer(user);
				CommonMethod.getCurrApplication(NewLoginActivity.this)
						.setLogin(true);
				// 刷新token的服务
				SharedPreferences preference = getSharedPreferences(filename,
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preference.edit();
				editor.putString("token", JsonUtil.GetString(object, "token"));
				editor.putString("isetc", "0");
				editor.commit();
				if (!ServiceUtil.isServiceRun(NewLoginActivity.this,
						GlobalData.Service_UpdataToken_Name)) {
					Intent intent = new Intent(NewLoginActivity.this,
							UpdataTokenService.class);
					startService(intent);
				}
				loadInfoTask task = new loadInfoTask();
				task.execute(user.getToken());
			} else {
				Toast.makeText(NewLoginActivity.this,
						JsonUtil.GetString(result, "reason"),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
