/*
 * Shows an order passed in as a JSON string and lets the user confirm it against the server.
 * onCreate reads the "jsonStr" and "sn" extras, and onResume fills the text views from the
 * "result" object inside jsonStr. The OK button runs checkOrderTask with the user's token and sn.
 * While the check runs both buttons are disabled. Status "1" shows a success toast and closes the
 * screen; any other status shows the server's reason and re-enables the buttons.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgst.webservice.TradeWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import org.json.JSONObject;

/**
 * 类说明：验证码
 *
 */
public class OrderInfoActivity extends BaseActivity {

    TextView tvGoods;
    TextView tvPrice;
    TextView tvTime;
    TextView tvState;
    TextView tvCustomer;
    Button btnCancel;
    Button btnOK;

    /**
     * Both stay empty when the intent has no extras, which skips loading and makes OK do nothing.
     */
    String jsonStr = "";
    String sn = "";
    UserMDL user = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_order_info);

        tvGoods = (TextView) this.findViewById(R.id.tvGoods);
        tvPrice = (TextView) this.findViewById(R.id.tvPrice);
        tvTime = (TextView) this.findViewById(R.id.tvTime);
        tvState = (TextView) this.findViewById(R.id.tvState);
        tvCustomer = (TextView) this.findViewById(R.id.tvCustomer);
        btnCancel = (Button) this.findViewById(R.id.btnCancel);
        btnOK = (Button) this.findViewById(R.id.btnOK);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            jsonStr = bundle.getString("jsonStr");
            sn = bundle.getString("sn");
        }
        user = this.getCurrApplication().getUserLoginer();
        btnCancel.setOnClickListener(clickListener);
        btnOK.setOnClickListener(clickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Parsing is skipped when no JSON was passed, leaving the views at their layout defaults.
        if (!TextUtils.isEmpty(jsonStr)) {
            loadData(jsonStr);
        }

    }

    /**
     * Any parse failure is swallowed, so views set before the failure keep their new text and
     * later ones keep their old text.
     */
    private void loadData(String jsonStr) {
        try {
            JSONObject jO = new JSONObject(jsonStr);
            JSONObject object = JsonUtil.GetJsonObject(jO, "result");
            tvGoods.setText(JsonUtil.GetString(object, "productname"));
            // Unlike the detail screen, no currency sign follows the unit price: price 5, quantity
            // 2 and total 10 give "5×2<unit>=10元".
            String price = JsonUtil.GetString(object, "price") + "×" + JsonUtil.GetString(object, "quantity")
                    + JsonUtil.GetString(object, "unit") + "=" + JsonUtil.GetString(object, "total") + "元";
            tvPrice.setText(price);
            String time = JsonUtil.GetString(object, "timepay");
            // Only the part before the first "T" is shown, so YYYY-MM-DDThh:mm:ss displays as
            // YYYY-MM-DD; a value without a "T" is shown whole.
            String[] times = time.split("T");
            tvTime.setText(times[0]);
            tvState.setText(JsonUtil.GetString(object, "statusname"));
            tvCustomer.setText(JsonUtil.GetString(object, "customer"));
        } catch (Exception e) {
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnCancel) {
                finish();
            } else if (v.getId() == R.id.btnOK) {
                // OK does nothing unless a user is logged in and a serial number was passed.
                if (user != null && !TextUtils.isEmpty(sn)) {
                    new checkOrderTask().execute(user.getToken(), sn);
                }

            }
        }
    };

    private class checkOrderTask extends AsyncTask<String, Integer, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogHelper.showProgressDialog(OrderInfoActivity.this, "正在验证...");
            // Disabling both buttons keeps a second tap from starting another check or closing the
            // screen while the check is pending.
            btnOK.setEnabled(false);
            btnCancel.setEnabled(false);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            DialogHelper.closeProgressDialog();
            // The buttons are re-enabled on both outcomes, so a failed check can be retried.
            btnOK.setEnabled(true);
            btnCancel.setEnabled(true);
            if (JsonUtil.GetString(result, "status").equalsIgnoreCase("1")) {
                showShortToast("验证成功！");
                finish();
            } else {
                showShortToast(JsonUtil.GetString(result, "reason"));
            }
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            String token = params[0];
            String sn = params[1];
            TradeWS tradeWS = new TradeWS();
            JSONObject object = tradeWS.checkOrder(token, sn);
            return object;
        }
    }

}
