/*
 * Shows economic driving speeds at each station of one highway, with seven radio tabs that each
 * stand for a vehicle model id. loadDriveTask fetches the data from DriveWS when the screen is
 * created and again on each pull to refresh. After a successful load, handleDrive rebuilds
 * modelMDLs from the "models", "stations" and "speeds" arrays, so every model gets its own full
 * station list with per-direction speeds, and then redraws the current tab. The tab listener
 * stores the tab position in index, moves the arrow image and draws the tab's model through
 * initHighway, which inflates one row per station. isRefresh decides whether loading shows the
 * swipe spinner or the page loader, and it is cleared when a refresh load ends.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.model.DriveModelMDL;
import com.belrero.cqgst.model.DriveStationMDL;
import com.belrero.cqgst.webservice.DriveWS;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 渝蓉高速经济车速
 */
public class DriveStationActivity extends BaseActivity {

    LinearLayout llContent;

    TextView tvTime;

    TextView tvDescription;

    ImageView imgNodata;

    RadioGroup rbgType;

    RadioButton rb1;

    RadioButton rb2;

    RadioButton rb3;

    RadioButton rb4;

    RadioButton rb5;

    RadioButton rb6;

    RadioButton rb7;

    ImageView img1;

    ImageView img2;

    ImageView img3;

    ImageView img4;

    ImageView img5;

    ImageView img6;

    ImageView img7;

    SwipeRefreshLayout swipe;

    /**
     * True only while a pull-to-refresh load is running. It selects the swipe spinner over the
     * page loader, and onPostExecute resets it.
     */
    boolean isRefresh = false;

    /**
     * Models from the newest successful response, each holding its own station list. handleDrive
     * clears and refills this list, so tab lookups only ever see the latest data.
     */
    List<DriveModelMDL> modelMDLs;

    /**
     * This is the position of the checked tab, from 0 to 6. handleDrive maps it through
     * TAB_MODEL_IDS after every load, so it picks the same model id as the tab listener.
     */
    int index = 0;

    /**
     * Model ids in tab order, rb1 through rb7. They must match the ids used in onCheckedChanged;
     * the last two tabs use "b2" and "b4".
     */
    private static final String[] TAB_MODEL_IDS = { "a1", "a2", "a3", "a4", "b1", "b2", "b4" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setBaseContentLayout(R.layout.activity_drivehighway);
        setTitle("渝蓉高速经济车速");

        // init must run before loadData, because the task's onPreExecute already uses swipe and
        // the loading views.
        init();
        // 开始请求数据
        loadData();
    }

    private void init() {
        llContent = (LinearLayout) findViewById(R.id.llContent);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvDescription = (TextView) findViewById(R.id.tvDescription);
        imgNodata = (ImageView) findViewById(R.id.imgNodata);
        rbgType = (RadioGroup) findViewById(R.id.rbgType);
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);

