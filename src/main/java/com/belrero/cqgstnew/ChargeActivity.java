/*
 * Top-up screen for the user's ETC account. onCreate fetches the account with ETCInfoTask via
 * ETCWS.UserInfo, fills the etc model and shows number, name and balance through loadData.
 * Clicking btnCharge validates the amount as a positive whole number and runs ChargeTask via
 * ETCWS.charge. On a status-"1" reply whose canpay is "1" and whose tn is non-empty, the order
 * fields are packed into a map and passed to ETCPaymentInfoActivity. Both requests use the token
 * of the user fetched in onCreate, and neither runs when that user is null.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.model.ETCMDL;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.util.JsonUtil;
import com.belrero.cqgst.util.ObjectHelper;
import com.belrero.cqgst.webservice.ETCWS;
import com.belrero.widget.ClearEditText;

import java.util.HashMap;

import org.json.JSONObject;

//充值界面
public class ChargeActivity extends BaseActivity {
    TextView tvCusNo, tvCusName, tvBalance;
    ClearEditText etPrice;
    Button btnCharge;

    /**
     * This stays null until ETCInfoTask succeeds. loadData dereferences it, so loadData is only
     * called right after it is assigned.
     */
    ETCMDL etc = null; // 用于显示 余额，帐号等
    UserMDL user = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_charge);
        setTitle("我要充值");
        tvCusNo = (TextView) findViewById(R.id.tvCusNo);
        tvCusName = (TextView) findViewById(R.id.tvCusName);
        tvBalance = (TextView) findViewById(R.id.tvBalance);
        etPrice = (ClearEditText) findViewById(R.id.etPrice);
        btnCharge = (Button) findViewById(R.id.btnCharge);
        btnCharge.setOnClickListener(clickListener);
        // DigitsKeyListener(false, true) allows no sign but does allow a decimal point. So "-5"
        // cannot be typed but "12.5" can, which is why the click handler still checks for whole
        // numbers.
        etPrice.setKeyListener(new DigitsKeyListener(false, true));
        // 请求数据，加载数据。
        user = getCurrApplication().getUserLoginer();
        // Without a logged-in user no info request is made, and the labels keep whatever the
        // layout shows.
        if (user != null)
            new ETCInfoTask().execute(user.getToken());
    }

    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnCharge) {
                // 点击充值按钮，需要判断数据 然后进行下一个网络请求
                String money = etPrice.getText().toString();
                // The checks run in order: empty, not positive, not whole. Only the first failing
                // one is reported.
                if (ObjectHelper.isEmpty(money))
                    showShortToast("请输入充值金额");
                else if (ObjectHelper.Convert2Double(money) <= 0)
                    showShortToast("充值金额应大于0元");
                else if (ObjectHelper.Convert2Double(money) != Math.floor(ObjectHelper.Convert2Double(money)))
                    showShortToast("充值金额应为整数");
                else if (user != null) {
                    // The int cast drops any ".0", so "50.0" is sent as "50".
                    new ChargeTask().execute(user.getToken(), "" + (int) ObjectHelper.Convert2Double(money));
                }
            }
        }
    };

    private class ETCInfoTask extends AsyncTask<String, Integer, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogHelper.showProgressDialog(ChargeActivity.this, "正在查询...");
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            DialogHelper.closeProgressDialog();
            if (JsonUtil.GetString(result, "status").equalsIgnoreCase("1")) {
                // Every displayed field is read from the nested "result" object, not from the top
                // level of the reply.
                JSONObject object = JsonUtil.GetJsonObject(result, "result");
                etc = new ETCMDL();
                etc.setBalance(JsonUtil.GetString(object, "balance"));
                etc.setCustno(JsonUtil.GetString(object, "etc_custno"));
                etc.setCustname(JsonUtil.GetString(object, "etc_name"));
                etc.setCertid(JsonUtil.GetString(object, "etc_certid"));
                etc.setType(JsonUtil.GetString(object, "etc_type"));
                etc.setTelno(JsonUtil.GetString(object, "etc_phone"));
                // loadData runs only after etc has been built from this reply.
                loadData();
            } else
                showShortToast(JsonUtil.GetString(result, "reason"));
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            String token = params[0];
            return new ETCWS().UserInfo(token);
        }

    }

    // 请求一个交易，返回流水号 tn 后跳转到支付信息界面
    private class ChargeTask extends AsyncTask<String, Integer, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogHelper.showProgressDialog(ChargeActivity.this, "正在提交...");
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            DialogHelper.closeProgressDialog();
            // A null reply is reported as a network failure before any status is read.
            if (result == null) {
                showShortToast("网络连接出错了...");
            } else {
                if (JsonUtil.GetString(result, "status").equalsIgnoreCase("1")) {
                    try {
                        JSONObject object = JsonUtil.GetJsonObject(result, "result");
                        final HashMap<String, String> map = new HashMap<String, String>();
                        map.put("tn", JsonUtil.GetString(object, "tn"));
                        map.put("custno", JsonUtil.GetString(object, "custno"));
                        map.put("custname", JsonUtil.GetString(object, "custname"));
                        map.put("certid", JsonUtil.GetString(object, "certid"));
                        map.put("vehplate", JsonUtil.GetString(object, "vehplate"));
                        map.put("vehcolor", JsonUtil.GetString(object, "vehcolor"));
                        map.put("money", JsonUtil.GetString(object, "money"));
                        // isFast is always "0" on this path. It travels to ETCPaymentInfoActivity
                        // with the other order fields.
                        map.put("isFast", "0");
                        String canpay = JsonUtil.GetString(object, "canpay");
                        // There are two gates: the server must set canpay to "1", and tn must be
                        // non-empty. If either fails, a message is shown and the screen stays
                        // here.
                        if ("1".equalsIgnoreCase(canpay)) {
                            if (!TextUtils.isEmpty(JsonUtil.GetString(object, "tn"))) {
                                Bundle bundle = new Bundle();
                                // HashMap is Serializable, so the whole map can go into the Bundle
                                // under the key "object".
                                bundle.putSerializable("object", map);
                                openActivity(ETCPaymentInfoActivity.class, bundle);
                            } else
                                showShortToast("无法获取流水账号");
                        } else
                            showShortToast("此账户不能网上充值");
                    } catch (Exception ex) {

                    }

                } else
                    DialogHelper.showTost(ChargeActivity.this, JsonUtil.GetString(result, "reason"));
            }

        }

        @Override
        protected JSONObject doInBackground(String... params) {
            String token = params[0];
            // The amount arrives here already as a whole-number string built by the click handler.
            String money = params[1];
            return new ETCWS().charge(token, money);
        }

    }

    /**
     * Shows three of the six parsed fields. The cert id, type and phone are kept on etc but not
     * displayed.
     */
    private void loadData() {
        tvCusNo.setText(etc.getCustno());
        tvCusName.setText(etc.getCustname());
        tvBalance.setText(etc.getBalance());
    }
}
