/*
 * Shows the logged-in user's name and phone, and lets the user edit them, change the password, or
 * log out. The right title button switches between entering edit mode and submitting. btnEdit
 * decides by its own label whether to cancel editing or log out. A password change runs first and,
 * on success, starts changeInfoTask to save the profile too. The isLoading flag lets that
 * follow-up task reuse the progress dialog already open. The string fields carry the submitted
 * values from the click handler to the tasks' callbacks.
 */
package com.belrero.cqgstnew;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.common.CommonMethod;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.webservice.UserWS;
import com.belrero.util.JsonUtil;

import org.json.JSONObject;

public class UserInfoManageActivity extends BaseActivity {

	EditText etUserName;
	EditText etUserPhone;
	EditText etPwdOld;
	EditText etPwdNew;
	EditText etPwdNewAgain;
	ToggleButton togSelect;
	Button btnEdit;
	LinearLayout linearPwd;
	LinearLayout linearSelect;
	UserMDL user;
	/**
	 * False means view mode; the right button reads it to choose between entering edit mode and
	 * submitting the form.
	 */
	boolean isEditting = false;
	/**
	 * Set by changePwdTask so the changeInfoTask it starts does not open a second progress dialog;
	 * cleared when changeInfoTask finishes.
	 */
	boolean isLoading =false;
	/**
	 * These strings are filled when the user submits and read again in onPostExecute;
	 * doInBackground also reassigns some of them from its params on the worker thread.
	 */
	String username;
	String oldpwd;
	String newpwd;
	String newpwdagain;
	String userphone;
	String userid;
	String email;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBaseContentLayout(R.layout.activity_userinfomanage);
		init();
	}

	// 初始化
	private void init() {
		setTitle("用户管理");
		setRightRes(R.drawable.btn_edit_selector);

		etUserName = (EditText) findViewById(R.id.etUserName);
		etUserPhone = (EditText) findViewById(R.id.etUserPhone);
		etPwdOld = (EditText) findViewById(R.id.etPwdOld);
		etPwdNew = (EditText) findViewById(R.id.etPwdNew);
		etPwdNewAgain = (EditText) findViewById(R.id.etPwdNewAgain);
		togSelect = (ToggleButton) findViewById(R.id.togSelect);
		btnEdit = (Button) findViewById(R.id.btnEdit);

		linearPwd = (LinearLayout) findViewById(R.id.linearPwd);
		linearSelect = (LinearLayout) findViewById(R.id.linearSelect);

		etUserName.setEnabled(false);
		etUserPhone.setEnabled(false);

		// Edits are applied to this object and written back to the application only after the
		// server reports success.
		user = getCurrApplication().getUserLoginer();

		etUserName.setText(user.getUsername());
		etUserPhone.setText(user.getPhone());

		togSelect.setOnCheckedChangeListener(changeListener);
		btnEdit.setOnClickListener(clickListener);
		getRightButton().setOnClickListener(clickListener);
	}

	// 显示修改密码
	private void showPwd() {
		// setChecked only notifies the listener when the state changes, so calling it from the
		// listener's own showPwd does not loop.
		togSelect.setChecked(true);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.base_slide_in_from_top);
		linearPwd.setVisibility(View.VISIBLE);
		linearPwd.startAnimation(animation);
	}

	// 隐藏修改密码
	private void hidePwd() {
		togSelect.setChecked(false);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.base_slide_out_to_top);
		linearPwd.startAnimation(animation);
		// Hides the panel after 300 ms so the slide-out animation can play before the view leaves
		// the layout; the delay is fixed, not read from the animation.
		linearPwd.postDelayed(new Runnable() {
			@Override
			public void run() {
				linearPwd.setVisibility(View.GONE);
			}
		}, 300);
	}

	// 显示选择栏
	private void showSelectButton() {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.base_slide_in_from_top);
		linearSelect.setVisibility(View.VISIBLE);
		linearSelect.startAnimation(animation);
	}

	// 隐藏选择栏
	private void hideSelectButton() {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.base_slide_out_to_top);
		linearSelect.startAnimation(animation);
		linearSelect.postDelayed(new Runnable() {
			@Override
			public void run() {
				linearSelect.setVisibility(View.GONE);
			}
		}, 300);
	}

	private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (buttonView.equals(togSelect)) {
				if (isChecked) {
					showPwd();
				} else {
					hidePwd();
				}
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The first press unlocks the fields and shows the password option; a second press
			// while editing reads the fields and submits them.
			if (v.getId() == R.id.btnBaseRight) {
				if (!isEditting) {
					isEditting = true;
					etUserName.setEnabled(true);
					etUserPhone.setEnabled(true);
					showSelectButton();
					btnEdit.setText("取消编辑");
					setRightRes(R.drawable.btn_complete_selector);
				} else {
					username = etUserName.getText().toString().trim();
					userphone = etUserPhone.getText().toString().trim();
					newpwd = etPwdNew.getText().toString().trim();
					oldpwd = etPwdOld.getText().toString().trim();
					newpwdagain = etPwdNewAgain.getText().toString().trim();
					// With the password panel closed, only the name and phone are saved; with it
					// open, the password is checked and changed first.
					if (!togSelect.isChecked()) {
						new changeInfoTask().execute(new String[] {
								user.getUserid(), username, userphone });
					} else {
						// Checks run in order: empty old password, empty new password, then
						// mismatch, e.g. new "b" with repeat "c" shows the mismatch toast and
						// sends no request.
						if("".equals(oldpwd))
						{
							DialogHelper.showTost(UserInfoManageActivity.this, "请输入旧密码！");
						}
						else if("".equals(newpwd))
						{
							DialogHelper.showTost(UserInfoManageActivity.this, "请输入新密码！");
						}
						else if(!newpwd.equals(newpwdagain))
						{
							DialogHelper.showTost(UserInfoManageActivity.this, "输入新密码不一致！");
						}
						else{
						new changePwdTask().execute(new String[] {
								user.getUserid(), oldpwd, newpwd });}
					}
				}
			} else if (v.getId() == R.id.btnEdit) {
				// The label text selects the action; the cancel branch restores view mode without
				// saving anything typed.
				if ("取消编辑".equals(btnEdit.getText())) {
					isEditting = false;
					hidePwd();
					hideSelectButton();
					etUserName.setEnabled(false);
					etUserPhone.setEnabled(false);
					btnEdit.setText("注销");
					setRightRes(R.drawable.btn_edit_selector);
				} else if ("注销".equals(btnEdit.getText())) {
					new logoutTask().execute("");
				}
			}
		}
	};

	private class changeInfoTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPostExecute(Boolean result) {
			// status is assigned on both the try and the catch path, so result is never null here.
			if (!result) {
				DialogHelper.showTost(UserInfoManageActivity.this,
						"修改信息失败！");
			} else {
				DialogHelper.showTost(UserInfoManageActivity.this, "修改信息成功 ！");
				// Uses the values captured at submit time and pushes the updated user back to the
				// application.
				user.setUsername(username);
				user.setPhone(userphone);
				getCurrApplication().setUserLoginer(user);
				isEditting = false;
				hidePwd();
				hideSelectButton();
				etUserName.setEnabled(false);
				etUserPhone.setEnabled(false);
				btnEdit.setText("注销");
				setRightRes(R.drawable.btn_edit_selector);
			}
			// Runs on both outcomes and closes whichever dialog is open, including one opened by a
			// preceding changePwdTask.
			closeIOSProgressDialog();
			isLoading = false;
			
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// Skipped when changePwdTask already opened the dialog.
			if (!isLoading) {
				showIOSProgressDialog("正在修改信息...");
			}
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean status;
			try {
				userid = params[0];
				username = params[1];
				userphone = params[2];
				UserWS ws = new UserWS();
				JSONObject json = ws.modifyNick(userid, username, userphone);
				status = JsonUtil.GetJsonStatu(json);
			} catch (Exception e) {
				status = false;
			}
			return status;
		}
	}

	private class changePwdTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPostExecute(Boolean result) {
			if (!result) {
				DialogHelper.showTost(UserInfoManageActivity.this,
						"修改密码失败！");
				// Only the failure path closes the dialog here; on success it stays open for the
				// chained changeInfoTask.
				closeIOSProgressDialog();
				isLoading = false;
			} else {
				user.setPassword(newpwd);
				getCurrApplication().setUserLoginer(user);
				
				SharedPreferences preference = getSharedPreferences("Login", MODE_PRIVATE);
				SharedPreferences.Editor editor = preference.edit();
				// Keeps the stored email, wipes the whole "Login" file with the first commit, then
				// writes back only the email and the new password; any other keys there are lost.
				email = preference.getString("email",null);
				editor.clear();
				editor.commit();
				editor.putString("email",email);
				editor.putString("password",newpwd);
				editor.commit();
				// Saves the name and phone captured at submit, so a successful password change
				// always also resubmits the profile.
				new changeInfoTask().execute(new String[] { user.getUserid(),
						username, userphone });
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			showIOSProgressDialog("");
			isLoading = true;
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean status;
			try {
				userid = params[0];
				oldpwd = params[1];
				newpwd = params[2];
				UserWS ws = new UserWS();
				JSONObject json = ws.modifyPwd(userid, oldpwd, newpwd);
				status = JsonUtil.GetJsonStatu(json);
			} catch (Exception e) {
				status = false;
			}
			return status;
		}
	}

	class logoutTask extends AsyncTask<String, String, JSONObject> {
		
		@Override
		protected JSONObject doInBackground(String... params) {
			// Reads the user from the application instead of the activity field.
			UserMDL user = getCurrApplication().getUserLoginer();
			String userid = user.getUserid();
			UserWS userWS = new UserWS();
			// The response is passed on but never checked.
			JSONObject json = userWS.logout(userid);
			return json;
		}

		@Override
		protected void onPreExecute() {
			showIOSProgressDialog("正在注销...");
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// The local session and stored credentials are cleared even if the server call failed.
			closeIOSProgressDialog();
			
			CommonMethod.getCurrApplication(UserInfoManageActivity.this).setUserLoginer(null);
			getCurrApplication().setLogin(false);
			
			SharedPreferences preference = getSharedPreferences("Login", MODE_PRIVATE);
			SharedPreferences.Editor editor = preference.edit();
			editor.putString("email",null);
			editor.putString("password",null);
			editor.commit();
			
			DialogHelper.showTost(UserInfoManageActivity.this, "注销成功！");
			UserInfoManageActivity.this.finish();
			
			super.onPostExecute(result);
		}

	}
}
