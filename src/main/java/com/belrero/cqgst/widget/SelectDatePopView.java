/*
 * Shows a bottom-anchored popup with three wheels for year, month and day, all set to today's date
 * when built, and turns a confirmed pick into a date string. When the current year is Y, the year
 * wheel holds Y-50 to Y+49, so index 50 is Y. After any wheel stops scrolling, the day is pulled
 * back into the chosen month. Confirm rejects dates after today with a toast; otherwise it writes
 * the result to the bound TextView or EditText and to the optional DateInterface. The hide flags
 * take effect only in showPopView, so set them before showing it.
 */
package com.belrero.cqgst.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidwheel.widget.ArrayWheelAdapter;
import com.androidwheel.widget.OnWheelScrollListener;
import com.androidwheel.widget.WheelView;
import com.belrero.cqgst.util.DateUtil;
import com.belrero.cqgst.util.ObjectHelper;
import com.belrero.cqgstnew.R;
import com.belrero.util.DensityHelper;
import com.belrero.util.DialogHelper;

import java.util.Date;

/**
 * Each constructor binds exactly one target view, and confirm checks textview before edittext.
 */
public class SelectDatePopView extends PopupWindow {
	Context mContext;
	View detail;
	TextView tvTitle;
	Button btncancel, btnconfirm;
	WheelView wheelyear,wheelmonth,wheelday;
	EditText edittext;
	TextView textview;
	int year ,month ,day;
	/**
	 * Last confirmed value; it stays empty until confirm succeeds.
	 */
	String result = "";
	
	int screenWidth = 0;
	int screenHeight = 0;
	
	String[] years,months,days;
	
	String selectYear="",selctMonth="",selectDay="";
	
	boolean isHideDay = false,isHideYear = false,isHideMonth = false;

	public SelectDatePopView(Context mCon, EditText et) {
		super();
		mContext = mCon;
		edittext = et;
		init();
	}
	
	public SelectDatePopView(Context mCon, TextView tv) {
		super();
		mContext = mCon;
		textview = tv;
		init();
	}

	
	private void init() {
		detail = LayoutInflater.from(mContext).inflate(R.layout.pop_date_select,
				null, false);
		tvTitle = (TextView) detail.findViewById(R.id.tvtitle);
		btncancel = (Button) detail.findViewById(R.id.btncancel);
		btnconfirm = (Button) detail.findViewById(R.id.btnconfirm);
		wheelyear = (WheelView) detail.findViewById(R.id.wheelyear);
		wheelmonth = (WheelView) detail.findViewById(R.id.wheelmonth);
		wheelday = (WheelView) detail.findViewById(R.id.wheelday);
		
		tvTitle.setText("日期选择");
		screenWidth = DensityHelper.getScreenWidth(mContext);
		screenHeight = DensityHelper.getScreenHeight(mContext);
		
		
		// Month and day labels are 1-based, so wheel index i stands for month or day i+1.
		years = new String[100];
		months = new String[12];
		days = new String[31];
		
		// Expects a dash-separated string whose first three parts are year, month and day; those
		// fields seed both the wheel positions and the year range.
		String[] date = DateUtil.getCurrDateStr().split("-");
		year = ObjectHelper.Convert2Int(date[0]);
		month = ObjectHelper.Convert2Int(date[1]);
		day = ObjectHelper.Convert2Int(date[2]);
		
		for (int i = 0; i < years.length; i++) {
			years[i] = (year - 50 + i) + "年";
		}
		for (int p = 0; p < months.length; p++) {
			months[p] = (p + 1) + "月";
		}
				
		for (int c = 0; c < days.length; c++) {
			days[c] = (c + 1) + "日";
		}
		
		ArrayWheelAdapter<String> yearadapter = new ArrayWheelAdapter<String>(
				mContext, years);
		yearadapter.setTextSize(22);
		yearadapter.setGravity(Gravity.CENTER_HORIZONTAL);
		yearadapter.setTextColor(mContext.getResources().getColor(R.color.base_text));
		wheelyear.setViewAdapter(yearadapter);
		wheelyear.setCurrentItem(50);
		wheelyear.setVisibleItems(3);
		
		ArrayWheelAdapter<String> monthadapter = new ArrayWheelAdapter<String>(
				mContext, months);
		monthadapter.setTextSize(22);
		monthadapter.setGravity(Gravity.CENTER_HORIZONTAL);
		monthadapter.setTextColor(mContext.getResources().getColor(R.color.base_text));
		wheelmonth.setViewAdapter(monthadapter);
		wheelmonth.setCurrentItem(month - 1);
		wheelmonth.setVisibleItems(3);
		
		
		ArrayWheelAdapter<String> dayadapter = new ArrayWheelAdapter<String>(
				mContext, days);
		dayadapter.setTextSize(22);
		dayadapter.setGravity(Gravity.CENTER_HORIZONTAL);
		dayadapter.setTextColor(mContext.getResources().getColor(R.color.base_text));
		wheelday.setViewAdapter(dayadapter);
		wheelday.setCurrentItem(day - 1);
		wheelday.setVisibleItems(3);
		
		
		btncancel.setOnClickListener(clickListener);
		btnconfirm.setOnClickListener(clickListener);
		
		
		wheelyear.addScrollingListener(wheelListener);
		wheelmonth.addScrollingListener(wheelListener);
		wheelday.addScrollingListener(wheelListener);
	}

