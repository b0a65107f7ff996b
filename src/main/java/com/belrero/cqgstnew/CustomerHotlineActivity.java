/*
 * Shows a customer hotline screen with a call button and a button that opens a list of more
 * hotline numbers. On each resume, while no number is known, AssPhoneTask fetches the numbers from
 * MorePhoneWS in the background. Its onPostExecute stores the main number in phone and the list in
 * phones. The click listener reads both fields: the call button dials the fetched number or a
 * fixed fallback, and the more button opens MorePhoneActivity only when the list has entries.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.google.gson.reflect.TypeToken;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.common.CommonMethod;
import com.belrero.cqgst.model.RescuePhoneMDL;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.webservice.MorePhoneWS;
import com.belrero.util.ActivityUtil;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 客服热线
 */
public class CustomerHotlineActivity extends BaseActivity {

    Button btnCall;

    Button btnMore;

    /**
     * Main hotline number from the last successful fetch. While it is empty, onResume fetches
     * again and the call button dials the fallback.
     */
    String phone;

    /**
     * Set in onPostExecute from the "phones" array of the response's data object. It stays null
     * until a fetch succeeds.
     */
    List<RescuePhoneMDL> phones = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setBaseContentLayout(R.layout.activity_mainphone);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetches only while phone is empty, so coming back to this screen after a success does
        // not reload. After a failure phone stays empty and the next resume tries again.
        if(TextUtils.isEmpty(phone)){
            new AssPhoneTask().execute("");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void init() {
        setTitle("客服热线");

        btnCall = (Button) findViewById(R.id.btnCall);
        btnMore = (Button) findViewById(R.id.btnMore);

        btnCall.setOnClickListener(clickListener);
        btnMore.setOnClickListener(clickListener);

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnCall) {
                if (!TextUtils.isEmpty(phone)) {
                    CommonMethod.CallPhone(CustomerHotlineActivity.this, phone);
                } else {
                    // Fixed fallback dialed when no number has been fetched.
                    CommonMethod.CallPhone(CustomerHotlineActivity.this, "023-12122");
                }
            } else if (v.getId() == R.id.btnMore) {
                // The list screen opens only when at least one number was loaded. Otherwise the
                // tap does nothing.
                if (phones != null && phones.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("phones", (Serializable) phones);
                    ActivityUtil.openActivity(CustomerHotlineActivity.this, MorePhoneActivity.class, bundle);
                }
            }

        }
    };

    //获取更多客服电话
    private class AssPhoneTask extends AsyncTask<String, Integer, JSONObject> {

        @Override
        protected void onPostExecute(JSONObject result) {
            // The dialog is closed before the status check, so it goes away on failure as well as
            // on success.
            DialogHelper.closeProgressDialog();
            if (!JsonUtil.GetJsonStatu(result)) {
                DialogHelper.showTost(CustomerHotlineActivity.this, "获取号码失败");
            } else {
                // The main number is read from data.phone.phonenumber, and the list from
                // data.phones.
                JSONObject object = JsonUtil.GetJsonObject(result, "data");
                JSONObject phoneObj = JsonUtil.GetJsonObject(object, "phone");
                phone = JsonUtil.GetString(phoneObj, "phonenumber");
                phones = (List<RescuePhoneMDL>) JsonTransfer.fromJson(object, new TypeToken<List<RescuePhoneMDL>>() {}.getType(), "phones");
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            DialogHelper.showProgressDialog(CustomerHotlineActivity.this, "");
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject result = new MorePhoneWS().getMorePhone();
            return result;
        }
    }
}
