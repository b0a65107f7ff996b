/*
 * Lists ETC introduction articles and opens one in ETCDetailActivity when tapped. onCreateView
 * builds the view only once, keeps it in myView, and wires myList into a NameAdapter before
 * starting loadDataTask. The task shows pbLoading, fetches ETCWS().ETCIntro() in the background,
 * and turns each element of "data" into a string map. The maps are then sorted so items with a
 * higher isTop come first, and the adapter is notified. An empty result shows the no-data state,
 * and a failed status shows a toast.
 */
package com.belrero.cqgst.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.belrero.cqgst.adapter.NameAdapter;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.webservice.ETCWS;
import com.belrero.cqgstnew.ETCDetailActivity;
import com.belrero.cqgstnew.R;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.ActivityUtil;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//ETC介绍
public class ETCIntroduceFragment extends BaseFragment {
    ProgressBar pbLoading;
    ListView listView;
    List<HashMap<String, String>> myList;
    NameAdapter adapter;
    boolean isFirst = true;
    /**
     * Cached root view, so a recreated fragment view reuses this tree and does not fetch again.
     */
    View myView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        if (myView != null) {
            view = myView;
        } else {
            view = setBaseContentLayout(R.layout.view_listview);
            listView = (ListView) view.findViewById(R.id.listView);
            pbLoading = (ProgressBar) view.findViewById(R.id.pbLoading);
            myList = new ArrayList<HashMap<String, String>>();
            // The position indexes myList directly, because the adapter is built on myList and the
            // list has no header rows.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Bundle bundle = new Bundle();
                    bundle.putString("content", myList.get(position).get("content"));
                    bundle.putString("title", myList.get(position).get("title"));
                    ActivityUtil.openActivity(getActivity(), ETCDetailActivity.class, bundle);
                }
            });
            // The adapter shares myList, so filling and sorting it in onPostExecute followed by
            // notifyDataSetChanged updates the display.
            adapter = new NameAdapter(getActivity(), myList);
            listView.setAdapter(adapter);

            new loadDataTask().execute("");
            myView = view;
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    private class loadDataTask extends AsyncTask<String, Integer, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject result = new ETCWS().ETCIntro();
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // The spinner is hidden before the status is checked, so it disappears on success and
            // on failure alike.
            pbLoading.setVisibility(View.GONE);
            if (JsonUtil.GetJsonStatu(result)) {
                JSONArray arr = null;
                try {
                    arr = result.getJSONArray("data");
                } catch (Exception ex) {
                }
                if (arr != null && arr.length() > 0) {
                    // Cleared only once a non-empty array has arrived. An empty or missing "data"
                    // keeps any earlier rows and shows the no-data state.
                    myList.clear();
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject result1 = (JSONObject) arr.opt(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("id", JsonUtil.GetString(result1, "id"));
                        map.put("title", JsonUtil.GetString(result1, "title"));
                        map.put("groupId", JsonUtil.GetString(result1,
                                "groupId"));
                        map.put("groupName", JsonUtil.GetString(result1,
                                "groupName"));
                        map.put("isTop",
                                JsonUtil.GetString(result1, "isTop"));
                        map.put("publishDate",
                                JsonUtil.GetString(result1, "publishDate"));
                        map.put("content",
                                JsonUtil.GetString(result1, "content"));
                        myList.add(map);
                    }
                    // Sorts by isTop in descending order, and every isTop must parse as an integer
                    // or parseInt throws. For example, comparing isTop "1" with "0" gives t1 > t2
                    // and returns -1, so the "1" item is placed first. Collections.sort is stable,
                    // so items with equal isTop keep the server's order.
                    Collections.sort(myList, new Comparator<HashMap>() {

                        @Override
                        public int compare(HashMap lhs, HashMap rhs) {
                            int t1 = Integer.parseInt(lhs.get("isTop").toString());
                            int t2 = Integer.parseInt(rhs.get("isTop").toString());
                            return t1 > t2 ? -1 : (t1 == t2 ? 0 : 1);
                        }
                    });
                    adapter.notifyDataSetChanged();
                } else {
                    setLoadingNOdata();
                }
            } else {
                // The response's "data" field supplies the error text shown after the failure
                // prefix.
                DialogHelper.showTost(getActivity(),"加载失败："+ JsonUtil.GetString(result, "data"));
            }
        }
    }
}