	public void setTitle(String content) {
		tvTitle.setText(content);
	}

	public void setTitleTextSize(float size) {
		tvTitle.setTextSize(size);
	}
	
	public void showPopView(View view) {
		if (detail == null)
			return;
		if (view == null)
			return;
		// Only the first flag that is true, checked in the order day, month, year, hides a wheel.
		if(isHideDay){
			wheelday.setVisibility(View.GONE);
		}else if(isHideMonth){
			wheelmonth.setVisibility(View.GONE);
		}else if(isHideYear){
			wheelyear.setVisibility(View.GONE);
		}
		this.setWidth(screenWidth);
		// The popup spans the full screen width and is one third of the screen height minus 20
		// pixels tall.
		this.setHeight(screenHeight/3-20);
		this.setContentView(detail);
		this.setOutsideTouchable(true);
		this.setTouchable(true);
		showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	public void isHideDay(boolean isHide){
		this.isHideDay = isHide;
	}
	
	public void isHideYear(boolean isHide){
		this.isHideYear = isHide;
	}
	
	public void isHideMonth(boolean isHide){
		this.isHideMonth = isHide;
	}
	
	public String getResult(){
		return result;
	}
	
	private void hidePopView() {
		this.dismiss();
	}
	

	private OnWheelScrollListener wheelListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
			
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Rebuilds the real year and month from the wheel indexes. If February of a 28-day
			// year is picked while the day wheel is on index 30 (day 31), maxDay is 28 and the day
			// moves to index 27.
			int indexDay = wheelday.getCurrentItem();
			int indexMonth = wheelmonth.getCurrentItem();
			int indexYear = wheelyear.getCurrentItem();
			int selectYear = year + (indexYear - 50);
			int selectMonth = indexMonth + 1;
			int maxDay = DateUtil.GetDaysInMonth(selectYear, selectMonth);
			if (indexDay + 1 > maxDay) {
				wheelday.setCurrentItem(maxDay - 1);
			}
		}

	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any other view, such as the cancel button, falls through to a plain dismiss.
			if (v.getId() == R.id.btnconfirm) {
				// Joins the visible labels with their year, month and day suffix characters, then
				// parses them with the matching pattern and rewrites them as yyyy-MM-dd.
				result = "" + years[wheelyear.getCurrentItem()]
						+ months[wheelmonth.getCurrentItem()]
						+ days[wheelday.getCurrentItem()];
				
				result = DateUtil.getFommateDate(result, "yyyy年MM月dd日", "yyyy-MM-dd");
				
				// With days hidden, the value is cut to yyyy-MM and compared with the current
				// month. A later month shows a toast and closes the popup without writing
				// anything.
				if(isHideDay){
					result = DateUtil.getFommateDate(result, "yyyy-MM-dd", "yyyy-MM");
					Date date = DateUtil.strToDate(result, "yyyy-MM");
					Date curDate = DateUtil.getCurrDate("yyyy-MM");
					if (DateUtil.compareDate(date, curDate) > 0) {
						DialogHelper.showTost(mContext, "选择月份不能大于当前月份");
						hidePopView();
						return;
					}
				}else if(isHideMonth){
					result = DateUtil.getFommateDate(result, "yyyy-MM-dd", "yyyy-dd");
				}else if(isHideYear){
					result = DateUtil.getFommateDate(result, "yyyy-MM-dd", "MM-dd");
				}
				
				// Picks later than today stop here as well: the popup closes and neither the view
				// nor the callback receives a value.
				Date curDate = DateUtil.getCurrDate("yyyy-MM-dd");
				Date date = DateUtil.strToDate(result, "yyyy-MM-dd");
			    if(DateUtil.compareDate(date, curDate) > 0){
			    	DialogHelper.showTost(mContext, "选择日期不能大于当前日期");
			    	hidePopView();
			    	return;
				}
			    
				if(textview!=null){
					textview.setText(result);
				}else if(edittext!=null){
					edittext.setText(result);
				}
				// Runs after the bound view is updated, and only if a listener was registered
				// through setDateInterface.
				if(dateInterface!=null){
					dateInterface.setDate(result);
				}
				
				hidePopView();
				return;
			}
			hidePopView();
		}
	};
	
	public void setDateInterface(DateInterface interfa){
		dateInterface = interfa;
	}
	
	DateInterface dateInterface;
	
	/**
	 * Callback that receives the final formatted string once the selection is accepted.
	 */
	public interface DateInterface{
		void setDate(String date);
	}
}
