/*
 * Registers a new account by email, then logs straight in with the same credentials. A click on
 * the submit button checks the email and both password fields in order and stops at the first
 * failure. It then encodes the password and starts the registration task. When registration
 * succeeds, that task starts the login task. On login success, the user is stored in the
 * application object and the email and encoded password are saved to private preferences. The
 * shared email and password fields carry the values between these steps.
 */
package com.belrero.cqgstnew;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.common.CommonMethod;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.util.LoginUtil;
import com.belrero.cqgst.util.ObjectHelper;
import com.belrero.cqgst.webservice.UserWS;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.util.SecurityUtil;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

	EditText etPWDOk, etRegPassword, etRegEmail;

	Button btnRegSumit;
	View view1, view2, view3;
	/**
	 * Highlights the underline view that belongs to the field whose focus changed and greys the
	 * other two. hasFocus is not read, so the colours follow whichever of the three fields changed
	 * focus last.
	 */
	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (v.getId() == R.id.etRegEmail) {
				view1.setBackgroundColor(getResources()
						.getColor(R.color.lightblue));
				view2.setBackgroundColor(getResources().getColor(R.color.gray));
				view3.setBackgroundColor(getResources().getColor(R.color.gray));
			} else if (v.getId() == R.id.etRegPassword) {
				view1.setBackgroundColor(getResources().getColor(R.color.gray));
				view2.setBackgroundColor(getResources()
						.getColor(R.color.lightblue));
				view3.setBackgroundColor(getResources().getColor(R.color.gray));
			} else if (v.getId() == R.id.etPWDOk) {
				view1.setBackgroundColor(getResources().getColor(R.color.gray));
				view2.setBackgroundColor(getResources().getColor(R.color.gray));
				view3.setBackgroundColor(getResources()
						.getColor(R.color.lightblue));
			}

		}
	};

	private String pwdOk;
	private String password;
	private String email;
	/**
	 * Name of the private preferences file that receives the email and encoded password after a
	 * successful login.
	 */
	public static String filename = "Login";

	UserMDL user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_reg_2);
		setTitle("注册用户");
		etPWDOk = (EditText) findViewById(R.id.etPWDOk);
		etRegPassword = (EditText) findViewById(R.id.etRegPassword);
		etRegEmail = (EditText) findViewById(R.id.etRegEmail);
		btnRegSumit = (Button) findViewById(R.id.btnRegSumit);

		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		view3 = findViewById(R.id.view3);
		etPWDOk.setOnFocusChangeListener(focusListener);
		etRegPassword.setOnFocusChangeListener(focusListener);
		etRegEmail.setOnFocusChangeListener(focusListener);

		btnRegSumit.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnRegSumit) {
				pwdOk = etPWDOk.getText().toString().trim();
				password = etRegPassword.getText().toString().trim();
				email = etRegEmail.getText().toString().trim();
				// Checks run in order and the first failure sets its error and returns. For
				// example, a valid email with password "ab" stops at the password field.
				if (ObjectHelper.isEmpty(email) || !LoginUtil.isEmail(email)) {
					etRegEmail.setError("请输入正确邮箱");
					return;
				}
				if (!LoginUtil.isPasswordForBelrero(password)) {
					etRegPassword
							.setError("请输入正确密码\n3-18位字母、数字、下划线");
					return;
				}

				if (!LoginUtil.isPasswordForBelrero(pwdOk)) {

					etPWDOk.setError("请输入正确密码\n3-18位字母、数字、下划线");
					return;
				}
				// The two entries are compared only after both pass the format check, and both are
				// already trimmed.
				if (!password.equals(pwdOk)) {
					etPWDOk.setError("输入密码不一致");
					return;
				}
				try {
					// The password field is overwritten with the value returned by EncoderByMd5.
					// Registration, the later login and the saved preferences all use this encoded
					// form.
					password = SecurityUtil.EncoderByMd5(password);
					regTask task = new regTask();
					// The email is sent both as the user name and as the email.
					task.execute(email, password, email);
				} catch (Exception e) {

				}

			}

		}

	};

	/**
	 * On an OK status, starts the login using the email and encoded password fields. Otherwise
	 * shows the server's "data" text as the reason.
	 */
	private class regTask extends AsyncTask<String, Integer, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (JsonUtil.GetJsonStatu(result)) {
				Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT)
						.show();

				loginTask task = new loginTask();
				task.execute(email, password);
			} else {
				String err = JsonUtil.GetString(result, "data");
				Toast.makeText(RegisterActivity.this, "注册失败:" + err,
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String username = params[0];
			String password = params[1];
			String email = params[2];
			JSONObject result = new UserWS().register(username, password, email);
			return result;
		}
	}

	/**
	 * Logs in with the credentials from registration, shows a progress dialog while it runs, and
	 * closes the screen afterwards.
	 */
	private class loginTask extends AsyncTask<String, Integer, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(RegisterActivity.this, "正在登录");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				DialogHelper.showTost(RegisterActivity.this, "登录成功");
				UserMDL user = JsonTransfer.fromJson(result,
						new TypeToken<UserMDL>() {
						}.getType());
				// The parsed user is given the encoded password from the field before it is stored
				// as the current login.
				user.setPassword(password);
				CommonMethod.getCurrApplication(RegisterActivity.this)
						.setUserLoginer(user);
				CommonMethod.getCurrApplication(RegisterActivity.this).setLogin(
						true);

				// Saved with commit(), which writes synchronously on the main thread.
				SharedPreferences preference = getSharedPreferences(filename,
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preference.edit();
				try {
					editor.putString("email", email);
					editor.putString("password", password);

					editor.commit();
				} catch (Exception e) {

				}

			} else {
				String err = JsonUtil.GetString(result, "data");
				DialogHelper.showTost(RegisterActivity.this, "登录失败：" + err);
			}
			// Runs on both branches, so a failed login after a successful registration still
			// closes the screen.
			finish();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result = null;
			try {
				// Writes the shared fields again with the values regTask passed in.
				email = params[0];
				password = params[1];
				result = new UserWS().login(email, password);

			} catch (Exception e) {

			}

			// Stays null if the login call throws.
			return result;
		}
	}
}
