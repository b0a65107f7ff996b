/*
 * Edits one field of the logged-in user's profile, chosen by the intent's "type" extra: email,
 * phone or username. onCreate adapts the labels, and for username it hides the verification-code
 * row and prefills the current name. For email and phone, btnCode validates the address, asks for
 * confirmation and runs sendCodeTask. Its success stores the returned sessionid and starts a
 * two-minute countdown on the button. btnOK then sends the value, sessionid and typed code through
 * ChangeInfoTask to NewUserWS.userInfoChange. Both tasks disable the two buttons while running.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.common.TimeCount;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.util.LoginUtil;
import com.belrero.cqgst.webservice.NewUserWS;
import com.belrero.cqgst.widget.ComfirmDialog;
import com.belrero.util.JsonUtil;
import com.belrero.widget.ClearEditText;

import org.json.JSONObject;

public class ChangeUserInfoActivity extends BaseActivity {

	TextView tvTitleTips, tvEmailTips;
	/**
	 * These three values are matched case-insensitively against the "type" extra, and every branch
	 * in this class depends on that match.
	 */
	public static String Type_UName = "uname";
	public static String Type_Email = "email";
	public static String Type_Phone = "phone";

	ComfirmDialog dialog;
	ClearEditText etAccount;
	EditText etCheck;
	Button btnCode;
	TimeCount time;
	Button btnOK; // 这个按钮可能是下一步，也可能是确定
	TableRow trCode;
	View view;

	/**
	 * type is fixed in onCreate; code, info and token are filled only when btnOK is clicked.
	 */
	String type = "", code, info, token;
	UserMDL user = null;
	/**
	 * This stays empty until a sendCodeTask succeeds. It is sent back alongside the typed code, so
	 * a username change passes "" in its place.
	 */
	String sessionid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_change_info);
		tvTitleTips = (TextView) findViewById(R.id.tvTitleTips);
		tvEmailTips = (TextView) findViewById(R.id.tvEmailTips);
		etAccount = (ClearEditText) findViewById(R.id.etAccount);
		etCheck = (EditText) findViewById(R.id.etCheck);
		btnCode = (Button) findViewById(R.id.btnCode);
		btnOK = (Button) findViewById(R.id.btnOK);
		view = findViewById(R.id.view);
		trCode = (TableRow) findViewById(R.id.trCode);
		user = getCurrApplication().getUserLoginer();
		type = getIntent().getExtras().getString("type");
		// 根据类型改变界面
		if (type.equalsIgnoreCase(Type_Email)) {
			setTitle("更改邮箱");
			tvTitleTips.setText("邮箱：");
		} else if (type.equalsIgnoreCase(Type_Phone)) {
			setTitle("更改手机");
			tvTitleTips.setText("手机号：");
			tvEmailTips.setVisibility(View.GONE);
		} else if (type.equalsIgnoreCase(Type_UName)) {
			// 用户名 与邮箱不一样
			tvTitleTips.setText("用户名：");
			tvEmailTips.setVisibility(View.GONE);
			// Only username mode prefills the field, so the user edits the current name in place.
			etAccount.setText(user.getUsername());
			view.setVisibility(View.GONE);
			trCode.setVisibility(View.GONE);
		}
		// 60 * 2 * 1000 = 120000 ms in total, ticking every 1000 ms, which gives 120 one-second
		// steps driven on btnCode.
		time = new TimeCount(60 * 2 * 1000, 1000, btnCode);
		btnCode.setOnClickListener(clickListener);
		btnOK.setOnClickListener(clickListener);
	}

	// 发送验证码的网络请求, 成功后开始倒计时
	private class sendCodeTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Disabling both buttons stops a second send or a submit from starting while this
			// request is in flight. onPostExecute re-enables them on every outcome.
			btnCode.setClickable(false);
			btnOK.setClickable(false);
			com.belrero.util.DialogHelper.showProgressDialog(ChangeUserInfoActivity.this, "发送中...");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			btnCode.setClickable(true);
			btnOK.setClickable(true);
			com.belrero.util.DialogHelper.closeProgressDialog();
			if (JsonUtil.GetString(result, "status").equalsIgnoreCase("1")) {
				// 发送成功，开始倒计时
				sessionid = JsonUtil.GetString(result, "result");
				showShortToast("发送成功");
				// The countdown starts only after a successful send. A failed send leaves the
				// timer untouched.
				time.start();
			} else
				showShortToast(JsonUtil.GetString(result, "reason"));
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String address = params[0]; // 要发邮件或短信到的地址
			JSONObject result = new NewUserWS().sendCode(address);
			return result;
		}

	}

	private class ChangeInfoTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			btnCode.setClickable(false);
			btnOK.setClickable(false);
			com.belrero.util.DialogHelper.showProgressDialog(ChangeUserInfoActivity.this, "修改中...");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			btnCode.setClickable(true);
			btnOK.setClickable(true);
			com.belrero.util.DialogHelper.closeProgressDialog();
			if (JsonUtil.GetString(result, "status").equalsIgnoreCase("1")) {
				// On success, the edited value is copied into the application's user model for
				// email and phone.
				if (type.equalsIgnoreCase(Type_Email)) {
					// 邮箱，直接存入并返回上级界面
					getCurrApplication().getUserLoginer().setEmail(etAccount.getText().toString().trim());
				} else if (type.equalsIgnoreCase(Type_Phone)) {
					getCurrApplication().getUserLoginer().setPhone(etAccount.getText().toString().trim());
				}
				finish();
			}
			showShortToast(JsonUtil.GetString(result, "reason"));
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// The seven positional parameters follow the order (token, ucode, uname, phone, email,
			// sessionid, code). The click handler fills exactly one of uname, phone or email and
			// leaves the others empty.
			String token = params[0];
			String ucode = params[1];
			String uname = params[2];
			String phone = params[3];
			String email = params[4];
			String sessionid = params[5];
			String code = params[6];

			JSONObject result = new NewUserWS().userInfoChange(token, ucode, uname, phone, email, sessionid, code);
			return result;
		}

	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnCode) {
				// 发送验证码
				final String address = etAccount.getText().toString().trim().replaceAll(" ", "");
				// 检验
				if ((type.equalsIgnoreCase(Type_Email) && !LoginUtil.isEmail(address))) {
					showShortToast("请输入正确邮箱地址");
					return;
				} else if ((type.equalsIgnoreCase(Type_Phone) && !com.belrero.util.LoginUtil.isMobileNO(address))) {
					showShortToast("请输入正确手机号码");
					return;
				} else if (type.equalsIgnoreCase(Type_Email) && address.equalsIgnoreCase(user.getEmail())) {
					// 输入邮箱与当前相同 无需修改
					showShortToast("输入邮箱与当前邮箱一致,请重新输入");
					return;
				} else if (type.equalsIgnoreCase(Type_Phone) && address.equalsIgnoreCase(user.getPhone())) {
					showShortToast("输入手机与当前手机一致,请重新输入");
					return;
				} else {
					// The dialog is kept in a field so both inner listeners can hide it. The first
					// listener only closes it; the second starts the send and then closes it.
					dialog = DialogHelper.showConfirmDailog(ChangeUserInfoActivity.this, "确定发送验证码？",
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.hideDialog();
								}
							}, new OnClickListener() {

								@Override
								public void onClick(View v) {
									// address is final so this anonymous listener can capture the
									// exact value that passed validation.
									new sendCodeTask().execute(address);
									dialog.hideDialog();
								}
							});
				}
			} else if (v.getId() == R.id.btnOK) {
				// 这个是下一步或确定
				code = etCheck.getText().toString().trim();
				// A code is required only for email and phone. Username mode has no code row, so
				// this check skips it.
				if (!type.equalsIgnoreCase(Type_UName) && TextUtils.isEmpty(code)) {
					showShortToast("请输入验证码");
					return;
				}
				// 进行网络请求提交，所有修改 都调用同一个接口
				token = user.getToken();
				// This is trimmed only; inner spaces are kept here, unlike the address used when
				// sending the code.
				info = etAccount.getText().toString().trim(); // 名字或电话或邮箱
				if (Type_Email.equalsIgnoreCase(type)) {
					// (token,ucode,uname,phone,email,sessionid,code)
					new ChangeInfoTask().execute(token, "", "", "", info, sessionid, code);
				} else if (Type_Phone.equalsIgnoreCase(type)) {
					new ChangeInfoTask().execute(token, "", "", info, "", sessionid, code);
				} else if (Type_UName.equalsIgnoreCase(type)) {
					// A username change sends empty sessionid and code, since no code was ever
					// requested.
					new ChangeInfoTask().execute(token, "", info, "", "", "", "");
				}

			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown so it stops ticking on btnCode once the activity is destroyed.
		time.cancel();
	}
}
