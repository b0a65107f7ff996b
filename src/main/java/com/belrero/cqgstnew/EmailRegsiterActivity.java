/*
 * Registers a new account by email and password and then signs in with the same credentials. The
 * submit handler checks the inputs, hashes the password with MD5 and starts regTask. When the
 * server reports status "1", regTask starts loginTask with the email and password fields the
 * handler set. loginTask builds a UserMDL from the login reply, stores it on the application
 * object, marks the app as logged in and saves the token to shared preferences before closing the
 * screen. The focus listener only recolors the underline views under the four input fields.
 */
package com.belrero.cqgstnew;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.common.CommonMethod;
import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.util.LoginUtil;
import com.belrero.cqgst.webservice.NewUserWS;
import com.belrero.util.JsonUtil;
import com.belrero.util.SecurityUtil;

import org.json.JSONObject;

public class EmailRegsiterActivity extends BaseActivity {

	Button btnRegSumit;
	EditText etEmail, etPwd, etPwdOK;
	/**
	 * Filled by the submit handler; regTask later reads email and password when it starts
	 * loginTask, so by then password holds the MD5 form.
	 */
	private String pwdOk, password, email, checkCode;
	ImageView imgCheck;
	EditText etCheck;
	CheckBox cbReg;
	View view1, view2, view3, view4;

