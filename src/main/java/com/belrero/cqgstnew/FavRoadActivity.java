/*
 * Shows every locally stored road as a list row and lets the user mark or unmark each one as a
 * favourite on the server. init loads all roads from the local database and binds an empty row
 * list to the adapter. loadRoadData then fetches the user's favourite ids in a background task,
 * and setAdapter fills one row map per road, flagging the ids that match. Tapping a row starts an
 * add or delete task according to its isFav flag. When the server confirms, that task updates both
 * favRoadids and the row map and refreshes the adapter.
 */
package com.belrero.cqgstnew;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrero.cqgst.adapter.FavRoadAdapter;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.sqlservice.RoadOldDAL;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.webservice.UserWS;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavRoadActivity extends BaseActivity{

	ListView lvRoadList;
	private FavRoadAdapter adapter;
	/**
	 * Each row map holds IcoFile, roadId, roadName and isFav ("1" or "0"). The adapter holds this
	 * same list, so rows are changed in place and then notifyDataSetChanged is called.
	 */
	List<Map<String, String>> linelist;
	private List<RoadOldMDL> allRoads;
	/**
	 * Ids currently marked as favourites, kept in step with the isFav values. A tap is ignored
	 * when this list already agrees with the requested state.
	 */
	private List<String> favRoadids;
	String userid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_favroad);
		init();
		loadRoadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	private void init() {
		setTitle("高速收藏");
		lvRoadList = (ListView) findViewById(R.id.lvRoadList);
		// Rows are built only from this local list, so a favourite id from the server with no
		// matching local road gets no row.
		allRoads=new RoadOldDAL(this).Select();
		favRoadids=new ArrayList<String>();
		linelist = new ArrayList<Map<String, String>>();
		adapter = new FavRoadAdapter(this, linelist);
		lvRoadList.setAdapter(adapter);
		userid=getCurrApplication().getUserLoginer().getUserid();
		
		lvRoadList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is passed into the task so it can write the new isFav value back
				// into this same row after the server replies.
				String roadid=linelist.get(position).get("roadId");
				boolean isChecked=linelist.get(position).get("isFav").equalsIgnoreCase("1");
				if(!isChecked){
					if(!favRoadids.contains(roadid)){
						new addFavRoadTask(position).execute(userid,roadid);
					}
				}else{
					if(favRoadids.contains(roadid)){
						new deleteFavRoadTask(position).execute(userid,roadid);
					}
				}
				

			}
		});

	}
	private void loadRoadData(){
		String userid=getCurrApplication().getUserLoginer().getUserid();
		new searchFavRoadTask().execute(userid);
	}
	  

	private class deleteFavRoadTask extends AsyncTask<String, Integer, Boolean> {

		int position=-1;
		String roadoldid;
		public deleteFavRoadTask(int position){
			this.position=position;
		}
		@Override
		protected Boolean doInBackground(String... params) {
			// b stays null when the call throws, and onPostExecute treats null like false, so any
			// exception shows the failure toast.
			Boolean b=null;
			try{
				String userid=params[0];
				roadoldid=params[1];
				JSONObject result=new UserWS().deleteUserHighWayFav(userid, roadoldid);
				b=JsonUtil.GetJsonStatu(result);
			}catch(Exception ex){}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(result==null||!result){
				DialogHelper.showTost(FavRoadActivity.this, "取消收藏失败！");
			}else{
				DialogHelper.showTost(FavRoadActivity.this, "取消收藏成功！");
				// Local state and the row change only on success; on failure the row keeps its old
				// flag.
				favRoadids.remove(roadoldid);
				linelist.get(position).put("isFav", "0");
				adapter.notifyDataSetChanged();
			}
			// The progress dialog opened in onPreExecute is closed on both outcomes.
			DialogHelper.closeProgressDialog();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			DialogHelper.showProgressDialog(FavRoadActivity.this,"");
			super.onPreExecute();
		}

	}
	
	private class addFavRoadTask extends AsyncTask<String, Integer, Boolean> {

		int position=-1;
		String roadoldid;
		public addFavRoadTask(int position){
			this.position=position;
		}
		@Override
		protected Boolean doInBackground(String... params) {
			Boolean b=null;
			try{
				String userid=params[0];
				roadoldid=params[1];
				JSONObject result=new UserWS().addUserHighWayFav(userid, roadoldid);
				b=JsonUtil.GetJsonStatu(result);
			}catch(Exception ex){}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(result==null||!result){
				DialogHelper.showTost(FavRoadActivity.this, "添加收藏失败！");
			}else{
				DialogHelper.showTost(FavRoadActivity.this, "添加收藏成功！");
				// Mirrors the delete task: the id is recorded and the row flipped to "1" only
				// after a successful reply.
				favRoadids.add(roadoldid);
				linelist.get(position).put("isFav", "1");
				adapter.notifyDataSetChanged();
			}
			DialogHelper.closeProgressDialog();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			DialogHelper.showProgressDialog(FavRoadActivity.this,"");
			super.onPreExecute();
		}

	}
	private class searchFavRoadTask extends
			AsyncTask<String, Integer, JSONObject> {

		public searchFavRoadTask() {
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			try {
				String uid = params[0];
				JSONObject result=new UserWS().GetUserHighWayFav(uid);
				// A false status and any exception both yield null, which onPostExecute turns into
				// setPageLoadFail.
				boolean b=JsonUtil.GetJsonStatu(result);
				if (b) {
					return result;
				} else
					return null;
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (result == null) {
				setPageLoadFail();
			} else{
				List<String> roadoldids=getRoadOldids(result);
				setAdapter(roadoldids);
			}
			setPageEndLoading();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			setPageLoading();
			super.onPreExecute();
		}

	}

	/**
	 * Collects roadoldid from each element of the "data" array. If any element is missing or
	 * malformed, the whole list is replaced with an empty one, so no road shows as a favourite.
	 */
	private List<String> getRoadOldids(JSONObject result) {
		List<String> list=new ArrayList<String>();
		try {
			JSONArray jsonArray=result.getJSONArray("data");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jo=(JSONObject) jsonArray.opt(i);
				String roadoldid=jo.getString("roadoldid");
				list.add(roadoldid);
			}
		} catch (Exception e) {
			list=new ArrayList<String>();
		}
		return list;
	}
	
	/**
	 * Appends one unfavoured row per local road without clearing linelist, then checks every row
	 * against each favourite id, ignoring case. For example, local roads 3 and 7 with server ids
	 * ["7"] leave road 3 at "0", set road 7 to "1", and make favRoadids ["7"].
	 */
	private void setAdapter(List<String> roadoldids) {
		
		for(RoadOldMDL road:allRoads){
			Map<String, String> map = new HashMap<String, String>();
			map.put("IcoFile", road.getIcoFile());
			map.put("roadId", String.valueOf(road.getRoadOldId()));
			map.put("roadName", road.getShortName());
			map.put("isFav", "0");
			linelist.add(map);
		}
		
		for(String favid:roadoldids){
			for(int i=0;i<linelist.size();i++){
				Map<String, String> map=linelist.get(i);
				if(favid.equalsIgnoreCase(map.get("roadId"))){
					map.put("isFav", "1");
					favRoadids.add(map.get("roadId"));
				}
			}
		
		}
		
		adapter.notifyDataSetChanged();
	}
	
}
