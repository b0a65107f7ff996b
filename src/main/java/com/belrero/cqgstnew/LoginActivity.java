/*
 * Signs a user in by email and password. The click listener validates both fields, then a
 * background task calls UserWS.login. On a successful status, the result is parsed into a UserMDL
 * and stored on the application object, and the credentials are saved in the "Login" preferences
 * after DESPlus encryption. The right-hand title button opens the registration screen instead. The
 * email and password fields are shared between the listener and the task, and during onPostExecute
 * their contents change from plain text to encrypted form.
 */
package com.belrero.cqgstnew;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.common.CommonMethod;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.util.LoginUtil;
import com.belrero.cqgst.webservice.UserWS;
import com.belrero.util.DESPlus;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.util.StringUtils;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	/**
	 * Being public static, this lets other code open the same preference file by this name.
	 */
	public static String filename="Login"; 
	
	EditText etLoginUserName;
	EditText etLoginPassword;
	Button btnLogin;
	private String email;
	private String password;
	
	private SharedPreferences preference;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_login);
		init();
	}
	private void init() {
		setTitle("登录");
		etLoginUserName=(EditText)findViewById(R.id.etLoginUserName);
		etLoginPassword=(EditText)findViewById(R.id.etLoginPassword);
		
		btnLogin=(Button)findViewById(R.id.btnLogin);
		getRightButton().setVisibility(View.VISIBLE);
		getRightButton().setBackgroundResource(0);
		getRightButton().setText("注册");
		getRightButton().setTextColor(Color.WHITE);
		btnLogin.setOnClickListener(clickListener);
		getRightButton().setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId()== R.id.btnLogin){
				// Only the email is trimmed; the password is taken exactly as typed, so any
				// surrounding spaces count toward its validation.
				email=etLoginUserName.getText().toString().trim();
				password=etLoginPassword.getText().toString();
				if (!StringUtils.isEmail(email)) {
					etLoginUserName.setError("请输入正确的邮箱");
				} else if (!LoginUtil.isPasswordForBelrero(password)) {
					etLoginPassword.setError("请输入正确密码\n3-18位字母、数字、下划线");
				} else {
					loginTask task=new loginTask();
					task.execute(email,password);
				}
			}else if(v.getId() == R.id.btnBaseRight){
				Intent intent=new Intent(LoginActivity.this, RegisterTabActivity.class);
				startActivity(intent);
			}
		}
	};
	
	private class loginTask extends AsyncTask<String, Integer, JSONObject>{

		@Override
		protected void onPreExecute() {
			showIOSProgressDialog("正在登录");
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			closeIOSProgressDialog();
			if(result!=null){
				boolean state=JsonUtil.GetJsonStatu(result);
				if(state){
					DialogHelper.showTost(LoginActivity.this, "登录成功");
					UserMDL user=(UserMDL)JsonTransfer.fromJson(result, new TypeToken<UserMDL>(){}.getType());
					// This has to come before the encrypt calls below, because they overwrite the
					// password field with its encrypted form.
					user.setPassword(password);
					CommonMethod.getCurrApplication(LoginActivity.this).setUserLoginer(user);
					getCurrApplication().setLogin(true);
					SharedPreferences preference=getSharedPreferences(filename, Activity.MODE_PRIVATE);
					
					// If encryption or saving throws, the empty catch swallows it and finish() is
					// skipped, so this screen stays open although the user is already set as
					// logged in.
					try {
						DESPlus des=new DESPlus();
						email=des.encrypt(email);
						password=des.encrypt(password);
						
						SharedPreferences.Editor editor=preference.edit();
						editor.putString("email", email);
						editor.putString("password", password);
						editor.commit();
						LoginActivity.this.finish();
					} catch (Exception e) {
						
					}
				}else{
					// On a failed status, the server's data field is shown as the message.
					DialogHelper.showTost(LoginActivity.this, JsonUtil.GetString(result, "data"));
				}
			}else{
				showShortToast("网络出错了...");
			}
			super.onPostExecute(result);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject jo=null;
			try{
			// Re-assigns the shared fields from the task parameters, which hold the same values
			// the listener stored; any exception leaves jo null, which onPostExecute reports as a
			// network error.
			email=params[0];
			password=params[1];
				jo=new UserWS().login(email, password);
			}catch(Exception ex){
				
			}
			return jo;
		}
		
	}
}
