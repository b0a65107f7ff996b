/*
 * Lets the logged-in user change their password. The click handler checks the new password with
 * LoginUtil and against its confirmation, then MD5-hashes both the old and new entries with
 * SecurityUtil. ChangePwdTask sends the hashes and the user's token to NewUserWS.updatepwd off the
 * UI thread. On a status of "1", the hashed new password is stored on the application's logged-in
 * user.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgst.webservice.NewUserWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;
import com.belrero.util.LoginUtil;
import com.belrero.util.SecurityUtil;

import org.json.JSONObject;

public class ChangePwdActivity extends BaseActivity {
	EditText etPwdOld, etPwdNew, etPwdNewOk;
	Button btnOK;
	/**
	 * These are fields rather than locals because onPostExecute reads pwdNew after the request
	 * returns. By then both hold MD5 digests, not the typed text.
	 */
	String pwdOld, pwdNew;
	UserMDL user = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_change_pwd);
		setTitle("修改密码");
		etPwdOld = (EditText) findViewById(R.id.etPwdOld);
		etPwdNew = (EditText) findViewById(R.id.etPwdNew);
		etPwdNewOk = (EditText) findViewById(R.id.etPwdNewOk);
		btnOK = (Button) findViewById(R.id.btnOK);
		// This must be set before any click, since the listener reads the token from this object.
		user = getCurrApplication().getUserLoginer();
		btnOK.setOnClickListener(clickListener);
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			pwdOld = etPwdOld.getText().toString().trim();
			pwdNew = etPwdNew.getText().toString().trim();
			String ok = etPwdNewOk.getText().toString().trim();
			// Only the new password is checked against LoginUtil's rule. The old one is hashed and
			// sent as typed.
			if (!LoginUtil.isPasswordStandard(pwdNew)) {
				etPwdNew.setError("请输入新密码(6-18位)");
				return;
			}
			// Both values are trimmed before comparing, so stray leading or trailing spaces in
			// either field do not count as a mismatch.
			if (!pwdNew.equals(ok)) {
				etPwdNewOk.setError("两次密码输入不一致");
				return;
			}
			String token = user.getToken();
			try {
				// Hashing runs on the UI thread before the task starts, so the request only ever
				// carries digests.
				pwdOld = SecurityUtil.EncoderByMd5(pwdOld);
				pwdNew = SecurityUtil.EncoderByMd5(pwdNew);
				new ChangePwdTask().execute(token, pwdOld, pwdNew);
			} catch (Exception ex) {

			}
		}
	};

	private class ChangePwdTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(ChangePwdActivity.this, "正在修改密码");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// Success means status "1", compared case-insensitively. Any other status shows the
			// server's "reason" text and keeps the screen open.
			if (JsonUtil.GetString(result, "status").equalsIgnoreCase("1")) {
				showShortToast("密码修改成功！");
				// Keeps the in-memory user in step with the server by storing the hashed new
				// password.
				getCurrApplication().getUserLoginer().setPassword(pwdNew);
				finish();
			} else
				showShortToast(JsonUtil.GetString(result, "reason"));
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// The parameter order matches the execute call: token, old hash, new hash.
			String token = params[0];
			String pwd = params[1];
			String pwdnew = params[2];
			JSONObject result = new NewUserWS().updatepwd(token, pwd, pwdnew);
			return result;
		}

	}
}
