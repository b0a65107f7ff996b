/*
 * Shows one road as a vertical list of station rows, pairing each station of direction "1" with
 * one of direction "2" and giving each row buttons for services, events, VMS, cameras and control
 * icons. loadData looks up the road record locally, then loadDataTask fetches both station lists
 * and a broadcast count from web services; its onPostExecute calls renderView, which builds one
 * row per left station through genenalView, renderLeft and renderRight. Row widgets carry their
 * station as tag and share clickListener, which opens activities or dialogs by view id. When an
 * event id is passed in, row building records its row in index and renderView scrolls there.
 */
package com.belrero.cqgst.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.core.GeoPoint;
import com.google.gson.reflect.TypeToken;
import com.belrero.cqgst.common.CommonMethod;
import com.belrero.cqgst.common.EventTypeEnum;
import com.belrero.cqgst.common.PoiTypeEnum;
import com.belrero.cqgst.dialog.ShowCCTVsDialog;
import com.belrero.cqgst.dialog.ShowControlDetailDialog;
import com.belrero.cqgst.dialog.ShowEventDetailDialog;
import com.belrero.cqgst.dialog.ShowVMSDetailDialog;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.model.RoadPoiMDL;
import com.belrero.cqgst.model.RoadStationSiteMDL;
import com.belrero.cqgst.sqlservice.RoadOldDAL;
import com.belrero.cqgst.sqlservice.RoadPoiDAL;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.util.JsonUtil;
import com.belrero.cqgst.util.NumberUtil;
import com.belrero.cqgst.util.ObjectHelper;
import com.belrero.cqgst.webservice.CctvWS;
import com.belrero.cqgst.webservice.LineWS;
import com.belrero.cqgst.webservice.NoticeWS;
import com.belrero.cqgstnew.AllRoadDetailTabActivity;
import com.belrero.cqgstnew.R;
import com.belrero.cqgstnew.ServiceDetailActivity;
import com.belrero.cqgstnew.StationDetailActivity;
import com.belrero.dialog.CCTVDialog;
import com.belrero.entity.CCTV;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.ActivityUtil;
import com.belrero.util.JsonTransfer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoadTPicFragment_1 extends BaseFragment{

	TextView tvRoadName,tvStartCity,tvEndCity,
			 tvEventCount,
			 tvAlarmCount;
	
	/**
	 * Reassigned by renderLeft for every row, so after rendering these point at the control images
	 * of the last row built.
	 */
	ImageView imgLeftControl1,imgLeftControl2,
	 imgRightControl1,imgRightControl2,imgRoadRight,imgRoadLeft;
	
	/**
	 * Written by loadDataTask on its background thread and read on the UI thread by renderView and
	 * the row builders once onPostExecute runs.
	 */
	List<RoadStationSiteMDL> roadLeftStation,roadRightStation;
	ScrollView mPullRefreshScrollView;
	LinearLayout llMainPanle;
	RelativeLayout rlRoadCenter;
	RoadOldMDL roadMDL=null,roadOldMDL;
	String coor_x,coor_y,EventCount,ReportCount,roadoldid;
	loadDataTask task;
	GeoPoint mGeoPoint;
	boolean isConnRoad=false;
	/**
	 * Shared scratch value: genenalView overwrites it for every row and clickListener overwrites
	 * it again on a title click.
	 */
	RoadPoiMDL ConnPoi=null;
	double distance=0d;
	/**
	 * Camera ids of the station whose pictures are being fetched; showCCTVs sets it and
	 * GetCCTVPoiTask loops over it in the background.
	 */
	List<String> cctvPois;
	List<CCTV> cctvs;
	
	 /**
	  * Created by each GetCCTVPoiTask constructor, so it refers to the dialog of the most recent
	  * camera request.
	  */
	 ShowCCTVsDialog dialog=null;
	CCTVDialog.ICCTVDialogInfaterface face;
	/**
	 * Rows in the order they were added to llMainPanle, used only to sum row heights for the
	 * delayed scroll.
	 */
	List<View> views=new ArrayList<View>();
	/**
	 * Row position of the first row holding myeventid, or -1 while none has been found; only the
	 * first match is kept.
	 */
	int index=-1;
	String myeventid="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The event and alarm count views are hidden from the start, so their setters alone do not
		// make text visible.
		View superView = setBaseContentLayout(R.layout.activity_simpleroadsite_new);
		
		tvStartCity=(TextView)superView.findViewById(R.id.tvStartCity);
		tvEventCount=(TextView)superView.findViewById(R.id.tvEventCount);
		tvAlarmCount=(TextView)superView.findViewById(R.id.tvAlarmCount);
		tvEndCity=(TextView)superView.findViewById(R.id.tvEndCity);
		mPullRefreshScrollView=(ScrollView)superView.findViewById(R.id.scrollView1);
		llMainPanle=(LinearLayout)superView.findViewById(R.id.llMainPanle);
		tvEventCount.setVisibility(View.GONE);
		tvAlarmCount.setVisibility(View.GONE);
		Bundle bundle = this.getArguments();
		if(bundle != null){	
			
			// Bundle.getString returns null for a missing key, which loadData(String) passes on to
			// the integer conversion.
			roadoldid = bundle.getString("roadoldid");
			loadData(roadoldid);
			
			try{
				// Stays null when no event id was passed, which the row builders check before
				// comparing.
				myeventid=bundle.getString("eventid");
				
			}catch(Exception e){
				
			}
			
		}
		
	}
	
	
	  public void setEventCount(String text){
		  tvEventCount.setText(text);
	  }
	  
	  public void setAlarmCount(String text){
		  tvAlarmCount.setText(text);
	  }
	 
	  /**
	   * Loads the road record from the local table first, because renderView needs its direction
	   * labels, then starts the network fetch.
	   */
	  public void loadData(String roadOldID){
		  roadoldid =roadOldID;
		  RoadOldDAL dal=new RoadOldDAL(getActivity());
		  roadOldMDL=dal.Select(ObjectHelper.Convert2Int(roadOldID));
		 loadData();
	  }
	  
	  public void loadEventCount(String eventCount){
		  EventCount=eventCount;
	  }

	  public void loadGeoPoint(String coor_x,String coor_y){
		  this.coor_x=coor_x;
		  this.coor_y=coor_y;
	  }
	  
	  
	 private void loadData(){
		 // A running fetch is cancelled before a new one starts; a cancelled AsyncTask skips
		 // onPostExecute, so only the newest fetch renders.
		 if (task!=null&&task.getStatus()!=AsyncTask.Status.FINISHED) {
			 task.cancel(true);
		}
		 task=new loadDataTask();
		 task.execute(ObjectHelper.Convert2Int(roadoldid));
	 }

	 
	/**
	 * Does nothing until loadDataTask has filled roadLeftStation; an empty list still clears the
	 * panel but adds no rows.
	 */
	private void renderView(){
		if (roadLeftStation!=null) {
			// The first left station gets the second direction label and the last gets the first,
			// so the header reads from start to end of the list.
			if (!roadLeftStation.isEmpty()&&roadOldMDL!=null) {
				tvStartCity.setText(roadLeftStation.get(0).getStationName()+"("+roadOldMDL.getDirection2()+")");
				tvEndCity.setText(roadLeftStation.get(roadLeftStation.size()-1).getStationName()+"("+roadOldMDL.getDirection1()+")");
			}
			llMainPanle.removeAllViews();
			// genenalView returns null only if it fails before inflating, for example when the
			// right list is empty; such rows are skipped.
			for (int i = 0; i < roadLeftStation.size(); i++) {
				View chart1bar= genenalView(i);
				if (chart1bar!=null) {
					llMainPanle.addView(chart1bar);
					views.add(chart1bar);
				}
				
			}
			// scroll to the row of the requested event once the rows are laid out
			new Handler().postDelayed(new Runnable(){

				@Override
				public void run() {
					try {
							// The 1000 ms delay lets the rows be measured, since getHeight is 0
							// before layout. For index 3 and row heights 120, 150 and 120, y is
							// 390, scrolling the fourth row to the top.
							int y=0;
						
							if (index>-1) {
								for (int i = 0; i <index ; i++) {
									y+=views.get(i).getHeight();
								}
								 mPullRefreshScrollView.scrollTo(0, y);
							}
						 
					} catch (Exception e) {
						Log.e("eventidError", e.getMessage());
							}
				}
			}, 1000);
			
			
		}
	}
	 
	 /**
	  * Fills the left half of a row and the control icons of both halves, returning how many
	  * reasons there are to show buttons; genenalView uses the larger of both sides' counts to
	  * pick the row background.
	  */
	 private int renderLeft(View convertView,RoadStationSiteMDL stationLeftMDL,int index){
		 int btnCount=0;
		 imgLeftControl1=(ImageView)convertView.findViewById(R.id.imgLeftControl1);
		 imgLeftControl2=(ImageView)convertView.findViewById(R.id.imgLeftControl2);
		 imgRightControl1=(ImageView)convertView.findViewById(R.id.imgRightControl1);
		 imgRightControl2=(ImageView)convertView.findViewById(R.id.imgRightControl2);
		 
		 Button btn_service_left=(Button)convertView.findViewById(R.id.btn_service_left);
			btn_service_left.setTag(stationLeftMDL);
			btn_service_left.setOnClickListener(clickListener);
			// Each button keeps the station as tag so clickListener can read it back; it is hidden
			// when its id list is empty.
			if(stationLeftMDL.getServicePoiIds().size()<=0)
				btn_service_left.setVisibility(View.GONE);
			else
			{
				btn_service_left.setVisibility(View.VISIBLE);
				 btnCount++;
			}
			
			Button btn_event_left=(Button)convertView.findViewById(R.id.btn_event_left);
			Button btn_com_left=(Button)convertView.findViewById(R.id.btn_com_left);
			btn_event_left.setTag(stationLeftMDL);
			btn_com_left.setTag(stationLeftMDL);
			if(stationLeftMDL.getEventIds().size()<=0)
				{
					btn_event_left.setVisibility(View.GONE);
					btn_com_left.setVisibility(View.GONE);
				}

			else
			{
				// Each entry is split on '/': the part before is the event id and the part after
				// is the type. An entry without '/' throws, and only that entry is skipped.
				for(String eventid:stationLeftMDL.getEventIds())
				{
					try{
					 String typeString=eventid.split("\\/")[1];
					 EventTypeEnum eventTypeEnum=EventTypeEnum.getEventTypeEnum(typeString);
					 String eventid1=eventid.split("\\/")[0];
					 // The comparison ignores case, and this.index is set only while still
					 // negative, so the first row holding the event wins and later rows leave it
					 // alone.
					 if (myeventid!=null&&myeventid.equalsIgnoreCase(eventid1.trim().toLowerCase())&&this.index<0) {
						this.index=index;
					}
					 // btnCount grows once per matching event rather than once per button, so
					 // three events of one type count 3 although a single button shows.
					 if (eventTypeEnum ==EventTypeEnum.重大事件 ) {
						 btn_event_left.setVisibility(View.VISIBLE);
						 btn_event_left.setOnClickListener(clickListener);
						 btnCount++;
					}else if (eventTypeEnum ==EventTypeEnum.计划施工 ) {
						btn_com_left.setVisibility(View.VISIBLE);
						btn_com_left.setOnClickListener(clickListener);
						 btnCount++;
					}
					}catch(Exception e){
						
					}
					
				}
				
			}
			
			// The VMS and camera buttons follow the same rule as the service button: shown and
			// counted only when their id list is non-empty.
			Button btn_vms_left=(Button)convertView.findViewById(R.id.btn_vms_left);
			btn_vms_left.setTag(stationLeftMDL);
			btn_vms_left.setOnClickListener(clickListener);
			if(stationLeftMDL.getVMSIds().size()<=0)
				btn_vms_left.setVisibility(View.GONE);
			else
			{
				btn_vms_left.setVisibility(View.VISIBLE);
				 btnCount++;
			}
			
			Button btn_camera_left=(Button)convertView.findViewById(R.id.btn_camera_left);
			btn_camera_left.setTag(stationLeftMDL);
			btn_camera_left.setOnClickListener(clickListener);
			if(stationLeftMDL.getSideCCTVIds().size()<=0)
				btn_camera_left.setVisibility(View.GONE);
			else
			{
				btn_camera_left.setVisibility(View.VISIBLE);
				btnCount++;
			}
			
			//左侧小站
			if (stationLeftMDL.getStationevendids()==null||"".equals(stationLeftMDL.getStationevendids())) {
				
			}else {
				// checkControl keeps the text after the first '/', trimmed. For "x/12" the left
				// icon gets control_10 and the right icon control_02_left. A value shorter than
				// two characters makes charAt throw, and genenalView's catch then returns the row
				// partly built.
				String contrStr=checkControl(stationLeftMDL.getStationevendids());
				String leftStr=contrStr.charAt(0)+"";
				String rightStr=contrStr.charAt(1)+"";
				imgLeftControl1.setOnClickListener(clickListener);
				imgLeftControl2.setOnClickListener(clickListener);
				imgLeftControl1.setTag(stationLeftMDL);
				imgLeftControl2.setTag(stationLeftMDL);
				// Each character chooses an icon: '1' and '2' select a drawable, and any other
				// character hides the image.
				if ("1".equals(leftStr)) {
					imgLeftControl1.setVisibility(View.VISIBLE);
					imgLeftControl1.setBackgroundResource(R.drawable.control_10);
				}else if ("2".equals(leftStr)) {
					imgLeftControl1.setVisibility(View.VISIBLE);
					imgLeftControl1.setBackgroundResource(R.drawable.control_02_left);
				}
				else
					imgLeftControl1.setVisibility(View.GONE);
				if ("1".equals(rightStr)) {
					imgLeftControl2.setVisibility(View.VISIBLE);
					imgLeftControl2.setBackgroundResource(R.drawable.control_01);
				}else if ("2".equals(rightStr)) {
					imgLeftControl2.setVisibility(View.VISIBLE);
					imgLeftControl2.setBackgroundResource(R.drawable.control_02_left);
				}else
					imgLeftControl2.setVisibility(View.GONE);
			}
			
			//右侧小站
			if (!((roadRightStation.size()-index-1)<0)) {
				RoadStationSiteMDL	stationRightMDL;
				
					// The station is taken at size-index-1 (for 5 right stations and row 1,
					// position 3), whereas genenalView hands renderRight the one at size-i-2
					// (position 2). The index check above skips rows past the right list's length.
					stationRightMDL= roadRightStation.get(roadRightStation.size()-index-1);
				

				if (stationRightMDL.getStationevendids()==null||"".equals(stationRightMDL.getStationevendids())) {
					
				}else {
					String contrStr=checkControl(stationRightMDL.getStationevendids());
					String leftStr=contrStr.charAt(0)+"";
					String rightStr=contrStr.charAt(1)+"";
					imgRightControl1.setOnClickListener(clickListener);
					imgRightControl2.setOnClickListener(clickListener);
					imgRightControl1.setTag(stationRightMDL);
					imgRightControl2.setTag(stationRightMDL);
					// The right side uses mirrored drawables: '1' gives control_01 on the first
					// image and control_10 on the second.
					if ("1".equals(leftStr)) {
						imgRightControl1.setVisibility(View.VISIBLE);
						imgRightControl1.setBackgroundResource(R.drawable.control_01);
					}else if ("2".equals(leftStr)) {
						imgRightControl1.setVisibility(View.VISIBLE);
						imgRightControl1.setBackgroundResource(R.drawable.control_02_right);
					}
					else
						imgRightControl1.setVisibility(View.GONE);
					if ("1".equals(rightStr)) {
						imgRightControl2.setVisibility(View.VISIBLE);
						imgRightControl2.setBackgroundResource(R.drawable.control_10);
					}else if ("2".equals(rightStr)) {
						imgRightControl2.setVisibility(View.VISIBLE);
						imgRightControl2.setBackgroundResource(R.drawable.control_02_right);
					}else
						imgRightControl2.setVisibility(View.GONE);
				}
			}
			
			// The count includes visible buttons plus every matching event, not the control icons.
			return btnCount;
	 }
	 
	 /**
	  * Same button rules as the left side, for the station genenalView paired with this row, with
	  * no control icons.
	  */
	 private int renderRight(View convertView,RoadStationSiteMDL stationRightMDL,int index){
			int btnCount=0;
			 
		 Button btn_service_right=(Button)convertView.findViewById(R.id.btn_service_right);
			btn_service_right.setTag(stationRightMDL);
			btn_service_right.setOnClickListener(clickListener);
			if(stationRightMDL.getServicePoiIds().size()<=0)
				btn_service_right.setVisibility(View.GONE);
			else
			{
				btn_service_right.setVisibility(View.VISIBLE);
				btnCount++;
			}
			
			Button btn_event_right=(Button)convertView.findViewById(R.id.btn_event_right);
			Button btn_com_right=(Button)convertView.findViewById(R.id.btn_com_right);
			btn_event_right.setTag(stationRightMDL);
			btn_com_right.setTag(stationRightMDL);
			if(stationRightMDL.getEventIds().size()<=0)
				{
				btn_event_right.setVisibility(View.GONE);
				btn_com_right.setVisibility(View.GONE);
				}

			else
			{
				// Both event buttons are hidden first, so an entry whose type matches neither kind
				// leaves them hidden.
				btn_event_right.setVisibility(View.GONE);
				btn_com_right.setVisibility(View.GONE);
				for(String eventid:stationRightMDL.getEventIds())
				{
					try{
					 String typeString=eventid.split("\\/")[1];
					 EventTypeEnum eventTypeEnum=EventTypeEnum.getEventTypeEnum(typeString);
					 String eventid1=eventid.split("\\/")[0];
					 // Shares this.index with renderLeft; because renderLeft runs first for a row,
					 // a left match takes precedence within that row.
					 if (myeventid!=null&&myeventid.equalsIgnoreCase(eventid1.trim().toLowerCase())&&this.index<0) {
						this.index=index;
					}
					 if (eventTypeEnum ==EventTypeEnum.重大事件 ) {
						 btn_event_right.setVisibility(View.VISIBLE);
						 btn_event_right.setOnClickListener(clickListener);
						 btnCount++;
					}else if (eventTypeEnum ==EventTypeEnum.计划施工 ) {
					btn_com_right.setVisibility(View.VISIBLE);
					btn_com_right.setOnClickListener(clickListener);
						 btnCount++;
					}
					}catch(Exception e){
						
					}
					
				}
		 
				
			}
			
			Button btn_vms_right=(Button)convertView.findViewById(R.id.btn_vms_right);
			btn_vms_right.setTag(stationRightMDL);
			btn_vms_right.setOnClickListener(clickListener);
			if(stationRightMDL.getVMSIds().size()<=0)
				btn_vms_right.setVisibility(View.GONE);
			else
			{
				btn_vms_right.setVisibility(View.VISIBLE);
				btnCount++;
			}
			
			Button btn_camera_right=(Button)convertView.findViewById(R.id.btn_camera_right);
			btn_camera_right.setTag(stationRightMDL);
			btn_camera_right.setOnClickListener(clickListener);
			if(stationRightMDL.getSideCCTVIds().size()<=0)
				btn_camera_right.setVisibility(View.GONE);
			else
			{
				btn_camera_right.setVisibility(View.VISIBLE);
				btnCount++;
			}
			
		 return btnCount;
	 }
	 
	 /**
	  * With no '/' present indexOf returns -1, so substring(0) keeps the whole trimmed string.
	  */
	 private String checkControl(String control){
		 String str=control.substring(control.indexOf("/")+1).trim();
		 return str;
		 
	 }
	 
	    /**
	     * Builds one row for left station i and the right station paired with it, swallowing any
	     * failure and returning whatever was built so far.
	     */
	    private View genenalView(int i){
	    	View convertView=null;
	    	try {
		    RoadStationSiteMDL stationLeftMDL = roadLeftStation.get(i);
			RoadStationSiteMDL stationRightMDL;
			
				 roadRightStation.size();
			        
			        int rightIndex =0;
			        // The right list is read in reverse, one place short of its end. With 5 right
			        // stations, row 0 gets position 3 and row 3 gets 0, and rows 4 and beyond fall
			        // back to 0.
			        if (i<roadRightStation.size()-1) {
			        	
			        	rightIndex=roadRightStation.size()-i-2;
							}
				stationRightMDL = roadRightStation.get(rightIndex);
			
			convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_item_simplesite_1, null);
			
			RoadPoiDAL poiDal=new RoadPoiDAL(getActivity());
			// The local POI record supplies the kilometre mark; without it only the station name
			// is shown.
			RoadPoiMDL roadPoiMDL=poiDal.Select(stationLeftMDL.getPoiId());
			LinearLayout mainLayout=(LinearLayout)convertView.findViewById(R.id.mainLayout);
			ImageView imgInvLeft=(ImageView)convertView.findViewById(R.id.imgInvLeft);
			ImageView imgInvRight=(ImageView)convertView.findViewById(R.id.imgInvRight);
			ImageView imgInvMiles=(ImageView)convertView.findViewById(R.id.imgInvMiles);
			LinearLayout llroadLeft=(LinearLayout)convertView.findViewById(R.id.llroadLeft);
			LinearLayout llroadRight=(LinearLayout)convertView.findViewById(R.id.llroadRight);
			LinearLayout llMiles=(LinearLayout)convertView.findViewById(R.id.llMiles);
			
			
			if (roadPoiMDL!=null) {
				((TextView) convertView.findViewById(R.id.tvStationName)).setText(stationLeftMDL.getStationName());
				((TextView) convertView.findViewById(R.id.tvStationCode)).setText("(K"+CommonMethod.Convert2Miles(roadPoiMDL.getMiles())+")");
				
			}else {
				((TextView) convertView.findViewById(R.id.tvStationName)).setText(stationLeftMDL.getStationName());
			}
			
			LinearLayout rlTitlePanel=(LinearLayout)convertView.findViewById(R.id.rlTitlePanel);
			TextView tvMiles=(TextView)convertView.findViewById(R.id.tvMiles);	
			TextView tvDistance=(TextView)convertView.findViewById(R.id.tvDistance);
			try {
				RoadPoiDAL poiDal1=new RoadPoiDAL(getActivity());
	            // Distance to the next left station is the absolute difference of the two mile
	            // values, rounded to one decimal: 12.34 and 15.0 give 2.7. On the last row
	            // get(i+1) throws, so llMiles keeps its layout visibility and the text is left
	            // unset.
	            RoadPoiMDL roadPoiMDL1=poiDal1.Select(roadLeftStation.get(i+1).getPoiId());	
	            llMiles.setVisibility(View.VISIBLE);
	            if (roadPoiMDL1.getMiles()>roadPoiMDL.getMiles()) {
	            	distance=NumberUtil.round((roadPoiMDL1.getMiles()-roadPoiMDL.getMiles()), 1);
				}else {
					distance=NumberUtil.round((roadPoiMDL.getMiles()-roadPoiMDL1.getMiles()), 1);
				}
	            
	            tvDistance.setText(distance+"\nkm");
			} catch (Exception e) {
			}
			rlTitlePanel.setTag(stationLeftMDL);
			rlTitlePanel.setOnClickListener(clickListener);
			int leftBtn=renderLeft(convertView,stationLeftMDL,i);
			int righBtn=renderRight(convertView, stationRightMDL, i);
			// One background per bucket: at most 1, exactly 2, and 3 or more, with 3 and above
			// sharing a drawable.
			int maxBtn=Math.max(leftBtn, righBtn);
			if(maxBtn<=1){
				llroadRight.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_btn_zoom_out_normal_night);
				llroadLeft.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_btn_zoom_out_normal_night);
			}else if (maxBtn<=2) {
				llroadRight.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_demogps_pause);
				llroadLeft.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_demogps_pause);
			}else if (maxBtn<=3) {
				llroadRight.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_demogps_pause_night);
				llroadLeft.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_demogps_pause_night);
			}
			else{
				llroadRight.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_demogps_pause_night);
				llroadLeft.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_demogps_pause_night);
			}
				

			
			
			int poiid=stationLeftMDL.getPoiId();
		
			RoadPoiDAL dal=new RoadPoiDAL(getActivity());
			ConnPoi=dal.Select(poiid);
			// Its point type is compared with the code of PoiTypeEnum.互通立交; a missing POI record
			// throws here and the row is returned as built so far.
			if (PoiTypeEnum.互通立交.getCode().equals(ConnPoi.getPointType())) {
				rlTitlePanel.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_fullview_prj_right_selector);
				imgInvLeft.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_fullview_prj_right_selector);
				imgInvRight.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_fullview_prj_right_selector);
				imgInvMiles.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_fullview_prj_right_selector);
				// The remark of such a POI is read as the id of another road, whose new code is
				// shown in tvMiles.
				String roadoldid=ConnPoi.getRemark();
				tvMiles.setVisibility(View.VISIBLE);
				
	            String roadnames="";
	            RoadOldDAL oldDAL=new RoadOldDAL(getActivity());
	            RoadOldMDL road=oldDAL.Select(ObjectHelper.Convert2Int(roadoldid));
	            roadnames=roadnames+road.getNewCode();
	              tvMiles.setText(roadnames);
			
				
				
				// This flag is what clickListener reads later to decide whether a title click
				// opens the other road or the station details.
				stationLeftMDL.setConnRoad(true);
					
					// On the last row llMiles becomes INVISIBLE, keeping its space; elsewhere rows
					// with at most one button switch to the 2-button background.
					if (i==roadLeftStation.size()-1) {
						llMiles.setVisibility(View.INVISIBLE);
										}else {
											if(maxBtn<=1){
												llroadRight.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_demogps_pause);
												llroadLeft.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_demogps_pause);
											}
											
										}
				}else {
					rlTitlePanel.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_demogps_play_night);
					imgInvLeft.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_demogps_play_night);
					imgInvRight.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_demogps_play_night);
					imgInvMiles.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_demogps_play_night);
				
					tvMiles.setVisibility(View.GONE);
					stationLeftMDL.setConnRoad(false);
					
					// A last row whose POI is not of that type hides its whole main layout.
					if (i==roadLeftStation.size()-1) {
						mainLayout.setVisibility(View.GONE);
										}
				}
				// Tag and listener are set again after the flag change; both point at the same
				// station object set earlier.
				rlTitlePanel.setTag(stationLeftMDL);
				rlTitlePanel.setOnClickListener(clickListener);
	    	}catch (Exception e) {
	    		// a partly built row is still returned
			}
			return convertView;
		}
	    
	    /**
		 * 显示CCTV监控列表
		 */
		private void showCCTVs(RoadStationSiteMDL stationMDL,boolean isLeft) {
			
			
					// The field, not the parameter, is what GetCCTVPoiTask iterates, so it must be
					// assigned before the task starts.
					cctvPois=stationMDL.getSideCCTVIds();
					String userid = "";
					// Without a login the user id passed to the web service stays empty.
					if (CommonMethod.getCurrApplication(getActivity()).isLogin()) {
						userid = CommonMethod.getCurrApplication(getActivity()).getUserLoginer().getUserid();
					}
					if (cctvPois!=null&&cctvPois.size()>0) {
						// The first or last id is passed to the task, but doInBackground reads
						// only params[1] and fetches every id in cctvPois.
						if (isLeft) {
							new GetCCTVPoiTask().execute(cctvPois.get(0),userid);
						}else {
							new GetCCTVPoiTask().execute(cctvPois.get(cctvPois.size()-1),userid);
						}
					}
			
			
		}
		
		@Override
		public void onDestroyView() {
			super.onDestroyView();
			// dialog is null until a camera button has been clicked, since only GetCCTVPoiTask
			// creates it.
			if (dialog != null) {
				dialog.clear();
			}
			
		}
	    
	/**
	 * Dispatches on view id; every handled widget has its station as tag, set during row building.
	 */
	View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId()==R.id.rlTitlePanel) {
				RoadStationSiteMDL stationMDL = (RoadStationSiteMDL)v.getTag();
				// A station flagged as a road link opens the linked road's detail screen with the
				// POI remark as its road id, and the current activity is finished.
				if (stationMDL.isConnRoad()) {
					int poiid=stationMDL.getPoiId();
					
					RoadPoiDAL dal=new RoadPoiDAL(getActivity());
					ConnPoi=dal.Select(poiid);
					if(ConnPoi != null){
						String roadoldid=ConnPoi.getRemark();
						Bundle bundle=new Bundle();
						bundle.putString("roadoldid", roadoldid);
						
						ActivityUtil.openActivity(getActivity(), AllRoadDetailTabActivity.class, bundle);
						
						getActivity().finish();
						
					}
				}else {
					// Other stations open the station detail screen with the left station's POI
					// id.
					Bundle bundle=new Bundle();
					bundle.putString("poiid", stationMDL.getPoiId()+"");
					ActivityUtil.openActivity(getActivity(), StationDetailActivity.class,bundle);
				}
				
				
			}else if (v.getId()==R.id.btn_service_left||v.getId()==R.id.btn_service_right) {
				RoadStationSiteMDL stationMDL = (RoadStationSiteMDL)v.getTag();
				try {
					Bundle bundle=new Bundle();
					// Only the first service POI is opened; an empty list throws and the click
					// does nothing.
					bundle.putString("poiid", stationMDL.getServicePoiIds().get(0)+"");
					ActivityUtil.openActivity(getActivity(), ServiceDetailActivity.class,bundle);
				} catch (Exception e) {
				}
				
			}else if (v.getId()==R.id.btn_event_left||v.getId()==R.id.btn_event_right) {
				RoadStationSiteMDL stationMDL = (RoadStationSiteMDL)v.getTag();
				FragmentManager fm=getFragmentManager();
				ShowEventDetailDialog f=ShowEventDetailDialog.newInstance();
				// Event and construction buttons open the same dialog, told apart only by the type
				// code passed in.
				f.loadData(stationMDL,EventTypeEnum.重大事件.getCode());
				f.show(fm, "dialogfragment");
				
			}else if (v.getId()==R.id.btn_com_left||v.getId()==R.id.btn_com_right) {
				RoadStationSiteMDL stationMDL = (RoadStationSiteMDL)v.getTag();
				FragmentManager fm=getFragmentManager();
				ShowEventDetailDialog f=ShowEventDetailDialog.newInstance();
				f.loadData(stationMDL,EventTypeEnum.计划施工.getCode());
				f.show(fm, "dialogfragment");
			}
			else if (v.getId()==R.id.btn_vms_left||v.getId()==R.id.btn_vms_right) {
				RoadStationSiteMDL stationMDL = (RoadStationSiteMDL)v.getTag();
				FragmentManager fm=getFragmentManager();
				ShowVMSDetailDialog f=ShowVMSDetailDialog.newInstance();
				
				f.loadData(stationMDL);
				f.show(fm, "dialogfragment");
			}else if (v.getId()==R.id.btn_camera_left) {
				RoadStationSiteMDL stationMDL = (RoadStationSiteMDL)v.getTag();
				showCCTVs( stationMDL,true);
			}
			else if (v.getId()==R.id.btn_camera_right) {
				RoadStationSiteMDL stationMDL = (RoadStationSiteMDL)v.getTag();
				showCCTVs( stationMDL,false);
			}
			else if (v.getId()==R.id.imgLeftControl1||v.getId()==R.id.imgLeftControl2||v.getId()==R.id.imgRightControl1||v.getId()==R.id.imgRightControl2) {
				RoadStationSiteMDL stationMDL = (RoadStationSiteMDL)v.getTag();
				FragmentManager fm=getFragmentManager();
				ShowControlDetailDialog f=ShowControlDetailDialog.newInstance();
				f.loadData(stationMDL,EventTypeEnum.管制事件.getCode());
				f.show(fm, "dialogfragment");
			}
		}
	};
	
	/**
	 * Fetches picture data for each camera of the clicked station and hands the list to the shared
	 * dialog.
	 */
	private class GetCCTVPoiTask extends AsyncTask<String, Integer, List<CCTV>>{

		List<CCTV> cctvs;
		
		public GetCCTVPoiTask(){
			// The dialog is created when the task is constructed, on the UI thread, and shown in
			// onPreExecute before any network call.
			dialog = DialogHelper.showCCTVsDialog(getActivity());
			cctvs = new ArrayList<CCTV>();
		}
		
		@Override
		protected List<CCTV> doInBackground(String... params) {
			String userid=params[1];
			// One web service call per camera id; responses whose status check fails are left out
			// of the result.
			for (String cctvid : cctvPois) {
				JSONObject json=new CctvWS().GetCCTVPictureURL(cctvid,userid);
				if(JsonUtil.GetJsonStatu(json)){
					CCTV cctv = new CCTV();
					try {
						
					// Only the first element of the response's data array is read.
					JSONObject data=(JSONObject) (json.getJSONArray("data")).opt(0);
					cctv.setImageurl3(JsonUtil.GetString(data, "picturefile3"));
					cctv.setImageurl2(JsonUtil.GetString(data, "picturefile2"));
					cctv.setImageurl(JsonUtil.GetString(data, "picturefile"));
					cctv.setPoiId(JsonUtil.GetString(data, "cctvid"));
					// The camera counts as a favourite unless isfavorite is "0" in any case.
					if (JsonUtil.GetString(data, "isfavorite").equalsIgnoreCase("0")) {
						cctv.setIsfav(false);
					}
					else {
						cctv.setIsfav(true);
					}
					cctv.setModified(JsonUtil.GetString(data, "picturetime"));
					cctv.setPoiName(JsonUtil.GetString(data, "name"));
					cctvs.add(cctv);
					
					} catch (JSONException e) {
						e.printStackTrace();
						
					}
					
				}
				
				
				
			}
			
			// The list comes from the constructor and is never replaced, so the result is never
			// null, though it can be empty.
			return cctvs;
			
		}

		@Override
		protected void onPostExecute(List<CCTV> result) {
			super.onPostExecute(result);
			// Because the result is never null, setData always runs, with an empty list when no
			// camera succeeded.
			if(result == null){
				dialog.dismiss();
				
			}else{
				dialog.setData(result);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

	}
	
	
	/**
	 * Fetches both direction lists and the broadcast count for one road id, then renders on the UI
	 * thread.
	 */
	class loadDataTask extends AsyncTask<Integer, Object, Object>
	{

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// renderView runs even after a failed fetch, drawing nothing if the station lists were
			// never set.
			setEndLoading();
			renderView();

		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setLoading();
		}

		@Override
		protected Object doInBackground(Integer... params) {
			try{
				// Direction "1" fills the left list and direction "2" the right; three calls run
				// one after another on the background thread.
				JSONObject jsonLeft=new LineWS().getStationByLines(params[0],"1");
				JSONObject jsonRight=new LineWS().getStationByLines(params[0],"2");
				JSONObject jsonreport=new NoticeWS().getBroadcastNumByLine(params[0]+"");
				roadLeftStation=(List<RoadStationSiteMDL>)JsonTransfer.fromJson(jsonLeft, new TypeToken<List<RoadStationSiteMDL>>(){}.getType());
				roadRightStation=(List<RoadStationSiteMDL>)JsonTransfer.fromJson(jsonRight, new TypeToken<List<RoadStationSiteMDL>>(){}.getType());
				
				// A failure here leaves the station lists already assigned, because all exceptions
				// are swallowed together.
				JSONObject data=(JSONObject) (jsonreport.getJSONArray("data")).opt(0);
				ReportCount=JsonUtil.GetString(data, "roaduserevents");
			}
			catch(Exception e)
			{
				
			}
			// The result is always null; onPostExecute works from the fields instead.
			return null;
		}
	}

}
