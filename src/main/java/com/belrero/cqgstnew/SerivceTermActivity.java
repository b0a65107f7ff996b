/*
 * Shows the service terms by loading a bundled HTML asset into a WebView after the layout is set.
 */
package com.belrero.cqgstnew;

import android.os.Bundle;
import android.webkit.WebView;

import com.belrero.cqgst.common.BaseActivity;

public class SerivceTermActivity extends BaseActivity {

	WebView webTermView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_serviceterm);
		webTermView = (WebView) findViewById(R.id.webView1);
		init();
	}

	private void init() {
		setTitle("服务条款");
		getTerm();
	}

	public void getTerm() {
		webTermView.loadUrl("file:///android_asset/term.htm");
	}

}
