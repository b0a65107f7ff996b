/*
 * Shows a fixed agreement page in a WebView with JavaScript enabled, under the title meaning user
 * agreement.
 */
package com.belrero.cqgstnew;

import android.os.Bundle;
import android.webkit.WebView;

import com.belrero.cqgst.common.BaseActivity;

public class ContactActivity extends BaseActivity {
	WebView webview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.base_webview);
        setTitle("用户协议");
        webview=(WebView) findViewById(R.id.webtrafficnews);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl("http://portal.example/app/agreement.htm");
    }
}
