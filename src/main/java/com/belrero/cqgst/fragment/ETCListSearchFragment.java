/*
 * Lets the user enter an ETC card number, certificate number and name, checks them with the ETCWS
 * web service, and switches between the entry form (llLogin) and the content panel (llContent).
 * onCreateView fills the form and GlobalData from the private preferences file named by filename.
 * A valid Reg click runs a BindTask. Its doInBackground fills GlobalData.etcCustom and
 * GlobalData.obu from the JSON reply; its onPostExecute, on the UI thread, reports the result,
 * saves the typed values to preferences and shows the content panel. Unbind clears both globals
 * and shows the form again, and the other handled clicks open the customer, OBU or ETC search
 * screens.
 */
package com.belrero.cqgst.fragment;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.model.ETCCustomMDL;
import com.belrero.cqgst.model.OBUMDL;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.webservice.ETCWS;
import com.belrero.cqgstnew.CustomInfoActivity;
import com.belrero.cqgstnew.ETCSearchActivity;
import com.belrero.cqgstnew.OBUInfoActivity;
import com.belrero.cqgstnew.R;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.ActivityUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ETC列表查询
 * 
 */
public class ETCListSearchFragment extends BaseFragment {
	LinearLayout llLogin, llContent, llUserInfo, llETCSearch, llOBUSearch, llOBULoss, llETCCharge;
	EditText etCardNO, etCertID, etCusName;
	Button btnReg, btnUnReg, btnUnbind, btnCharge, btnSearch;
	BindTask bindtask;
	/**
	 * Trimmed inputs captured on a valid Reg click; onPostExecute writes these typed values to
	 * preferences, not the values returned by the service.
	 */
	String cardno, certid, cusname;
	SharedPreferences preference;
	/**
	 * Name of the private preferences file that onCreateView reads and onPostExecute writes, under
	 * the keys cardno, certid and cusname.
	 */
	public static String filename = "ETC";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = setBaseContentLayout(R.layout.fragment_list_search);

		llLogin = (LinearLayout) view.findViewById(R.id.llLogin);
		llContent = (LinearLayout) view.findViewById(R.id.llContent);
		llUserInfo = (LinearLayout) view.findViewById(R.id.llUserInfo);
		llETCSearch = (LinearLayout) view.findViewById(R.id.llETCSearch);
		llOBUSearch = (LinearLayout) view.findViewById(R.id.llOBUSearch);
		llOBULoss = (LinearLayout) view.findViewById(R.id.llOBULoss);
		llETCCharge = (LinearLayout) view.findViewById(R.id.llETCCharge);
		btnReg = (Button) view.findViewById(R.id.btnReg);
		btnUnbind = (Button) view.findViewById(R.id.btnUnbind);
		btnCharge = (Button) view.findViewById(R.id.btnCharge);
		btnSearch = (Button) view.findViewById(R.id.btnSearch);
		etCardNO = (EditText) view.findViewById(R.id.etCardNO);
		etCertID = (EditText) view.findViewById(R.id.etCertID);
		etCusName = (EditText) view.findViewById(R.id.etCusName);

		btnReg.setOnClickListener(onClickListener);
		btnCharge.setOnClickListener(onClickListener);
		btnUnbind.setOnClickListener(onClickListener);
		llUserInfo.setOnClickListener(onClickListener);
		llETCSearch.setOnClickListener(onClickListener);
		llOBUSearch.setOnClickListener(onClickListener);
		llOBULoss.setOnClickListener(onClickListener);
		llETCCharge.setOnClickListener(onClickListener);

