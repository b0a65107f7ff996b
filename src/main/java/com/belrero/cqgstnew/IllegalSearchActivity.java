/*
 * Looks up traffic-offence cases by plate number and plate color. The button checks the plate,
 * then a background task calls IllegalWS.IllegalSearch, and a successful reply is passed whole, as
 * JSON text under "object", to IllegalDetailActivity. A null reply or a failed status ends in a
 * toast, and the screen stays open.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.util.ObjectHelper;
import com.belrero.cqgst.webservice.IllegalWS;
import com.belrero.util.JsonUtil;

import org.json.JSONObject;

/**
 * 违法查询：输入车牌号码、选择车牌颜色，查到的案件在 IllegalDetailActivity 中列出
 */
public class IllegalSearchActivity extends BaseActivity {
	EditText etPlate;
	RadioGroup rgColor;
	Button btnSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_illegal_search);
		setTitle("违法查询");
		etPlate = (EditText) findViewById(R.id.etPlate);
		rgColor = (RadioGroup) findViewById(R.id.rgColor);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed and upper-cased; an empty plate stops here before any request is made.
				String plate = etPlate.getText().toString().trim().toUpperCase();
				if (ObjectHelper.isEmpty(plate)) {
					showShortToast("请输入车牌号码");
					return;
				}
				new searchTask().execute(plate, getColor());
			}
		});
	}

	/**
	 * 车牌颜色代码：0 蓝、1 黄、2 黑、3 白
	 */
	private String getColor() {
		int checked = rgColor.getCheckedRadioButtonId();
		if (checked == R.id.rbYellow) {
			return "1";
		} else if (checked == R.id.rbBlack) {
			return "2";
		} else if (checked == R.id.rbWhite) {
			return "3";
		}
		// Blue is returned for the blue button and also when nothing is checked.
		return "0";
	}

	private class searchTask extends AsyncTask<String, Integer, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(IllegalSearchActivity.this, "查询中，请稍候 ……");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return new IllegalWS().IllegalSearch(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if (result == null) {
				showShortToast("网络连接出错了...");
			} else if (!JsonUtil.GetJsonStatu(result)) {
				showShortToast(JsonUtil.GetString(result, "reason"));
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("object", result.toString());
				openActivity(IllegalDetailActivity.class, bundle);
			}
		}
	}
}
