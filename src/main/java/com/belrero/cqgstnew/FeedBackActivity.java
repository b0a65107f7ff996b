/*
 * Collects free-text feedback and submits it with the logged-in user's id in a background task.
 * Empty input is flagged on the field before any request is made. On success the field is cleared;
 * on failure the text stays so it can be sent again.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.webservice.UserWS;
import com.belrero.util.JsonUtil;

import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity{

	Button btnCommit;
	EditText etFeedback;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_feedback);
		setTitle("意见反馈");
		btnCommit=(Button) findViewById(R.id.btnCommit);
		etFeedback=(EditText) findViewById(R.id.etFeedback);
		btnCommit.setOnClickListener(clickListener);
		
	}
	
	
	private View.OnClickListener clickListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId()==R.id.btnCommit) {
				String advice=etFeedback.getText().toString();
				// Only an exactly empty string is rejected; whitespace-only text is not trimmed
				// and is submitted.
				if("".equals(advice)){
					etFeedback.setError("请输入反馈信息！");
					
				}else {
					new feedbackTask().execute(getCurrApplication().getUserLoginer().getUserid(),advice);
				}
			}
			
		}
	};
	
	private class feedbackTask extends AsyncTask<String, Integer, Boolean>{
		
		@Override
		protected Boolean doInBackground(String... params) {
			String userid=params[0];
			String advice=params[1];
			JSONObject result=new UserWS().feedback(userid,advice);
			// The status read from the JSON reply decides which toast onPostExecute shows.
			return JsonUtil.GetJsonStatu(result);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			if(!result){
				DialogHelper.showTost(FeedBackActivity.this, "提交意见失败！");
			}else{
				DialogHelper.showTost(FeedBackActivity.this, "提交意见成功！");
				etFeedback.setText("");
			}
			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	
	
	
}
