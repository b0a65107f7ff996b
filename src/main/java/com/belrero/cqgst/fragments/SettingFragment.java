/*
 * Builds a settings screen whose rows open other screens or run actions: clearing and re-measuring
 * the app cache, checking for a newer version, sharing or copying a download link, and loading
 * guide entries. One click listener routes row taps by view id, and a second one handles the
 * buttons of the share popup. The download link lives in urlString. A background request fills it
 * when the view is created, and the update check overwrites it when it finds a newer version.
 * Sharing, copying and downloading all read it. Network calls run in AsyncTasks, and their results
 * are handled on the UI thread in onPostExecute.
 */
package com.belrero.cqgst.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.cqgst.common.CommonMethod;
import com.belrero.cqgst.common.PoiTypeEnum;
import com.belrero.cqgst.model.FileVersionMDL;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.util.ObjectHelper;
import com.belrero.cqgst.webservice.FileWS;
import com.belrero.cqgst.webservice.PoiSiteWS;
import com.belrero.cqgst.widget.ComfirmDialog;
import com.belrero.cqgstnew.BroadcastSettingActivity;
import com.belrero.cqgstnew.ContactActivity;
import com.belrero.cqgstnew.FeedBackActivity;
import com.belrero.cqgstnew.GuideListActivity;
import com.belrero.cqgstnew.LogcatActivity;
import com.belrero.cqgstnew.NewLoginActivity;
import com.belrero.cqgstnew.PushRoadActivity;
import com.belrero.cqgstnew.R;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DensityHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.util.SystemUtil;

import java.util.List;

import org.json.JSONObject;

public class SettingFragment extends BaseFragment {
	Button btnBack;
	TextView tvTitle;
	TableRow llClear,llUpdate,llApp,llAdvice,llGuide,llContact,llLogcat,llBroadcast,llPush;
	TextView tvCache;
	private RelativeLayout base_titlelayout;
	
	LinearLayout linearContent;
	TranslateAnimation animation;
	
	Button btnAssistancePhone,btnMorePhone,btnPhone;
	PopupWindow pop;
	
	ComfirmDialog dialog;
	
	/**
	 * Download link read by the share, copy and download actions. It stays empty until
	 * getDownLoadUrl or checkUpdateTask stores the remark of a matching version entry.
	 */
	String urlString="";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=setBaseContentLayout(R.layout.fragment_setting);
		btnBack=(Button) view.findViewById(R.id.btnBaseLeft);
		tvTitle=(TextView) view.findViewById(R.id.tvBaseTitle);
		base_titlelayout = (RelativeLayout) view.findViewById(R.id.base_titlelayout);
		llClear=(TableRow) view.findViewById(R.id.llClear);
		llUpdate=(TableRow) view.findViewById(R.id.llUpdate);
		llApp=(TableRow) view.findViewById(R.id.llApp);
		llAdvice=(TableRow) view.findViewById(R.id.llAdvice);
		llGuide=(TableRow) view.findViewById(R.id.llGuide);
		llContact=(TableRow) view.findViewById(R.id.llContact);
		llLogcat=(TableRow) view.findViewById(R.id.llLogcat);
		llBroadcast=(TableRow) view.findViewById(R.id.llBroadcast);
		
		
		tvCache=(TextView) view.findViewById(R.id.tvCache);
		// The cache size text is computed here and again after each clear, so it does not follow
		// changes made elsewhere while the screen is open.
		tvCache.setText(SystemUtil.ComputeAppCache(getActivity()));
		
