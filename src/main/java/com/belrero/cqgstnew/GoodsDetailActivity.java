/*
 * Shows one product's detail screen. On creation, and again on resume after a guest logs in, it
 * sends the product id, the user's token and the device coordinates to TradeWS.detail in a
 * background task. When the response status is "1", the "result" object is passed, in a fixed
 * order, to the favourite, photo, price, service-point, provider and recommendation fill-in
 * methods. The goods map and prices list built from that result are shared state that the buy
 * button and the price popup read later. The favourite tasks flip the canfav flag, which decides
 * whether the title-bar button adds or removes the favourite on its next tap.
 */
package com.belrero.cqgstnew;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrero.adapter.BasePageAdapter;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.common.CommonMethod;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.util.HTTPUtil;
import com.belrero.cqgst.webservice.TradeWS;
import com.belrero.util.JsonUtil;
import com.belrero.util.ObjectHelper;
import com.belrero.widget.image.BelreroImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsDetailActivity extends BaseActivity{
	ViewPager pager;
	BasePageAdapter adapter;
	LinearLayout  llPointContent,llContent,llServiceDes,llBuyNote,llIntrodu,llProvider,llName,llPoints,
						llRecomsContent,llRecoms,llImgPoint;
	TextView  tvExtname,tvName,tvUserSelect,tvPricetd,tvDiscount,tvPhone,tvLoc,tvService,
	             tvServiceDes,tvServiceDesDetail,tvTXTnotes,tvTXTintro;
	RelativeLayout rlPhotos,rlPrice;
	Button btnBuy;
	ImageView imgLoading,imgArr;
	View viewExtname;
	String title="";
	String id="",favid="";
	/**
	 * One map per price tier, with keys ulevel, ulevelname and price. setPrice fills it and the
	 * level popup reads it.
	 */
	List<HashMap<String, String>> prices=new ArrayList<HashMap<String, String>>();
	List<HashMap<String, String>> points=new ArrayList<HashMap<String, String>>();
	List<HashMap<String, String>> recoms=new ArrayList<HashMap<String, String>>();
	/**
	 * Flat string map of the current product, rebuilt by setPrice and passed whole to
	 * OrderCreateActivity as a Serializable extra.
	 */
	HashMap<String, String> goods=new HashMap<String, String>();
	UserMDL user=null;
	JSONObject priceJson=null;
	PopupWindow pop=null;
	/**
	 * True means the right button adds a favourite and false means it deletes one. It is set from
	 * the response's "canfav" value and flipped by the two favourite tasks on success.
	 */
	boolean canfav=true;
	/**
	 * One dot per photo, in the same order as the pages in imgsList, so a pager page index is also
	 * a dot index.
	 */
	List<ImageView> splots;
	List<View> imgsList;
	String logitude="",latitude="";
	/**
	 * Token sent with the last detail request. An empty value means that request went out without
	 * a login, and onResume uses this to decide whether to reload.
	 */
	String token="";
	Dialog picDialog=null;
	/**
	 * Encoded large-photo URLs in pager order, handed to the full-screen picture dialog.
	 */
	String[] urls=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_trade_detail);
		pager=(ViewPager)findViewById(R.id.pager);
		tvUserSelect=(TextView)findViewById(R.id.tvUserSelect);
		tvPricetd=(TextView)findViewById(R.id.tvPricetd);
		tvDiscount=(TextView)findViewById(R.id.tvDiscount);
		tvName=(TextView)findViewById(R.id.tvName);
		tvExtname=(TextView)findViewById(R.id.tvExtname);
		llPoints=(LinearLayout)findViewById(R.id.llPoints);
		llPointContent=(LinearLayout)findViewById(R.id.llPointContent);
		llRecoms=(LinearLayout)findViewById(R.id.llRecoms);
		llContent=(LinearLayout)findViewById(R.id.llContent);
		llServiceDes=(LinearLayout)findViewById(R.id.llServiceDes);
		llRecomsContent=(LinearLayout)findViewById(R.id.llRecomsContent);
		rlPrice=(RelativeLayout)findViewById(R.id.rlPrice);
		tvTXTnotes=(TextView)findViewById(R.id.tvTXTnotes);
		tvTXTintro=(TextView)findViewById(R.id.tvTXTintro);
		tvPhone=(TextView)findViewById(R.id.tvPhone);
		tvLoc=(TextView)findViewById(R.id.tvLoc);
		tvService=(TextView)findViewById(R.id.tvService);
		tvServiceDes=(TextView)findViewById(R.id.tvServiceDes);
		tvServiceDesDetail=(TextView)findViewById(R.id.tvServiceDesDetail);
		llBuyNote=(LinearLayout)findViewById(R.id.llBuyNote);
		llIntrodu=(LinearLayout)findViewById(R.id.llIntrodu);
		llProvider=(LinearLayout)findViewById(R.id.llProvider);
		llName=(LinearLayout)findViewById(R.id.llName);
		imgArr=(ImageView)findViewById(R.id.imgArr);
		btnBuy=(Button)findViewById(R.id.btnBuy);
		imgLoading=(ImageView)findViewById(R.id.imgLoading);
		rlPhotos=(RelativeLayout)findViewById(R.id.rlPhotos);
		llImgPoint=(LinearLayout)findViewById(R.id.llImgPoint);
		viewExtname=(View)findViewById(R.id.viewExtname);
		splots=new ArrayList<ImageView>();
		imgsList=new ArrayList<View>();
		// The adapter holds this same imgsList instance, so setAdvertPic edits the list in place
		// and then only calls notifyDataSetChanged.
		adapter=new BasePageAdapter(this, imgsList);
		pager.setAdapter(adapter);
		// The user is read before loadData so the first request can already carry the token.
		if(getCurrApplication().isLogin()){
			user=getCurrApplication().getUserLoginer();
		}
		Bundle bundle=this.getIntent().getExtras();
		// Without extras, id stays empty and no request is sent from here.
		if(bundle!=null){
			id=bundle.getString("id");
			loadData(id);
		}
		// Forces these sections to draw with a software layer instead of hardware acceleration.
		llPoints.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		llRecoms.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		llBuyNote.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		llIntrodu.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		llProvider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		llName.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		getRightButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// canfav picks add or delete. Adding needs a login and otherwise opens the login
				// screen instead.
				if(canfav){//收藏
					if(!getCurrApplication().isLogin()){
						openActivity(NewLoginActivity.class);
					}else{
						new favTask().execute(user.getToken(),id);
					}
				}else{//取消收藏
					new favDeleteTask().execute(user.getToken(),id);
				}
					
			}
		});
		//购买
		btnBuy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Buying needs a login and an "onsale" value equal to "true" in any case;
				// otherwise the buy button shows a toast or opens the login screen.
				if(getCurrApplication().isLogin()){
					if(goods.get("onsale").equalsIgnoreCase("true")){
						if(goods!=null&&goods.size()>0){
							Bundle bundle=new Bundle();
							bundle.putSerializable("goods", goods);
							openActivity(OrderCreateActivity.class, bundle);
						}
					}else{
						showShortToast("该商品尚未出售");
					}
				}else{
					openActivity(NewLoginActivity.class);
				}
			}
		});
		tvUserSelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup opens only when setPrice parsed at least one price tier.
				if(prices.size()>0){
					showPopPrice(prices);
				}
			}
		});
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Keeps the highlighted dot in step with the page now shown.
				setSelectSplot(arg0);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		rlPhotos.setOnClickListener(clickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The user is re-read on each resume, because a login may have happened in
		// NewLoginActivity opened from this screen.
		if(getCurrApplication().isLogin()){
			user=getCurrApplication().getUserLoginer();
		}
		// Reloads only when the last request carried no token and a user now exists. Example: a
		// guest opens the page (token ""), taps buy, logs in and returns; the token is empty and
		// user is set, so the detail is fetched again with the token. loadData then stores the
		// token, so later resumes skip the reload.
		if(ObjectHelper.isEmpty(token)&&user!=null){
			loadData(id);
		}
	}
	private void loadData(String id){
		logitude="";
		latitude="";
		// Coordinates are sent only when both are above zero; otherwise both go as empty strings.
		if(getCurrApplication().getLatitude()>0&&getCurrApplication().getLongitude()>0){
			logitude=getCurrApplication().getLongitude()+"";
			latitude=getCurrApplication().getLatitude()+"";
		}
		// With no user, token keeps whatever value it already had.
		if(user!=null)
			token=user.getToken();
		// The argument order (token, id, longitude, latitude) must match the indexes that
		// doInBackground reads.
		new loadDataTask().execute(token,id,logitude,latitude);
	}
	/**
	 * 属性控制
	 */
	private void setFavButton(JSONObject json){
		// Only "true" or "false" (any case) change the button. Any other value, including empty,
		// leaves canfav and the button text unchanged.
		String favStr=JsonUtil.GetString(json, "canfav");
		if(favStr.equalsIgnoreCase("true")){
			canfav=true;
			setRightText("收藏");
			getRightButton().setBackgroundResource(0);
		}else if(favStr.equalsIgnoreCase("false")){
			canfav=false;
			setRightText("取消收藏");
			getRightButton().setBackgroundResource(0);
		}
	}
	//初始化广告图控制点
	private void setSelectSplot(int current){
		// Both bitmaps are decoded again on every call. The current dot gets the second image and
		// every other dot the first. For example, with three photos and current=1, dots 0 and 2
		// show ic_main_index_1 and dot 1 shows ic_main_index_2.
		Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_main_index_1);
		Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_main_index_2);
		for (int i = 0; i < splots.size(); i++) {
			if (i != current) {
				splots.get(i).setImageBitmap(bitmap1);
			} else {
				splots.get(i).setImageBitmap(bitmap2);
			}
		}
	}
	//图片
	private void setAdvertPic(JSONObject json){
		try {
			// Clearing pages, dots and the dot container together keeps them the same length after
			// a reload.
			imgsList.clear();
			splots.clear();
			llImgPoint.removeAllViews();
			// A missing "photos" array throws here, and the empty catch skips everything after it.
			JSONArray arr=json.getJSONArray("photos");
			urls=new String[arr.length()];
			for (int i = 0; i < arr.length(); i++) {
				JSONObject object=arr.optJSONObject(i);
				// The URL is encoded once and that same string is used for both the page image and
				// the dialog list.
				String url=HTTPUtil.getUrlEncode(JsonUtil.GetString(object, "large"));
				View view=LayoutInflater.from(this).inflate(R.layout.view_main_viewpager_item, null);
				BelreroImageView uvPic=(BelreroImageView)view.findViewById(R.id.uvPic);
				uvPic.setScaleEnable(false);
				uvPic.setScaleEnabled(false);
				uvPic.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
				uvPic.setImageUrl(url);
				imgsList.add(view);
				urls[i]=url;
				ImageView splot = new ImageView(this);
				// Starting image for each dot. setSelectSplot(0) replaces it once the loop ends.
				Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.base_ic_pager_index_f1);
				splot.setImageBitmap(bitmap1);
				splots.add(splot);
				llImgPoint.addView(splot,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// Every page image shares clickListener, which recognises it by the uvPic id.
				uvPic.setOnClickListener(clickListener);
			}
			setSelectSplot(0);
			// The adapter is notified only after all pages have been added.
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}
	//开始初始化详情
	
	private void setPrice(JSONObject json){
		priceJson=json;
		// goods is cleared and rebuilt so keys from an earlier load don't survive. Each value is
		// the string that JsonUtil.GetString returns.
		goods.clear();
		goods.put("id", JsonUtil.GetString(json, "id"));
		goods.put("name", JsonUtil.GetString(json, "name"));
		goods.put("extname", JsonUtil.GetString(json, "extname"));
		goods.put("rating", JsonUtil.GetString(json, "rating"));
		goods.put("quantity", JsonUtil.GetString(json, "quantity"));
		goods.put("pricestd", JsonUtil.GetString(json, "pricestd"));
		goods.put("onsale", JsonUtil.GetString(json, "onsale"));
		goods.put("countsale", JsonUtil.GetString(json, "countsale"));
		goods.put("txtintro", JsonUtil.GetString(json, "txtintro"));
		goods.put("txtnotes", JsonUtil.GetString(json, "txtnotes"));
		goods.put("unit", JsonUtil.GetString(json, "unit"));
		goods.put("limitbuycount", JsonUtil.GetString(json, "limitbuycount"));
		// An empty pricestd hides the whole price row. A value of "0" shows the free text and
		// hides the level selector.
		if (TextUtils.isEmpty(JsonUtil.GetString(json, "pricestd"))){
			rlPrice.setVisibility(View.GONE);
		}
		else if("0".equalsIgnoreCase(JsonUtil.GetString(json, "pricestd"))){
			tvUserSelect.setVisibility(View.GONE);
			tvDiscount.setText("免费");
		}   
		// INVISIBLE rather than GONE keeps the button's space in the layout.
		if("true".equalsIgnoreCase(JsonUtil.GetString(json, "onsale"))){
			btnBuy.setVisibility(View.VISIBLE);
		}else{
			btnBuy.setVisibility(View.INVISIBLE);
		}
		
		tvName.setText(JsonUtil.GetString(json, "name"));
		setTitle(JsonUtil.GetString(json, "name"));
		String extname=JsonUtil.GetString(json, "extname");
		// An empty summary hides both the summary text and its divider, so the placeholder text
		// and grey colour set just before are not seen.
		if(ObjectHelper.isEmpty(extname)){
			tvExtname.setText("暂无商品摘要");
			tvExtname.setTextColor(0xff929292);
			tvExtname.setVisibility(View.GONE);
			viewExtname.setVisibility(View.GONE);
		}else{
			tvExtname.setText(extname);
		}
		try {
			// When no tier list is present, the standard price with its unit is shown, the level
			// selector is hidden and the standard price is the price ordered at.
			String prices=JsonUtil.GetString(json, "prices");
			if(TextUtils.isEmpty(prices)){
				goods.put("myprice", JsonUtil.GetString(json, "pricestd"));
				if("0".equalsIgnoreCase(JsonUtil.GetString(json, "pricestd"))){
					tvUserSelect.setVisibility(View.GONE);
					tvDiscount.setText("免费");
				}else{
					tvDiscount.setText(JsonUtil.GetString(json, "pricestd")+"元/"+JsonUtil.GetString(json, "unit"));
					tvUserSelect.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
		}
		// With at least one tier, myprice is the tier's price (or the standard one). A missing
		// array ends this block at the first throwing call, and an empty one uses the standard price.
		try{
			// prices is emptied before the array is read, so if "prices" is missing the list stays
			// empty and the popup will not open.
			prices.clear();
			JSONArray arr=json.getJSONArray("prices");
			// Index of the tier whose ulevel equals the user's level; with several matches the
			// last one wins. It stays 0 when there is no user or no match.
			int i=0;
			for (int j = 0; j < arr.length(); j++) {
				JSONObject object=arr.optJSONObject(j);
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("ulevel", JsonUtil.GetString(object, "ulevel"));
				map.put("ulevelname", JsonUtil.GetString(object, "ulevelname"));
				map.put("price", JsonUtil.GetString(object, "price"));
				if(user!=null){
					String level=JsonUtil.GetString(object, "ulevel");
					if(!ObjectHelper.isEmpty(level)&&level.equals(user.getLevel())){
						i=j;
					}
				}
				prices.add(map);
			}
			// price for the logged-in user's level, or the first one
			String discount=prices.isEmpty()?"":prices.get(i).get("price");
			// Example: tiers [{ulevel "1", price "90"}, {ulevel "2", price "80"}], user level "2",
			// pricestd "100", unit "次". Then i=1, the discount shows "80元", the struck-through
			// standard text is "100元/次", the selector shows tier 1's ulevelname and myprice
			// becomes "80".
			if(!ObjectHelper.isEmpty(discount)){
				tvDiscount.setText(discount+"元");
				tvPricetd.setText(JsonUtil.GetString(json, "pricestd")+"元/"+JsonUtil.GetString(json, "unit"));
				// setPaintFlags replaces the view's paint flags with the strike-through flag
				// alone.
				tvPricetd.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				tvUserSelect.setText(prices.get(i).get("ulevelname"));
				goods.put("myprice", discount);
			}else{
				tvDiscount.setText(JsonUtil.GetString(json, "pricestd")+"元/"+JsonUtil.GetString(json, "unit"));
				tvUserSelect.setText("普通会员");
				tvPricetd.setText("");
				goods.put("myprice", JsonUtil.GetString(json, "pricestd"));
			}
		}
		catch (Exception ex){}
	}
	
	private void setPoints(JSONObject json){
		// The list and its row views are cleared together, so a row's index in points matches its
		// position on screen.
		points.clear();
		llPointContent.removeAllViews();
		JSONArray arr=null;
		try {
			arr=json.getJSONArray("points");
		} catch (Exception e) {
		}
		// A missing or empty "points" array hides the whole service-point section.
		if(arr!=null&&arr.length()>0){
			for (int i = 0; i < arr.length(); i++) {
				JSONObject object=arr.optJSONObject(i);
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("name", JsonUtil.GetString(object, "name"));//名称
				map.put("mark", JsonUtil.GetString(object, "mark"));//路线
				map.put("phone", JsonUtil.GetString(object, "phone"));//电话
				map.put("address", JsonUtil.GetString(object, "address"));//地址
				map.put("latitude", JsonUtil.GetString(object, "latitude"));//纬度
				map.put("longitude", JsonUtil.GetString(object, "longitude"));//经度
				map.put("distance", JsonUtil.GetString(object, "distance"));
				map.put("description", JsonUtil.GetString(object, "description"));//描述
				map.put("lineid", JsonUtil.GetString(object, "lineid"));//lineid
				map.put("stationid", JsonUtil.GetString(object, "stationid"));//stationid
				map.put("fwqid", JsonUtil.GetString(object, "fwqid"));//fwqid

				points.add(map);
				// num is the last index. getPoints compares the map's position in points against
				// it to hide the divider on the final row.
				View view=getPoints(map,arr.length()-1);
				if(view!=null)llPointContent.addView(view);
			}
		}else{
			llPoints.setVisibility(View.GONE);
		}
	}
	@SuppressWarnings("deprecation")
	private View getPoints(final HashMap<String, String> map,int num){
		View view=null;
		try {
			view=LayoutInflater.from(this).inflate(R.layout.view_item_trade_detail_point, null);
			TextView tvName= (TextView) view.findViewById(R.id.tvAddress);
			TextView tvRoad= (TextView) view.findViewById(R.id.tvService);
			final TextView tvDescript= (TextView) view.findViewById(R.id.tvDescript);
			final TextView tvDescriptDetail= (TextView) view.findViewById(R.id.tvDescriptDetail);
			final ImageView imgArr=(ImageView) view.findViewById(R.id.imgArr);
			Button btnPhone=(Button) view.findViewById(R.id.btnPhone);
			View view1=view.findViewById(R.id.view1);
			LinearLayout llPointDesc=(LinearLayout) view.findViewById(R.id.llPointDesc);
			
			tvName.setText(map.get("name"));
			tvRoad.setText(map.get("mark"));
			// The short and detail views get the same text. Clicks switch between them and swap
			// the arrow image.
			if(!ObjectHelper.isEmpty(map.get("description"))){
				tvDescript.setText(map.get("description"));
				tvDescriptDetail.setText(map.get("description"));
			}else{
				llPointDesc.setVisibility(View.GONE);
			}
			if(points.indexOf(map)==num){
				view1.setVisibility(View.GONE);
			}
			tvName.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					// The map travels as a Serializable extra, latitude and longitude strings
					// included, to ShowMapActivity.
					bundle.putSerializable("object",  map);
					openActivity(ShowMapActivity.class, bundle);
				}
			});
			tvRoad.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The route screen opens only when the point has a lineid; otherwise a toast
					// is shown.
					if(!TextUtils.isEmpty(map.get("lineid"))){
						Bundle bundle =new Bundle();
						bundle.putString("roadoldid",  map.get("lineid"));
						openActivity(AllRoadDetailTabActivity.class, bundle);
					}else{
						showShortToast("暂无数据");
					}
				}
			});
			tvDescript.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tvDescript.setVisibility(View.GONE);
					tvDescriptDetail.setVisibility(View.VISIBLE);
					imgArr.setBackgroundResource(R.drawable.icon_arr_down_1);
				}
			});
			tvDescriptDetail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tvDescript.setVisibility(View.VISIBLE);
					tvDescriptDetail.setVisibility(View.GONE);
					imgArr.setBackgroundResource(R.drawable.img_arr_left);
				}
			});
			btnPhone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CommonMethod.CallPhone(GoodsDetailActivity.this, map.get("phone"));
				}
			});
		} catch (Exception e) {
		}
		return view;
	}
	@SuppressWarnings("deprecation")
	private void setProvider(JSONObject json){
		// The notes section and the intro section are each hidden on their own when their text is
		// empty.
		String txtnotes=JsonUtil.GetString(json, "txtnotes");
		if(ObjectHelper.isEmpty(txtnotes)){
			llBuyNote.setVisibility(View.GONE);
		}else{
			tvTXTnotes.setText(txtnotes);
		}
		String txtintro=JsonUtil.GetString(json, "txtintro");
		if(ObjectHelper.isEmpty(txtintro)){
			llIntrodu.setVisibility(View.GONE);
		}else{
			tvTXTintro.setText(txtintro);
		}
		final JSONObject object=JsonUtil.GetJsonObject(json, "provider");
		// When there is no provider object, the whole provider section is hidden. The listeners
		// below are attached either way and read from the captured object.
		if(object!=null&&!ObjectHelper.isEmpty(object.toString())){
			tvPhone.setText(JsonUtil.GetString(object, "phone"));
			tvLoc.setText(JsonUtil.GetString(object, "name"));
			tvService.setText(JsonUtil.GetString(object, "mark"));
			if(TextUtils.isEmpty(JsonUtil.GetString(object, "description"))){
				llServiceDes.setVisibility(View.GONE);
			}else{
				tvServiceDes.setText(JsonUtil.GetString(object, "description"));
				tvServiceDesDetail.setText(JsonUtil.GetString(object, "description"));
			}
		}else{
			llProvider.setVisibility(View.GONE);
		}
		tvPhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonMethod.CallPhone(GoodsDetailActivity.this, JsonUtil.GetString(object, "phone"));
			}
		});
		tvLoc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Builds a map with the same location keys that service-point rows send to
				// ShowMapActivity.
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("name",  JsonUtil.GetString(object, "name"));
				map.put("address",JsonUtil.GetString(object, "address"));
				map.put("latitude", JsonUtil.GetString(object, "latitude"));
				map.put("longitude", JsonUtil.GetString(object, "longitude"));
				Bundle bundle=new Bundle();
				bundle.putSerializable("object",  map);
				openActivity(ShowMapActivity.class, bundle);
			}
		});
		tvService.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(JsonUtil.GetString(object, "lineid"))){
					Bundle bundle =new Bundle();
					bundle.putString("roadoldid",  JsonUtil.GetString(object, "lineid"));
					openActivity(AllRoadDetailTabActivity.class, bundle);
				}
			}
		});
		// Both description views use the shared clickListener, which tells them apart by view id.
		tvServiceDes.setOnClickListener(clickListener);
		tvServiceDesDetail.setOnClickListener(clickListener);
	}
	private void getRecoms(JSONObject json){
		JSONArray arr=null;
		try {
			 arr=json.getJSONArray("recoms");
		} catch (Exception e) {
		}
		// Unlike setPoints, old rows and recoms are cleared only when the new array is non-empty.
		// If getJSONObject throws, the loop stops and keeps the rows already added.
		if(arr!=null&&arr.length()>0){
			llRecomsContent.removeAllViews();
			recoms.clear();
			try {
				for (int i = 0; i < arr.length(); i++) {
					JSONObject object=arr.getJSONObject(i);
					HashMap<String, String> map=new HashMap<String, String>();
					map.put("id", JsonUtil.GetString(object, "id"));//id
					map.put("name", JsonUtil.GetString(object, "name"));//名字
					map.put("pricestd", JsonUtil.GetString(object, "pricestd"));//原价
					map.put("pricediscount", JsonUtil.GetString(object, "pricediscount"));//会员价
					recoms.add(map);
				
					View view=getRecoms(map, arr.length()-1);
					if(view!=null)llRecomsContent.addView(view);
				}
			} catch (Exception e) {
			}
		}else{
			llRecoms.setVisibility(View.GONE);
		}
	}
	/**
	 * Builds one recommendation row. Tapping it opens a new instance of this activity with that
	 * product's id.
	 */
	private View getRecoms(final HashMap<String, String> map,int num){
		View view=null;
		try {
			view=LayoutInflater.from(this).inflate(R.layout.view_item_trade_detail_recoms, null);
			TextView tvName=(TextView)view.findViewById(R.id.tvName);
			TextView tvDiscount=(TextView)view.findViewById(R.id.tvDiscount);
			TextView tvPrice=(TextView)view.findViewById(R.id.tvPrice);
			View view1=view.findViewById(R.id.view);
			tvName.setText(map.get("name"));
			String discount=map.get("pricediscount");
			// Both branches set the same texts. The standard price is struck through only when a
			// discount price exists.
			if(ObjectHelper.isEmpty(discount)){
				tvDiscount.setText(map.get("pricediscount"));
				tvPrice.setText(map.get("pricestd"));
			}else{
				tvDiscount.setText(map.get("pricediscount"));
				tvPrice.setText(map.get("pricestd"));
				tvPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
			if(recoms.indexOf(map)==num){
				view1.setVisibility(View.GONE);
			}
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View paramView) {
					Bundle bundle=new Bundle();
					bundle.putString("id", map.get("id"));
					openActivity(GoodsDetailActivity.class, bundle);
				}
			});
		} catch (Exception e) {
		}
		return view;
	}
	/**
	 * 弹出价格
	 * @param prices
	 */
	private void showPopPrice(List<HashMap<String, String>> prices){
		// The popup and its rows are built from prices on the first call only. Later calls show
		// that same window again.
		if(pop==null){
			pop=new PopupWindow(this);
			View view=LayoutInflater.from(this).inflate(R.layout.pop_goodsdetail_price, null);
			LinearLayout llContent=(LinearLayout)view.findViewById(R.id.llContent);
			ImageView imgClose=(ImageView)view.findViewById(R.id.imgClose);
			llContent.removeAllViews();
			for (int i = 0; i < prices.size(); i++) {
				HashMap<String, String> map=prices.get(i);
				View view1=getPriceItem(map);
				if(view1!=null)
					llContent.addView(view1);
			}
			imgClose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View paramView) {
					// The close image is the control inside the popup that calls dismiss.
					pop.dismiss();
				}
			});
			pop.setContentView(view);
			pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			pop.setOutsideTouchable(false);
			pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pop.setFocusable(false);
			// Anchored directly below the price row, with no offset.
			pop.showAsDropDown(rlPrice, 0, 0);
		}else {
			pop.showAsDropDown(rlPrice, 0, 0);
		}
	} 
	private View getPriceItem(HashMap<String, String> map){
		View view=null;
		try {
			view=LayoutInflater.from(this).inflate(R.layout.view_item_goodsdetail_userprice, null);
			TextView tvUserName=(TextView)view.findViewById(R.id.tvUserName);
			TextView tvPrice=(TextView)view.findViewById(R.id.tvPrice);
			tvUserName.setText(map.get("ulevelname")+":");
			tvPrice.setText(map.get("price")+"元");
			String ulevel=map.get("ulevel");
			// The row for the user's level is drawn brown and all other rows grey. This comparison
			// ignores case, while setPrice uses equals.
			if(user!=null&&ulevel.equalsIgnoreCase(user.getLevel())){
				tvPrice.setTextColor(getResources().getColor(R.color.brown));
				tvUserName.setTextColor(getResources().getColor(R.color.brown));
			}else{
				tvPrice.setTextColor(getResources().getColor(R.color.gray));
				tvUserName.setTextColor(getResources().getColor(R.color.gray));
			}
		} catch (Exception e) {
		}
		return view;
	}
	/**
	 * doInBackground calls TradeWS on a worker thread. onPreExecute and onPostExecute run on the
	 * UI thread, showing and hiding the loading image around the request.
	 */
	private class loadDataTask extends AsyncTask<String,Integer,JSONObject>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			imgLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			imgLoading.setVisibility(View.GONE);
			// A status of "1" fills every section from "result"; any other status toasts the
			// server's "reason".
			if(JsonUtil.GetString(result, "status").equalsIgnoreCase("1")){
				JSONObject object=JsonUtil.GetJsonObject(result, "result");
				// Each fill-in method reads its own keys from the same result object.
				setFavButton(object);
				setAdvertPic(object);
				setPrice(object);
				setPoints(object);
				setProvider(object);
				getRecoms(object);
			}else{
				showShortToast(JsonUtil.GetString(result, "reason"));
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String token=params[0];
			String id=params[1];
			String longitude=params[2];
			String latitude=params[3];
			JSONObject result=new TradeWS().detail(token, id, longitude, latitude);
			return result;
		}
		
	}
	/**
	 * The right button stays disabled while the add request runs, so repeated taps cannot start
	 * parallel requests. It is re-enabled before the status is checked.
	 */
	private class favTask extends AsyncTask<String,Integer,JSONObject>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			com.belrero.util.DialogHelper.showProgressDialog(GoodsDetailActivity.this, "添加收藏...");
			getRightButton().setEnabled(false);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			getRightButton().setEnabled(true);
			com.belrero.util.DialogHelper.closeProgressDialog();
			if(JsonUtil.GetString(result, "status").equalsIgnoreCase("1")){
				showShortToast("收藏成功");
				setRightText("取消收藏");
				// After a successful add, the next tap on the right button runs favDeleteTask.
				canfav=false;
			}else{
				showShortToast(JsonUtil.GetString(result, "reason"));
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String token=params[0];
			String productid=params[1];
			return new TradeWS().favAdd(token, productid);
		}
		
	}
	/**
	 * Mirror of favTask for removing the favourite. On success canfav becomes true again.
	 */
	private class favDeleteTask extends AsyncTask<String,Integer,JSONObject>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			com.belrero.util.DialogHelper.showProgressDialog(GoodsDetailActivity.this, "取消收藏...");
			getRightButton().setEnabled(false);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			getRightButton().setEnabled(true);
			com.belrero.util.DialogHelper.closeProgressDialog();
			if(JsonUtil.GetString(result, "status").equalsIgnoreCase("1")){
				showShortToast("取消收藏成功");
				setRightText("收藏");
				canfav=true;
			}else{
				showShortToast(JsonUtil.GetString(result, "reason"));
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String token=params[0];
			String productid=params[1];
			return new TradeWS().favDelete(token, productid);
		}
		
	}
	/**
	 * Dispatches on view id: the two description views toggle the provider description and arrow,
	 * and the photo area and each page image open the picture dialog. Nothing opens while urls is
	 * null or empty.
	 */
	private View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.tvServiceDes){
				tvServiceDes.setVisibility(View.GONE);
				tvServiceDesDetail.setVisibility(View.VISIBLE);
				imgArr.setBackgroundResource(R.drawable.icon_arr_down_1);
			}else if(v.getId()==R.id.tvServiceDesDetail){
				tvServiceDes.setVisibility(View.VISIBLE);
				tvServiceDesDetail.setVisibility(View.GONE);
				imgArr.setBackgroundResource(R.drawable.img_arr_left);
			}else if(v.getId()==R.id.rlPhotos){
				if(urls!=null&&urls.length>0){
					// A new dialog is built from urls on each tap and stored in picDialog.
					picDialog=DialogHelper.showPics(GoodsDetailActivity.this, urls);
					picDialog.show();
				}
			}else if(v.getId()==R.id.uvPic){
				if(urls!=null&&urls.length>0){
					picDialog=DialogHelper.showPics(GoodsDetailActivity.this, urls);
					picDialog.show();
				}
			}
		}
	};

	
}
