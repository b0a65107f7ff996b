/*
 * Shows the ETC list screen: it sets the list-search layout and its title, and nothing more.
 */
package com.belrero.cqgstnew;

import android.os.Bundle;

import com.belrero.cqgst.common.BaseActivity;

public class ETCListSearchActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_listsearch);
		setTitle("ETC清单");
	}
	
}
