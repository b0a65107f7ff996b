/*
 * Shows one ETC article whose title and HTML body come from the extras "title" and "content";
 * without extras the fixed title stays and the web view is left empty.
 */
package com.belrero.cqgstnew;

import android.os.Bundle;
import android.webkit.WebView;

import com.belrero.cqgst.common.BaseActivity;

/**
 * ETC介绍的一篇：标题和 HTML 正文都由列表（ETCIntroduceFragment）传来，"title" 和 "content"。
 */
public class ETCDetailActivity extends BaseActivity {
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.base_webview);
		setTitle("ETC介绍");
		webView = (WebView) findViewById(R.id.webtrafficnews);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			setTitle(bundle.getString("title"));
			webView.loadDataWithBaseURL("", bundle.getString("content"), "text/html", "UTF-8", "");
		}
	}
}
