/*
 * Links the logged-in user to an ETC customer account and updates that user from the server's
 * reply. The bind button checks that the trimmed customer number and password are both non-empty,
 * then runs a background task that sends them with the current user's token. When the reply's
 * status is "1", the returned fields are copied into the application's logged-in user and the
 * screen closes. A "fromLogin" extra equal to "1" shows two skip buttons: one only closes, the
 * other saves a "norequire" flag in the login preferences and then closes. A forgot-password
 * button opens a confirm dialog that can dial a service line.
 */
package com.belrero.cqgstnew;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.common.CommonMethod;
import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.util.ObjectHelper;
import com.belrero.cqgst.webservice.ETCWS;
import com.belrero.cqgst.widget.ComfirmDialog;
import com.belrero.util.JsonUtil;

import org.json.JSONObject;

public class ETCLoginActivity extends BaseActivity{

	EditText etCustom;
	EditText etPwd;
	ToggleButton tgBtn;
	Button btnForget;
	Button btnBind;
	Button btnNextTime;
	Button btnNoRequire;
	View view1;
	View view2;
	
	boolean isCheck = true;
	/**
	 * Filled from the trimmed input fields on each bind tap, not while typing.
	 */
	String custno = null;
	ComfirmDialog dialog = null;
	String pwd = "";
	/**
	 * The logged-in user, captured once in onCreate; its token goes into every bind request.
	 */
	UserMDL user = null;
	
	SharedPreferences preference;
	
	String fromMe = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_etc_login);
		setTitle("关联ETC");
		
		etCustom = (EditText) findViewById(R.id.etCustom);
		etPwd = (EditText) findViewById(R.id.etPwd);
		tgBtn = (ToggleButton) findViewById(R.id.tgBtn);
		btnForget = (Button) findViewById(R.id.btnForget);
		btnBind = (Button) findViewById(R.id.btnBind);
		btnNextTime = (Button) findViewById(R.id.btnNextTime);
		btnNoRequire = (Button)findViewById(R.id.btnNoRequire);
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		
		btnNextTime.setVisibility(View.GONE);
		btnNoRequire.setVisibility(View.GONE);
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			// Only the string "1", compared ignoring case, shows the skip buttons; with no extras
			// both buttons stay hidden.
			if(bundle.getString("fromLogin").equalsIgnoreCase("1")){
				btnNextTime.setVisibility(View.VISIBLE);
				btnNoRequire.setVisibility(View.VISIBLE);
			}
		}
		user = getCurrApplication().getUserLoginer();
		btnForget.setOnClickListener(clickListener);
		btnBind.setOnClickListener(clickListener);
		btnNoRequire.setOnClickListener(clickListener);
		btnNextTime.setOnClickListener(clickListener);
		dialog = new ComfirmDialog(ETCLoginActivity.this);
		
		// hasFocus is not checked, so this runs when the field gains focus and also when it loses
		// it.
		etCustom.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				view1.setBackgroundColor(getResources().getColor(R.color.lightblue));
				view2.setBackgroundColor(getResources().getColor(R.color.gray));
			}
		});
		etPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				view1.setBackgroundColor(getResources().getColor(R.color.gray));
				view2.setBackgroundColor(getResources().getColor(R.color.lightblue));
			}
		});
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.btnForget){
				showCallphoneDialog();
			}else if(v.getId()==R.id.btnBind){
				custno = etCustom.getText().toString().trim();
				pwd = etPwd.getText().toString().trim();
				// The customer number is checked first; if it is empty, only its error is shown
				// and the password is not checked. The task starts only when both fields are
				// non-empty.
				if(ObjectHelper.isEmpty(custno)){
					etCustom.setError(Html.fromHtml("<font color='red'>请输入客户号</font>"));
				}else if(ObjectHelper.isEmpty(pwd)){
					etPwd.setError(Html.fromHtml("<font color='red'>请输入密码</font>"));
				}else{
					// The array order is token, customer number, password, which matches the
					// indices that doInBackground reads.
					new BindETCTask().execute(new String[]{user.getToken(),custno,pwd});
				}
			}else if(v.getId()==R.id.btnNextTime){
				finish();
			}else if(v.getId()==R.id.btnNoRequire){
				// commit writes the "norequire" flag synchronously, so it is stored before the
				// activity finishes.
				preference = getSharedPreferences(GlobalData.FileName_Login, MODE_PRIVATE);
				preference.edit().putString("norequire", "1").commit();
				finish();
			}
		}
	};
	
	private void showCallphoneDialog() {
		dialog.setButtonText("取消", "确认");
		dialog.showDialog("是否拨打023-12122服务热线办理ETC重置密码服务",
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.hideDialog();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						CommonMethod.CallPhone(ETCLoginActivity.this, "023-12122");
						dialog.hideDialog();
					}
				});
	}
	
	/**
	 * The progress dialog is shown on the UI thread and the bind web call runs off it. The result
	 * is handled back on the UI thread, where the dialog is closed before the status is checked.
	 */
	private class BindETCTask extends AsyncTask<String, Integer, JSONObject>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(ETCLoginActivity.this, "正在关联...");
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// Success means the "status" field equals "1", ignoring case. Any other value shows
			// the server's "reason" text in a toast and keeps the screen open.
			if(JsonUtil.GetString(result, "status").equalsIgnoreCase("1")){
				DialogHelper.showTost(ETCLoginActivity.this, "绑定成功");
				JSONObject object = JsonUtil.GetJsonObject(result, "result");
				// This re-reads the application's user and overwrites its fields, including the
				// token, so later requests use the token issued by the bind.
				UserMDL user = getCurrApplication().getUserLoginer();
				user.setUserid(JsonUtil.GetString(object, "uid"));
				user.setLevel(JsonUtil.GetString(object, "ulevel"));
				user.setLevelname(JsonUtil.GetString(object, "ulevelname"));
				user.setBindetc(JsonUtil.GetBoolean(object, "bindetc"));
				user.setUsername(JsonUtil.GetString(object, "uname"));
				user.setType(JsonUtil.GetString(object, "utype"));
				user.setTimelogin(JsonUtil.GetString(object, "timelogin"));
				user.setTimelife(JsonUtil.GetString(object, "timelife"));
				user.setToken(JsonUtil.GetString(object, "token"));
				finish();
			}else{
				Toast.makeText(ETCLoginActivity.this, JsonUtil.GetString(result, "reason"), Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		protected JSONObject doInBackground(String... params) {
			// The indices follow the order of the array passed to execute.
			String token = params[0];
			String etcid = params[1];
			String etcpwd = params[2];
			return new ETCWS().BindETC(token, etcid, etcpwd);
		}
		
	}
}
