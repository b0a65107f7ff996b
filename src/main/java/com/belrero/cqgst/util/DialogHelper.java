/*
 * Builds and shows the app's pop-ups: plain alerts and toasts, one shared progress spinner, a
 * speech-recognizer dialog, confirm dialogs, detail dialogs for events, toll stations and service
 * areas, camera dialogs, weather views and image viewers. Most detail dialogs inflate a layout,
 * fill it from a model object plus a road row looked up through RoadOldDAL, and show it in a plain
 * Dialog. Several of them store the dialog in static fields (progress, dialog, cctvDialog,
 * showCCTV, conDialog), so each new call replaces the one held before. Some methods return a View
 * or an unshown dialog, and the caller shows it.
 */
package com.belrero.cqgst.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.core.GeoPoint;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.belrero.adapter.BasePageAdapter;
import com.belrero.cqgst.common.CommonMethod;
import com.belrero.cqgst.common.EventTypeEnum;
import com.belrero.cqgst.common.PoiTypeEnum;
import com.belrero.cqgst.dialog.ShowCCTVsDialog;
import com.belrero.cqgst.model.EventMDL;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.model.RoadPoiMDL;
import com.belrero.cqgst.model.Weather;
import com.belrero.cqgst.sqlservice.RoadOldDAL;
import com.belrero.cqgst.widget.ComfirmDialog;
import com.belrero.cqgstnew.R;
import com.belrero.dialog.CCTVDialog;
import com.belrero.entity.CCTV;
import com.belrero.gst.map.amap.ITollOverlayBtnClick;
import com.belrero.util.DensityHelper;
import com.belrero.widget.image.BelreroImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DialogHelper {

	/**
	 * Replaced on every showConfirmDailog call and holds only the latest confirm dialog.
	 */
	static ComfirmDialog conDialog;

	/**
	 * The single button has an empty listener, so tapping it just closes the alert. Any exception
	 * from building or showing is swallowed, so a failure shows nothing.
	 */
	public static void showDialog(Context context, String mess) {
		try {
			new AlertDialog.Builder(context)   
			   .setTitle("提示")   
			   .setMessage(mess)   
			   .setNegativeButton("确定",   
			      new DialogInterface.OnClickListener() {   
			         public void onClick(DialogInterface dialog, int which) {   
			        	
			         }   
			})   
			.show(); 
		} catch (Exception e) {
		}
	}

	/**
	 * Failures are swallowed as well, so a toast that cannot be shown is skipped silently.
	 */
	public static void showTost(Context context, String mess) {
		try {
			Toast.makeText(context, mess, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
		}
	}

	/**
	 * Shared by showProgressDialog and closeProgressDialog. It is non-null only between a show and
	 * the next close.
	 */
	private static ProgressDialog progress;

	public static void showProgressDialog(Context c, String msg) {
		try {
			// A new spinner is made only when none is showing. A second call while one is visible
			// keeps the old message.
			if (progress == null || !progress.isShowing()) {
				progress = new ProgressDialog(c);
				progress.setMessage(msg);
				progress.setIndeterminate(true);
				// Cancelable, so the user can dismiss it with Back. After that isShowing is false,
				// and the next call creates a fresh spinner.
				progress.setCancelable(true);
				progress.show();
			}
		} catch (Exception e) {
		}
	}
	public static void showXunFeiDialog(Context context,RecognizerDialogListener listener){
		RecognizerDialog isrDialog = new RecognizerDialog(context,
				"appid=" + "YOUR_APP_ID");
		isrDialog.setEngine("sms", null, null);
		isrDialog.setListener(listener);
		isrDialog.show();
	}
	/**
	 * Does nothing unless a spinner is visible. Clearing the field afterwards lets the next
	 * showProgressDialog build a new one.
	 */
	public static void closeProgressDialog() {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
			progress = null;
		}
	}

	/**
	 * With a null cancel listener the dialog has only the positive button.
	 */
	public static void showComfrimDialog(Context c, String title, String msg,
			DialogInterface.OnClickListener okClickListener,
			DialogInterface.OnClickListener cancleClickListener) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(c).setTitle(title)
				.setMessage(msg).setPositiveButton("确定", okClickListener);

		if (cancleClickListener != null) {
			dialog.setNegativeButton("取消", cancleClickListener);
		}
		dialog.show();
	}

	/**
	 * Shared by the toll, server and picture dialogs. Each of them overwrites it, so the close and
	 * draw handlers act on whichever dialog was stored last.
	 */
	private static Dialog dialog;

	public static void ShowEventDialog(Context mContext, EventMDL eventMDL) {
		boolean isShowBtn = false;
		// This local shadows the static dialog field, so the event dialog is never stored for the
		// other handlers.
		Dialog dialog = null;
		View detail = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_eventdetail, null);
		RoadOldDAL rdal = new RoadOldDAL(mContext);
		// Fills the road name from the road row found by the event's road id.
		RoadOldMDL road = rdal.Select(eventMDL.getRoadOldId());

		((TextView) detail.findViewById(R.id.tvRoadName)).setText(road
				.getShortName());
		((TextView) detail.findViewById(R.id.tvContent)).setText(eventMDL
				.getRemark());
		((TextView) detail.findViewById(R.id.tvStation)).setText(eventMDL
				.getStartNodeName() + "~" + eventMDL.getEndNodeName());
		((TextView) detail.findViewById(R.id.tvStocks)).setText(eventMDL
				.getStartStake() + "~" + eventMDL.getEndStake());

		((TextView) detail.findViewById(R.id.tvDate)).setText(ObjectHelper
				.Convert2String(eventMDL.getOccTime(), "yyyy-MM-dd HH:mm:ss"));

		// Only two event types get an icon. Any other type keeps the layout's default image.
		if (eventMDL.getEventtype().equals(EventTypeEnum.计划施工.getCode())) {
			((ImageView) detail.findViewById(R.id.icon))
					.setBackgroundResource(R.drawable.ic_constr);
		} else if (eventMDL.getEventtype().equals(EventTypeEnum.重大事件.getCode())) {
			((ImageView) detail.findViewById(R.id.icon))
					.setBackgroundResource(R.drawable.ic_event);
		}

		// isShowBtn is set to false above and never changed, so this branch always runs and dialog
		// is non-null by the next line.
		if (!isShowBtn) {
			dialog = new Dialog(mContext,
					com.baidu.navisdk.R.style.NSDK_NaviExpandableListStyle);
			dialog.setCanceledOnTouchOutside(true);
		}
		dialog.setContentView(detail);
		dialog.show();
	}

	public static void showTollDialog(Context mContext,
			final RoadPoiMDL eventMDL, boolean isShowBtn,
			final ITollOverlayBtnClick click) {
		View detail = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_servicedetail, null);
		RoadOldDAL rdal = new RoadOldDAL(mContext);
		RoadOldMDL road = rdal.Select(eventMDL.getRoadOldId());

		((TextView) detail.findViewById(R.id.tvName)).setText(eventMDL
				.getName());
		((TextView) detail.findViewById(R.id.tvRoadName)).setText(road
				.getShortName());
		((TextView) detail.findViewById(R.id.tvAddress)).setText(eventMDL
				.getAddress());

		((TextView) detail.findViewById(R.id.tvCKCDS)).setText(eventMDL
				.getExportlanes() + "");
		((TextView) detail.findViewById(R.id.tvRKCDS)).setText(eventMDL
				.getEntralanes() + "");
		((TextView) detail.findViewById(R.id.tvCKETCCDS)).setText(eventMDL
				.getExportetclanes() + "");
		((TextView) detail.findViewById(R.id.tvRKETCCDS)).setText(eventMDL
				.getEntraetclanes() + "");

		((TextView) detail.findViewById(R.id.tvStakes)).setText("K"
				+ eventMDL.getMiles());
		// The draw button is visible only when isShowBtn is true. Its listener is attached either
		// way.
		Button btnDraw = ((Button) detail.findViewById(R.id.btnDraw));
		if (isShowBtn)
			btnDraw.setVisibility(View.VISIBLE);
		else
			btnDraw.setVisibility(View.GONE);
		btnDraw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// coor_x is parsed as latitude and coor_y as longitude. A non-numeric string
				// throws NumberFormatException inside the click handler.
				double lat = Double.parseDouble(eventMDL.getCoor_x());
				double lon = Double.parseDouble(eventMDL.getCoor_y());
				// Each degree value is scaled by 1E6 and truncated, e.g. 106.55 becomes 106550000,
				// and longitude is passed first.
				GeoPoint point = new GeoPoint((int) (lon * 1E6),
						(int) (lat * 1E6));
				click.onBtnClick(point);
				// Dismisses whatever the static field holds when the button is tapped. That is the
				// dialog made below unless another method has replaced it since.
				dialog.dismiss();

			}
		});

		dialog = new Dialog(mContext, com.baidu.navisdk.R.style.NSDK_NaviExpandableListStyle);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(detail);
		dialog.show();
	}

	/**
	 * Same fill as the four-argument overload, except the draw button is always hidden and no
	 * click callback is used.
	 */
	public static void showTollDialog(Context mContext, RoadPoiMDL eventMDL) {
		View detail = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_servicedetail, null);
		RoadOldDAL rdal = new RoadOldDAL(mContext);
		RoadOldMDL road = rdal.Select(eventMDL.getRoadOldId());

		((TextView) detail.findViewById(R.id.tvName)).setText(eventMDL
				.getName());
		((TextView) detail.findViewById(R.id.tvRoadName)).setText(road
				.getShortName());
		((TextView) detail.findViewById(R.id.tvAddress)).setText(eventMDL
				.getAddress());

		((TextView) detail.findViewById(R.id.tvCKCDS)).setText(eventMDL
				.getExportlanes() + "");
		((TextView) detail.findViewById(R.id.tvRKCDS)).setText(eventMDL
				.getEntralanes() + "");
		((TextView) detail.findViewById(R.id.tvCKETCCDS)).setText(eventMDL
				.getExportetclanes() + "");
		((TextView) detail.findViewById(R.id.tvRKETCCDS)).setText(eventMDL
				.getEntraetclanes() + "");

		((TextView) detail.findViewById(R.id.tvStakes)).setText("K"
				+ eventMDL.getMiles());
		((Button) detail.findViewById(R.id.btnDraw)).setVisibility(View.GONE);

		dialog = new Dialog(mContext, com.baidu.navisdk.R.style.NSDK_NaviExpandableListStyle);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(detail);
		dialog.show();
	}

	public static void showServerDialog(Context mContext, RoadPoiMDL eventMDL) {
		View detail = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_tolldetail, null);
		ScrollView svContent = (ScrollView) detail.findViewById(R.id.svContent);
		LinearLayout.LayoutParams lpLayoutParams = (LinearLayout.LayoutParams) svContent
				.getLayoutParams();
		// Width and height both take element [0] of getScreenSize, minus 20, so the scroll area is
		// square. With a value of 1080, both become 1060.
		lpLayoutParams.width = DensityHelper.getScreenSize(mContext)[0] - 20;
		lpLayoutParams.height = DensityHelper.getScreenSize(mContext)[0] - 20;
		RoadOldDAL rdal = new RoadOldDAL(mContext);
		RoadOldMDL road = rdal.Select(eventMDL.getRoadOldId());

		((TextView) detail.findViewById(R.id.tvName)).setText(eventMDL
				.getName());
		((TextView) detail.findViewById(R.id.tvRoadName)).setText(road
				.getShortName());
		((TextView) detail.findViewById(R.id.tvStakes)).setText("K"
				+ eventMDL.getMiles());
		((TextView) detail.findViewById(R.id.tvAddress)).setText(eventMDL
				.getAddress());

		((TextView) detail.findViewById(R.id.tvPark)).setText(eventMDL.getSeq()
				+ "");
		// Stop-and-park service areas and unknown point types share the same icon. Only the
		// gas-only and food-only types get their own.
		if (PoiTypeEnum.停车服务区.getCode().equals(eventMDL.getPointType()))
			((ImageView) detail.findViewById(R.id.icon))
					.setBackgroundResource(R.drawable.ic_listservice_1);
		else if (PoiTypeEnum.只有加油站服务区.getCode()
				.equals(eventMDL.getPointType()))
			((ImageView) detail.findViewById(R.id.icon))
					.setBackgroundResource(R.drawable.ic_listgas);
		else if (PoiTypeEnum.只有吃饭服务区.getCode()
				.equals(eventMDL.getPointType()))
			((ImageView) detail.findViewById(R.id.icon))
					.setBackgroundResource(R.drawable.ic_listeat);
		else
			((ImageView) detail.findViewById(R.id.icon))
					.setBackgroundResource(R.drawable.ic_listservice_1);
		((TextView) detail.findViewById(R.id.tvService1)).setText(eventMDL
				.getRemark());

		dialog = new Dialog(mContext, com.baidu.navisdk.R.style.NSDK_NaviExpandableListStyle);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(detail);
		dialog.show();
	}

	/**
	 * Public so other code can reach the last camera dialog. Each call to showCCTVDialog replaces
	 * it.
	 */
	public static CCTVDialog cctvDialog;

	public static void showCCTVDialog(Context mContext, CCTV tagCctv,
			CCTVDialog.ICCTVDialogInfaterface face) {
		cctvDialog = new CCTVDialog(mContext);
		WindowManager.LayoutParams params = cctvDialog.getWindow()
				.getAttributes();
		// Width is the screen width minus dip2px(10), and height is the screen width plus
		// dip2px(60). For a 1080 screen with dip2px(10)=30, the size is 1050 by 1260.
		params.width = DensityHelper.getScreenWidth(mContext)
				- DensityHelper.dip2px(mContext, 10);
		params.height = DensityHelper.getScreenWidth(mContext)
				+ DensityHelper.dip2px(mContext, 60);
		cctvDialog.getWindow().setAttributes(params);
		cctvDialog.getWindow().setWindowAnimations(
				com.baidu.navisdk.R.style.RGAnimationMenu);
		// The dialog is shown before its data and callback are set.
		cctvDialog.show();
		cctvDialog.setData(tagCctv);
		cctvDialog.setInterface(face);
	}

	public static ShowCCTVsDialog showCCTV;

	/**
	 * Sizes and animates the dialog like showCCTVDialog but does not show it. The caller calls
	 * show() on the returned instance.
	 */
	public static ShowCCTVsDialog showCCTVsDialog(Context mContext) {
		showCCTV = new ShowCCTVsDialog(mContext);
		WindowManager.LayoutParams params = showCCTV.getWindow()
				.getAttributes();
		params.width = DensityHelper.getScreenWidth(mContext)
				- DensityHelper.dip2px(mContext, 10);
		params.height = DensityHelper.getScreenWidth(mContext)
				+ DensityHelper.dip2px(mContext, 60);
		showCCTV.getWindow().setAttributes(params);
		showCCTV.getWindow().setWindowAnimations(
				com.baidu.navisdk.R.style.RGAnimationMenu);
		return showCCTV;
	}

	/**
	 * Returns a filled view rather than a dialog, for the caller to place, e.g. on a map.
	 */
	public static View showWeatherDialog(Context mContext, Weather weather) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.mapview_construction, null);

		ImageView ivGoto = (ImageView) v.findViewById(R.id.ivGoto);
		ImageView ivType = (ImageView) v.findViewById(R.id.ivType);

		TextView tvEventType = (TextView) v.findViewById(R.id.tvEventType);
		TextView tvDistance = (TextView) v.findViewById(R.id.tvDistance);
		ivGoto.setVisibility(View.GONE);
		tvEventType.setText(weather.getCityName());
		tvDistance.setText(weather.getTempalte() + "  " + weather.getDes());

		Drawable drawable;
		String packetName = mContext.getPackageName();
		// Looks up the drawable by the resource name in getWeatherPic. getIdentifier returns 0
		// when no such name exists, and the default weather icon is used then.
		int resId = mContext.getResources().getIdentifier(weather.getWeatherPic(),
				"drawable", packetName);
		if (resId != 0) {
			drawable = mContext.getResources().getDrawable(resId);
		} else {
			drawable = mContext.getResources().getDrawable(R.drawable.ic_weather_defalut);
		}
		ivType.setImageDrawable(drawable);
		v.setVisibility(View.VISIBLE);
		return v;
	}

	/**
	 * Reads the keys "pic", "city", "temper" and "weather". A missing key gives null, which the
	 * concatenation turns into the text "null".
	 */
	public static View showWeatherDialog(Context mContext,
			HashMap<String, String> map) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.mapview_weather, null);
		BelreroImageView imgWeather = (BelreroImageView) v
				.findViewById(R.id.imgWeather);
		TextView tvEventType = (TextView) v.findViewById(R.id.tvEventType);
		TextView tvDistance = (TextView) v.findViewById(R.id.tvDistance);
		imgWeather.setImageUrl(map.get("pic"));
		tvEventType.setText(map.get("city"));
		tvDistance.setText(map.get("temper") + " " + map.get("weather"));
		return v;
	}

	public static void showPicDialog(Context mContext, String url) {
		// The URL is passed through HTTPUtil.getUrlEncode before the image loader receives it.
		url = HTTPUtil.getUrlEncode(url);

		dialog = new Dialog(mContext, com.baidu.navisdk.R.style.NSDK_Text_provinceListName);
		View detail = LayoutInflater.from(mContext).inflate(
				R.layout.view_uroadimageview, null);
		BelreroImageView img = (BelreroImageView) detail.findViewById(R.id.img);
		ImageView imgClose = (ImageView) detail.findViewById(R.id.imgClose);
		CommonMethod.getCurrApplication(mContext).getAppImages(mContext)
				.DisplayImage(url, img.getImageView(), 0); // 显示图片

		dialog.setCanceledOnTouchOutside(true);
		imgClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks the static field at tap time, so it closes the dialog most recently
				// stored there.
				if (dialog != null)
					dialog.dismiss();
			}
		});
		dialog.setContentView(detail);
		dialog.show();
	}

	/**
	 * Builds one non-scalable FIT_XY image page per URL and shows them in a ViewPager. The dialog
	 * is returned unshown, and the caller must call show().
	 */
	public static Dialog showPics(Context mContext, String[] urls) {
		Dialog dialog = null;
		try {
			List<View> views = new ArrayList<View>();
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.view_viewpage, null);
			ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
			// An empty array gives a pager with no pages. A null array throws, and the catch below
			// returns null.
			for (int i = 0; i < urls.length; i++) {
				String url = urls[i];
				BelreroImageView img = new BelreroImageView(mContext);
				img.setScaleEnable(false);
				img.setScaleEnabled(false);
				img.setBaseScaleType(ImageView.ScaleType.FIT_XY);
				img.setImageUrl(url);
				views.add(img);
			}

			BasePageAdapter adapter = new BasePageAdapter(mContext, views);
			pager.setAdapter(adapter);
			dialog = new Dialog(mContext, com.baidu.navisdk.R.style.Text_TotalInfo);
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(true);
			WindowManager.LayoutParams params = dialog.getWindow()
					.getAttributes();
			params.width = DensityHelper.getScreenWidth(mContext);
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			return dialog;
		} catch (Exception e) {
			// On failure this returns whatever dialog held when the exception was thrown, which is
			// null if it happened before the Dialog was created.
			return dialog;
		}
	}

	/**
	 * Sets button labels before showDialog, then keeps the dialog in conDialog and returns it.
	 */
	public static ComfirmDialog showConfirmDailog(Context mContext,
			String content, View.OnClickListener cancelListener,
			View.OnClickListener okListener) {
		conDialog = new ComfirmDialog(mContext);
		conDialog.setButtonText("取消", "确定");
		conDialog.showDialog(content, cancelListener, okListener);
		return conDialog;
	}
}
