/*
 * Shows traffic events as list rows that open in a short form and expand to the full text, road
 * stretch and stations when tapped. getView binds each row from a HashMap of string fields and
 * writes the expanded or collapsed state back into that map under "isShow". The info and share
 * buttons both go to this class's onClick, which stores the tapped row in the shared index field.
 * The share popup and its button listener then read index, pop and linearContent, so a popup's
 * actions always work on the row whose button was clicked last.
 */
package com.belrero.cqgst.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.util.FileHelper;
import com.belrero.cqgstnew.AllRoadDetailTabActivity;
import com.belrero.cqgstnew.R;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DensityHelper;
import com.belrero.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class EventListAdapter extends BaseAdapter implements View.OnClickListener{
	
	/**
	 * Backing rows. The expand toggle changes each row's "isShow" value in place, so the caller's
	 * list is changed too.
	 */
	ArrayList<HashMap<String, String>> mylist;
	private LayoutInflater mInflater;
	Context mContext; 
	
	/**
	 * Row position shared between the button handler and the popup listener. getView also sets it,
	 * but onClick overwrites it before any popup opens.
	 */
	int index=0;
	
	public EventListAdapter(Context context, ArrayList<HashMap<String, String>> data)
	{
		mylist = data;
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	public int getCount() {
		return mylist.size();
	}

	public Object getItem(int arg0) {
		return mylist.get(arg0);
	}
	
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		index=position;
		HashMap<String, String> data = mylist.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_item_trafficevent, null);
			holder = new ViewHolder();
			holder.tvContent = (TextView)convertView.findViewById(R.id.tvContent);
			holder.tvSimpleContent = (TextView)convertView.findViewById(R.id.tvSimpleContent);
			holder.tvOpTime = (TextView)convertView.findViewById(R.id.tvOpTime);
			holder.tvRoadName = (TextView)convertView.findViewById(R.id.tvRoadName);
			holder.tvlblstation = (TextView)convertView.findViewById(R.id.tvlblstation);
			holder.imgBlueSpace = (ImageView)convertView.findViewById(R.id.imgBlueSpace);
			holder.imgIcon = (ImageView)convertView.findViewById(R.id.imgIcon);
			holder.llfirst=(LinearLayout)convertView.findViewById(R.id.llfirst);
			holder.llsecond=(LinearLayout)convertView.findViewById(R.id.llsecond);
			holder.tvStake=(TextView)convertView.findViewById(R.id.tvStake);
			holder.tvStakeTips=(TextView)convertView.findViewById(R.id.tvStakeTips);
			holder.tvStation=(TextView)convertView.findViewById(R.id.tvStation);
			holder.btnInfo=(Button)convertView.findViewById(R.id.btnInfo);
			holder.btnShare=(Button)convertView.findViewById(R.id.btnShare);
			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvContent.setText(data.get("Content"));
		holder.tvSimpleContent.setText(data.get("Content"));
		// A missing or empty "intime" clears the label, because a recycled row may still show an
		// older time.
		if(!TextUtils.isEmpty(data.get("intime"))) holder.tvOpTime.setText("发布时间："+TimeUtil.timeAgo(data.get("intime")));
		else holder.tvOpTime.setText("");
		// Shows the road name with the place in brackets, for example "RoadA(Tunnel2)".
		holder.tvRoadName.setText(data.get("RoadName")+"("+data.get("occplace")+")");
		
		String imgIconFlag = data.get("IcoFile");
		
		// "IcoFile" must be present. When it is not empty it must contain a dot, because the file
		// name is cut at the first dot and then lowercased to find the bitmap.
		if(imgIconFlag.equals("")) holder.imgIcon.setVisibility(View.INVISIBLE);
		else{
			holder.imgIcon.setVisibility(View.VISIBLE);
			imgIconFlag=imgIconFlag.substring(0, imgIconFlag.indexOf("."));
			// Two place names have no direct file key and are mapped to short ones before the
			// lookup.
			if("奉溪".equals(imgIconFlag)) imgIconFlag="fx";
			else if("寿湖".equals(imgIconFlag)) imgIconFlag="sh";
			
			Bitmap bitmap = FileHelper.GetBitmapByFileName(mContext, imgIconFlag.toLowerCase());
			holder.imgIcon.setImageBitmap(bitmap);
		}
		String s=data.get("isRead");
         
		// An empty "isShow" means collapsed, so only the short text shows. Any other value expands
		// the row. Every row must carry this key.
		if(data.get("isShow").equals("")){
			holder.tvContent.setVisibility(View.GONE);
			holder.llfirst.setVisibility(View.GONE);
			holder.llsecond.setVisibility(View.GONE);
			holder.tvSimpleContent.setVisibility(View.VISIBLE);
		}
		else {
			holder.tvSimpleContent.setVisibility(View.GONE);
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.llfirst.setVisibility(View.VISIBLE);
			holder.llsecond.setVisibility(View.VISIBLE);
			
		}
		
		// While GlobalData.isTrafficEvent is false the info button is hidden on every row.
		if(!GlobalData.isTrafficEvent)
		{
			holder.btnInfo.setVisibility(View.GONE);
		}
		
		// The stake range shows if either end is present, for example "K10 ~ K25". Both ends empty
		// hides the value and its label.
		if(TextUtils.isEmpty(data.get("StartStake"))&&TextUtils.isEmpty(data.get("EndStake"))){
			holder.tvStake.setVisibility(View.INVISIBLE);
			holder.tvStakeTips.setVisibility(View.INVISIBLE);
		}else{
			holder.tvStake.setVisibility(View.VISIBLE);
			holder.tvStakeTips.setVisibility(View.VISIBLE);
			holder.tvStake.setText(data.get("StartStake")+" ~ "+data.get("EndStake"));
		}
		
		// The station line follows the same rule, using the start and end node names.
		if(TextUtils.isEmpty(data.get("StartNodeName")) && TextUtils.isEmpty(data.get("EndNodeName")))
		{
			holder.tvStation.setVisibility(View.INVISIBLE);
			holder.tvlblstation.setVisibility(View.INVISIBLE);
		}else{
			holder.tvStation.setVisibility(View.VISIBLE);
			holder.tvlblstation.setVisibility(View.VISIBLE);
			holder.tvStation.setText(data.get("StartNodeName")+" ~ "+data.get("EndNodeName"));
		}
	
		// The tags carry the row position, because one shared onClick serves every row's buttons.
		holder.btnInfo.setTag(position);
		holder.btnShare.setTag(position);
		holder.btnInfo.setOnClickListener(this);
		holder.btnShare.setOnClickListener(this);
		
		// Toggles between the short and the full view of the event
		View.OnClickListener onClick=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	        	// The short text's visibility tells which state the row is in. The new state is
	        	// written to the map so the next getView for a recycled view draws the same state.
	        	int scv=holder.tvSimpleContent.getVisibility();
	        	
	        	if(scv==View.GONE) {
	        		holder.tvContent.setVisibility(View.GONE);
	        		holder.llfirst.setVisibility(View.GONE);
	        		holder.llsecond.setVisibility(View.GONE);
	        		holder.tvSimpleContent.setVisibility(View.VISIBLE);
	        		// Collapsing stores "" and expanding stores "1", matching the test getView
	        		// makes on "isShow".
	        		mylist.get(position).remove("isShow");
					mylist.get(position).put("isShow","" );
	        		
	        	}
	        	else {
	        		holder.tvContent.setVisibility(View.VISIBLE);
	        		holder.llfirst.setVisibility(View.VISIBLE);
	        		holder.llsecond.setVisibility(View.VISIBLE);
	        		holder.tvSimpleContent.setVisibility(View.GONE);
	        		mylist.get(position).remove("isShow");	
	        		mylist.get(position).put("isShow","1" );
	        	}
			}
		};
		
		holder.tvContent.setOnClickListener(onClick);
		holder.llfirst.setOnClickListener(onClick);
		holder.llsecond.setOnClickListener(onClick);
		
		return convertView;
	}
	class ViewHolder {
		private TextView tvContent,tvSimpleContent;
		private TextView tvRoadName;
		private TextView tvOpTime;
		private TextView tvStakeTips;
		private TextView tvlblstation;
		private ImageView imgBlueSpace;
		private ImageView imgIcon;
		TextView tvStation,tvStake;
		Button btnInfo;
		Button btnShare;
		LinearLayout llfirst,llsecond;
				
	}

	@Override
	public void onClick(View v) {
		// The tag is set in getView, so this position is the tapped row. The share popup's
		// listener reads it later.
		index=(Integer)v.getTag();
		if(v.getId()==R.id.btnInfo)
		{
			String roadoldid=mylist.get(index).get("roadoldid");
			Bundle bundle=new Bundle();
			bundle.putString("roadoldid", roadoldid);
			bundle.putString("eventid", mylist.get(index).get("eventid"));
			// The context is cast to Activity, so this adapter must be built with an Activity as
			// its context.
			ActivityUtil.openActivity((Activity)mContext, AllRoadDetailTabActivity.class, bundle);
		}else if(v.getId()==R.id.btnShare){
			showShareDialog();
		}
	}
	
	PopupWindow pop;
	LinearLayout linearContent;
	View view=null;
	/**
	 * Each call inflates a new full-screen popup and overwrites pop, linearContent and view.
	 * clickListener always works with the most recent popup.
	 */
	private void showShareDialog(){
		

		view=LayoutInflater.from(mContext).inflate(R.layout.dialog_apprecommond, null,false);
		linearContent=(LinearLayout)view.findViewById(R.id.lieanrContent);

		RelativeLayout layout=(RelativeLayout)view.findViewById(R.id.layout);
		// The layout must be focusable in touch mode so the key listener below receives the back
		// key while the popup is up.
		layout.setFocusable(true);
		layout.setFocusableInTouchMode(true);
		// The view has just been inflated and not laid out, so getHeight() returns 0 and y equals
		// the screen height.
		int y=DensityHelper.getScreenHeight(mContext)-view.getHeight();
		int w=DensityHelper.getScreenWidth(mContext);
		int h=DensityHelper.getScreenHeight(mContext);
		pop=new PopupWindow(view, w,h, true);
		linearContent.setVisibility(View.VISIBLE);

		pop.setOutsideTouchable(false);
		pop.showAtLocation(view, Gravity.CENTER, 0, y);
		
		layout.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back on key-down dismisses the popup. Returning false still lets other handlers
				// see the event.
				if(event.getAction()==KeyEvent.ACTION_DOWN){
					if(keyCode==KeyEvent.KEYCODE_BACK){
						pop.dismiss();
					}		
				}
				return false;
			}
		});
		
		Button btnfriend=(Button)view.findViewById(R.id.btnTop);
		btnfriend.setText("分享");
		Button btncancel=(Button)view.findViewById(R.id.btnBack);
		btncancel.setText("返回");
		Button btnmicroblog=(Button)view.findViewById(R.id.btnBottom);
		btnmicroblog.setText("复制链接");
		((Button)view.findViewById(R.id.btnTop)).setOnClickListener(clickListener);
		((Button)view.findViewById(R.id.btnBack)).setOnClickListener(clickListener);
		((Button)view.findViewById(R.id.btnBottom)).setOnClickListener(clickListener);

	}
	
	/**
	 * Handles the popup's three buttons: share sends the row content to another app, back animates
	 * the panel out and then closes it, and the bottom button copies the content to the clipboard.
	 * All three use the row in index.
	 */
	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.btnTop){//分享
				
				try{
					Intent sendIntent = new Intent(); 
					sendIntent.setAction(Intent.ACTION_SEND); 
					
					sendIntent.putExtra(Intent.EXTRA_TEXT, mylist.get(index).get("Content"));
					sendIntent.setType("text/plain");
					// startActivity throws when no app can take a plain-text send, and the catch
					// below turns that into a toast.
					mContext.startActivity(sendIntent);
				}catch(Exception e){
					DialogHelper.showTost(mContext, "该设备可能不支持分享功能");
				}
				
			}else if(v.getId()==R.id.btnBack){//返回
				
				Animation anim = AnimationUtils.loadAnimation(mContext, com.baidu.navisdk.R.anim.nsdk_anim_rg_slide_out_top);
				linearContent.startAnimation(anim);
				
				// The 300 ms delay lets the slide-out animation play before the panel is hidden
				// and the popup dismissed.
				linearContent.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						linearContent.setVisibility(View.GONE);
						pop.dismiss();
					}
				}, 300L);
			
			   }else if(v.getId()==R.id.btnBottom){//拷贝链接
			
				   // This uses the older android.text.ClipboardManager, which only offers setText
				   // for plain text.
				   ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE); 
				    cmb.setText(mylist.get(index).get("Content")); 
				    DialogHelper.showTost(mContext, "内容已复制到剪切板!");
			}
		}
		
	};
	
}