		FragmentActivity activity = getActivity();
		preference = activity.getSharedPreferences(filename, FragmentActivity.MODE_PRIVATE);
		String cardno = preference.getString("cardno", null);
		String certid = preference.getString("certid", null);
		String cusname = preference.getString("cusname", null);
		// Fills the form only when all three keys are stored; if any one is missing, the form and
		// GlobalData are left untouched. These locals are separate from the cardno, certid and
		// cusname fields.
		if (cardno != null && certid != null && cusname != null) {
			GlobalData.cardno = cardno;
			GlobalData.certid = certid;
			etCardNO.setText(cardno);
			etCertID.setText(certid);
			etCusName.setText(cusname);
		}

		// A fresh task in the PENDING state, so the first Reg click can execute it without making
		// a new one.
		bindtask = new BindTask();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels an unfinished task when the fragment is destroyed. The progress dialog is closed
		// only for a RUNNING task, because a PENDING task has not yet reached onPreExecute, which
		// opens it.
		if (bindtask != null && bindtask.getStatus() != AsyncTask.Status.FINISHED) {
			if (bindtask.getStatus() == AsyncTask.Status.RUNNING)
				DialogHelper.closeProgressDialog();
			bindtask.cancel(true);
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.btnReg) {
				// Checks run in order and stop at the first failure, putting the error on that
				// field. A card number is rejected when it is empty or, after trimming, shorter
				// than 8 characters, so "1234567" fails while eight or more characters pass.
				if ("".equals(etCardNO.getText().toString().trim())) {
					etCardNO.setError("请输入卡号！");
				} else if (etCardNO.getText().toString().trim().length() < 8) {
					etCardNO.setError("卡号长度应为8位！");
				} else if ("".equals(etCertID.getText().toString().trim())) {
					etCertID.setError("请输入证件号！");
				} else if ("".equals(etCusName.getText().toString().trim())) {
					etCusName.setError("请输入名称！");
				} else {
					cardno = etCardNO.getText().toString().trim();
					certid = etCertID.getText().toString().trim();
					cusname = etCusName.getText().toString().trim();
					// an AsyncTask can only run once
					if (bindtask.getStatus() != AsyncTask.Status.PENDING) {
						bindtask = new BindTask();
					}
					// The values are passed as params[0], [1] and [2], the order in which
					// doInBackground reads them.
					bindtask.execute(cardno, certid, cusname);
				}
			} else if (v.getId() == R.id.btnUnbind) {
				// Clears the shared customer and OBU records and shows the entry form; the saved
				// preferences and the form text are kept.
				GlobalData.obu = null;
				GlobalData.etcCustom = null;
				showBinding();
			} else if (v.getId() == R.id.llUserInfo) {
				ActivityUtil.openActivity(getActivity(), CustomInfoActivity.class);
			} else if (v.getId() == R.id.llOBUSearch) {
				ActivityUtil.openActivity(getActivity(), OBUInfoActivity.class);
			} else if (v.getId() == R.id.llETCSearch) {
				ActivityUtil.openActivity(getActivity(), ETCSearchActivity.class);
			}
		}
	};

	/**
	 * Runs the bind check off the UI thread. Its result travels through GlobalData, not through
	 * the returned JSONObject, which is always null.
	 */
	private class BindTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(getActivity(), "正在校验...");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// The user counts as registered only when doInBackground set both records. The global
			// cardno and certid are then taken from the service data, not from the typed text.
			if (GlobalData.etcCustom != null && GlobalData.obu != null) {
				DialogHelper.showTost(getActivity(), "该用户为注册用户");
				GlobalData.cardno = GlobalData.obu.getCardno();
				GlobalData.certid = GlobalData.etcCustom.getCertid();
			} else {
				DialogHelper.showTost(getActivity(), "该用户尚未注册...");
			}
			// The typed values are saved, and the content panel is shown, whether or not the user
			// is registered.
			FragmentActivity activity = getActivity();
			SharedPreferences preference = activity.getSharedPreferences(filename, FragmentActivity.MODE_PRIVATE);
			SharedPreferences.Editor editor = preference.edit();
			editor.putString("cardno", cardno);
			editor.putString("certid", certid);
			editor.putString("cusname", cusname);
			editor.commit();
			hideBinding();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String cardno = params[0];
			String certid = params[1];
			String custname = params[2];
			// Clears both records first, so a failed or partial call never leaves records from an
			// earlier check in place.
			GlobalData.etcCustom = null;
			GlobalData.obu = null;
			ETCWS etcws = new ETCWS();
			JSONObject jo = etcws.BindETCUser(cardno, certid, custname);
			// A null response or a status other than "0" leaves the globals cleared.
			if (jo != null) {
				try {
					if (jo.getString("status").equalsIgnoreCase("0")) {
						JSONObject data = jo.getJSONObject("data");
						// getJSONObject and getString throw JSONException when a key is missing.
						// On such an exception both etcCustom and obu are cleared.
						JSONObject customer = data.getJSONObject("customer");

						ETCCustomMDL cus = new ETCCustomMDL();
						cus.setCustno(customer.getString("custno"));
						cus.setCustname(customer.getString("custname"));
						cus.setCerttype(customer.getString("certtype"));
						cus.setCertid(customer.getString("certid"));
						cus.setBankname(customer.getString("bankname"));
						cus.setTrantype(customer.getString("trantype"));
						cus.setAccttype(customer.getString("accttype"));
						cus.setCustphone(customer.getString("custphone"));
						cus.setCustaddr(customer.getString("custaddr"));
						cus.setBindnums(customer.getString("bindnums"));
						cus.setRegtype(customer.getString("regtype"));
						cus.setRegdatetime(customer.getString("regdatetime"));
						cus.setStatus(customer.getString("status"));
						// etcCustom is set before the obu object is parsed; if that parsing
						// throws, the catch clears etcCustom again, so both records end up set or
						// neither is.
						GlobalData.etcCustom = cus;

						JSONObject obu = data.getJSONObject("obu");
						OBUMDL obus = new OBUMDL();
						obus.setCustno(obu.getString("custno"));
						obus.setCardno(obu.getString("cardno"));
						obus.setVehclass(obu.getString("vehclass"));
						obus.setVehplate(obu.getString("vehplate"));
						obus.setVehcolor(obu.getString("vehcolor"));
						obus.setVehengine(obu.getString("vehengine"));
						obus.setBegindate(obu.getString("begindate"));
						obus.setEnddate(obu.getString("enddate"));
						obus.setEtcagio(obu.getString("etcagio"));
						obus.setCardtype(obu.getString("cardtype"));
						obus.setCardflag(obu.getString("cardflag"));
						obus.setCardname(obu.getString("cardname"));
						obus.setRegdatetime(obu.getString("regdatetime"));
						obus.setVehcustclass(obu.getString("vehcustclass"));
						obus.setVehsizel(obu.getString("vehsizel"));
						obus.setVehsizew(obu.getString("vehsizew"));
						obus.setVehsizeh(obu.getString("vehsizeh"));
						obus.setWheelnum(obu.getString("wheelnum"));
						obus.setAxisnum(obu.getString("axisnum"));
						obus.setWheelbase(obu.getString("wheelbase"));
						obus.setTonseat(obu.getString("tonseat"));
						obus.setVehmark(obu.getString("vehmark"));
						obus.setObuflag(obu.getString("obuflag"));
						obus.setObuid(obu.getString("obuid"));
						obus.setStatus(obu.getString("status"));
						GlobalData.obu = obus;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					GlobalData.etcCustom = null;
					GlobalData.obu = null;
				}
			}
			return null;
		}
	}

	/**
	 * Shows the entry form and hides the content panel; hideBinding does the reverse after each
	 * finished check.
	 */
	private void showBinding() {
		llLogin.setVisibility(View.VISIBLE);
		llContent.setVisibility(View.GONE);
	}

	private void hideBinding() {
		llLogin.setVisibility(View.GONE);
		llContent.setVisibility(View.VISIBLE);
	}
}
