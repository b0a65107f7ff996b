/*
 * A chat-style screen where a typed or spoken question is shown as a bubble in llmain, a
 * placeholder answer follows, and one second later an AskMeWS request runs on a background
 * AsyncTask. A successful reply carries data.cmd and data.remark, and handleCommand routes them:
 * road ids go to the local RoadOldDAL and then to traffic event requests, POI ids go to
 * RoadPoiDAL, a city code goes to a weather request, and a keyword opens another screen. Every
 * bubble-adding method appends to llmain inside svmain and posts a 500 ms fullScroll so the newest
 * bubble ends up visible. Shared state is limited to msg, msg1, blnIsEditInput and the last
 * location handed to afterLocation.
 */
package com.belrero.cqgstnew;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.OnHierarchyChangeListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.amap.api.location.AMapLocation;
import com.google.gson.reflect.TypeToken;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialogListener;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.common.EventTypeEnum;
import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.common.PoiTypeEnum;
import com.belrero.cqgst.model.EventMDL;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.model.RoadPoiMDL;
import com.belrero.cqgst.sqlservice.RoadOldDAL;
import com.belrero.cqgst.sqlservice.RoadPoiDAL;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.util.FileHelper;
import com.belrero.cqgst.webservice.AskMeWS;
import com.belrero.cqgst.webservice.EventWS;
import com.belrero.cqgst.webservice.WeatherWS;
import com.belrero.cqgst.widget.CallPhoneDialog;
import com.belrero.util.DensityHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.util.SystemUtil;
import com.belrero.widget.image.BitmapDisplayConfig;
import com.belrero.widget.image.BelreroImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AskMeActivity extends BaseActivity {
	private Button btnAbout, btnSend, btnCallXunfei,btnKeybord;
	private EditText etInput;
	private LinearLayout llmain, llInput;
	private ScrollView svmain;
	/**
	 * True means the text input row is hidden and the voice and hotline buttons are showing. It
	 * starts false, so the first keyboard-button tap hides the row.
	 */
	private boolean blnIsEditInput=false;//是否编辑输入
	/**
	 * Holds the most recent fix delivered to afterLocation after openLocation(true) in init.
	 */
	private AMapLocation mLocation=null;
	
	/**
	 * Command codes compared case-insensitively against data.cmd in handleCommand; the remark's
	 * meaning depends on which one matches.
	 */
	public static String CMD_Road="1";
	public static String CMD_Poi="2";
	public static String CMD_Weather="3";
	public static String CMD_Other="4";


	/**
	 * Last typed question, overwritten on every send; the delayed request uses a final copy
	 * instead.
	 */
	private String msg;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		setBaseContentLayout(R.layout.activity_askme);
		setTitle("问我路况");
		llmain = (LinearLayout) findViewById(R.id.llmain);
		llInput = (LinearLayout) findViewById(R.id.llInput);
		btnAbout = (Button) findViewById(R.id.btnAbout);
		btnCallXunfei = (Button) findViewById(R.id.btnCallXunfei);
		btnKeybord = (Button) findViewById(R.id.btnKeybord);
		btnSend=(Button) findViewById(R.id.btnSend);
		etInput = (EditText) findViewById(R.id.etInput);
		svmain = (ScrollView) findViewById(R.id.svmain);

		// Created once and reused each time btnAbout is tapped.
		dialog=new CallPhoneDialog(AskMeActivity.this);
		btnAbout.setOnClickListener(clickListener);
		btnCallXunfei.setOnClickListener(clickListener);
		btnKeybord.setOnClickListener(clickListener);
		btnSend.setOnClickListener(clickListener);
		roads=new ArrayList<RoadOldMDL>();
		services=new ArrayList<RoadPoiMDL>();
		// The measured heights read here come from the last layout pass, taken before the new
		// child has been laid out, so this jump can fall short; the delayed fullScroll posted by
		// each add method finishes the scroll.
		llmain.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
			
			@Override
			public void onChildViewRemoved(View parent, View child) {
				
			}
			
			@Override
			public void onChildViewAdded(View parent, View child) {
				svmain.scrollTo(0, parent.getMeasuredHeight()+child.getMeasuredHeight());				
			}
		});
		etInput.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the IME send action is handled; returning false leaves the action
				// unconsumed, so the editor's default handling still applies.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					msg = v.getText().toString();
					if (!msg.equals("")) {
						SystemUtil.closeSoftKeyboard(AskMeActivity.this,
								etInput);
						v.setText("");
						addAsk(msg);
						// Mode 0 keeps the layout's default text color; the real answer bubble is
						// appended later by the async task.
						addAnswer("正在为您搜索\"" + msg + "\"",0);
						// The runnable uses the text captured at posting time, so each send
						// queries its own question.
						final String question = msg;
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								intelligentTraffic(question);
							}
						}, 1000);
					}
				}

				return false;
			}
		});
		// Location updates come back through afterLocation below.
		openLocation(true);
		addAnswer("您好！很高兴为您服务。您可以用普通话问我路况、服务区、景点等信息",0);
	}
	
	/**
	 * Whitespace-only input is dropped, but a non-blank question is sent untrimmed. Each call
	 * starts a new askTask, so questions asked in quick succession can be answered in any order.
	 */
	private void intelligentTraffic(String question){
		
		if(!TextUtils.isEmpty(question.trim())){
			new askTask().execute(question);
		}
	}
	/**
	 * Expects a reply shaped like {"data":{"cmd":"…","remark":"…"}}. For cmd "1" the remark is
	 * road ids, for "2" POI ids, for "3" a city code and for "4" a keyword. An unmatched cmd adds
	 * nothing, leaving the placeholder as the last bubble.
	 */
	private void handleCommand(JSONObject  json){
		
		JSONObject obj=JsonUtil.GetJsonObject(json, "data");
		String cmd=JsonUtil.GetString(obj, "cmd");
		String remark=JsonUtil.GetString(obj, "remark");
		if(cmd.equalsIgnoreCase(CMD_Road)){
			addMoreRoads(remark);
		} 
		else if(cmd.equalsIgnoreCase(CMD_Poi)){
			addMoreServices(remark);
		}
		else if(cmd.equalsIgnoreCase(CMD_Weather)){
			// An empty city code skips the weather request and adds no answer.
			if(!TextUtils.isEmpty(remark)){
				new loadWeatherTask().execute(remark);
			}
		}
		else if(cmd.equalsIgnoreCase(CMD_Other)){
			handleOthers(remark);
		}
	}
	/**
	 * Each recognized keyword appends a light-blue bubble whose tap reopens the target, and also
	 * opens the target right away. An unknown keyword adds nothing.
	 */
	private void handleOthers(String keyword){
		if(keyword.equalsIgnoreCase("illegal")){
			addAnswer("违法查询",new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					openActivity(IllegalSearchActivity.class);
				}
				
			});
			openActivity(IllegalSearchActivity.class);
		}
		else if(keyword.equalsIgnoreCase("ｅｔｃ")||keyword.equalsIgnoreCase("etc")){
			addAnswer("ETC",new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					openActivity(ETCTabActivity.class);
				}
				
			});
			openActivity(ETCTabActivity.class);
		}
		else if(keyword.equalsIgnoreCase("price")){
			addAnswer("路径路费",new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					openActivity(RouteSearchActivity.class);
				}
				
			});
			openActivity(RouteSearchActivity.class);
		}
		else if(keyword.equalsIgnoreCase("drive")){
			addAnswer("行车模式",new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					openActivity(MyNaviActivity.class);
				}
				
			});
			openActivity(MyNaviActivity.class);
		}
		else if(keyword.equalsIgnoreCase("food")){
			addAnswer("特产",new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					Bundle b=new Bundle();
					// "food" and "scene" open the same list screen and differ only in the type
					// extra (Type_Special versus Type_Site).
					b.putString("type",GoodListActivity.Type_Special);
					openActivity(GoodListActivity.class,b);
				}
				
			});
			Bundle b=new Bundle();
			b.putString("type",GoodListActivity.Type_Special);
			openActivity(GoodListActivity.class,b);
		}
		else if(keyword.equalsIgnoreCase("scene")){
			addAnswer("旅游景点",new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					Bundle b=new Bundle();
					b.putString("type",GoodListActivity.Type_Site);
					openActivity(GoodListActivity.class,b);
				}
				
			});
			Bundle b=new Bundle();
			b.putString("type",GoodListActivity.Type_Site);
			openActivity(GoodListActivity.class,b);
		}
		else if(keyword.equalsIgnoreCase("save")){
			addAnswer("救援",new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					// Sets the shared Main_Index to 1 and closes this screen instead of opening a
					// new one.
					GlobalData.Main_Index=1;
					finish();
				}
				
			});
			GlobalData.Main_Index=1;
			finish();
		}
		else if(keyword.equalsIgnoreCase("shop")){
			addAnswer("商城",new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					openActivity(TradeTabActivity.class);
				}
				
			});
			openActivity(TradeTabActivity.class);
		}
		else if(keyword.equalsIgnoreCase("traffic")){
			addAnswer("路况",new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					Bundle b=new Bundle();
					// "traffic" and "simplemap" open the same tab screen with index 2 and 4
					// respectively.
					b.putInt("index", 2);
					openActivity(RoadTabActivity.class,b);
				}
				
			});
			Bundle b=new Bundle();
			b.putInt("index", 2);
			openActivity(RoadTabActivity.class,b);
		}
		else if(keyword.equalsIgnoreCase("simplemap")){
			addAnswer("简图",new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					Bundle b=new Bundle();
					b.putInt("index", 4);
					openActivity(RoadTabActivity.class,b);
				}
				
			});
			Bundle b=new Bundle();
			b.putInt("index", 4);
			openActivity(RoadTabActivity.class,b);
		}
	}
	/**
	 * Runs AskMeWS.askQuestion off the main thread and handles the reply on it. A null result is
	 * reported as a connection error. A reply whose status check fails has its "data" field shown
	 * as plain text.
	 */
	private class askTask extends AsyncTask<String, Integer, JSONObject>{

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if(result==null){
				addAnswer("网络连接出错",0);
			}
			else{
				if(JsonUtil.GetJsonStatu(result)){
					handleCommand(result);
				}
				else{
					addAnswer(JsonUtil.GetString(result, "data"),0);
				}
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			AskMeWS s=new AskMeWS();
			return s.askQuestion(params[0]);
		}
		
	}
	/**
	 * Removes ideographic full stops before the emptiness check, which the editor-action path does
	 * not do. For example, input consisting only of "。" becomes "" and nothing is sent.
	 */
	private void sendMes(){
		msg = etInput.getText().toString().replace("。","");
		if (!msg.equals("")) {
			SystemUtil.closeSoftKeyboard(AskMeActivity.this,
					etInput);
			etInput.setText("");
			addAsk(msg);
			addAnswer("正在为您搜索\"" + msg + "\"", 0);
			final String question = msg;
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					intelligentTraffic(question);
				}
			}, 1000);
		}
	}
	
	/**
	 * Shared by all four buttons and dispatched by view id.
	 */
	OnClickListener clickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btnKeybord:
				toggleInput();
				break;
			case R.id.btnSend:
				sendMes();
				break;
			case R.id.btnCallXunfei:
				DialogHelper.showXunFeiDialog(AskMeActivity.this, recoListener);
				break;
			case R.id.btnAbout:
				// The prompt is HTML-formatted for display, while the number to dial is passed
				// separately as a plain string.
				dialog.showCallPhone(Html.fromHtml("<font size='10'>是否拨打</font><font size='30'>12122</font></br><font size='10'>客服热线</font>"), "12122");
				break;
			}
		}
	};
	
	/**
	 * Switches between two states. In text mode the input row and keyboard are shown and the voice
	 * and hotline buttons are hidden. In voice mode it is the reverse, and the keyboard is closed.
	 * The flag is flipped on each call.
	 */
	private void toggleInput() {
		if (blnIsEditInput) {
			llInput.setVisibility(View.VISIBLE);
			SystemUtil.openSoftKeyboard(AskMeActivity.this, etInput);
			btnCallXunfei.setVisibility(View.GONE);
			btnKeybord.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_askme_hoice_f1));
			btnAbout.setVisibility(View.GONE);
			blnIsEditInput = false;
		} else {
			blnIsEditInput = true;
			llInput.setVisibility(View.GONE);
			btnKeybord.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_keybord_selector));
			 SystemUtil.closeSoftKeyboard(this, etInput);
			btnCallXunfei.setVisibility(View.VISIBLE);
			btnAbout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Acts only on the final batch and uses only its first result. A trailing "。" is removed, so
	 * recognized text such as "abc。" is asked as "abc".
	 */
	RecognizerDialogListener recoListener=new RecognizerDialogListener() {
		
		@Override
		public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
			// The size check comes before get(0) so an empty final batch is ignored. The second
			// emptiness check below covers text that consisted only of full stops.
			if(isLast&&results.size()>0&&!results.get(0).text.equalsIgnoreCase("")){
				msg1 = results.get(0).text.replace("。","");
				if(!TextUtils.isEmpty(msg1)){
					addAsk(msg1);
					addAnswer("正在为您搜索\"" + msg1 + "\"", 0);
					final String question = msg1;
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							intelligentTraffic(question);
						}
					}, 1000);
				}
			}
		}
		
		@Override
		public void onEnd(SpeechError arg0) {
			
		}
		
	};
	/**
	 * Last recognized question, written by recoListener.
	 */
	String msg1;
	@Override
	protected void afterLocation(AMapLocation location) {
		mLocation=location;
		super.afterLocation(location);
	}
	
	/**
	 * Mode 1 colors the text light blue; any other value keeps the default. Returns the text view
	 * so a caller can change the bubble after it is added.
	 */
	private TextView addAnswer(String msg,int mode){
		View v = LayoutInflater.from(AskMeActivity.this).inflate(
				R.layout.view_askme_answer, null);
		TextView tvAnswerContent = (TextView) v
				.findViewById(R.id.tvAnswerContent);
		tvAnswerContent.setText(msg);
		if(mode==1){
			tvAnswerContent.setTextColor(getResources().getColor(R.color.lightblue));
		}
		llmain.addView(v);
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				svmain.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}, 500);
		return tvAnswerContent;
	}
	List<RoadOldMDL> roads;
	List<RoadPoiMDL> services;
	/**
	 * Always light blue. The listener is attached to the whole inflated bubble rather than only
	 * its text, and a null listener gives a plain, non-clickable bubble.
	 */
	private TextView addAnswer(String msg,View.OnClickListener clickListener){
		View v = LayoutInflater.from(AskMeActivity.this).inflate(
				R.layout.view_askme_answer, null);
		TextView tvAnswerContent = (TextView) v
				.findViewById(R.id.tvAnswerContent);
		tvAnswerContent.setText(msg);
		tvAnswerContent.setTextColor(getResources().getColor(R.color.lightblue));
		if(clickListener!=null){
			v.setOnClickListener(clickListener);
		}
		llmain.addView(v);
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				svmain.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}, 500);
		return tvAnswerContent;
	}

	CallPhoneDialog dialog;
	/**
	 * The id string is passed unchanged to RoadOldDAL.Select. No match gives a not-found bubble.
	 * Exactly one road loads its events immediately. Several roads produce a pick list in which
	 * tapping a row loads that road's events.
	 */
	private void addMoreRoads(String roadids) {
		RoadOldDAL dal = new RoadOldDAL(AskMeActivity.this);
		List<RoadOldMDL> roads = dal.Select(roadids);
		if (roads == null || roads.size() == 0) {
			addAnswer("无法搜索到相关信息",0);
			return;
		}
		if (roads.size() == 1) {
			// Appending to a StringBuilder turns the road id into the string parameter that
			// loadEventTask expects.
			new loadEventTask().execute(new StringBuilder().append(
					roads.get(0).getRoadOldId()).toString());
		} else {
			View v = LayoutInflater.from(AskMeActivity.this).inflate(
					R.layout.view_askme_answer, null);
			TextView tvAnswerContent = (TextView) v
					.findViewById(R.id.tvAnswerContent);
			tvAnswerContent.setVisibility(View.GONE);
			LinearLayout llMulti = (LinearLayout) v.findViewById(R.id.llMulti);
			llMulti.setVisibility(View.VISIBLE);
			for (int i = 0; i < roads.size(); i++) {
				final RoadOldMDL roadOldMDL = roads.get(i);
				View view = LayoutInflater.from(AskMeActivity.this).inflate(
						R.layout.view_item_askme_answer, null);
				TextView tvName = (TextView) view.findViewById(R.id.tvName);
				ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
				View Lineview = (View) view.findViewById(R.id.view);
				tvName.setText(roadOldMDL.getShortName());
				// The icon file name is the road's new code in lower case, for example "G50"
				// becomes "g50".
				String filename = roadOldMDL.getNewCode().toLowerCase();
				Bitmap bitmap = FileHelper
						.GetBitmapByFileName(this, filename);
				imgIcon.setImageBitmap(bitmap);
				// The last row hides its divider so the list does not end with a line.
				if (i == roads.size() - 1) {
					Lineview.setVisibility(View.GONE);
				}
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						new loadEventTask().execute(new StringBuilder().append(
								roadOldMDL.getRoadOldId()).toString());
					}
				});
				llMulti.addView(view);
			}
			llmain.addView(v);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					svmain.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}, 500);
		}
	}

	/**
	 * Unlike roads, the list is built even for a single match. A single match is also opened at
	 * once, and a "see more" row is appended after the items.
	 */
	private void addMoreServices(String poiids){
		RoadPoiDAL dal=new RoadPoiDAL(AskMeActivity.this);
		List<RoadPoiMDL> services=dal.SelectByIds(poiids);
		if(services==null||services.size()==0){
			addAnswer("无法搜索到相关信息",0);
			return;
		}
		else{
			View v = LayoutInflater.from(AskMeActivity.this).inflate(
					R.layout.view_askme_answer, null);
			TextView tvAnswerContent = (TextView) v
					.findViewById(R.id.tvAnswerContent);
			tvAnswerContent.setVisibility(View.GONE);
			LinearLayout llMulti = (LinearLayout) v.findViewById(R.id.llMulti);
			llMulti.setVisibility(View.VISIBLE);
			for(int i=0;i<services.size();i++){
				final RoadPoiMDL roadPoiMDL = services.get(i);
				View view = LayoutInflater.from(AskMeActivity.this).inflate(
						R.layout.view_item_askme_answer, null);
				TextView tvName = (TextView) view.findViewById(R.id.tvName);
				ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
				View Lineview = (View) view.findViewById(R.id.view);
				tvName.setText(roadPoiMDL.getName());
				// Every row uses the same service icon whatever its point type.
				imgIcon.setBackgroundResource(R.drawable.ic_listservice_1);
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// A toll-station point type opens the station detail screen; any other
						// type opens the service detail screen. Both receive the POI id as a
						// string extra "poiid".
						if(roadPoiMDL.getPointType().equalsIgnoreCase(PoiTypeEnum.收费站.getCode())){
							Bundle b = new Bundle();
							b.putString("poiid", String.valueOf(roadPoiMDL
									.getPoiId()));
							openActivity(StationDetailActivity.class,b);
						}
						else{
							Bundle b = new Bundle();
							b.putString("poiid", String.valueOf(roadPoiMDL
									.getPoiId()));
							openActivity(ServiceDetailActivity.class,b);
						}
					}
				});
				llMulti.addView(view);
			}
			// The single-match shortcut runs before the bubble is attached, so the list is still
			// added to the conversation behind the opened screen.
			if(services.size()==1){
				if(services.get(0).getPointType().equalsIgnoreCase(PoiTypeEnum.收费站.getCode())){
					Bundle b = new Bundle();
					b.putString("poiid", String.valueOf(services.get(0).getPoiId()));
					openActivity(StationDetailActivity.class,b);
				}
				else{
					Bundle b = new Bundle();
					b.putString("poiid", String.valueOf(services.get(0).getPoiId()));
					openActivity(ServiceDetailActivity.class,b);
				}
			}
			// Built in code rather than inflated. It takes full width, is centered, and uses
			// setTextSize(float), which is in sp.
			TextView tvTips = new TextView(AskMeActivity.this);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			tvTips.setLayoutParams(params);
			tvTips.setGravity(Gravity.CENTER);
			tvTips.setTextColor(getResources().getColor(R.color.darkgray));
			tvTips.setTextSize(20);
			tvTips.setText("点击查看更多");
			tvTips.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Bundle b = new Bundle();
					b.putInt("index", 4);
					openActivity(HighwayServeTabAcitity.class, b);
				}
			});
			llMulti.addView(tvTips);
			llmain.addView(v);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					svmain.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}, 500);
		}
	}

	
	/**
	 * Takes the remark as a city code, calls WeatherWS.getRoadWeather in the background, and on
	 * the main thread shows either a weather card, the server's "data" message, or a
	 * connection-failure bubble for a null result.
	 */
	private class loadWeatherTask extends AsyncTask<String, Integer, JSONObject> {
		
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			if (result == null) {
				addAnswer("网络连接失败",0);
			} else {
				if (JsonUtil.GetJsonStatu(result)) {
					addWeather(result);
				} else {
					addAnswer(JsonUtil.GetString(result, "data"),0);
				}
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String citycode = params[0];
			WeatherWS ws = new WeatherWS();
			JSONObject result = ws.getRoadWeather(citycode);
			return result;
		}
	}
	
	/**
	 * Fills a weather card from data.city, data.w1, data.t1 and the icon URL data.p1. Because the
	 * views are attached only at the end of the try block, an exception while filling the card
	 * leaves no bubble at all.
	 */
	private void addWeather(JSONObject result){
		View v = LayoutInflater.from(AskMeActivity.this).inflate(
				R.layout.view_askme_answer, null);
		TextView tvAnswerContent = (TextView) v
				.findViewById(R.id.tvAnswerContent);
		tvAnswerContent.setVisibility(View.GONE);
		LinearLayout llMulti = (LinearLayout) v.findViewById(R.id.llMulti);
		llMulti.setVisibility(View.VISIBLE);
		View view = LayoutInflater.from(AskMeActivity.this).inflate(
				R.layout.view_item_cityweather, null);
		// Clears the item layout's own background so the card blends into the answer bubble.
		view.setBackgroundColor(Color.TRANSPARENT);
		TextView tvCityName = (TextView) view
				.findViewById(R.id.tvCityName);
		TextView tvTempter = (TextView) view
				.findViewById(R.id.tvTempter);
		TextView tvWeather = (TextView) view
				.findViewById(R.id.tvWeather);
		BelreroImageView icon = (BelreroImageView) view
				.findViewById(R.id.icon);
		final RelativeLayout rlMore = (RelativeLayout) view
				.findViewById(R.id.rlMore);
		rlMore.setVisibility(View.VISIBLE);
		rlMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(RoadWeatherActivity.class);
			}
		});
		try {
			JSONObject data = JsonUtil.GetJsonObject(result, "data");
			tvCityName.setText(JsonUtil.GetString(data, "city"));
			tvWeather.setText(JsonUtil.GetString(data, "w1"));
			tvTempter.setText(JsonUtil.GetString(data, "t1"));
			String citycode=JsonUtil.GetString(data, "citycode");
			String icon_url = JsonUtil.GetString(data, "p1");
			// The icon is loaded only when a URL is present, sized to 30 dp square.
			if (!TextUtils.isEmpty(icon_url)) {
				BitmapDisplayConfig config = new BitmapDisplayConfig();
				config.setBitmapHeight(DensityHelper.dip2px(this, 30));
				config.setBitmapWidth(DensityHelper.dip2px(this, 30));
				icon.setConfig(config);
				icon.setScaleEnable(false);
				icon.setScaleEnabled(false);
				icon.setImageUrlMemoryCache(icon_url);
			}
			llMulti.addView(view);
			llmain.addView(v);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					svmain.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}, 500);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Makes two sequential requests for the same road id, one for major events and one for planned
	 * construction, both with a "0" argument. The results are concatenated with major events
	 * first. A request whose status check fails simply contributes nothing, and an empty total
	 * produces the all-clear bubble.
	 */
	private class loadEventTask extends AsyncTask<String, Integer, List<EventMDL>> {
		
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			
		}

		@Override
		protected void onPostExecute(List<EventMDL> result) {
			super.onPostExecute(result);

			if (result != null&&result.size()>0) {
				addMoreEvents(result);
			} else {
				addAnswer("目前重庆高速路况畅通，祝您一路无阻!",0);
			}

		}

		@Override
		protected List<EventMDL> doInBackground(String... params) {
			List<EventMDL> allInfos = new ArrayList<EventMDL>();
			JSONObject result = new EventWS()
					.GetTrafficEventsByByLines(params[0],
							EventTypeEnum.重大事件.getCode(), "0");
			if(JsonUtil.GetJsonStatu(result)){
				// TypeToken captures List<EventMDL> with its element type, which a plain class
				// literal cannot express because of erasure.
				Type type = new TypeToken<List<EventMDL>>() {
				}.getType();
				List<EventMDL> events = (List<EventMDL>) JsonTransfer.fromJson(result, type);
				if (events != null)
					allInfos.addAll(events);
			}
			
			result = new EventWS().GetTrafficEventsByByLines(params[0],
					EventTypeEnum.计划施工.getCode(), "0");
			if(JsonUtil.GetJsonStatu(result)){
			Type type = new TypeToken<List<EventMDL>>() {
			}.getType();
			List<EventMDL> cons = (List<EventMDL>) JsonTransfer.fromJson(result, type);
			if (cons != null)
				allInfos.addAll(cons);
			}
			return allInfos;
		}
	}

	/**
	 * Lists each event's remark, then adds a "see more" row. onPostExecute calls this only with at
	 * least one event, so get(0) has an element, and every event comes from one road-id query.
	 */
	private void addMoreEvents(final List<EventMDL> allInfos) {
		View v = LayoutInflater.from(AskMeActivity.this).inflate(
				R.layout.view_askme_answer, null);
		TextView tvAnswerContent = (TextView) v
				.findViewById(R.id.tvAnswerContent);
		tvAnswerContent.setVisibility(View.GONE);
		LinearLayout llMulti = (LinearLayout) v.findViewById(R.id.llMulti);
		llMulti.setVisibility(View.VISIBLE);
		for (int i = 0; i < allInfos.size(); i++) {
			final EventMDL event = allInfos.get(i);
			View view = LayoutInflater.from(AskMeActivity.this).inflate(
					R.layout.view_item_askme_answer_1, null);
			TextView tvName = (TextView) view.findViewById(R.id.tvName);
			tvName.setText(event.getRemark());
			llMulti.addView(view);
		}
		TextView tvTips = new TextView(AskMeActivity.this);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		tvTips.setLayoutParams(params);
		tvTips.setTextColor(getResources().getColor(R.color.darkgray));
		tvTips.setTextSize(20);
		tvTips.setText("点击查看更多");
		tvTips.setGravity(Gravity.CENTER);
		tvTips.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle b = new Bundle();
				b.putString("roadoldid", new StringBuilder().append(
						allInfos.get(0).getRoadOldId()).toString());
				b.putInt("index", 1);
				// Opens the road detail tab screen at index 1 with that road id as the "roadoldid"
				// string extra.
				openActivity(AllRoadDetailTabActivity.class, b);
			}
		});
		llMulti.addView(tvTips);
		llmain.addView(v);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				svmain.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}, 500);
	}
	
	/**
	 * Appends the user's question using its own ask layout, then posts the same 500 ms scroll to
	 * the bottom as the answer bubbles.
	 */
	private void addAsk(String msg) {
		View v = LayoutInflater.from(AskMeActivity.this).inflate(
				R.layout.view_askme_ask, null);
		TextView tvAskContent = (TextView) v.findViewById(R.id.tvAskContent);
		tvAskContent.setText(msg);
		llmain.addView(v);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				svmain.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}, 500);
	}


}
