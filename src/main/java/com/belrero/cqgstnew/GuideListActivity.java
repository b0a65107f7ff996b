/*
 * Shows a guide list built from a JSON payload in the "object" extra, which JsonTransfer converts
 * into SpecialityOrSiteMDL items. arrList holds the parsed items and myList holds the title maps
 * that NameAdapter displays. The two lists are kept in the same order, so a tapped position
 * indexes both. A tap opens SiteDetailActivity with the item's title and id.
 */
package com.belrero.cqgstnew;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.belrero.cqgst.adapter.NameAdapter;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.model.SpecialityOrSiteMDL;
import com.belrero.util.JsonTransfer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GuideListActivity extends BaseActivity {

	ListView listview;
	NameAdapter adapter;

	String object = "";
	List<SpecialityOrSiteMDL> arrList = null;
	List<HashMap<String, String>> myList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBaseContentLayout(R.layout.view_listview);
		listview = (ListView) findViewById(R.id.listView);

		myList = new ArrayList<HashMap<String, String>>();
		adapter=new NameAdapter(this, myList);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads from arrList, not myList, because only the model carries the id; the
				// indices match because myList is filled by iterating arrList.
				SpecialityOrSiteMDL item = arrList.get(position);
				Bundle bundle=new Bundle();
				bundle.putString("name", item.getTitle());
				bundle.putString("id", item.getId());
				openActivity(SiteDetailActivity.class,bundle);
			}
		});
		
		setTitle("使用指南");
		
		Bundle bundle = this.getIntent().getExtras();
		// Without extras, arrList stays null and no rows are added. If the payload fails to parse,
		// the exception is swallowed and the list stays empty, so no row can be tapped.
		try {
			if (bundle != null) {
				JSONObject jobject = new JSONObject(bundle.getString("object"));
				arrList = (List<SpecialityOrSiteMDL>) JsonTransfer
						.fromJson(
								jobject,
								new TypeToken<List<SpecialityOrSiteMDL>>() {
								}.getType());
				for (SpecialityOrSiteMDL item : arrList) {
					HashMap<String, String> map = new HashMap<String, String>();
					// Every row gets an isTop value of "0", and only the title is copied from the
					// model.
					map.put("isTop","0");
					map.put("title", item.getTitle());
					myList.add(map);
				}
				adapter.notifyDataSetChanged();
			}
		} catch (Exception err) {
		}

	}

}
