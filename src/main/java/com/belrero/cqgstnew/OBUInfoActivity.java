/*
 * Shows the customer and OBU card record looked up by a card number and certificate ID. onCreate
 * fills the nine text views from GlobalData.obu when it is set, and otherwise starts
 * loadCusInfoTask with GlobalData.cardno and GlobalData.certid. The search form validates its two
 * fields and starts the same task again. When the task succeeds, onPostExecute switches from the
 * search panel to the content panel and fills the views. A null result only shows a toast.
 * onDestroy closes the progress dialog and cancels an unfinished task, so a late result is not
 * applied after the screen is gone.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.model.OBUMDL;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.webservice.ETCWS;
import com.belrero.util.JsonTransfer;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class OBUInfoActivity extends BaseActivity {
	LinearLayout llSearch;
	LinearLayout llContent;
	TextView tvCusNo;
	TextView tvCardNo;
	TextView tvVehplate;
	TextView tvVehcolor;
	TextView tvBegindate;
	TextView tvEnddate;
	TextView tvOBUid;
	TextView tvCardtype;
	TextView tvCardflag;

	EditText etCardNO;
	EditText etCertID;
	Button btnReg;
	/**
	 * Created in onCreate and replaced by the click handler once it has FINISHED, because each
	 * search needs a fresh instance.
	 */
	loadCusInfoTask loadInfoTask;
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnReg) {
				// Checks run in order, and only the first failing one sets an error, so an empty
				// card number hides any certificate problem.
				if("".equals(etCardNO.getText().toString().trim())){
					etCardNO.setError("请输入卡号！");
				}
				else if(etCardNO.getText().toString().trim().length()<8){
					etCardNO.setError("卡号长度应为8位！");
				}
				else if("".equals(etCertID.getText().toString().trim())){
					etCertID.setError("请输入证件号！");
				}
				else{
					String cardno=etCardNO.getText().toString().trim();
					String certid=etCertID.getText().toString().trim();
					// a finished task cannot be executed again
					if(loadInfoTask!=null && loadInfoTask.getStatus()==AsyncTask.Status.FINISHED){
						loadInfoTask= new loadCusInfoTask();
					}
					loadInfoTask.execute(cardno,certid);
				}
				
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBaseContentLayout(R.layout.activity_obu);
		super.setTitle("用户信息");
		tvCusNo = (TextView) findViewById(R.id.tvCusNo);
		tvCardNo = (TextView) findViewById(R.id.tvCardNo);
		tvVehplate = (TextView) findViewById(R.id.tvVehplate);
		tvVehcolor = (TextView) findViewById(R.id.tvVehcolor);
		tvBegindate = (TextView) findViewById(R.id.tvBegindate);
		tvEnddate = (TextView) findViewById(R.id.tvEnddate);
		tvOBUid = (TextView) findViewById(R.id.tvOBUid);
		tvCardtype = (TextView) findViewById(R.id.tvCardtype);
		tvCardflag = (TextView) findViewById(R.id.tvCardflag);
		
		llSearch=(LinearLayout)findViewById(R.id.llSearch);
		llContent=(LinearLayout)findViewById(R.id.llContent);
		etCardNO=(EditText)findViewById(R.id.etCardNO);
		etCertID=(EditText)findViewById(R.id.etCertID);
		btnReg=(Button)findViewById(R.id.btnReg);
		btnReg.setOnClickListener(clickListener);
		
		loadInfoTask= new loadCusInfoTask();
		// The cached record is shown without calling hideSearch, so panel visibility stays as the
		// layout sets it.
		if (GlobalData.obu != null) {
			OBUMDL result=GlobalData.obu;
			tvCusNo.setText(result.getCustno());
			tvCardNo.setText(result.getCardno());
			tvVehplate.setText(result.getVehplate());
			tvVehcolor.setText(result.getVehcolor());
			tvBegindate.setText(result.getBegindate());
			tvEnddate.setText(result.getEnddate());
			tvOBUid.setText(result.getObuid());
			tvCardtype.setText(result.getCardtype());
			tvCardflag.setText(result.getCardflag());
		}else{
			// With no cached record the query uses the global card number and certificate ID, in
			// the same order that doInBackground reads them.
			loadInfoTask.execute(GlobalData.cardno,GlobalData.certid);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A PENDING task has not run onPreExecute yet, so the dialog is closed only when the task
		// is RUNNING. cancel(true) makes AsyncTask skip onPostExecute, so the views are not
		// touched after destroy.
		if(loadInfoTask!=null && loadInfoTask.getStatus()!=AsyncTask.Status.FINISHED){
			if(loadInfoTask.getStatus()==AsyncTask.Status.RUNNING){
				DialogHelper.closeProgressDialog();
			}
			loadInfoTask.cancel(true);
		}
	}
	
	/**
	 * Runs one ETCWS.QueryOBU call off the UI thread and turns the JSON into an OBUMDL, or null on
	 * any failure.
	 */
	private class loadCusInfoTask extends AsyncTask<String, String, OBUMDL> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(OBUInfoActivity.this, "查询中...");
		}

		@Override
		protected void onPostExecute(OBUMDL result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// Null covers every failure from doInBackground: a status other than "0", a missing
			// key, a null response, or a parse exception.
			if(result==null){
				DialogHelper.showTost(OBUInfoActivity.this, "查询出错");
			}
			else{
				hideSearch();
				tvCusNo.setText(result.getCustno());
				tvCardNo.setText(result.getCardno());
				tvVehplate.setText(result.getVehplate());
				tvVehcolor.setText(result.getVehcolor());
				tvBegindate.setText(result.getBegindate());
				tvEnddate.setText(result.getEnddate());
				tvOBUid.setText(result.getObuid());
				tvCardtype.setText(result.getCardtype());
				tvCardflag.setText(result.getCardflag());
			}

		}

		@Override
		protected OBUMDL doInBackground(String... params) {
			// Expects exactly two arguments: params[0] is the card number and params[1] is the
			// certificate ID.
			String cardno=params[0];
			String certid=params[1];
			ETCWS etcWS = new ETCWS();
			JSONObject result = etcWS.QueryOBU(cardno, certid);
			try {
				// Compares with the String "0", so a numeric status value does not match and the
				// method returns null. A missing "status" key or a null response throws, and the
				// catch below also returns null.
				if (result.get("status").equals("0")) {
					// The anonymous TypeToken subclass captures OBUMDL as a runtime Type for
					// JsonTransfer.fromJson.
					Type type = new TypeToken<OBUMDL>() {
					}.getType();
					OBUMDL user = (OBUMDL) JsonTransfer.fromJson(result, type);
					return user;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	private void showSearch() {
		llContent.setVisibility(View.GONE);
		llSearch.setVisibility(View.VISIBLE);
	}

	/**
	 * Swaps the two panels so the lookup result replaces the search form.
	 */
	private void hideSearch() {
		llContent.setVisibility(View.VISIBLE);
		llSearch.setVisibility(View.GONE);
	}
}
