/*
 * Shows one month's ETC bill for a vehicle passed in the intent as "car", queried with the
 * logged-in user's token. The month starts as the previous calendar month. loadHistoryTask calls
 * ETCWS.paymentHistory with token, plate, color and month. On success it fills the plate, fee and
 * card name views and copies plate, color and month into data, which the More link passes to
 * TravelListActivity. Tapping the month label opens a month picker. A picked month reloads the
 * bill unless it is later than the current month. Every load needs both car and a logged-in user.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.model.ETCCarMDL;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgst.util.DateUtil;
import com.belrero.cqgst.util.JsonUtil;
import com.belrero.cqgst.webservice.ETCWS;
import com.belrero.cqgst.widget.SelectDatePopView;
import com.belrero.util.DialogHelper;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class ETCHistoryActivity extends BaseActivity {

    /** 月份*/
    TextView tvMonth;

    TextView tvVehplate;

    TextView tvcustName;

    TextView tvPrice;

    // 更多
    TextView tvMore;

    /**
     * The picked month, parsed so it can be compared with curDate.
     */
    Date date = null;

    /**
     * Current month in yyyy-MM form, used as the upper bound for the picker.
     */
    Date curDate = null;

    // 车辆信息
    ETCCarMDL car = null;

    // 查询日期
    String month;

    String vehplate;

    String vehcolor;

    String token;

    UserMDL user = null;

    SelectDatePopView pop = null;

    /**
     * Filled only after a successful query, with the keys vehplate, vehcolor and month. While it
     * is empty, the More link does nothing.
     */
    HashMap<String, String> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setBaseContentLayout(R.layout.activity_etc_history);
        setTitle("历史账单");

        tvMonth = (TextView) findViewById(R.id.tvMonth);
        tvVehplate = (TextView) findViewById(R.id.tvVehplate);
        tvcustName = (TextView) findViewById(R.id.tvcustName);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvMore = (TextView) findViewById(R.id.tvMore);

        data = new HashMap<String, String>();
        curDate = DateUtil.getCurrDate("yyyy-MM");
        // Formatting and parsing through "yyyy-MM" cuts the date down to its month, and
        // getMonthAfter with -1 steps back one month. For example, when the current month is
        // March, month becomes February in yyyy-MM form.
        month = DateUtil.dateToString(
                DateUtil.getMonthAfter(
                        DateUtil.strToDate(
                                DateUtil.dateToString(curDate, "yyyy-MM"), "yyyy-MM"),
                        -1), "yyyy-MM");

        tvMonth.setText(month);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            car = (ETCCarMDL) bundle.get("car");
            user = this.getCurrApplication().getUserLoginer();
            // Nothing is loaded unless both the car and a logged-in user exist. In that case only
            // the month label is shown.
            if (car != null && user != null) {
                token = user.getToken();
                vehplate = car.getVehplate();
                vehcolor = car.getVehcolor();

                loadData();
            }
        }

        tvMonth.setOnClickListener(clickListener);
        tvMore.setOnClickListener(clickListener);
    }

    private void loadData() {
        if (user != null && car != null) {
            // The order of the arguments matters: doInBackground reads token, plate, color and
            // month by position 0 to 3.
            new loadHistoryTask().execute(token, vehplate, vehcolor, month);
        }
    }

    private class loadHistoryTask extends AsyncTask<String, Integer, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogHelper.showProgressDialog(ETCHistoryActivity.this, "正在查询");
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            DialogHelper.closeProgressDialog();
            // Status "1" means success. Any other status shows the server's "reason" text.
            if (JsonUtil.GetString(result, "status").equalsIgnoreCase("1")) {
                try {
                    JSONObject object = result.getJSONObject("result");
                    // The plate comes from the response, while the color and card name come from
                    // the car passed into this screen.
                    tvVehplate.setText(JsonUtil.GetString(object, "vehplate") + "  "
                            + car.getVehcolor());
                    tvPrice.setText(JsonUtil.GetString(object, "fee") + "元");
                    tvcustName.setText(car.getCardname());
                    tvMonth.setText(month);

                    // Records exactly what was shown, so the More screen opens for the same
                    // vehicle and month.
                    data.put("vehplate", JsonUtil.GetString(object, "vehplate"));
                    data.put("vehcolor", car.getVehcolor());
                    data.put("month", month);
                } catch (Exception e) {
                }
            } else {
                String error = JsonUtil.GetString(result, "reason");
                showShortToast(error);
            }
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            String token = params[0];
            String vehplate = params[1];
            String vehcolor = params[2];
            String month = params[3];

            ETCWS ws = new ETCWS();
            return ws.paymentHistory(token, vehplate, vehcolor, month);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tvMonth) {
                showSelect();
            } else if (v.getId() == R.id.tvMore) {
                if (data.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", data);
                    openActivity(TravelListActivity.class, bundle);
                }
            }
        }
    };

    private void showSelect() {
        // A new popup is created on every tap. It hides the day field so only a month can be
        // picked.
        pop = new SelectDatePopView(ETCHistoryActivity.this, tvMonth);
        pop.isHideDay(true);
        pop.showPopView(tvMonth);
        pop.setDateInterface(new SelectDatePopView.DateInterface() {

            @Override
            public void setDate(String result) {

                // month takes the picked value before the range check runs.
                month = result;
                date = DateUtil.strToDate(month, "yyyy-MM");

                // A positive compareDate result, a month after the current one, blocks the query.
                // Any other month is loaded.
                if (DateUtil.compareDate(date, curDate) > 0) {
                    showShortToast("查询日期不能大于当前日期");
                } else {
                    loadData();
                }
            }
        });
    }
}
