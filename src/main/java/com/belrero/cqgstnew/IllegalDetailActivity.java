/*
 * Shows traffic-violation search results passed in as a JSON string under the "object" extra. A
 * good status fills myList with one map per result row, holding four fields plus an "isshow" flag.
 * Anything else, including JSON that fails to parse, shows the no-data image. Tapping a row flips
 * its flag and sets every other row to "0", so at most one row is expanded at a time.
 */
package com.belrero.cqgstnew;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.belrero.cqgst.adapter.IllegalSearchAdapter;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IllegalDetailActivity extends BaseActivity{

	ListView lvIllegal;
	ImageView imgFail,imgNodata;
	List<HashMap<String, String>> myList;
	IllegalSearchAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_illegal_detail);
		setTitle("查询结果");
		lvIllegal = (ListView)findViewById(R.id.lvIllegal);
		imgFail = (ImageView)findViewById(R.id.imgFail);
		imgNodata = (ImageView)findViewById(R.id.imgNodata);
		myList = new ArrayList<HashMap<String,String>>();
		adapter = new IllegalSearchAdapter(IllegalDetailActivity.this, myList);
		lvIllegal.setAdapter(adapter);
		lvIllegal.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, String> data = (HashMap<String, String>) adapter.getItem(position);
				// isshow is always "0" or "1", as set in loadData and here, so the toggle needs no
				// other case.
				String isShow = data.get("isshow");
				data.remove("isshow");
				if(isShow.equals("0")){
					data.put("isshow", "1");
				}else{
					data.put("isshow", "0");
				}
				int len = adapter.getCount();
				for(int i = 0;i<len;i++){
					if(i!=position){
						HashMap<String, String> data1 = (HashMap<String, String>) adapter.getItem(i);
						data1.remove("isshow");
						data1.put("isshow", "0");
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		Bundle bundle = getIntent().getExtras();
		JSONObject object =null;
		try {
			object = new JSONObject(bundle.getString("object"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(object!=null&&JsonUtil.GetJsonStatu(object)){
			loadData(object);
		}else{
			showNodata();
		}
	}
	
	private void showFail(){
		imgNodata.setVisibility(View.GONE);
		imgFail.setVisibility(View.VISIBLE);
	}
	
	private void showNodata(){
		imgNodata.setVisibility(View.VISIBLE);
		imgFail.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void loadData(JSONObject result){
		try{
			// getJSONArray throws if "result" is missing and getString throws on a missing field;
			// the catch turns either into the no-data view.
			JSONArray arr = result.getJSONArray("result");
			if(arr==null||arr.length()==0){
				showNodata();
			}else{
				for(int i = 0;i<arr.length();i++){
					JSONObject object = (JSONObject)arr.opt(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("caseDate", object.getString("caseDate"));
					map.put("caseAddr", object.getString("caseAddr"));
					map.put("caseInfo", object.getString("caseInfo"));
					map.put("deptName", object.getString("deptName"));
					// Only the first row starts expanded.
					if(i==0){
						map.put("isshow", "1");
					}else{
						map.put("isshow", "0");
					}
					myList.add(map);
				}
				adapter.notifyDataSetChanged();
			}
		}catch(Exception e){
			showNodata();
		}
	}


}
