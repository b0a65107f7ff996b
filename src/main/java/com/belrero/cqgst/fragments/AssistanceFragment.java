/*
 * Shows a rescue phone number fetched from MorePhoneWS, lets the user call it, and passes a list
 * of further numbers to MorePhoneActivity. AssPhoneTask runs the request in the background behind
 * a progress dialog and fills the phone and phones fields on success; the click listener reads
 * those fields later. onCreateView and onResume each start the task while phone is still empty, so
 * a failed fetch is tried again whenever the fragment resumes. The back button switches
 * MainActivity's shared tab host to tab 2.
 */
package com.belrero.cqgst.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.cqgst.common.CommonMethod;
import com.belrero.cqgst.model.RescuePhoneMDL;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.webservice.MorePhoneWS;
import com.belrero.cqgstnew.MainActivity;
import com.belrero.cqgstnew.MorePhoneActivity;
import com.belrero.cqgstnew.R;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.ActivityUtil;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class AssistanceFragment extends BaseFragment{
	Button btnPhone,btnMorePhone,btnAssistancePhone,btnBack;
	TextView tvTitle,tvPhone;
	/**
	 * phone stays empty until a fetch succeeds, and an empty phone is the signal to fetch again.
	 */
	String phone="",jsonStr="";
	/**
	 * Null until a successful fetch; the more-numbers button checks it before use.
	 */
	List<RescuePhoneMDL> phones=null; 
	private RelativeLayout base_titlelayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView =setBaseContentLayout(R.layout.fragment_highway_assistance);
		btnPhone=(Button) rootView.findViewById(R.id.btnPhone);
		btnMorePhone=(Button) rootView.findViewById(R.id.btnMorePhone);
		btnAssistancePhone=(Button) rootView.findViewById(R.id.btnAssistancePhone);
		btnBack=(Button) rootView.findViewById(R.id.btnBaseLeft);
		tvTitle=(TextView) rootView.findViewById(R.id.tvBaseTitle);
		tvPhone=(TextView) rootView.findViewById(R.id.tvPhone);
		base_titlelayout = (RelativeLayout) rootView.findViewById(R.id.base_titlelayout);
		tvTitle.setText("高速救援");
		btnBack.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_net_refresh_newbie_close);
		btnPhone.setOnClickListener(onClickListener);
		btnMorePhone.setOnClickListener(onClickListener);
		btnAssistancePhone.setOnClickListener(onClickListener);
		btnBack.setOnClickListener(onClickListener);
		if(TextUtils.isEmpty(phone))
			new AssPhoneTask().execute("");
		return rootView;
	}

	private View.OnClickListener onClickListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.btnPhone){
				// With no number loaded yet, a tap on the call button does nothing.
				if(!TextUtils.isEmpty(phone))
					CommonMethod.CallPhone(getActivity(),phone);
			}else if(v.getId()==R.id.btnMorePhone){
				// The extra numbers open only once a fetch has filled a non-empty list; otherwise
				// the tap does nothing.
				if(phones!=null && phones.size()>0){
					Bundle bundle=new Bundle();
					bundle.putSerializable("phones", (Serializable)phones);
					ActivityUtil.openActivity(getActivity(), MorePhoneActivity.class, bundle);
				}
			}else if(v.getId()==R.id.btnAssistancePhone){

			}else if(v.getId()==R.id.btnBaseLeft) {
				// mTabHost is a static on MainActivity and may be null, so it is checked before
				// switching tabs.
				if(MainActivity.mTabHost != null) {
					MainActivity.mTabHost.setCurrentTab(2);
				}
			}
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		if(TextUtils.isEmpty(phone))
			new AssPhoneTask().execute("");
		else
			tvPhone.setText(phone);
	}



	private class AssPhoneTask extends AsyncTask<String, Integer, JSONObject>{

		@Override
		protected void onPostExecute(JSONObject result) {
			// Closes the dialog opened in onPreExecute before either outcome is handled.
			DialogHelper.closeProgressDialog();
			if(!JsonUtil.GetJsonStatu(result))
				DialogHelper.showTost(getActivity(), "获取号码失败");
			else{
				// Expected shape: data.phone.phonenumber holds the main number, and data.phones
				// holds the list passed on to MorePhoneActivity.
				JSONObject json=JsonUtil.GetJsonObject(result,"data");
				JSONObject phoneObj=JsonUtil.GetJsonObject(json,"phone");
				phone=JsonUtil.GetString(phoneObj, "phonenumber");
				tvPhone.setText(phone);
				phones=(List<RescuePhoneMDL>) JsonTransfer.fromJson(json,new TypeToken<List<RescuePhoneMDL>>(){}.getType(),"phones");
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			DialogHelper.showProgressDialog(getActivity(), "");
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject json=new MorePhoneWS().getMorePhone();
			return json;
		}

	}
	
}
