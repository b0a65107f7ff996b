/*
 * Hosts five traffic tabs, each launching its own activity. The second and third tabs reuse
 * RoadEventActivity, told apart by the "type" extra. The RadioGroup listener maps each radio
 * button to a tab index, so tab switching is driven by the radios rather than the tab widget. An
 * optional 1-based "index" extra selects the starting tab. A background task then fetches
 * per-category counts and shows a marker icon for each category whose count is above zero.
 */
package com.belrero.cqgstnew;

import android.app.TabActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.belrero.cqgst.common.EventTypeEnum;
import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.util.ObjectHelper;
import com.belrero.cqgst.webservice.EventWS;
import com.belrero.util.JsonUtil;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class RoadTabActivity extends TabActivity {
    TabHost mTabHost;
    RadioGroup main_radio;//切换的容器(RadioGroup)

    RadioButton rbtab1, rbtab2, rbtab3, rbtab4, rbtab5;

    ImageView imgTips, imgEvent, imgCon, imgReport;

    /**
     * 1-based tab number from the "index" extra; the TabHost itself counts from 0.
     */
    int index = 1;
    String Event1 = "", Event2 = "", Event3 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_road_1);
        init();
        // Sets the same shared flag that RoadEventActivity sets in onResume.
        GlobalData.isTrafficEvent = true;
    }

    private void init() {
        mTabHost = getTabHost();
        main_radio = (RadioGroup) findViewById(R.id.main_radio);
        rbtab1 = (RadioButton) findViewById(R.id.rbtab1);
        rbtab2 = (RadioButton) findViewById(R.id.rbtab2);
        rbtab3 = (RadioButton) findViewById(R.id.rbtab3);
        rbtab4 = (RadioButton) findViewById(R.id.rbtab4);
        rbtab5 = (RadioButton) findViewById(R.id.rbtab5);
        imgTips = (ImageView) findViewById(R.id.imgTips);
        imgEvent = (ImageView) findViewById(R.id.imgEvent);
        imgCon = (ImageView) findViewById(R.id.imgCon);
        imgReport = (ImageView) findViewById(R.id.imgReport);
        main_radio.setOnCheckedChangeListener(mChangeRadio);

        Intent intent1 = new Intent(this, RoadTipsActivity.class);
        Intent intent2 = new Intent(this, RoadEventActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", EventTypeEnum.重大事件.getCode());
        intent2.putExtras(bundle);

        Intent intent3 = new Intent(this, RoadEventActivity.class);
        Bundle bundle2 = new Bundle();
        bundle2.putString("type", EventTypeEnum.计划施工.getCode());
        intent3.putExtras(bundle2);

        Intent intent4 = new Intent(this, NewSimplePicActivity.class);
        Intent intent5 = new Intent(this, RoadReportActivity.class);


        // Tabs are added in this order, so the tab indexes 0 to 4 used in mChangeRadio follow it.
        mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator("出行资讯").setContent(intent1));
        mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator("突发事件").setContent(intent2));
        mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator("施工信息").setContent(intent3));
        mTabHost.addTab(mTabHost.newTabSpec("tab4").setIndicator("路况简图").setContent(intent4));
        mTabHost.addTab(mTabHost.newTabSpec("tab5").setIndicator("车友报料").setContent(intent5));
        bundle = getIntent().getExtras();
        if (bundle != null) {
            index = bundle.getInt("index");
            // For example, index 2 selects tab 1, the second one. Only indexes 1 to 3 also check a
            // radio button, so 4 or 5 switch the tab while leaving the radio selection unchanged.
            mTabHost.setCurrentTab(index - 1);
            if (index == 1) {
                rbtab1.setChecked(true);
            } else if (index == 2) {
                rbtab2.setChecked(true);
            } else if (index == 3) {
                rbtab3.setChecked(true);
            }
        }

        new loadEventCountTask().execute("");
    }

    private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rbtab1:
                    mTabHost.setCurrentTab(0);
                    break;
                case R.id.rbtab2:
                    mTabHost.setCurrentTab(1);
                    break;
                case R.id.rbtab3:
                    mTabHost.setCurrentTab(2);
                    break;
                case R.id.rbtab4:
                    mTabHost.setCurrentTab(3);
                    break;
                case R.id.rbtab5:
                    mTabHost.setCurrentTab(4);
                    break;
            }
        }

    };

    //加载各类事件数量，有新内容时显示提示图标
    private class loadEventCountTask extends AsyncTask<String, String, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {
            JSONObject json = null;
            json = new EventWS().EventCount();
            // A response whose status check fails is turned into null so that onPostExecute leaves
            // every icon hidden.
            if (!JsonUtil.GetJsonStatu(json)) {
                json = null;
            }
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    // The keys map in order: Event0 to imgTips, Event1 to imgEvent, Event2 to
                    // imgCon, Event3 to imgReport. A missing key throws, and the catch below skips
                    // the icons that follow it.
                    String tips = result.getString("Event0");
                    String event = result.getString("Event1");
                    String con = result.getString("Event2");
                    String report = result.getString("Event3");

                    // Icons are only ever made visible here, never hidden again, so a count of
                    // zero keeps whatever state the layout gives.
                    if (ObjectHelper.Convert2Int(tips) > 0)
                        imgTips.setVisibility(View.VISIBLE);
                    if (ObjectHelper.Convert2Int(event) > 0)
                        imgEvent.setVisibility(View.VISIBLE);
                    if (ObjectHelper.Convert2Int(con) > 0)
                        imgCon.setVisibility(View.VISIBLE);
                    if (ObjectHelper.Convert2Int(report) > 0)
                        imgReport.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        }
    }

}
