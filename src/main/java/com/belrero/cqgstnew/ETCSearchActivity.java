/*
 * Lets a user look up ETC toll records for the card and certificate held in GlobalData, either as
 * one month's summary or as trip history over a date range. A toggle switches between the two
 * panels. The date fields open picker dialogs that write formatted dates back into them, and the
 * search buttons check those fields and start a background task. Each task calls the ETCWS service
 * off the UI thread, turns the JSON reply into row maps and, back on the UI thread, refills the
 * list behind its adapter. The one DialogHelper progress dialog is shown while a query runs and is
 * closed when it ends or the screen is destroyed.
 */
package com.belrero.cqgstnew;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.belrero.cqgst.adapter.ETCHistoryAdapter;
import com.belrero.cqgst.adapter.ETCMothAdapter;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.util.JsonUtil;
import com.belrero.cqgst.util.ObjectHelper;
import com.belrero.cqgst.util.UIHelper;
import com.belrero.cqgst.webservice.ETCWS;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ETCSearchActivity extends BaseActivity{
	
	Button btnLeft,btnSearch,btnHistorySearch;
	
	EditText etMoth,etStart,etEnd;
	
	ListView lvMoth,lvHistory;
	
	ToggleButton tgSelect;
	
	AlertDialog dialog;
	
	LinearLayout llHistory;
	LinearLayout llMonth;
	
	/**
	 * An AsyncTask can run only once, so the search handlers replace these with fresh instances
	 * before each execute, and onDestroy cancels any that has not finished.
	 */
	loadETCHistoryTask loasHisTask;
	loadETCMothTask loadMothTask;
	
	/**
	 * Backing lists handed to the adapters in onCreate; the tasks clear and refill these same
	 * instances rather than replacing them, so the adapters keep seeing the current rows.
	 */
	List<HashMap<String, String>> listHistory;
	List<HashMap<String, String>> listMoth;
	
	ETCHistoryAdapter historyAdapter;
	ETCMothAdapter mothAdapter;
	
	String firstMoth = "";
	String secMoth = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_etc_search);
		setNoTopMenu();
		
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnHistorySearch = (Button) findViewById(R.id.btnHistorySearch);
		
		tgSelect = (ToggleButton) findViewById(R.id.tgSelect);
		llMonth = (LinearLayout) findViewById(R.id.llMonth);
		llHistory = (LinearLayout) findViewById(R.id.llHistory);
		
		etMoth = (EditText) findViewById(R.id.etMoth);
		etStart = (EditText) findViewById(R.id.etStart);
		etEnd = (EditText) findViewById(R.id.etEnd);
		
		lvMoth = (ListView) findViewById(R.id.lvMoth);
		lvHistory = (ListView) findViewById(R.id.lvHistory);
		
		listHistory = new ArrayList<HashMap<String,String>>();
		listMoth = new ArrayList<HashMap<String,String>>();
		
		mothAdapter = new ETCMothAdapter(this, listMoth);
		historyAdapter = new ETCHistoryAdapter(this, listHistory);
		
		lvMoth.setAdapter(mothAdapter);
		lvHistory.setAdapter(historyAdapter);
		
		
		loasHisTask = new loadETCHistoryTask();
		loadMothTask = new loadETCMothTask();
		
		
		etMoth.setOnClickListener(clickListener);
		etStart.setOnClickListener(clickListener);
		etEnd.setOnClickListener(clickListener);
		btnHistorySearch.setOnClickListener(clickListener);
		btnSearch.setOnClickListener(clickListener);
		tgSelect.setOnCheckedChangeListener(checkListener);
		
		lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Flips the clicked row's "show" flag between "0" and "1", so clicking a row that
				// is already expanded collapses it.
				HashMap<String, String> data = (HashMap<String, String>) historyAdapter.getItem(position);
				String isShow = data.get("show");
				data.remove("show");
				if (isShow.equals("0")) {
					data.put("show", "1");
				}else {
					data.put("show", "0");
				}
				
				int len = historyAdapter.getCount();
				
				// only the clicked item stays expanded
				for(int i = 0; i < len; ++i){
					if(i != position){
						HashMap<String, String> item = (HashMap<String, String>) historyAdapter.getItem(i);
						item.remove("show");
						item.put("show", "0");
					}
				}
				
				// The maps are the adapter's own items, edited in place, so a notify is enough to
				// redraw the expanded state.
				historyAdapter.notifyDataSetChanged();
			}
		});
		
		btnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the progress
		// dialog that onPostExecute would close is closed here instead.
		if (loasHisTask != null) {
			if (loasHisTask.getStatus() != AsyncTask.Status.FINISHED) {
				DialogHelper.closeProgressDialog();
				loasHisTask.cancel(true);
			}
		}
		
		if (loadMothTask != null) {
			if (loadMothTask.getStatus() != AsyncTask.Status.FINISHED) {
				DialogHelper.closeProgressDialog();
				loadMothTask.cancel(true);
			}
		}
	}
	
	/**
	 * Shows the trip-history panel and clears its two date fields, so a range picked earlier does
	 * not carry over.
	 */
	private void showHistory(){
		etStart.setText("");
		etEnd.setText("");
		llMonth.setVisibility(View.GONE);
		llHistory.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shows the month panel and clears its month field.
	 */
	private void showMoth(){
		etMoth.setText("");
		llMonth.setVisibility(View.VISIBLE);
		llHistory.setVisibility(View.GONE);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// The month picker has no day. The year and the zero-based month are joined as
			// year-(month+1) and parsed back with yyyy-MM so the month is zero-padded: year 2015
			// with monthOfYear 2 gives "2015-3", which is shown as "2015-03".
			if (v.getId() == R.id.etMoth) {
				dialog = UIHelper.getDateWithoutDayDialog(ETCSearchActivity.this,new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
						
							Date date = null;
							try {
								date = sdf.parse(year+"-"+(monthOfYear+1));
							} catch (ParseException e) {
								e.printStackTrace();
							}
						
						String dateString = sdf.format(date);
						etMoth.setText(dateString);
						dialog.dismiss();
				
					}
				});
			}else if (v.getId() == R.id.etStart){
				dialog = UIHelper.getDateDialog(ETCSearchActivity.this, new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						Date date = null;
						try {
							// The same round trip for a full date: 2015, 0, 5 becomes "2015-1-5"
							// and is shown as "2015-01-05".
							date = sdf.parse(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						String dateString = sdf.format(date);
						etStart.setText(dateString);
						dialog.dismiss();
					}
				});
			}else if (v.getId() == R.id.etEnd){
				
				dialog = UIHelper.getDateDialog(ETCSearchActivity.this, new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						Date date = null;
						try {
							// The end date is formatted the same way as the start date, so the two
							// strings reach dayDifference in one pattern.
							date = sdf.parse(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						String dateString = sdf.format(date);
						etEnd.setText(dateString);
						dialog.dismiss();
					}
				});
			}else if (v.getId() == R.id.btnSearch){
				// A month search needs a chosen month; otherwise the field shows an error and no
				// request is sent.
				if ("".equals(etMoth.getText().toString().trim())) {
					etMoth.setError("请选择起始日期");
				}else {
					String month = etMoth.getText().toString().trim();
					String cardno = GlobalData.cardno;
					String certid = GlobalData.certid;
					
					// The field is set in onCreate and never cleared, so this check always passes
					// and every search runs on a new task instance.
					if (loadMothTask != null) {
						loadMothTask = new loadETCMothTask();
					}
					loadMothTask.execute(cardno,certid,month);
				}
			}else if (v.getId() == R.id.btnHistorySearch){
				if ("".equals(etStart.getText().toString().trim())) {
					etStart.setError("请选择起始日期");
				}else if ("".equals(etEnd.getText().toString().trim())) {
					etEnd.setError("请选择结束日期");
				}else {
					String begindate = etStart.getText().toString().trim();
					String enddate = etEnd.getText().toString().trim();
					
					// A range that ObjectHelper.dayDifference measures as more than 7 days is
					// refused with a toast before any request goes out.
					if (ObjectHelper.dayDifference(begindate, enddate) > 7) {
						DialogHelper.showTost(ETCSearchActivity.this, "查询时间间隔不能大于7天！");
					}else {
						String cardno = GlobalData.cardno;
						String certid = GlobalData.certid;
						
						if (loasHisTask != null) {
							loasHisTask = new loadETCHistoryTask();
						}
						
						loasHisTask.execute(cardno,certid,begindate,enddate);
					}
				}
			}
		}
	};
	
   private class loadETCHistoryTask extends AsyncTask<String, String, List<HashMap<String, String>>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(ETCSearchActivity.this,"正在查询中...");
		}
	
		@Override
		protected void onPostExecute(List<HashMap<String, String>> result) {
			
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// A null result, which means the request or the parsing threw, and an empty result,
			// which means status was not "0" or there were no rows, both give the failure toast.
			// The list is still cleared, so earlier rows disappear.
			if (result == null || result.size() == 0) {
				DialogHelper.showTost(ETCSearchActivity.this, "查询失败...");
			}
			listHistory.clear();
			if (result != null)
				listHistory.addAll(result);
			historyAdapter.notifyDataSetChanged();
		}
	
		@Override
		protected List<HashMap<String, String>> doInBackground(String... params) {
			
			String cardno = params[0];
			String certid = params[1];
			String begindate =params[2];
			String enddate = params[3];
			
			// The rows are gathered apart and replace the list on the UI thread, so a failed query
			// leaves it empty rather than holding the previous rows.
			List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
			
			ETCWS etc = new ETCWS();
			JSONObject obj = etc.QueryETCHistroy(cardno, certid,begindate,enddate);
			
			HashMap<String, String> map = new HashMap<String, String>();
			
			try {
				// Status "0" marks success, and any other status returns the empty list. An
				// exception, such as a missing key, returns null.
				if (obj.getString("status").equals("0")) {
					
					JSONArray arr = obj.getJSONArray("data");
					
					for(int i=0 ; i<arr.length() ; i++){
						JSONObject obj0 =(JSONObject) arr.opt(i);
						map = new HashMap<String, String>();
						map.put("endatetime", obj0.getString("endatetime"));
						map.put("exdatetime", obj0.getString("exdatetime"));
						map.put("ensfz", obj0.getString("ensfz"));
						map.put("exsfz", obj0.getString("exsfz"));
						map.put("fee", obj0.getString("fee"));
						// The first trip starts expanded, which matches the click handler's rule
						// that at most one row is expanded.
						if (i== 0) {
							map.put("show", "1");
						}else {
							map.put("show", "0");
						}
						rows.add(map);
					}
					
				}
				return rows;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
    	
    }
   
private class loadETCMothTask extends AsyncTask<String, String,  List<HashMap<String, String>>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(ETCSearchActivity.this,"正在查询中...");
		}
	
		@Override
		protected void onPostExecute( List<HashMap<String, String>> result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// Failure is handled as in the history task: a toast for a null or empty result, then
			// the month list is cleared either way.
			if (result == null || result.size() == 0) {
				DialogHelper.showTost(ETCSearchActivity.this, "查询失败...");
			}
			listMoth.clear();
			if (result != null)
				listMoth.addAll(result);
			mothAdapter.notifyDataSetChanged();
		}
	
		@Override
		protected List<HashMap<String, String>> doInBackground(String... params) {
			String cardno = params[0];
			String certid = params[1];
			String month = params[2];
			
			List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
			
			ETCWS etc = new ETCWS();
			JSONObject obj = etc.QueryETCMonth(cardno, certid, month);
			HashMap<String, String> map = new HashMap<String, String>();
			
			try {
				// The month reply holds one object under "data" rather than an array, so it yields
				// at most one row, with each field read through JsonUtil.GetString.
				if (obj.getString("status").equals("0")) {
					JSONObject mes = obj.getJSONObject("data");
					
					map.put("vehplate", JsonUtil.GetString(mes,"vehplate"));
					map.put("month", JsonUtil.GetString(mes, "month"));
					map.put("fee", JsonUtil.GetString(mes, "fee"));
					rows.add(map);
				}
				return rows;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	
}

private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked shows the month panel and unchecked shows the history panel; each switch clears
		// the fields of the panel being shown.
		if (isChecked) {
			showMoth();
		}else {
			showHistory();
		}
	}
};

}
