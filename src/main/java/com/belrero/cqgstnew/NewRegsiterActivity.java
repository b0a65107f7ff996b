/*
 * Runs a sign-up screen where the user registers by mobile number or by email, picked with a radio
 * group. A code button first sends the typed account to the server's checkID call. If the account
 * is free, a confirmation dialog leads to sendCode, which returns a session id and starts a
 * two-minute countdown on that button. Submit checks the inputs, hashes the password with MD5 and
 * calls register with the account, the hash, the stored session id and the typed code. On success
 * the user is kept in the application object, the token is written to shared preferences and the
 * screen closes. The click handler and the background tasks share the id, password, sessionid and
 * content fields, so the code must be requested before submitting; otherwise sessionid is still
 * null when it is sent.
 */
package com.belrero.cqgstnew;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.common.CommonMethod;
import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.common.TimeCount;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.util.LoginUtil;
import com.belrero.cqgst.webservice.NewUserWS;
import com.belrero.cqgst.widget.ComfirmDialog;
import com.belrero.util.JsonUtil;
import com.belrero.util.ObjectHelper;
import com.belrero.util.SecurityUtil;
import com.belrero.util.StringUtils;
import com.belrero.widget.ClearEditText;

import org.json.JSONObject;

public class NewRegsiterActivity extends BaseActivity {

    /**
     * Name of the SharedPreferences file, taken from GlobalData's login file name; the success
     * handlers below store the token in it under the key "token".
     */
    public static String filename = GlobalData.FileName_Login;

    ClearEditText etPwdOK, etPwd, etID;
    EditText etCheck;
    TextView tvIDTitle, tvTerm;
    CheckBox cbReg;
    ImageView imgCheck;
    Button btnRegSumit, btnPhoneCode, btnEmailCode;
    RadioGroup rbgTop;
    RadioButton rbPhone, rbEmail;
    /**
     * Underline views under the account, password, confirmation and check-code fields, in that
     * order; the focus listener paints one of them light blue.
     */
    View view1, view2, view3, view4;

    boolean isChecking = false;
    /**
     * Shared between the click handler and the tasks: id is read again by the confirmation
     * callback, password is replaced by its MD5 hash before registering and later stored in
     * UserMDL, and sessionid is filled in only by a successful sendCodeTask.
     */
    private String id, pwdOk, password, checkCode, sessionid;

    UserMDL user;

    /**
     * One countdown per code button, so the phone and email modes each keep their own timer.
     */
    TimeCount timePhone, timeEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, or those lookups would return
        // null.
        setBaseContentLayout(R.layout.activity_reg_new);
        setTitle("注册");