	UserMDL user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayoutWithoutTitle(R.layout.activity_reg_email);
		etPwdOK = (EditText) findViewById(R.id.etPwdOK);
		etPwd = (EditText) findViewById(R.id.etPwd);
		etEmail = (EditText) findViewById(R.id.etEmail);
		etCheck = (EditText) findViewById(R.id.etCheck);
		cbReg = (CheckBox) findViewById(R.id.cbReg);
		imgCheck = (ImageView) findViewById(R.id.imgCheck);
		btnRegSumit = (Button) findViewById(R.id.btnRegSumit);
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		view3 = findViewById(R.id.view3);
		view4 = findViewById(R.id.view4);
		etPwdOK.setOnFocusChangeListener(focusListener);
		etPwd.setOnFocusChangeListener(focusListener);
		etEmail.setOnFocusChangeListener(focusListener);
		etCheck.setOnFocusChangeListener(focusListener);
		btnRegSumit.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnRegSumit) {
				pwdOk = etPwdOK.getText().toString().trim();
				password = etPwd.getText().toString().trim();
				email = etEmail.getText().toString().trim();
				checkCode = etCheck.getText().toString().trim();
				// Checks run in this order and stop at the first failure, which puts an error on
				// that one field: email format, password format, confirmation format, then
				// equality of the two passwords.
				if (!LoginUtil.isEmail(email)) {
					etEmail.setError("请输入正确邮箱");
				} else if (!LoginUtil.isPasswordStandard(password)) {
					etPwd.setError("请输入正确密码\n6-18位字母、数字、下划线");
				} else if (!LoginUtil.isPasswordStandard(pwdOk)) {
					etPwdOK.setError("请输入正确密码\n6-18位字母、数字、下划线");
				} else if (!password.equals(pwdOk)) {
					etPwdOK.setError("输入密码不一致");
				} else {
					try {
						// The hash replaces the typed password in the field, so both the register
						// request and the later login send the hashed value.
						password = SecurityUtil.EncoderByMd5(password);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					regTask task = new regTask();
					// The first argument is the phone number, sent empty for email sign-up.
					task.execute("", email, password);
				}
			}
		}
	};

	// Highlights the underline of the focused input field
	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			// hasFocus is not checked, so the colors are applied on both gain and loss of focus.
			// Each field owns one underline: etEmail view1, etPwd view2, etPwdOK view3, etCheck
			// view4. The owner's underline turns light blue and the other three turn gray.
			if (v.getId() == R.id.etEmail) {
				view1.setBackgroundColor(getResources().getColor(
						R.color.lightblue));
				view2.setBackgroundColor(getResources()
						.getColor(R.color.gray));
				view3.setBackgroundColor(getResources()
						.getColor(R.color.gray));
				view4.setBackgroundColor(getResources()
						.getColor(R.color.gray));
			} else if (v.getId() == R.id.etPwd) {
				view1.setBackgroundColor(getResources()
						.getColor(R.color.gray));
				view2.setBackgroundColor(getResources().getColor(
						R.color.lightblue));
				view3.setBackgroundColor(getResources()
						.getColor(R.color.gray));
				view4.setBackgroundColor(getResources()
						.getColor(R.color.gray));
			} else if (v.getId() == R.id.etPwdOK) {
				view1.setBackgroundColor(getResources()
						.getColor(R.color.gray));
				view2.setBackgroundColor(getResources()
						.getColor(R.color.gray));
				view3.setBackgroundColor(getResources().getColor(
						R.color.lightblue));
				view4.setBackgroundColor(getResources()
						.getColor(R.color.gray));
			} else if (v.getId() == R.id.etCheck) {
				view1.setBackgroundColor(getResources()
						.getColor(R.color.gray));
				view2.setBackgroundColor(getResources()
						.getColor(R.color.gray));
				view3.setBackgroundColor(getResources()
						.getColor(R.color.gray));
				view4.setBackgroundColor(getResources().getColor(
						R.color.lightblue));
			}
		}
	};

	private class regTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// Parameters arrive in the order phone, email, password, matching the execute call in
			// the submit handler.
			String phone = params[0];
			String email = params[1];
			String passWord = params[2];
			NewUserWS ws = new NewUserWS();
			JSONObject json = ws.register(phone, email, passWord, "", "");
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// A null reply is reported as a network problem, and any other failure shows the
			// server's reason text. In both cases the screen stays open so the user can correct
			// the input and submit again.
			if (result == null) {
				Toast.makeText(EmailRegsiterActivity.this, "注册失败，请检查网络",
						Toast.LENGTH_SHORT).show();
			} else if (JsonUtil.GetString(result, "status").equalsIgnoreCase("1")) {
				Toast.makeText(EmailRegsiterActivity.this, "注册成功",
						Toast.LENGTH_SHORT).show();
				// Sign-in starts only after a status "1" reply and sends the same hashed password
				// that was registered.
				loginTask task = new loginTask();
				task.execute(email, password);
			} else {
				Toast.makeText(EmailRegsiterActivity.this,
						JsonUtil.GetString(result, "reason"), Toast.LENGTH_SHORT)
						.show();
			}

			super.onPostExecute(result);
		}
	}

	private class loginTask extends AsyncTask<String, Integer, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(EmailRegsiterActivity.this, "正在登录");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject json = null;
			try {
				// Writes the outer fields from the parameters, which are the same values regTask
				// passed in.
				email = params[0];
				password = params[1];
				NewUserWS ws = new NewUserWS();
				json = ws.login(email, password);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// From here on the activity finishes on every path: null reply, login success and
			// login failure.
			if (result == null) {
				Toast.makeText(EmailRegsiterActivity.this, "登录失败，请检查网络",
						Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			if (JsonUtil.GetString(result, "status").equalsIgnoreCase("1")) {
				DialogHelper.showTost(EmailRegsiterActivity.this, "登录成功");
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
				// The stored password is the MD5 hash set by the submit handler, not the typed
				// text.
				user.setPassword(password);

				CommonMethod.getCurrApplication(EmailRegsiterActivity.this)
						.setUserLoginer(user);
				CommonMethod.getCurrApplication(EmailRegsiterActivity.this)
						.setLogin(true);
				// The token is also saved under the key "token" in the private preferences file
				// named by filename, and commit writes it before the activity finishes.
				SharedPreferences preference = EmailRegsiterActivity.this
						.getSharedPreferences(filename,
								Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preference.edit();
				try {
					editor.putString("token",
							JsonUtil.GetString(object, "token"));
					editor.commit();
				} catch (Exception e) {
				}
			} else {
				Toast.makeText(EmailRegsiterActivity.this,
						JsonUtil.GetString(result, "reason"), Toast.LENGTH_SHORT)
						.show();
			}
			finish();
		}
	}

	/**
	 * Name of the preferences file that loginTask writes the token into, taken from GlobalData.
	 */
	public static String filename = GlobalData.FileName_Login;
}
