/*
 * Shows a list of rescue phone numbers passed in by the caller, bound to a PhoneAdapter.
 */
package com.belrero.cqgstnew;

import android.os.Bundle;
import android.widget.ListView;

import com.belrero.cqgst.adapter.PhoneAdapter;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.model.RescuePhoneMDL;

import java.util.ArrayList;
import java.util.List;

public class MorePhoneActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_morephone);
		init();
	}

	ListView lvNumbers;

	private List<RescuePhoneMDL> phoneList;
	private PhoneAdapter adapter;

	private void init() {
		setTitle("更多电话");
		lvNumbers = (ListView) findViewById(R.id.lvNumbers);
		// The starting intent must carry extras with a "phones" entry that is an ArrayList of
		// RescuePhoneMDL; any other Serializable type fails the cast.
		phoneList = (ArrayList<RescuePhoneMDL>) getIntent().getExtras()
				.getSerializable("phones");
		adapter = new PhoneAdapter(this, phoneList);
		lvNumbers.setAdapter(adapter);
	}
}
