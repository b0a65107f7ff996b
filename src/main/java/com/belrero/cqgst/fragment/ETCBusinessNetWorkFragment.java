/*
 * Builds a list of service outlets grouped by area. onCreateView inflates the layout once, keeps
 * it in myView and starts loadDataTask, which calls ETCWS on a background thread. onPostExecute
 * walks the "data" array and adds a title row whenever an item's area differs from the one held in
 * title, then adds one row per outlet. Tapping a row opens ETCMapActivity with that outlet's
 * fields. A failed status shows the failure state and a toast with the response's "data" text.
 */
package com.belrero.cqgst.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.webservice.ETCWS;
import com.belrero.cqgstnew.ETCMapActivity;
import com.belrero.cqgstnew.R;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.ActivityUtil;
import com.belrero.util.JsonUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

//网点分布
public class ETCBusinessNetWorkFragment extends BaseFragment {
    LinearLayout llContent;
    /**
     * Cached root view: when the fragment's view is recreated, the same tree is returned and the
     * data task is not started again.
     */
    View myView = null;
    /**
     * Area of the last header added, compared case-insensitively. It starts empty, so an item
     * whose area is empty gets no header.
     */
    String title = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        if (myView != null) {
            view = myView;
        } else {
            view = setBaseContentLayout(R.layout.fragment_etc_network);
            llContent = (LinearLayout) view.findViewById(R.id.llContent);
            myView = view;
            // Started only after llContent is assigned, because onPostExecute adds rows to it.
            new loadDataTask().execute("");
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private View getView(JSONObject result1) {
        // Inflated with no parent and not attached, so the caller decides where the row goes
        // through addView.
        View view = LayoutInflater.from(llContent.getContext()).inflate(R.layout.view_etc_network, null, false);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        tvName.setText(JsonUtil.GetString(result1, "name"));
        // Final so the click listener can capture it. Longitude and latitude are stored under the
        // keys "x" and "y" for the map screen.
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("area", JsonUtil.GetString(result1, "area"));
        map.put("address", JsonUtil.GetString(result1, "adress"));
        map.put("phone", JsonUtil.GetString(result1, "phone"));
        map.put("x", JsonUtil.GetString(result1, "longitude"));
        map.put("y", JsonUtil.GetString(result1, "latitude"));
        map.put("content", JsonUtil.GetString(result1, "content"));
        map.put("name", JsonUtil.GetString(result1, "name"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // HashMap is Serializable, which is what lets the whole map travel in the Bundle.
                bundle.putSerializable("object", map);
                ActivityUtil.openActivity(getActivity(), ETCMapActivity.class, bundle);
            }
        });
        return view;
    }

    private View getTitle(String title) {
        View view = LayoutInflater.from(llContent.getContext()).inflate(R.layout.view_etc_network_title, null, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        return view;
    }

    class loadDataTask extends AsyncTask<String, String, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setLoading();
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            setEndLoading();
            if (JsonUtil.GetJsonStatu(result)) {
                JSONArray arr = null;
                // Old rows are removed before rebuilding, so a second load does not duplicate the
                // list.
                llContent.removeAllViews();
                try {
                    // A missing or non-array "data" leaves arr null, which falls through to the
                    // no-data state.
                    arr = result.getJSONArray("data");
                } catch (Exception ex) {
                }
                if (arr != null && arr.length() > 0) {
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject result1 = (JSONObject) arr.opt(i);
                        String area = JsonUtil.GetString(result1, "area");
                        // Headers rely on the server listing items of one area next to each other.
                        // For example, areas A, A, B give header A, two rows, header B and one
                        // row: five views in all.
                        if (!area.equalsIgnoreCase(title)) {
                            title = area;
                            llContent.addView(getTitle(title));
                        }
                        llContent.addView(getView(result1));
                    }
                } else {
                    setLoadingNOdata();
                }
            } else {
                setLoadFail();
                // The response's "data" field is used as the error text in the toast.
                DialogHelper.showTost(getActivity(), "加载失败："+ JsonUtil.GetString(result, "data"));
            }
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Runs off the UI thread; its result is passed to onPostExecute on the UI thread.
            JSONObject result = new ETCWS().NetWork();
            return result;
        }
    }
}