		tvTitle.setText("设置");
		
		
		btnBack.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_net_refresh_newbie_close);
		btnBack.setOnClickListener(onClickListener);
	
		llClear.setOnClickListener(onClickListener);
		llUpdate.setOnClickListener(onClickListener);
		llApp.setOnClickListener(onClickListener);
		llAdvice.setOnClickListener(onClickListener);
		llGuide.setOnClickListener(onClickListener);
		llContact.setOnClickListener(onClickListener);
		llLogcat.setOnClickListener(onClickListener);
		
		llBroadcast.setOnClickListener(onClickListener);
		
		dialog=new ComfirmDialog(getActivity());
		
		// Starts fetching the link at once so the share popup usually has it ready. The request
		// runs in the background, and the view is returned before it ends.
		getUrl();
		return view;
	}
	
	
	private OnClickListener onClickListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
            // Push settings use the same login gate as feedback: a user who is not logged in is
            // sent to the login screen instead.
            if(v.getId() == R.id.llPush){				
				if (CommonMethod.getCurrApplication(getActivity()).isLogin()){
					ActivityUtil.openActivity(getActivity(), PushRoadActivity.class);
				}
				else{
					ActivityUtil.openActivity(getActivity(), NewLoginActivity.class);
				}
				
			}
			else if (v.getId()==R.id.llClear){		
				showCearDialog();
			}
			else if (v.getId()==R.id.llUpdate){
				// Each tap starts a new task. The string argument is never read by doInBackground.
				new checkUpdateTask().execute("");
			}
			else if (v.getId()==R.id.llApp){
				showRecommandDialog();
			}
			else if (v.getId()==R.id.llContact){
				ActivityUtil.openActivity(getActivity(), ContactActivity.class);
			}
			else if (v.getId()==R.id.llAdvice){
				// Feedback needs a logged-in user. Otherwise the login screen opens.
				if (CommonMethod.getCurrApplication(getActivity()).isLogin())
					ActivityUtil.openActivity(getActivity(), FeedBackActivity.class);
				else
					ActivityUtil.openActivity(getActivity(), NewLoginActivity.class);
			}
			else if (v.getId()==R.id.llGuide){
				// The guide list is fetched by the code of the guide enum entry, which
				// doInBackground passes to the site service.
				new loadGuideTask().execute(PoiTypeEnum.操作指南.getCode());
			}
			else if (v.getId()==R.id.llLogcat){
				ActivityUtil.openActivity(getActivity(), LogcatActivity.class);
			}
			else if (v.getId()==R.id.llBroadcast){
				ActivityUtil.openActivity(getActivity(), BroadcastSettingActivity.class);
			}
		}
	};
	
	private void showCearDialog(){
		dialog.setButtonText("取消", "确认");
		dialog.showDialog("确认清理所有缓存？", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.hideDialog();
			}
		}, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears first, then re-reads the size so the label shows what remains.
				clear();
				dialog.hideDialog();
			}
		});
	}
	
	private void clear(){
		SystemUtil.clearAppCache(getActivity(), "");
		tvCache.setText(SystemUtil.ComputeAppCache(getActivity()));
	}
	
	private void showRecommandDialog(){
		
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_apprecommond, null,false);
        linearContent=(LinearLayout) view.findViewById(R.id.lieanrContent);
        RelativeLayout layout=(RelativeLayout) view.findViewById(R.id.layout);
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        int y = DensityHelper.getScreenHeight(getActivity()) - view.getHeight()	;
        int width=DensityHelper.getScreenWidth(getActivity());
        int height=DensityHelper.getScreenHeight(getActivity());
        // The popup spans the full screen width and height and is focusable, so it receives key
        // events such as Back.
        pop = new PopupWindow(view, width, height, true);
        
		linearContent.setVisibility(View.VISIBLE);
		
        pop.setOutsideTouchable(false);
        pop.showAtLocation(view, Gravity.CENTER, 0, y);
        pop.setAnimationStyle(com.baidu.navisdk.R.style.ListView_shortcutListEx);
        
        layout.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back on ACTION_DOWN dismisses the popup. Returning false leaves the event
				// unconsumed, so other handlers still see it.
				if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK){
					pop.dismiss();
				}
				return false;
			}
		});
     
        Button btnTop=(Button) view.findViewById(R.id.btnTop);
        Button btnBottom=(Button) view.findViewById(R.id.btnBottom);
        Button btnBack=(Button) view.findViewById(R.id.btnBack);
        
        btnTop.setText("应用分享");
        btnBottom.setText("复制链接");
        
        btnBack.setText("返回");
        
        btnTop.setOnClickListener(clickListener);
        btnBottom.setOnClickListener(clickListener);
        btnBack.setOnClickListener(clickListener);
	}
	
	private void getUrl(){
		new getDownLoadUrl().execute("");
	}
	
	private OnClickListener clickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId()==R.id.btnBack){
				// Slides the content out, then hides it and dismisses the popup 300 ms later. This
				// lets the animation play before the window disappears, so the delay has to match
				// the animation length.
				Animation animation = AnimationUtils.loadAnimation(getActivity(),com.baidu.navisdk.R.anim.nsdk_anim_rg_slide_out_top);
				linearContent.startAnimation(animation);
				linearContent.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						linearContent.setVisibility(View.GONE);
						pop.dismiss();
					}
				}, 300);
			}
			else if (v.getId()==R.id.btnTop){
				// With no link yet, the tap only starts a new fetch and shares nothing. A later
				// tap uses the link once the fetch has stored it.
				if(ObjectHelper.isEmpty(urlString))
					getUrl();
				else{
					// ACTION_SEND with plain text lets the user pick a target app. If starting it
					// throws, for example when no app handles it, a toast says the device may not
					// support sharing.
					try { 
		                Intent sendIntent = new Intent(); 
		                sendIntent.setAction(Intent.ACTION_SEND); 
		                sendIntent.putExtra(Intent.EXTRA_TEXT, urlString); 
		                sendIntent.setType("text/plain"); 
		                getActivity().startActivity(sendIntent); 
		  
		            } catch (Exception e) { 
		            	DialogHelper.showTost(getActivity(), "该设备可能不支持分享功能");
		            }
				}
			}
			else if (v.getId()==R.id.btnBottom){
				if(ObjectHelper.isEmpty(urlString))
					getUrl();
				else{
					 // Uses the android.text ClipboardManager, whose setText stores the link as
					 // plain text.
					 ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE); 
					 cmb.setText(urlString);
					 DialogHelper.showTost(getActivity(),"内容已复制到剪切板!");
				}
			}
		}
	};
	
	private void showDownloadDialog(){
		dialog.setButtonText("暂不下载", "下载新版本");
		dialog.showDialog("检测到新版本，是否下载？", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.hideDialog();

				
			}
		}, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens urlString as a VIEW intent. This is the link that checkUpdateTask stored
				// just before showing this dialog.
				Uri uri = Uri.parse(urlString);  
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
				getActivity().startActivity(intent); 
				dialog.hideDialog();
			}
		});
	}
	
	/**
	 * Shows a progress dialog, fetches the version list, and compares the matching entry with the
	 * installed version name.
	 */
	private class checkUpdateTask extends AsyncTask<String, Integer, JSONObject>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(getActivity(), "正在检测新版本");
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if (result!=null) {
				// Parses the response into version entries. Only entries with file type "1001002"
				// are compared, and each matching entry leads to its own dialog.
				List<FileVersionMDL> version=(List<FileVersionMDL>) JsonTransfer.fromJson(result, new TypeToken<List<FileVersionMDL>>(){}.getType());
				for (FileVersionMDL item:version) {
					if (item.getFileType().equals("1001002")) {
						float serviceVer=item.getVersionNo();
						// If reading or converting the installed version name throws, locatVer
						// stays 0, so any server version above 0 offers a download. Example:
						// server 2.1 against an installed "2.0" gives 2.1 > 2.0, so the download
						// dialog appears; equal values show the up-to-date message instead.
						float locatVer=0;
				        try {
				        	 locatVer=ObjectHelper.Convert2Float(new StringBuilder(String.valueOf(getActivity().getPackageManager().
				          	           getPackageInfo("com.belrero.cqgstnew", 0).versionName)).toString());
				        } catch (Exception e) {
				          e.printStackTrace();	          
				        }
				        if (serviceVer>locatVer){
				        	// Stores the link before showing the dialog, because the dialog's
				        	// confirm button reads urlString.
				        	urlString=item.getRemark();
				        	showDownloadDialog();
				        }
				        else{
							dialog.showDialog("已经是最新版本", "返回");
				        }
						
					}
				}
			}
		}
		@Override
		protected JSONObject doInBackground(String... params) {
			FileWS fileWS=new FileWS();
			JSONObject versionInfo=fileWS.getFileVersion();
			
			return versionInfo;
		}
		
	}
	
	/**
	 * Sends the same request as the update check, but shows no progress dialog and makes no
	 * comparison; it only records the link.
	 */
	private class getDownLoadUrl extends AsyncTask<String, Integer, JSONObject>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result!=null) {
				List<FileVersionMDL> version=(List<FileVersionMDL>) JsonTransfer.fromJson(result, new TypeToken<List<FileVersionMDL>>(){}.getType());
				for (FileVersionMDL item:version) {
					// When several entries match, the last entry's remark is the one kept.
					if (item.getFileType().equals("1001002")) {
						urlString=item.getRemark();
					}
				}
			}
		}
		@Override
		protected JSONObject doInBackground(String... params) {
			FileWS fileWS=new FileWS();
			JSONObject versionInfo=fileWS.getFileVersion();
			
			return versionInfo;
		}
		
	}
	
	private class loadGuideTask extends AsyncTask<String, Integer, JSONObject>
	   {
	        @Override 
	        protected void onPreExecute() {
	            super.onPreExecute();
	            DialogHelper.showProgressDialog(getActivity(), "正在查询...");
	        }
	        
	        @Override
	        protected void onPostExecute(JSONObject result) {
	            super.onPostExecute(result);       
	            DialogHelper.closeProgressDialog();
	            // On a success status, the whole JSON response goes to the guide list screen as a
	            // string under the key "object". Otherwise the "data" field, when present, is
	            // added to the error toast.
	            if(JsonUtil.GetJsonStatu(result)){ 
	            	Bundle bundle=new Bundle();
	            	bundle.putString("object", result.toString());
	            	ActivityUtil.openActivity(getActivity(), GuideListActivity.class,bundle);
	            }
	            else{      
	            	String error = JsonUtil.GetString(result,"data");
	        		if(ObjectHelper.isEmpty(error))
	        			DialogHelper.showTost(getActivity(), "加载出错");
	        		else
	        			DialogHelper.showTost(getActivity(), "加载出错："+error);
	            }
	        }

	        @Override
	        protected JSONObject doInBackground(String... params) {
	            // params[0] is the type code passed from the click handler.
	            String newstype=params[0];
	            PoiSiteWS poiSiteWS=new PoiSiteWS();
	            return poiSiteWS.getPoiSite(newstype);
	        }
	    }

}
