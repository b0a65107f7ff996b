/*
 * Shows the HTML description of one POI in a WebView. The id and name come from the intent extras,
 * a background task fetches the page through PoiSiteWS.getPoiHTML, and onPostExecute loads the
 * html field of the first data entry into the WebView. A progress dialog covers the load; it is
 * closed when the task completes or when onDestroy cancels it.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.webservice.PoiSiteWS;
import com.belrero.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class SiteDetailActivity extends BaseActivity {
	WebView webView;
	String id,name;
	loadHTMLTask loadHTML;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_sitedetail);
		setTitle("重庆高速通");
		Bundle bundle=this.getIntent().getExtras();
		if (bundle!=null) {
			id = bundle.getString("id");
			name=bundle.getString("name");
			setTitle(name);
		}

		webView = (WebView) findViewById(R.id.webView);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		loadData();
	}

	private void loadData() {
		// The load is skipped only when id is the empty string; a null id still passes this check
		// and is sent to the service.
		if (!"".equals(id)) {
			loadHTML=new loadHTMLTask();
			loadHTML.execute(id);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadHTML!=null&&loadHTML.getStatus()!=AsyncTask.Status.FINISHED) {
			loadHTML.cancel(true);
			// The dialog is closed here because a cancelled AsyncTask never reaches onPostExecute.
			DialogHelper.closeProgressDialog();
		}
	}
	private class loadHTMLTask extends AsyncTask<String, String, JSONObject>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(SiteDetailActivity.this, "加载中...");
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// doInBackground has already turned a failed status into null, so null here means the
			// request or its status check failed.
			if (result==null) {
				setPageLoadFail();
			}else {
				try {
					JSONArray array=result.getJSONArray("data");
					// Only the first element of data is used; any parse error is swallowed and
					// leaves the WebView blank.
					JSONObject object=(JSONObject) array.opt(0);
					String content=object.getString("html");
					// The page is rendered from the string itself as UTF-8 HTML, with an empty
					// base URL and history URL.
					webView.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
				} catch (Exception e) {
				}
			}
		}
		
		@Override
		protected JSONObject doInBackground(String... params) {
			String newid=params[0];
			JSONObject result=new PoiSiteWS().getPoiHTML(newid);
			if (!JsonUtil.GetJsonStatu(result)) {
				result=null;
			}
			return result;
		}
		
	}
}
