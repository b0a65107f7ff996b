/*
 * Shows the logged-in user's account details, opens screens to edit them, and logs out. For users
 * whose type equals UserTypeEnum.管理员's code, the hint views are hidden and the nickname, phone and
 * email rows get no click handler, leaving only the password and logout buttons active. onResume
 * reloads the details each time, so returning from an edit screen refreshes them. loadInfoTask
 * fetches the details with the token, writes them into the UserMDL object held by the application,
 * and then fills the text views. Logging out clears the application's login state, overwrites the
 * saved token with null, stops the token update service if it is running, and closes the screen.
 */
package com.belrero.cqgstnew;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.common.UserTypeEnum;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgst.service.UpdataTokenService;
import com.belrero.cqgst.util.ServiceUtil;
import com.belrero.cqgst.webservice.NewUserWS;
import com.belrero.cqgst.widget.ComfirmDialog;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;
import com.belrero.util.ObjectHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {
	TextView tvNick1,tvAccount,tvPhone,tvEmail,tvEmailTips,tvPhoneTips,tvNickTips;
	LinearLayout llNick,llPWD,llPhone,llEmail;
	Button btnLogout;
	ComfirmDialog dialog;
	UserMDL user=null;
	/**
	 * One listener serves every row and dispatches by view id; the edit screen learns which field
	 * to change from the "type" extra.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.llPhone){
				Bundle bundle=new Bundle();
				bundle.putString("type", ChangeUserInfoActivity.Type_Phone);
				openActivity(ChangeUserInfoActivity.class, bundle);
				
			}else if(v.getId()==R.id.llEmail){
				Bundle bundle=new Bundle();
				bundle.putString("type", ChangeUserInfoActivity.Type_Email);
				openActivity(ChangeUserInfoActivity.class, bundle);
				
			}else if(v.getId()==R.id.llNick){
				Bundle bundle=new Bundle();
				bundle.putString("type", ChangeUserInfoActivity.Type_UName);
				openActivity(ChangeUserInfoActivity.class, bundle);
				
			}else if(v.getId()==R.id.llPWD){
				openActivity(ChangePwdActivity.class);
			}else if (v.getId()==R.id.btnLogout) {
				showLogoutDialog();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_user_info);
		setTitle("我的账户");
		tvNick1=(TextView) findViewById(R.id.tvNick1);
		tvAccount=(TextView) findViewById(R.id.tvAccount);
		tvPhone=(TextView) findViewById(R.id.tvPhone);
		tvEmail=(TextView) findViewById(R.id.tvEmail);
		tvEmailTips=(TextView) findViewById(R.id.tvEmailTips);
		tvPhoneTips=(TextView) findViewById(R.id.tvPhoneTips);
		tvNickTips=(TextView) findViewById(R.id.tvNickTips);
		
		llNick=(LinearLayout) findViewById(R.id.llNick);
		llPWD=(LinearLayout) findViewById(R.id.llPWD);
		llPhone=(LinearLayout) findViewById(R.id.llPhone);
		llEmail=(LinearLayout) findViewById(R.id.llEmail);
		
		btnLogout=(Button) findViewById(R.id.btnLogout);
		
		dialog=new ComfirmDialog(this);
		
		user=getCurrApplication().getUserLoginer();
		// The user is read from the application without a null check, and its type is compared
		// with the enum's code.
		if(user.getType().equals(UserTypeEnum.管理员.getCode())){
			tvNickTips.setVisibility(View.GONE);
			tvEmailTips.setVisibility(View.GONE);
			tvPhoneTips.setVisibility(View.GONE);
		}else{
			llNick.setOnClickListener(clickListener);
			llPhone.setOnClickListener(clickListener);
			llEmail.setOnClickListener(clickListener);
		}
		llPWD.setOnClickListener(clickListener);
		btnLogout.setOnClickListener(clickListener);
	}
	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}
	private void loadData() {
		// The user is re-read from the application on each load, so the task updates whichever
		// login object is current.
		user=getCurrApplication().getUserLoginer();
		new loadInfoTask().execute(user.getToken());
	}
	private class loadInfoTask extends AsyncTask<String, Integer, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is closed in onPostExecute whatever the status is.
			DialogHelper.showProgressDialog(UserInfoActivity.this, "加载中...");
		}
		@Override
		protected void onPostExecute(JSONObject object) {
			super.onPostExecute(object);
			DialogHelper.closeProgressDialog();
			// On any status other than "1", nothing is updated and no message is shown.
			if(JsonUtil.GetString(object, "status").equalsIgnoreCase("1")){
				JSONObject result=JsonUtil.GetJsonObject(object, "result");
				user.setUcode(JsonUtil.GetString(result, "ucode"));
				user.setUsername(JsonUtil.GetString(result, "uname"));
				user.setUscore(JsonUtil.GetString(result, "uscore"));
				user.setLevelname(JsonUtil.GetString(result, "ulevel"));
				user.setPhone(JsonUtil.GetString(result, "phone"));
				user.setEmail(JsonUtil.GetString(result, "email"));
				try {
					// If "order" is missing, the JSONException only skips setOrders; the profile
					// fields are already set and the text updates below still run.
					JSONArray arr=result.getJSONArray("order");
					List<HashMap<String, String>> order=new ArrayList<HashMap<String,String>>();
					for(int i=0;i<arr.length();i++){
						JSONObject obj=arr.getJSONObject(i);
						HashMap<String, String> map=new HashMap<String, String>();
						map.put("key", JsonUtil.GetString(obj, "key"));
						map.put("value", JsonUtil.GetString(obj, "value"));
						order.add(map);
					}
					user.setOrders(order);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if(!ObjectHelper.isEmpty(user.getUsername()))tvNick1.setText("名称："+user.getUsername());
				else tvNick1.setText("名称");
				
				// Keeps the first 3 characters and everything from index 7 on. For example,
				// "12345678901" becomes "123****8901"; this needs a phone of at least 7
				// characters.
				if(!ObjectHelper.isEmpty(user.getPhone()))tvPhone.setText("绑定手机："+user.getPhone().substring(0, 3)+"****"+user.getPhone().substring(7));
				else tvPhone.setText("绑定手机");
				
				if(!ObjectHelper.isEmpty(user.getEmail()))tvEmail.setText("绑定邮箱："+user.getEmail());
				else tvEmail.setText("绑定邮箱");
			}
		}
		@Override
		protected JSONObject doInBackground(String... params) {
			String token=params[0];
			JSONObject result=new NewUserWS().getInfo(token);
			return result;
		}
	}
	private void showLogoutDialog() {
		dialog.setButtonText("取消", "确认");
		// The two listeners are passed in the same order as the button texts set above, so the
		// first dismisses the dialog and the second logs out.
		dialog.showDialog("确认退出登录？", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.hideDialog();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
				dialog.hideDialog();
			}
		});
	}
	private void logout() {
		getCurrApplication().setUserLoginer(null);
		getCurrApplication().setLogin(false);
		SharedPreferences preference = getSharedPreferences(GlobalData.FileName_Login, MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		// The saved token in the login preferences file is overwritten with null; commit writes it
		// synchronously before the service is stopped.
		editor.putString("token", null);
		editor.commit();

		// The service is looked up by its registered name and stopped only if it is running.
		if (ServiceUtil.isServiceRun(this, GlobalData.Service_UpdataToken_Name)) {
			Intent intent = new Intent(UserInfoActivity.this, UpdataTokenService.class);
			stopService(intent);
		}
		showShortToast("注销成功！");
		finish();
	}
}