        rb1 = (RadioButton) findViewById(R.id.rb1);
        rb2 = (RadioButton) findViewById(R.id.rb2);
        rb3 = (RadioButton) findViewById(R.id.rb3);
        rb4 = (RadioButton) findViewById(R.id.rb4);
        rb5 = (RadioButton) findViewById(R.id.rb5);
        rb6 = (RadioButton) findViewById(R.id.rb6);
        rb7 = (RadioButton) findViewById(R.id.rb7);

        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        img4 = (ImageView) findViewById(R.id.img4);
        img5 = (ImageView) findViewById(R.id.img5);
        img6 = (ImageView) findViewById(R.id.img6);
        img7 = (ImageView) findViewById(R.id.img7);

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is set before loading so that onPreExecute shows the swipe spinner
                // instead of the page loader.
                isRefresh = true;
                loadData();
            }
        });
        swipe.setColorScheme(android.R.color.holo_blue_bright, android.R.color.white,
                android.R.color.holo_blue_bright, android.R.color.white);

        rbgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch does the same three steps: store the tab position, show only that
                // tab's arrow, then draw the model or show the no-data image when the id is
                // missing from modelMDLs.
                DriveModelMDL model = null;
                if (checkedId == R.id.rb1) {
                    index = 0;
                    initArr(img1);
                    model = getModeById("a1");
                    if (model != null) {
                        initHighway(model);
                    } else {
                        imgNodata.setVisibility(View.VISIBLE);
                    }
                } else if (checkedId == R.id.rb2) {
                    index = 1;
                    initArr(img2);
                    model = getModeById("a2");
                    if (model != null) {
                        initHighway(model);
                    } else {
                        imgNodata.setVisibility(View.VISIBLE);
                    }
                } else if (checkedId == R.id.rb3) {
                    index = 2;
                    initArr(img3);
                    model = getModeById("a3");
                    if (model != null) {
                        initHighway(model);
                    } else {
                        imgNodata.setVisibility(View.VISIBLE);
                    }
                } else if (checkedId == R.id.rb4) {
                    index = 3;
                    initArr(img4);
                    model = getModeById("a4");
                    if (model != null) {
                        initHighway(model);
                    } else {
                        imgNodata.setVisibility(View.VISIBLE);
                    }
                } else if (checkedId == R.id.rb5) {
                    index = 4;
                    initArr(img5);
                    model = getModeById("b1");
                    if (model != null) {
                        initHighway(model);
                    } else {
                        imgNodata.setVisibility(View.VISIBLE);
                    }
                } else if (checkedId == R.id.rb6) {
                    index = 5;
                    initArr(img6);
                    model = getModeById("b2");
                    if (model != null) {
                        initHighway(model);
                    } else {
                        imgNodata.setVisibility(View.VISIBLE);
                    }
                } else if (checkedId == R.id.rb7) {
                    index = 6;
                    initArr(img7);
                    model = getModeById("b4");
                    if (model != null) {
                        initHighway(model);
                    } else {
                        imgNodata.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        // The list starts empty. A tab picked before the first load finishes finds no model and
        // shows the no-data image.
        modelMDLs = new ArrayList<DriveModelMDL>();
    }

    /**
     * Hides all seven arrows and then shows the one passed in. INVISIBLE keeps each arrow's space,
     * so the tab row does not shift.
     */
    private void initArr(View view) {
        img1.setVisibility(View.INVISIBLE);
        img2.setVisibility(View.INVISIBLE);
        img3.setVisibility(View.INVISIBLE);
        img4.setVisibility(View.INVISIBLE);
        img5.setVisibility(View.INVISIBLE);
        img6.setVisibility(View.INVISIBLE);
        img7.setVisibility(View.INVISIBLE);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Linear, case-insensitive search that returns the first model whose id matches. It returns
     * null when nothing matches, including when the list is empty.
     */
    private DriveModelMDL getModeById(String modelid) {
        DriveModelMDL model = null;
        for (final DriveModelMDL modelMDL : modelMDLs) {
            if (modelid.equalsIgnoreCase(modelMDL.getId())) {
                model = modelMDL;
                break;
            }
        }
        return model;
    }

    private void loadData() {
        // Each call starts a new task. The string passed to execute is not read by doInBackground.
        new loadDriveTask().execute("");
    }

    private class loadDriveTask extends AsyncTask<String, Object, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isRefresh) {
                swipe.setRefreshing(true);
            } else {
                setPageLoading();
            }
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // The loading indicator is stopped before the result is checked, so it ends on a
            // network error, a failure status and success alike.
            if (isRefresh) {
                swipe.setRefreshing(false);
                isRefresh = false;
            } else {
                setPageEndLoading();
            }
            if (result == null) {
                showShortToast("网络出错了...");
            } else {
                // Status "1" means success. Any other status shows the server's "reason" text.
                if (JsonUtil.GetString(result, "status").equalsIgnoreCase("1")) {
                    JSONObject object = JsonUtil.GetJsonObject(result, "result");
                    // If the "result" object is missing, the time label and station rows keep
                    // their previous content.
                    if (object != null) {
                        String time = JsonUtil.GetString(object, "updatetime");

                        tvTime.setText(time);
                        handleDrive(object);
                    }
                } else {
                    showShortToast(JsonUtil.GetString(result, "reason"));
                }
            }
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            DriveWS ws = new DriveWS();
            return ws.DriveStation();
        }
    }

    /**
     * 处理返回数据
     * 
     * @param object
     */
    private void handleDrive(JSONObject object) {
        // The three arrays are joined here. Models give the tabs, stations give the rows, and each
        // speed entry gives a speed for one model at one station in one direction.
        JSONArray models = JsonUtil.GetArr(object, "models");
        JSONArray stations = JsonUtil.GetArr(object, "stations");
        JSONArray speeds = JsonUtil.GetArr(object, "speeds");

        // Data is replaced only when both the models and stations arrays are non-empty. Otherwise
        // the old models and rows stay as they are.
        if (models != null && models.length() > 0 && stations != null && stations.length() > 0) {
            // 刷新时丢弃上次的数据
            this.modelMDLs.clear();
            // 处理model
            try {
                // The catch only logs, so a parse error part way through keeps the models read
                // before it.
                for (int i = 0; i < models.length(); i++) {
                    JSONObject modelObj = models.getJSONObject(i);

                    DriveModelMDL driveMDL = new DriveModelMDL();
                    driveMDL.setId(JsonUtil.GetString(modelObj, "id"));
                    driveMDL.setName(JsonUtil.GetString(modelObj, "name"));
                    driveMDL.setDescription(JsonUtil.GetString(modelObj, "description"));
                    this.modelMDLs.add(driveMDL);
                }
            } catch (Exception e) {
                Log.e("DriveStationActivity", "handleDrive:" + (e == null ? "" : e.getMessage()));
            }

            // 处理高速信息
            try {

                // Every model gets its own full copy of all stations, so all models have the same
                // number of rows. Only the speeds differ, matched by modelid.
                for (final DriveModelMDL driveMDL : modelMDLs) {
                    String id = driveMDL.getId();
                    List<DriveStationMDL> stationMDLs = new ArrayList<DriveStationMDL>();
                    for (int i = 0; i < stations.length(); i++) {
                        JSONObject stationObj = stations.getJSONObject(i);

                        DriveStationMDL stationMDL = new DriveStationMDL();
                        String stake = JsonUtil.GetString(stationObj, "stake");
                        stationMDL.setName(JsonUtil.GetString(stationObj, "name"));
                        stationMDL.setStake(JsonUtil.GetString(stationObj, "stake"));
                        stationMDL.setStakename(JsonUtil.GetString(stationObj, "stakename"));

                        // Example: a speed entry with modelid "a1", direction "1" and startstake
                        // equal to this station's stake fills speed_empty_1 and speed_full_1 on
                        // this station in model a1's list. If several entries match, the later one
                        // overwrites the earlier.
                        for (int j = 0; j < speeds.length(); j++) {
                            JSONObject speedObj = speeds.getJSONObject(j);

                            String modelid = JsonUtil.GetString(speedObj, "modelid");
                            if (id.equalsIgnoreCase(modelid)) {
                                String direction = JsonUtil.GetString(speedObj, "direction");
                                // 起始站编号
                                String startstake = JsonUtil.GetString(speedObj, "startstake");
                                // 终点站编号
                                String endstake = JsonUtil.GetString(speedObj, "endstake");
                                // 空载车速
                                String speed_empty = JsonUtil.GetString(speedObj, "speed_empty");
                                // 满载车速
                                String speed_full = JsonUtil.GetString(speedObj, "speed_full");

                                // Direction "1" is matched on the start stake and direction "2" on
                                // the end stake. Entries with any other direction are ignored.
                                if (direction.equalsIgnoreCase("1") && stake.equalsIgnoreCase(startstake)) {
                                    stationMDL.setSpeed_empty_1(speed_empty);
                                    stationMDL.setSpeed_full_1(speed_full);
                                } else if (direction.equalsIgnoreCase("2") && stake.equalsIgnoreCase(endstake)) {
                                    stationMDL.setSpeed_empty_2(speed_empty);
                                    stationMDL.setSpeed_full_2(speed_full);
                                }
                            }
                        }
                        stationMDLs.add(stationMDL);
                    }
                    // A model with no matching speed entries still gets all stations, with empty
                    // speed fields that the rows show as invisible text.
                    driveMDL.setStations(stationMDLs);
                }

            } catch (Exception e) {
                Log.e("DriveStationActivity", "handleDrive:" + (e == null ? "" : e.getMessage()));
            }

            // If the server returns no model with the current tab's id, the view is not
            // redrawn and the previous rows remain.
            DriveModelMDL current = getModeById(TAB_MODEL_IDS[index]);
            if (current != null) {
                initHighway(current);
            }
        }
    }

    private void initHighway(DriveModelMDL model) {
        // Old rows and the old description are cleared first, so a null model leaves the area
        // empty.
        llContent.removeAllViews();
        tvDescription.setText("");
        if (model != null) {
            imgNodata.setVisibility(View.GONE);
            tvDescription.setText(model.getDescription());
            List<DriveStationMDL> stations = model.getStations();
            for (int i = 0; i < stations.size(); i++) {
                DriveStationMDL stationMDL = stations.get(i);
                boolean isEnd = false;
                // For example, with 5 stations only i == 4 is flagged as the end row.
                if (i == stations.size() - 1) {
                    isEnd = true;
                }
                View view = getHighwayItem(stationMDL, isEnd);
                if (view != null) {
                    llContent.addView(view);
                }
            }
        }
    }

    private View getHighwayItem(DriveStationMDL stationMDL, boolean isEnd) {
        View view = LayoutInflater.from(this).inflate(R.layout.view_item_drivestation, null);

        TextView tvStationName = (TextView) view.findViewById(R.id.tvStationName);
        TextView tvStake = (TextView) view.findViewById(R.id.tvStake);
        TextView tvEmpty1 = (TextView) view.findViewById(R.id.tvEmpty1);
        TextView tvFull1 = (TextView) view.findViewById(R.id.tvFull1);
        TextView tvEmpty2 = (TextView) view.findViewById(R.id.tvEmpty2);
        TextView tvFull2 = (TextView) view.findViewById(R.id.tvFull2);
        LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);

        tvStationName.setText(stationMDL.getName());
        tvStake.setText(stationMDL.getStakename());

        // INVISIBLE rather than GONE keeps the four speed columns in line when some speeds are
        // missing.
        if (!TextUtils.isEmpty(stationMDL.getSpeed_empty_1())) {
            tvEmpty1.setText(stationMDL.getSpeed_empty_1());
            tvEmpty1.setVisibility(View.VISIBLE);
        } else {
            tvEmpty1.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(stationMDL.getSpeed_empty_2())) {
            tvEmpty2.setText(stationMDL.getSpeed_empty_2());
            tvEmpty2.setVisibility(View.VISIBLE);
        } else {
            tvEmpty2.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(stationMDL.getSpeed_full_1())) {
            tvFull1.setText(stationMDL.getSpeed_full_1());
            tvFull1.setVisibility(View.VISIBLE);
        } else {
            tvFull1.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(stationMDL.getSpeed_full_2())) {
            tvFull2.setText(stationMDL.getSpeed_full_2());
            tvFull2.setVisibility(View.VISIBLE);
        } else {
            tvFull2.setVisibility(View.INVISIBLE);
        }

        // Only the last station's row hides its mainLayout part.
        if (isEnd) {
            mainLayout.setVisibility(View.GONE);
        }

        return view;
    }
}