        etPwdOK = (ClearEditText) findViewById(R.id.etPwdOK);
        etPwd = (ClearEditText) findViewById(R.id.etPwd);
        etID = (ClearEditText) findViewById(R.id.etID);
        etCheck = (EditText) findViewById(R.id.etCheck);
        cbReg = (CheckBox) findViewById(R.id.cbReg);
        tvIDTitle = (TextView) findViewById(R.id.tvIDTitle);
        tvTerm = (TextView) findViewById(R.id.tvTerm);
        imgCheck = (ImageView) findViewById(R.id.imgCheck);
        btnRegSumit = (Button) findViewById(R.id.btnRegSumit);
        btnPhoneCode = (Button) findViewById(R.id.btnPhoneCode);
        btnEmailCode = (Button) findViewById(R.id.btnEmailCode);
        rbgTop = (RadioGroup) findViewById(R.id.rbgTop);
        rbPhone = (RadioButton) findViewById(R.id.rbPhone);
        rbEmail = (RadioButton) findViewById(R.id.rbEmail);

        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);

        etPwdOK.setOnFocusChangeListener(focusListener);
        etPwd.setOnFocusChangeListener(focusListener);
        etID.setOnFocusChangeListener(focusListener);
        etCheck.setOnFocusChangeListener(focusListener);
        btnRegSumit.setOnClickListener(clickListener);
        btnPhoneCode.setOnClickListener(clickListener);
        btnEmailCode.setOnClickListener(clickListener);
        tvTerm.setOnClickListener(clickListener);

        // Switching between phone and email clears all four inputs and re-ticks the agreement box,
        // so anything typed in the other mode is lost. The input type is swapped so the keyboard
        // matches a phone number or an email address, and only the matching code button stays
        // visible.
        rbgTop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbPhone) {
                    etID.setHint("输入手机号码");
                    etID.setInputType(InputType.TYPE_CLASS_PHONE);
                    tvIDTitle.setText("手机");
                    etID.setText("");
                    etPwd.setText("");
                    etPwdOK.setText("");
                    etCheck.setText("");
                    cbReg.setChecked(true);
                    btnEmailCode.setVisibility(View.GONE);
                    btnPhoneCode.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.rbEmail) {
                    etID.setHint("常用电子邮箱");
                    etID.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    tvIDTitle.setText("邮箱");
                    etID.setText("");
                    etPwd.setText("");
                    etPwdOK.setText("");
                    etCheck.setText("");
                    cbReg.setChecked(true);
                    btnEmailCode.setVisibility(View.VISIBLE);
                    btnPhoneCode.setVisibility(View.GONE);
                }
            }
        });

        // Ties the submit button to the agreement box: unticking disables it and gives it the
        // other background.
        cbReg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    btnRegSumit.setEnabled(true);
                    btnRegSumit.setBackgroundResource(R.drawable.btn_blue_selector);
                } else {
                    btnRegSumit.setEnabled(false);
                    btnRegSumit.setBackgroundResource(R.drawable.bg_btn_blue_f2);
                }
            }
        });

        // Constructed with 120000 ms total and a 1000 ms step, which is two minutes in one-second
        // steps. Each timer is bound to its own code button and started by sendCodeTask.
        timePhone = new TimeCount(120000, 1000, btnPhoneCode);
        timeEmail = new TimeCount(120000, 1000, btnEmailCode);
    }

    /**
     * Shared by all four inputs. It runs on focus loss as well as gain, and picks the colours only
     * by which view sent the event, never by hasFocus. etCheck is a plain EditText, so it gets no
     * setFocus call.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v.getId() == R.id.etID) {
                etID.setFocus(hasFocus);
                view1.setBackgroundColor(getResources().getColor(R.color.lightblue));
                view2.setBackgroundColor(getResources().getColor(R.color.gray));
                view3.setBackgroundColor(getResources().getColor(R.color.gray));
                view4.setBackgroundColor(getResources().getColor(R.color.gray));
            } else if (v.getId() == R.id.etPwd) {
                etPwd.setFocus(hasFocus);
                view1.setBackgroundColor(getResources().getColor(R.color.gray));
                view2.setBackgroundColor(getResources().getColor(R.color.lightblue));
                view3.setBackgroundColor(getResources().getColor(R.color.gray));
                view4.setBackgroundColor(getResources().getColor(R.color.gray));
            } else if (v.getId() == R.id.etPwdOK) {
                etPwdOK.setFocus(hasFocus);
                view1.setBackgroundColor(getResources().getColor(R.color.gray));
                view2.setBackgroundColor(getResources().getColor(R.color.gray));
                view3.setBackgroundColor(getResources().getColor(R.color.lightblue));
                view4.setBackgroundColor(getResources().getColor(R.color.gray));
            } else if (v.getId() == R.id.etCheck) {
                view1.setBackgroundColor(getResources().getColor(R.color.gray));
                view2.setBackgroundColor(getResources().getColor(R.color.gray));
                view3.setBackgroundColor(getResources().getColor(R.color.gray));
                view4.setBackgroundColor(getResources().getColor(R.color.lightblue));
            }
        }
    };

    /**
     * Handles submit, the two code buttons and the terms link, telling them apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnRegSumit) {
                pwdOk = etPwdOK.getText().toString().trim();
                password = etPwd.getText().toString().trim();
                // Spaces are stripped so that an entry like "138 0000 0000" is checked and sent as
                // "13800000000".
                id = etID.getText().toString().trim().replace(" ", "");
                checkCode = etCheck.getText().toString().trim();
                // Only the first check that fails shows a toast, and nothing is sent. The toast
                // text gives the password rule as 6 to 30 letters, digits or underscores; the real
                // test is in LoginUtil. Both entries are tested on their own before they are
                // compared for equality.
                if (rbPhone.isChecked() && !StringUtils.isMobile(id)) {
                    showShortToast("请输入正确手机号码");
                } else if (rbEmail.isChecked() && !LoginUtil.isEmail(id)) {
                    showShortToast("请输入正确邮箱");
                } else if (!LoginUtil.isPasswordStandard(password)) {
                    showShortToast("请输入正确密码\n6-30位字母、数字、下划线");
                } else if (!LoginUtil.isPasswordStandard(pwdOk)) {
                    showShortToast("请输入正确密码\n6-30位字母、数字、下划线");
                } else if (!password.equals(pwdOk)) {
                    showShortToast("输入密码不一致");
                } else if (ObjectHelper.isEmpty(checkCode)) {
                    showShortToast("请输入验证码");
                } else {
                    // md5加密密码
                    try {
                        // Overwrites the plain password field with its hash, and the hash is what
                        // gets registered. If hashing throws, the exception is only printed and
                        // the typed text stays in password.
                        password = SecurityUtil.EncoderByMd5(password);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The array order must match regTask.doInBackground: phone, email, password,
                    // sessionid, check code. The slot for the other mode is passed as an empty
                    // string.
                    if (rbPhone.isChecked()) {
                        new regTask().execute(new String[]{id, "", password, sessionid, checkCode});
                        Log.e("Phonerigster", "Phonerigster");
                    } else if (rbEmail.isChecked()) {
                        new regTask().execute(new String[]{"", id, password, sessionid, checkCode});
                        Log.e("emailrigster", "emailrigster");
                    }
                }
            } else if (v.getId() == R.id.btnPhoneCode) {
                id = etID.getText().toString().trim().replace(" ", "");
                if (ObjectHelper.isEmpty(id)) {
                    showShortToast("请输入注册账号");
                } else {
                    // content holds the text that checkIDTask later shows in its confirmation
                    // dialog, so it must be set before that task starts.
                    content = "将发送验证码到手机？";
                    new checkIDTask().execute(new String[]{id});
                }
            } else if (v.getId() == R.id.btnEmailCode) {
                id = etID.getText().toString().trim().replace(" ", "");
                if (ObjectHelper.isEmpty(id)) {
                    showShortToast("请输入注册账号");
                } else {
                    content = "将发送验证码到邮箱？";
                    new checkIDTask().execute(new String[]{id});
                }
            } else if (v.getId() == R.id.tvTerm) {
                openActivity(ContactActivity.class);
            }
        }
    };

    String content = "";
    ComfirmDialog dialog;

    /**
     * Asks the server whether the account already exists. A status of "1" with result "true" means
     * it is taken. A status of "1" with any other result opens a confirmation dialog, and any
     * other status shows the server's reason.
     */
    private class checkIDTask extends AsyncTask<String, Integer, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogHelper.showProgressDialog(NewRegsiterActivity.this, "");
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            DialogHelper.closeProgressDialog();
            if (JsonUtil.GetString(result, "status").equalsIgnoreCase("1")) {
                if (JsonUtil.GetString(result, "result").equalsIgnoreCase("true")) {
                    showShortToast("该账号已被注册");
                } else {
                    // The first listener only closes the dialog. The second one sends the code to
                    // the id field as it stands when the user confirms, and only then closes the
                    // dialog.
                    dialog = DialogHelper.showConfirmDailog(NewRegsiterActivity.this, content, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.hideDialog();
                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            new sendCodeTask().execute(new String[]{id});
                            dialog.hideDialog();
                        }
                    });
                }
            } else {
                showShortToast(JsonUtil.GetString(result, "reason"));
            }
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            String ucode = params[0];
            NewUserWS ws = new NewUserWS();
            JSONObject result = ws.checkID(ucode);
            return result;
        }

    }

    /**
     * Requests a verification code for the given phone number or email, and stops submit from
     * taking clicks while the request runs.
     */
    private class sendCodeTask extends AsyncTask<String, Integer, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            btnRegSumit.setClickable(false);
            DialogHelper.showProgressDialog(NewRegsiterActivity.this, "发送中...");
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            btnRegSumit.setClickable(true);
            DialogHelper.closeProgressDialog();
            if (JsonUtil.GetString(result, "status").equalsIgnoreCase("1")) {
                // The returned result is kept as the session id that regTask sends with the code.
                // A later successful send replaces it.
                sessionid = JsonUtil.GetString(result, "result");
                showShortToast("发送成功");
                // The mode is read when the reply arrives, so the countdown starts on whichever
                // button matches the radio choice at that moment.
                if (rbPhone.isChecked()) {
                    timePhone.start();
                } else if (rbEmail.isChecked()) {
                    timeEmail.start();
                }
            } else {
                showShortToast(JsonUtil.GetString(result, "reason"));
            }
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            String address = params[0];
            NewUserWS ws = new NewUserWS();
            JSONObject result = ws.sendCode(address);
            return result;
        }

    }

    /**
     * Logs in with an account and password in the same way regTask registers, and builds the same
     * UserMDL from the "result" object.
     */
    private class loginTask extends AsyncTask<String, Integer, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogHelper.showProgressDialog(NewRegsiterActivity.this, "正在登录");
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            DialogHelper.closeProgressDialog();
            if (JsonUtil.GetString(result, "status").equalsIgnoreCase("1")) {
                DialogHelper.showTost(NewRegsiterActivity.this, "登录成功");
                JSONObject json = JsonUtil.GetJsonObject(result, "result");
                UserMDL user = new UserMDL();
                user.setUserid(JsonUtil.GetString(json, "uid"));
                user.setLevel(JsonUtil.GetString(json, "ulevel"));
                user.setLevelname(JsonUtil.GetString(json, "ulevelname"));
                user.setBindetc(JsonUtil.GetBoolean(json, "bindetc"));
                user.setUsername(JsonUtil.GetString(json, "uname"));
                user.setType(JsonUtil.GetString(json, "utype"));
                user.setTimelogin(JsonUtil.GetString(json, "timelogin"));
                user.setTimelife(JsonUtil.GetString(json, "timelife"));
                user.setToken(JsonUtil.GetString(json, "token"));
                user.setPassword(password);
                CommonMethod.getCurrApplication(NewRegsiterActivity.this).setUserLoginer(user);
                CommonMethod.getCurrApplication(NewRegsiterActivity.this).setLogin(true);
                // commit writes the token synchronously. Any exception from the write is ignored,
                // and the login still counts.
                SharedPreferences preference = getSharedPreferences(filename, MODE_PRIVATE);
                SharedPreferences.Editor editor = preference.edit();
                try {
                    editor.putString("token", JsonUtil.GetString(json, "token"));
                    editor.commit();
                } catch (Exception e) {
                }
                // The screen closes first. When the server reports bindetc as false,
                // ETCLoginActivity is then opened with fromLogin set to "1".
                finish();
                if (!user.isBindetc()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("fromLogin", "1");
                    openActivity(ETCLoginActivity.class, bundle);
                }
            } else {
                Toast.makeText(NewRegsiterActivity.this, JsonUtil.GetString(result, "reason"), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject data = null;
            try {
                // Writes the id and password fields from the background thread before calling
                // login, so onPostExecute stores that same password in UserMDL.
                id = params[0];
                password = params[1];
                NewUserWS ws = new NewUserWS();
                data = ws.login(id, password);
            } catch (Exception e) {
            }
            return data;
        }
    }

    /**
     * Registers the account, then keeps the server's user record as the logged-in user.
     * onPreExecute adds nothing to the base call.
     */
    private class regTask extends AsyncTask<String, Integer, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // Success is read only from status "1". The user fields come from the nested "result"
            // object, and the password saved with them is the MD5 hash held in the field.
            if (JsonUtil.GetString(result, "status").equalsIgnoreCase("1")) {
                DialogHelper.showTost(NewRegsiterActivity.this, "注册成功");
                JSONObject json = JsonUtil.GetJsonObject(result, "result");
                UserMDL user = new UserMDL();
                user.setUserid(JsonUtil.GetString(json, "uid"));
                user.setLevel(JsonUtil.GetString(json, "ulevel"));
                user.setLevelname(JsonUtil.GetString(json, "ulevelname"));
                user.setBindetc(JsonUtil.GetBoolean(json, "bindetc"));
                user.setUsername(JsonUtil.GetString(json, "uname"));
                user.setType(JsonUtil.GetString(json, "utype"));
                user.setTimelogin(JsonUtil.GetString(json, "timelogin"));
                user.setTimelife(JsonUtil.GetString(json, "timelife"));
                user.setToken(JsonUtil.GetString(json, "token"));
                user.setPassword(password);
                CommonMethod.getCurrApplication(NewRegsiterActivity.this).setUserLoginer(user);
                CommonMethod.getCurrApplication(NewRegsiterActivity.this).setLogin(true);
                // The same token is saved here as in the login handler, in the preferences file
                // named by filename.
                SharedPreferences preference = getSharedPreferences(filename, MODE_PRIVATE);
                SharedPreferences.Editor editor = preference.edit();
                try {
                    editor.putString("token", JsonUtil.GetString(json, "token"));
                    editor.commit();
                } catch (Exception e) {
                }
                finish();
                // When bindetc comes back false, the user goes straight on to ETCLoginActivity
                // with fromLogin set to "1".
                if (!user.isBindetc()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("fromLogin", "1");
                    openActivity(ETCLoginActivity.class, bundle);
                }
            } else {
                Toast.makeText(NewRegsiterActivity.this, JsonUtil.GetString(result, "reason"), Toast.LENGTH_SHORT)
                        .show();
            }
            super.onPostExecute(result);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Reads the array in the order the submit handler builds it; one of phone or email is
            // always the empty string.
            String phone = params[0];
            String email = params[1];
            String password = params[2];
            String sessionid = params[3];
            String checkcode = params[4];
            NewUserWS ws = new NewUserWS();
            JSONObject result = ws.register(phone, email, password, sessionid, checkcode);
            return result;
        }

    }


    /**
     * Cancels both countdowns so that neither keeps updating its button after the screen is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timeEmail.cancel();
        timePhone.cancel();
    }

}
