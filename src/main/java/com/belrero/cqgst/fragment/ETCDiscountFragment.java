/*
 * Shows ETC discount news in a pull-to-refresh list. onCreateView creates an empty list, wraps it
 * in a YTCardNewsAdapter and starts loadDataTask. In the background the task registers the device
 * with YTCardWS while deviceid is null, then fetches the news. onPostExecute replaces the list
 * contents and notifies the adapter, or shows a toast when there is nothing. Pulling to refresh
 * does not reload anything; it only hides the indicator after five seconds.
 */
package com.belrero.cqgst.fragment;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.belrero.cqgst.adapter.YTCardNewsAdapter;
import com.belrero.cqgst.model.YTCardNewsMDL;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.webservice.YTCardWS;
import com.belrero.cqgstnew.R;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.util.SystemUtil;
import com.belrero.widget.pulltorefresh.PullToRefreshBase;
import com.belrero.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//ETC优惠信息
public class ETCDiscountFragment extends BaseFragment {
    PullToRefreshListView lvPullList;
    List<YTCardNewsMDL> list;
    YTCardNewsAdapter adapter;
    SharedPreferences spPreferences;
    String deviceid = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_ytcard);
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setBaseContentLayout(R.layout.activity_ytcard);
        lvPullList = (PullToRefreshListView) view.findViewById(R.id.lvPullList);
        // The adapter keeps this same list instance, so later clear and addAll calls on it change
        // what the list shows.
        list = new ArrayList<YTCardNewsMDL>();
        adapter = new YTCardNewsAdapter(getActivity(), list);
        lvPullList.setAdapter(adapter);
        lvPullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                // The Handler is created on the UI thread, so the completion call runs there 5000
                // ms after the pull.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lvPullList.onRefreshComplete();
                    }
                }, 5000);
            }
        });
        lvPullList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        loadData();
        return view;
    }

    private void init() {

    }

    private void loadData() {
        new loadDataTask().execute("");
    }

    class loadDataTask extends AsyncTask<String, String, JSONObject> {
        @Override
        protected void onPreExecute() {
            // Shows the refresh indicator before the background work starts; onPostExecute hides
            // it again on every outcome.
            lvPullList.setRefreshing();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            lvPullList.onRefreshComplete();
            if (result != null) {
                // If the result is non-null but its status check fails, no toast is shown and the
                // list keeps its previous items.
                if (JsonUtil.GetJsonStatu(result)) {
                    // The TypeToken keeps the generic element type, which a plain class literal
                    // cannot express for List<YTCardNewsMDL>.
                    List<YTCardNewsMDL> dataList = JsonTransfer.fromJson(result, new TypeToken<List<YTCardNewsMDL>>() {
                    }.getType());
                    if (dataList != null && dataList.size() > 0) {
                        // Replacing the contents in place, not the reference, keeps the adapter
                        // and the list in sync.
                        list.clear();
                        list.addAll(dataList);
                        adapter.notifyDataSetChanged();
                    } else {
                        DialogHelper.showTost(getActivity(), "暂无信息");
                    }
                }
            } else {
                DialogHelper.showTost(getActivity(), "暂无信息");
            }
            super.onPostExecute(result);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            if (deviceid == null) {
                // Registration runs on the background thread before the news request, with the
                // device id taken from SystemUtil.
                JSONObject obj = new YTCardWS().deviceRegister(SystemUtil.getDeviceId(getActivity()), "高速通", "2");
                JsonUtil.GetJsonStatu(obj);
            }
            JSONObject result = new YTCardWS().getNews("");
            return result;
        }
    }
}
