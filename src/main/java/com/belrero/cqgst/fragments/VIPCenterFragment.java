/*
 * Runs the "me" tab, which either logs the user in or shows and edits their profile, depending on
 * the application's login flag checked in onResume. Button taps go through one shared click
 * listener, which starts AsyncTasks for login, logout, profile change and password change. Each
 * task's onPostExecute updates the application's current user, the login preferences file and the
 * visible panel (rlLogin or rlInfo). Edit mode is tracked by isEditting and by the text shown on
 * btnEdit. The text fields username, userphone, oldpwd and newpwd carry values from the click
 * handler into the tasks. A password change chains into a profile change, with isLoading keeping
 * the second task from opening another progress dialog.
 */
package com.belrero.cqgst.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.belrero.cqgst.common.CommonMethod;
import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.util.LoginUtil;
import com.belrero.cqgst.webservice.NewUserWS;
import com.belrero.cqgst.webservice.UserWS;
import com.belrero.cqgstnew.MainActivity;
import com.belrero.cqgstnew.MyFavActivity;
import com.belrero.cqgstnew.NewRegsiterActivity;
import com.belrero.cqgstnew.R;
import com.belrero.cqgstnew.UserInfoManageActivity;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DESPlus;
import com.belrero.util.JsonUtil;
import com.belrero.util.SecurityUtil;

import org.json.JSONObject;

public class VIPCenterFragment extends BaseFragment {

	Button btnLogin;
	Button btnBack;
	EditText etID;
	EditText etPwd;
	TextView tvTitle;
	UserMDL user;

	TextView tvRegister;
	LinearLayout linearPwd;
	LinearLayout linearSelect;
	ToggleButton togSelect;
	Button btnEdit;
	Button btnFav;
	EditText etUserName;
	EditText etUserPhone;
	EditText etEmail;
	EditText etPwdOld;
	EditText etPwdNew;
	Button btnBaseRight;
	RadioGroup rbgTop;
	RadioButton rbNormal;
	RadioButton rbETC;
	LinearLayout llReg;
	LinearLayout llETC;
	View view1;
	View view2;
	
	/**
	 * Name of the SharedPreferences file that a successful login writes and that logout clears.
	 */
	public static String filename = GlobalData.FileName_Login;
	private String id;
	private String password;
	/**
	 * Set by the first tap on btnBaseRight and cleared by cancel, onPause or a successful profile
	 * save; it decides whether the next tap on btnBaseRight enters edit mode or submits.
	 */
	boolean isEditting = false;	//是否处于编辑状态；
	/**
	 * Set by changePwdTask before it runs, so the changeInfoTask it chains does not open a second
	 * progress dialog; changeInfoTask clears it when done.
	 */
	boolean isLoading = false;	//是否加载中；
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// setBaseContentLayout comes from BaseFragment and supplies both the title bar views
		// (btnBaseLeft, tvBaseTitle, btnBaseRight) and the login/info layout looked up below.
		View view = setBaseContentLayout(R.layout.fragment_login_2);
		etID = (EditText) view.findViewById(R.id.etID);
		etPwd = (EditText) view.findViewById(R.id.etPwd);
		btnLogin = (Button) view.findViewById(R.id.btnLogin);
		btnBack = (Button) view.findViewById(R.id.btnBaseLeft);
		tvTitle = (TextView) view.findViewById(R.id.tvBaseTitle);
		tvRegister = (TextView) view.findViewById(R.id.tvRegister);
		base_titlelayout = (RelativeLayout) view
				.findViewById(R.id.base_titlelayout);
		view1 = view.findViewById(R.id.view1);
		view2 = view.findViewById(R.id.view2);
		rbgTop = (RadioGroup) view.findViewById(R.id.rbgTop);
		rbNormal = (RadioButton) view.findViewById(R.id.rbNormal);
		rbETC = (RadioButton) view.findViewById(R.id.rbETC);
		llReg = (LinearLayout) view.findViewById(R.id.llReg);
		llETC = (LinearLayout) view.findViewById(R.id.llETC);

