/*
 * Resets a forgotten password in two stages. Requesting a code validates the id as a mobile number
 * or email, picks the delivery mode, and checks that the account exists. After the user confirms
 * in a dialog, it sends the code, stores the returned session id and starts the resend countdown.
 * Submitting checks both passwords and the code, hashes the password with MD5, and sends it with
 * the session id and code; success closes the screen. The fields sessionid, mode, content and id
 * are shared between the click handler and the tasks, so a code must be obtained before a reset
 * can be sent.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.common.TimeCount;
import com.belrero.cqgst.webservice.NewUserWS;
import com.belrero.cqgst.widget.ComfirmDialog;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;
import com.belrero.util.LoginUtil;
import com.belrero.util.SecurityUtil;
import com.belrero.util.StringUtils;
import com.belrero.widget.ClearEditText;

import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity {

	ClearEditText etID, etPwdNew, etPwdNewOk, etCheck;
	Button btnCode, btnOK;
	/**
	 * mode is "1" for phone and "2" for email. sessionid stays empty until sendSaveCodeTask
	 * succeeds, and the OK button checks it before sending.
	 */
	String sessionid = "", mode = "1", content = "", id = "";
	TimeCount time;
	ComfirmDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_forget_pwd);
		setTitle("忘记密码");
		etID = (ClearEditText) findViewById(R.id.etID);
		etPwdNew = (ClearEditText) findViewById(R.id.etPwdNew);
		etPwdNewOk = (ClearEditText) findViewById(R.id.etPwdNewOk);
		etCheck = (ClearEditText) findViewById(R.id.etCheck);
		btnCode = (Button) findViewById(R.id.btnCode);
		btnOK = (Button) findViewById(R.id.btnOK);
		btnCode.setOnClickListener(clickListener);
		btnOK.setOnClickListener(clickListener);
		// 120000 ms in total with 1000 ms ticks, tied to btnCode. It starts only after a code is
		// sent and is cancelled in onDestroy.
		time = new TimeCount(120000, 1000, btnCode);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnOK) {

				String pwd = etPwdNew.getText().toString().trim();
				if (!LoginUtil.isPasswordStandard(pwd)) {
					showShortToast("密码格式不正确!");
					return;
				}
				String pwdOK = etPwdNewOk.getText().toString().trim();
				if (!LoginUtil.isPasswordStandard(pwdOK)) {
					showShortToast("密码格式不正确!");
					return;
				}
				// Both values are trimmed first, so surrounding spaces do not cause a mismatch.
				if (!pwdOK.equals(pwd)) {
					showShortToast("密码输入不一致！");
					return;
				}
				String code = etCheck.getText().toString().trim();
				if (TextUtils.isEmpty(code)) {
					showShortToast("请输入验证码");
					return;
				} else {
					try {
						// The task receives the MD5 digest rather than the typed text. An
						// exception while hashing ends the click with no request and no message.
						pwd = SecurityUtil.EncoderByMd5(pwd);
						if (!TextUtils.isEmpty(sessionid)) {
							new resetPwdTask().execute(sessionid, code, pwd);
						} else {
							showShortToast("请先获取验证码");
						}

					} catch (Exception e) {

					}
				}
			} else if (v.getId() == R.id.btnCode) {
				id = etID.getText().toString().trim();
				if (!StringUtils.isMobile(id)&&!LoginUtil.isEmail(id)) {
					showShortToast("请输入正确的手机号码或邮箱地址");
					return;
				}  else {
					// Any id containing "@" uses email mode; every other valid id is treated as a
					// mobile number.
					if (id.contains("@")) {
						mode="2";
						content="将发送验证码到邮箱？";
					}else {mode="1";
						content="将发送验证码到手机？";
					}
					new checkUidTask().execute(id);
				}
			}
		}
	};

	private class checkUidTask extends AsyncTask<String, Integer, JSONObject> {

		public checkUidTask() {
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String uid = params[0];
			return new NewUserWS().checkID(uid);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// A status of "1" means the call succeeded, and a result of "true" means the account
			// exists. The confirm dialog appears only when both hold.
			if (JsonUtil.GetString(result, "status").equalsIgnoreCase("1")) {
				if (JsonUtil.GetString(result, "result").equalsIgnoreCase(
						"true")) {
					// The returned dialog is kept in a field so both button listeners can hide it.
					// The confirm button sends the code using the mode and id fields as they stand
					// at that moment.
					dialog = com.belrero.cqgst.util.DialogHelper.showConfirmDailog(
							ForgetPwdActivity.this,	content,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.hideDialog();
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									new sendSaveCodeTask().execute(mode, id);
									dialog.hideDialog();
								}
							});
				} else {
					showShortToast("该账号尚未注册");
				}
			} else {
				showShortToast(JsonUtil.GetString(result, "reason"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(ForgetPwdActivity.this, "");
		}

	}

	private class sendSaveCodeTask extends
			AsyncTask<String, Integer, JSONObject> {

		public sendSaveCodeTask() {
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String mode = params[0];
			String ucode = params[1];
			return new NewUserWS().sendSaveCode(mode, ucode);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if (JsonUtil.GetString(result, "status").equalsIgnoreCase("1")) {
				// On success the result carries the session id that resetPwdTask must send with
				// the code.
				sessionid = JsonUtil.GetString(result, "result");
				showShortToast("验证码发送成功");
				time.start();
			} else {
				showShortToast(JsonUtil.GetString(result, "reason"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(ForgetPwdActivity.this,	"正在获取验证码...");
		}

	}

	private class resetPwdTask extends AsyncTask<String, Integer, JSONObject> {

		public resetPwdTask() {
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String sessionid = params[0];
			String code = params[1];
			String newpwd = params[2];
			return new NewUserWS().forgetpwd(sessionid, code, newpwd);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// Both buttons were disabled in onPreExecute and are re-enabled whatever the outcome.
			btnCode.setClickable(true);
			btnOK.setClickable(true);
			if (JsonUtil.GetString(result, "status").equalsIgnoreCase("1")) {
				showShortToast("重置密码成功");
				ForgetPwdActivity.this.finish();
			} else {
				showShortToast(JsonUtil.GetString(result, "reason"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(ForgetPwdActivity.this,	"正在提交...");
			btnCode.setClickable(false);
			btnOK.setClickable(false);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so it no longer updates btnCode once the activity is gone.
		time.cancel();
	}

}