		tvTitle.setText("我");
		btnBack.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_net_refresh_newbie_close);
		
		//以下为个人信息；
		rlLogin = (RelativeLayout) view.findViewById(R.id.rlLogin);
		rlInfo = (RelativeLayout) view.findViewById(R.id.rlInfo);
		
		btnBaseRight = (Button) view.findViewById(R.id.btnBaseRight);
		// Passing 0 removes the background drawable, so the right title button shows as white text
		// only.
		btnBaseRight.setBackgroundResource(0);
		btnBaseRight.setText("编辑");
		btnBaseRight.setTextColor(Color.WHITE);
		btnBaseRight.setVisibility(View.VISIBLE);
		etUserName = (EditText) view.findViewById(R.id.etUserName);
		etUserPhone = (EditText)view.findViewById(R.id.etUserPhone);
		etEmail = (EditText)view.findViewById(R.id.etEmail);
		etPwdOld = (EditText)view.findViewById(R.id.etPwdOld);
		etPwdNew = (EditText)view.findViewById(R.id.etPwdNew);
		togSelect = (ToggleButton)view.findViewById(R.id.togSelect);
		btnEdit = (Button)view.findViewById(R.id.btnEdit);
		btnFav = (Button) view.findViewById(R.id.btnFav);
		linearPwd = (LinearLayout) view.findViewById(R.id.linearPwd);
		linearSelect = (LinearLayout) view.findViewById(R.id.linearSelect);
		
		togSelect.setOnCheckedChangeListener(changeListener);
		btnEdit.setOnClickListener(onClickListener);
		btnBaseRight.setOnClickListener(onClickListener);
		btnBack.setOnClickListener(onClickListener);
		btnLogin.setOnClickListener(onClickListener);
		tvRegister.setOnClickListener(onClickListener);
		btnFav.setOnClickListener(onClickListener);
		
		// Switching between normal and ETC login clears both inputs and swaps the hints, so a
		// value typed for one account type is never sent as the other; llReg and llETC show only
		// the links for the chosen mode.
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
		
		// Fires on both gaining and losing focus and repaints both underlines each time; together
		// with the etPwd listener, whichever event runs last decides which underline is blue.
		etID.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {			
				view1.setBackgroundColor(getActivity().getResources().getColor(R.color.lightblue));
				view2.setBackgroundColor(getActivity().getResources().getColor(R.color.gray));
				
			}
		});
		
		etPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				view1.setBackgroundColor(getActivity().getResources().getColor(R.color.gray));
				view2.setBackgroundColor(getActivity().getResources().getColor(R.color.lightblue));
				
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// When logged in, the info panel is filled from the stored user; name and phone stay
		// disabled until edit mode enables them. The right "edit" button is hidden only in the
		// logged-out branch.
		if(CommonMethod.getCurrApplication(getActivity()).isLogin()){
			etUserName.setEnabled(false);
			etUserPhone.setEnabled(false);
			
			user = CommonMethod.GetCurrUserLoginer();
			etUserName.setText(user.getUsername());
			etUserPhone.setText(user.getPhone());
			etEmail.setText(user.getEmail());
			hideLogin();
		}
		else{
			showLogin();
			btnBaseRight.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Checking the toggle calls changeListener when the state actually changes, and that listener
	 * calls showPwd again; the second setChecked(true) changes nothing, so the re-entry stops
	 * there.
	 */
	private void showPwd() {
		togSelect.setChecked(true);
		Animation animation = AnimationUtils.loadAnimation(getActivity(),
				com.baidu.navisdk.R.anim.nsdk_anim_rg_slide_out_left);
		linearPwd.setVisibility(View.VISIBLE);
		linearPwd.startAnimation(animation);
	}

	private void hidePwd() {
		etPwdNew.setText("");
		etPwdOld.setText("");
		togSelect.setChecked(false);
		
		// The slide-out animation plays first; the view is set GONE only after 300 ms, because
		// setting GONE at once would hide the animation.
		Animation animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.base_slide_out_to_top);
		linearPwd.startAnimation(animation);
		linearPwd.postDelayed(new Runnable() {
			@Override
			public void run() {
				linearPwd.setVisibility(View.GONE);
			}
		}, 300);
	}
	
	private void showSelectButton() {
		Animation animation = AnimationUtils.loadAnimation(getActivity(),
				com.baidu.navisdk.R.anim.nsdk_anim_rg_slide_out_left);
		linearSelect.setVisibility(View.VISIBLE);
		linearSelect.startAnimation(animation);
	}

	private void hideSelectButton() {
		Animation animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.base_slide_out_to_top);
		linearSelect.startAnimation(animation);
		linearSelect.postDelayed(new Runnable() {
			@Override
			public void run() {
				linearSelect.setVisibility(View.GONE);
			}
		}, 300);
	}
	
	private void showLogin(){
		rlInfo.setVisibility(View.GONE);
		rlLogin.setVisibility(View.VISIBLE);
		
		tvTitle.setText("我");
	}
	
	private void hideLogin(){
		rlInfo.setVisibility(View.VISIBLE);
		rlLogin.setVisibility(View.GONE);
		
		tvTitle.setText("我");
	}
	
	private RelativeLayout base_titlelayout;
	private RelativeLayout rlLogin;
	private RelativeLayout rlInfo;
	
	/**
	 * Leaving the screen while editing restores the read-only state, the same reset the cancel
	 * button performs, so the screen never reopens half in edit mode.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(isEditting){
			isEditting = false;
			hidePwd();
			hideSelectButton();
			
			etUserName.setEnabled(false);
			etUserPhone.setEnabled(false);
			btnEdit.setText("注销");
			btnBaseRight.setBackgroundResource(0);
			btnBaseRight.setText("编辑");
			btnBaseRight.setTextColor(Color.WHITE);
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnLogin) {

				id = etID.getText().toString().trim();
				password = etPwd.getText().toString().trim();
				// Only the password format is checked before the request starts; the id is sent as
				// typed, including an empty string.
				if (!LoginUtil.isPasswordForBelrero(password)) {
					etPwd.setError("请输入正确密码\n6-30位字母、数字、下划线");
				}
				else {
					loginTask task = new loginTask();
					task.execute(id, password);
				}
			}

			else if (v.getId() == R.id.btnBaseLeft) {

				// mTabHost is a static field on MainActivity; the null check skips the tab switch
				// when that activity has not set it up.
				if (MainActivity.mTabHost != null) {
					// 隐藏软键盘
					if (getActivity().getCurrentFocus() != null) {
						// The keyboard is hidden only when some view holds focus, because
						// getCurrentFocus() returns null otherwise and its window token could not
						// be read.
						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getActivity()
								.getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
					MainActivity.mTabHost.setCurrentTab(2);
				}
			}
			else if (v.getId() == R.id.imgUser) {
				if(CommonMethod.getCurrApplication(getActivity()).isLogin()){
					ActivityUtil.openActivity(getActivity(), UserInfoManageActivity.class);
				}
				else {
					DialogHelper.showTost(getActivity(), "您还没登录呢...");
				}
			}else if (v.getId() == R.id.tvRegister) {
				ActivityUtil.openActivity(getActivity(), NewRegsiterActivity.class);
			}else if (v.getId() == R.id.btnBaseRight) {
				if(!isEditting){
					isEditting = true;
					etUserName.setEnabled(true);
					etUserPhone.setEnabled(true);
					
					//密码修改框；
					showSelectButton();
					
					btnEdit.setText("取消编辑");
					btnBaseRight.setBackgroundResource(0);
					btnBaseRight.setText("完成");
					btnBaseRight.setTextColor(Color.WHITE);
				}
				else {
					// Second tap ("完成") submits. The fields are copied into the fragment's fields
					// so the tasks' onPostExecute can later apply them to the user model.
					username = etUserName.getText().toString().trim();
					userphone = etUserPhone.getText().toString().trim();
					newpwd = etPwdNew.getText().toString().trim();
					oldpwd = etPwdOld.getText().toString().trim();
					
					//如果没有修改密码；
					if(!togSelect.isChecked()){
						changeInfoTask task = new changeInfoTask();
						task.execute(user.getUserid(),username,userphone);
					}
					else {
						if("".equals(oldpwd)){
							DialogHelper.showTost(getActivity(), "请输入旧密码！");
						}
						else if("".equals(newpwd)){
							DialogHelper.showTost(getActivity(), "请输入新密码！");
						}
						else {
							changePwdTask task = new changePwdTask();
							task.execute(user.getUserid(),oldpwd,newpwd);
						}
					}
				}
			}else if(v.getId() == R.id.btnEdit){
				// The button's label doubles as its mode: "取消编辑" while editing reverts to
				// read-only, and "注销" otherwise starts logout.
				if("取消编辑".equals(btnEdit.getText())){
					isEditting = false;
					hidePwd();
					hideSelectButton();
					
					etUserName.setEnabled(false);
					etUserPhone.setEnabled(false);
					btnEdit.setText("注销");
					btnBaseRight.setBackgroundResource(0);
					btnBaseRight.setText("编辑");
					btnBaseRight.setTextColor(Color.WHITE);
				}
				else if("注销".equals(btnEdit.getText())){
					new logoutTask().execute("");
				}
			}else if(v.getId() == R.id.btnFav){
				ActivityUtil.openActivity(getActivity(), MyFavActivity.class);
			}
		}
	};
		
	private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (buttonView.equals(togSelect)) {
				if (isChecked) {
					showPwd();
				} else{
					hidePwd();
				}
			} 
		}
	};

	private class loginTask extends AsyncTask<String, Integer, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(getActivity(), "正在登录");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if (result == null) {
				DialogHelper.showTost(getActivity(), "登录失败，请检查网络");
				showLogin();
				return;
			}
			// Status "1" means success; the nested "result" object is copied field by field into a
			// new UserMDL, which becomes the application's current user.
			if (JsonUtil.GetString(result, "status")
					.equalsIgnoreCase("1")) {
				DialogHelper.showTost(getActivity(),"登录成功");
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
				// The model keeps the password as typed, while doInBackground sent only its MD5
				// digest to the server.
				user.setPassword(password);
				CommonMethod.getCurrApplication(getActivity()).setUserLoginer(user);
				CommonMethod.getCurrApplication(getActivity()).setLogin(true);
				
				SharedPreferences preference = getActivity().getSharedPreferences(VIPCenterFragment.filename,
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preference.edit();
				// Saves the typed id under "ucode" and the password under "password" in the file
				// named by filename.
				editor.putString("ucode", id);
				editor.putString("password", password);
				editor.commit();
				
				// 隐藏输入框，显示详情
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				
				hideLogin();
				MainActivity.mTabHost.setCurrentTab(2);

			} else {
				// On a non-success status, the server's "reason" text is shown as it arrives, and
				// the login form stays visible.
				Toast.makeText(getActivity(),JsonUtil.GetString(result, "reason"), Toast.LENGTH_SHORT).show();
				showLogin();
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject result=null;
			try {
				// Sets the fragment's id and password fields from the task arguments;
				// onPostExecute later reads them to build the user and fill the preferences.
				id = params[0];
				password = params[1];
				// Any exception, including a network failure, leaves result null, which
				// onPostExecute reports as a network error.
				result = new NewUserWS().login(id, SecurityUtil.EncoderByMd5(password));
			} catch (Exception e) {

			}
			
			return result;
		}

	}
	
	private class changeInfoTask extends AsyncTask<String, Integer, Boolean>{
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Closes the dialog opened either by this task or earlier by the flow that chained it,
			// and clears isLoading so later standalone updates show their own dialog again.
			DialogHelper.closeProgressDialog();
			isLoading = false;
			if(!result){
				DialogHelper.showTost(getActivity(), "修改信息失败！");
			}
			else {
				DialogHelper.showTost(getActivity(), "修改信息成功 ！");
				
				// The in-memory user is updated only after the server confirms; the username and
				// userphone fields were set in doInBackground from this task's arguments.
				user.setUsername(username);
				user.setPhone(userphone);
				CommonMethod.getCurrApplication(getActivity()).setUserLoginer(user);
				
				isEditting = false;
				hidePwd();
				hideSelectButton();
				
				etUserName.setEnabled(false);
				etUserPhone.setEnabled(false);
				btnEdit.setText("注销");
				btnBaseRight.setBackgroundResource(0);
				btnBaseRight.setText("编辑");
				btnBaseRight.setTextColor(Color.WHITE);
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!isLoading)
			DialogHelper.showProgressDialog(getActivity(), "正在修改信息...");
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			// Starts as true but is always replaced: by the status that JsonUtil.GetJsonStatu
			// reads from the response, or by false if the call throws.
			Boolean result = true;
			try {
				userid = params[0];
				username = params[1];
				userphone = params[2];
				JSONObject object = new UserWS().modifyNick(userid,username, userphone);
				result = JsonUtil.GetJsonStatu(object);
			} catch (Exception e) {
				result = false;
			}
			return result;
		}
		
	}
		
	/**
	 * Shared between the click handler and the tasks; doInBackground also overwrites them from its
	 * arguments on the worker thread.
	 */
	String oldpwd;
	String newpwd;
	String userid;
	String username;
	String userphone;
	private class changePwdTask extends AsyncTask<String, Integer, Boolean>{
		@Override
		protected void onPostExecute(Boolean result) {
			if (!result) {
				DialogHelper.showTost(getActivity(), "修改密码失败！");
				DialogHelper.closeProgressDialog();
				isLoading = false;
			} 
            else {
				// On success, the in-memory password changes first. The "Login" preferences file
				// is then cleared and rewritten: "email" gets the value previously stored under
				// "id", and "password" gets the DESPlus-encrypted new password.
				user.setPassword(newpwd);
                CommonMethod.getCurrApplication(getActivity()).setUserLoginer(user);
                
				SharedPreferences preference = getActivity().getSharedPreferences("Login",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preference.edit();
				id = preference.getString("id", null);

				try {
					DESPlus des = new DESPlus();
					newpwd = des.encrypt(newpwd);
					editor.clear();
					editor.commit();
					editor.putString("email", id);
					editor.putString("password", newpwd);
					editor.commit();

				    // The profile update starts only after the password change succeeds, so one
				    // "完成" tap applies both changes in order; an exception during encryption or
				    // saving skips this chained update.
				    changeInfoTask task = new changeInfoTask();
				    task.execute(user.getUserid(),username,userphone);
				} catch (Exception e) {

				}
			}
			super.onPostExecute(result);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Closes any open dialog instead of opening one, and sets isLoading so the chained
			// changeInfoTask does not open one either.
			DialogHelper.closeProgressDialog();
			isLoading = true;
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			Boolean result = true;
			try {
				userid = params[0];
				oldpwd = params[1];
				newpwd = params[2];
				
				JSONObject object = new UserWS().modifyPwd(userid,oldpwd, newpwd);
				result = JsonUtil.GetJsonStatu(object);
			} catch (Exception e) {
				result = false;
			}
			return result;
		}
		
	}
	
	class logoutTask extends AsyncTask<String, String, JSONObject>{
		@Override
		protected JSONObject doInBackground(String... params) {
			// Has no try/catch; the uid comes from the application's current user, and the server
			// response is not checked in onPostExecute.
			String uid = CommonMethod.GetCurrUserLoginer().getUserid();
			JSONObject result = new UserWS().logout(uid);
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(getActivity(), "正在注销...");
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			
			// The local login state is cleared whatever the server returned: the user is set to
			// null, the flag to false, and "email" and "password" in the login file to null,
			// before the login panel is shown again.
			CommonMethod.getCurrApplication(getActivity()).setUserLoginer(null);
			CommonMethod.getCurrApplication(getActivity()).setLogin(false);
			//清除本地已经被保存的email和密码；
			SharedPreferences userpreference = getActivity().getSharedPreferences(GlobalData.FileName_Login, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = userpreference.edit();
			editor.putString("email", null);
			editor.putString("password", null);
			editor.commit();
			
			DialogHelper.showTost(getActivity(), "注销成功！");
			
			showLogin();
			MainActivity.mTabHost.setCurrentTab(2);
		}
		
	}
}
