/*
 * Lets the user pick a highway from a slide-in list and follow or unfollow it, for subclasses that
 * show content for the chosen road. initBase adds the list panel over the content layout. loadData
 * fills the list, either from all roads in the local database or from the user's followed roads
 * fetched through UserWS. The result is cached in GlobalData.Highway_roads until onDestroy.
 * Picking a row updates the selection, refreshes the follow state through loadFav, and calls the
 * listSelected hook. The right title button either toggles the direction or runs the add/delete
 * follow tasks, depending on its tag.
 */
package com.belrero.cqgstnew;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belrero.cqgst.adapter.HighwaySelectAdapter;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.model.RoadOldMDL;
import com.belrero.cqgst.sqlservice.RoadOldDAL;
import com.belrero.cqgst.util.DataTrasferUtil;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.webservice.UserWS;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseHighwayActivity extends BaseActivity{
	RelativeLayout llLeftMenu;//菜单容器的layout
	Button btnOK;
	ListView lvPullList;//路列表listview
	HighwaySelectAdapter adapter;//路列表adapter
	ArrayList<String> strs;//路名简称
	/**
	 * Parallel to strs and the adapter rows: exactly one entry is 1 after setAdapterData.
	 */
	ArrayList<Integer> pics;//选中状态（0为未选中,1为已选中）
	List<RoadOldMDL> roads;
	/**
	 * Static, so it is shared by every instance of this activity; it always points at the row
	 * whose pics entry is 1.
	 */
	public static int index;//已选中的路的位置
	boolean isOn=false;//是否打开列表
	/**
	 * Toggles between "1" and "2" and is mirrored into GlobalData.Highway_Direction.
	 */
	String direction="1";
	boolean isAlreadyFav=false;//是否已关注
	boolean isFirstRoadList=true;
	String userid;
	String roadid;//路id
	/**
	 * Filled by FavRoadIdsTask with addAll, so it is cleared before each new fetch in loadFav.
	 */
	List<String> favRoadids;
	boolean isFav;
	RelativeLayout llContent;//内容布局的容器
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBase();
	}

	private void initBase() {
		llContent=(RelativeLayout) findViewById(R.id.base_main_relative);
		// The panel is inflated separately and added on top of the base layout, below the title
		// bar and aligned right.
		llLeftMenu=(RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_base_highway, null);
		btnOK=(Button) llLeftMenu.findViewById(R.id.btnOK);
		lvPullList=(ListView) llLeftMenu.findViewById(R.id.lvPullList);
		
		favRoadids=new ArrayList<String>();
		strs=new ArrayList<String>();
		pics=new ArrayList<Integer>();
		// The adapter keeps these same list objects, so setAdapterData mutates them in place and
		// only needs notifyDataSetChanged.
		adapter=new HighwaySelectAdapter(this, strs, pics);
		lvPullList.setAdapter(adapter);
		
		RelativeLayout.LayoutParams lParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		lParams.addRule(RelativeLayout.BELOW,R.id.base_titlelayout);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
		llContent.addView(llLeftMenu,lParams);
		
		getRightButton().setOnClickListener(clickListener);
		btnOK.setOnClickListener(clickListener);
		lvPullList.setOnItemClickListener(itemListener);
	}
	
	public void setBaseHighwayContentView(int layoutResId){
		setBaseContentLayout(layoutResId);
	}

	/**加载指定id的高速信息
	 * @param roadoldid
	 * @param isFav
	 */
	public void loadData(String roadoldid,boolean isFav){
		this.roadid=roadoldid;
		this.isFav=isFav;
		Log.e("BaseHighway,roadoldid", roadoldid);
		Log.e("BaseHighway,isFav", isFav+"");
		llLeftMenu.setVisibility(View.VISIBLE);
		// Reuses the cached road list if a previous call already loaded it. With isFav true and no
		// login, nothing is loaded and the list keeps its old rows.
		if(GlobalData.Highway_roads==null){
			if(isFav){//如果是已关注列表
				if(getCurrApplication().isLogin()){
					this.userid=getCurrApplication().getUserLoginer().getUserid();
					// Followed roads arrive asynchronously; FavRoadListTask fills the list and the
					// cache in onPostExecute.
					new FavRoadListTask().execute(new String[]{userid});
				}
			}else{
				RoadOldDAL dal=new RoadOldDAL(this);
				roads=dal.Select();
				GlobalData.Highway_roads=roads;
				int pos=DataTrasferUtil.GetIndexByRoadOldId(this.roadid, roads);
				// A road id not present in the list gives -1, and the list is then left unfilled.
				if(pos>=0)
					setAdapterData(roads, pos);
			}
		}else{
			roads=GlobalData.Highway_roads;
			int pos=DataTrasferUtil.GetIndexByRoadOldId(this.roadid, roads);
			if(pos>=0)
				setAdapterData(roads, pos);
		}
		
	}
	
	/**加载是否已经关注并更改个人中心状态
	 * @param roadoldid
	 * @param isFav
	 */
	public void loadFav(String roadoldid,boolean isFav){
		this.roadid=roadoldid;
		this.isFav=isFav;
		getRightButton().setVisibility(View.VISIBLE);
		// Shows the unfollowed state at once; FavRoadIdsTask overwrites it when the server
		// answers.
		GlobalData.Highway_IsAlreadyFav=false;//false未关注
		getRightButton().setBackgroundResource(0);
		getRightButton().setText("关注");
		getRightButton().setTextColor(Color.WHITE);
		if(getCurrApplication().isLogin()){
			this.favRoadids.clear();
			this.userid=getCurrApplication().getUserLoginer().getUserid();
			new FavRoadIdsTask().execute(new String[]{userid});
		}
	}
	
	/**设置当前路的关注状况
	 * @param isAlreadyFav true为已关注,false为未关注
	 */
	public void setFavButton(boolean isAlreadyFav){
		this.isAlreadyFav=isAlreadyFav;
		// The tag routes the next right-button click to the follow/unfollow branch.
		getRightButton().setTag("allhighway");
		if(isAlreadyFav){//已关注状态
			getRightButton().setBackgroundResource(0);
			getRightButton().setText("取消关注");
			getRightButton().setTextColor(Color.WHITE);
		}else{//未关注状态
			getRightButton().setBackgroundResource(0);
			getRightButton().setText("关注");
			getRightButton().setTextColor(Color.WHITE);
		}
	}
	
	/**设置列表的数据源
	 * @param oldRoads
	 * @param selectedIndex 加载后默认选中的路
	 */
	private void setAdapterData(List<RoadOldMDL>oldRoads,int selectedIndex){
		roads=oldRoads;
		strs.clear();
		pics.clear();
		for(int i=0;i<roads.size();i++){
			// Each row label is the road's new code followed by its short name.
			strs.add(roads.get(i).getNewCode()+roads.get(i).getShortName());
			pics.add(0);
		}
		// selectedIndex must be in [0, roads.size()), so an empty road list throws here. The
		// selected position is also stored in index.
		pics.set(selectedIndex, 1);
		index=selectedIndex;
		adapter.notifyDataSetChanged();
	}
	/**点击选择某条路触发
	 * @param road 选择的路
	 */
	protected void listSelected(RoadOldMDL road){
	}
	/**
	 * 切换方向
	 */
	protected void changeDirection(){
	}
	/**
	 * 对高速进行关注
	 */
	protected void roadFav(){
	}
	private AdapterView.OnItemClickListener itemListener=new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Clears the old selection before moving index, keeping exactly one row marked.
			pics.set(index, 0);
			index=arg2;
			pics.set(index, 1);
			// roadid is kept as a string because it is compared with the string ids from the
			// server.
			roadid=roads.get(arg2).getRoadOldId()+"";
			adapter.notifyDataSetChanged();
			
			GlobalData.Highway_SelectedRaod=roads.get(arg2);
			// Re-queries the follow state for the newly picked road so the right button matches
			// it.
			loadFav(roads.get(arg2).getRoadOldId()+"",isFav);
			listSelected(roads.get(arg2));
			closeList();
		}
	};
	
	@Override
	protected void onRightClick(View v) {
		//切换方向或关注/取消关注当前路
		if("commonlyway".equals(v.getTag()+"")){//方向转换
			if(direction.equals("1"))
				this.direction="2";
			else
				this.direction="1";
			GlobalData.Highway_Direction=this.direction;
			changeDirection();
		}else if("allhighway".equals(v.getTag()+"")){//关注
			if(getCurrApplication().isLogin()){//已登陆
				this.userid=getCurrApplication().getUserLoginer().getUserid();
				// The id refresh and the add/delete task run concurrently; the branch is chosen
				// from isAlreadyFav as it stands before the refresh.
				new FavRoadIdsTask().execute(new String[]{userid});
				if(isAlreadyFav)
					new deleteFavRoadTask().execute(new String[]{userid,this.roadid});
				else{
					new addFavRoadTask().execute(new String[]{userid,this.roadid});
				}
			}else{//未登陆，去登陆
				// Unlike clickListener, this path sends a logged-out user to the login screen.
				openActivity(NewLoginActivity.class);
			}
		}
	}
	private View.OnClickListener clickListener=new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {
			// btnOK toggles the panel by isOn. The btnBaseRight branch repeats onRightClick's
			// logic but does nothing when logged out.
			if(arg0.getId()==R.id.btnOK){
				if(!isOn)
					openList();
				else
					closeList();
			}else if(arg0.getId()==R.id.btnBaseRight){
				if("commonlyway".equals(arg0.getTag()+"")){//转换方向
					if(direction.equals("1"))
						direction="2";
					else
						direction="1";
					GlobalData.Highway_Direction=direction;
					changeDirection();
				}else if("allhighway".equals(arg0.getTag()+"")){//关注
					if(getCurrApplication().isLogin()){//已登陆
						userid=getCurrApplication().getUserLoginer().getUserid();
						new FavRoadIdsTask().execute(new String[]{userid});
						if(isAlreadyFav)
							new deleteFavRoadTask().execute(new String[]{userid,roadid});
						else{
							new addFavRoadTask().execute(new String[]{userid,roadid});
						}
					}
				}
			}
		}
	};

	/**打开路列表*/
	private void openList(){
		lvPullList.setVisibility(View.VISIBLE);
		Animation anim=AnimationUtils.loadAnimation(this, R.anim.base_push_left_in);
		llLeftMenu.startAnimation(anim);
		btnOK.setBackgroundResource(R.drawable.btn_list_close);
		isOn=true;
	}
	/**关闭路列表*/
	private void closeList(){
		Animation anim=AnimationUtils.loadAnimation(this, R.anim.base_push_right_out);
		llLeftMenu.startAnimation(anim);
		btnOK.setBackgroundResource(R.drawable.btn_list_open);
		// The list is hidden 300 ms later so the slide-out animation can start while it is still
		// visible; isOn flips immediately.
		llLeftMenu.postDelayed(new Runnable(){
			@Override
			public void run() {
				lvPullList.setVisibility(View.GONE);
			}
		}, 300);
		isOn=false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared cache so the next activity instance reloads its roads.
		GlobalData.Highway_roads=null;
		GlobalData.Highway_SelectedRaod=null;
	}
	
	/**获取所有已关注路的Id
	 * favRoadids 
	 */
	private class FavRoadIdsTask extends AsyncTask<String, Integer, List<String>>{
		@Override
		protected List<String> doInBackground(String... params) {
			// Returns null when the status check fails or JSON parsing throws; onPostExecute then
			// leaves the button as it was.
			String userid=params[0];
			JSONObject result=new UserWS().GetUserHighWayFav(userid);
			List<String> ids=new ArrayList<String>();
			boolean isOK=JsonUtil.GetJsonStatu(result);
			try {
				if(isOK){
					JSONArray array=result.getJSONArray("data");
					for(int i=0;i<array.length();i++){
						String id=((JSONObject)array.opt(i)).getString("roadoldid");
						id=JsonUtil.GetJsonString(id);
						ids.add(id);
					}
					return ids;
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);
			if(result!=null){
				favRoadids.addAll(result);
				// Uses a string match, so roadid must use the same form as the server's roadoldid
				// values.
				if(result.contains(roadid)){//已关注
					getRightButton().setBackgroundResource(0);
					getRightButton().setText("取消关注");
					getRightButton().setTextColor(Color.WHITE);
					isAlreadyFav=true;
				}else{//未关注
					getRightButton().setBackgroundResource(0);
					getRightButton().setText("关注");
					getRightButton().setTextColor(Color.WHITE);
					isAlreadyFav=false;
				}
				GlobalData.Highway_IsAlreadyFav=isAlreadyFav;
				getRightButton().setTag("allhighway");
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	/**添加高速关注
	 *
	 */
	private class addFavRoadTask extends AsyncTask<String, Integer, Boolean>{
		String roadoldid;
		@Override
		protected Boolean doInBackground(String... params) {
			try{
				String userid=params[0];
				roadoldid=params[1];
				JSONObject result=new UserWS().addUserHighWayFav(userid, roadoldid);
				return JsonUtil.GetJsonStatu(result);
			}catch(Exception e){}
			// A thrown exception yields null, which onPostExecute reports as failure just like
			// false.
			return null;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			if(result==null||!result)
				DialogHelper.showTost(BaseHighwayActivity.this, "添加失败");
			else{
				DialogHelper.showTost(BaseHighwayActivity.this, "已添加至我的关注");
				isAlreadyFav=true;
				getRightButton().setBackgroundResource(0);
				getRightButton().setText("取消关注");
				getRightButton().setTextColor(Color.WHITE);
				GlobalData.Highway_IsAlreadyFav=isAlreadyFav;
				// The subclass hook runs only after a successful change.
				roadFav();
			}
			// The progress dialog opened in onPreExecute is closed on both success and failure.
			DialogHelper.closeProgressDialog();
			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute() {
			DialogHelper.showProgressDialog(BaseHighwayActivity.this, "正在添加...");
			super.onPreExecute();
		}
	}
	
	/**取消关注高速
	 *
	 */
	private class deleteFavRoadTask extends AsyncTask<String, Integer, Boolean>{
		String roadoldid;
		@Override
		protected Boolean doInBackground(String... params) {
			try{
				String userid=params[0];
				roadoldid=params[1];
				JSONObject result=new UserWS().deleteUserHighWayFav(userid, roadoldid);
				// Same contract as addFavRoadTask: true only on a successful status, null on any
				// exception.
				return JsonUtil.GetJsonStatu(result);
			}catch(Exception e){}
			return null;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			if(result==null||!result)
				DialogHelper.showTost(BaseHighwayActivity.this, "取消失败");
			else{
				DialogHelper.showTost(BaseHighwayActivity.this, "已取消关注");
				isAlreadyFav=false;
				getRightButton().setBackgroundResource(0);
				getRightButton().setText("关注");
				getRightButton().setTextColor(Color.WHITE);
				GlobalData.Highway_IsAlreadyFav=isAlreadyFav;
				roadFav();
			}
			DialogHelper.closeProgressDialog();
			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute() {
			DialogHelper.showProgressDialog(BaseHighwayActivity.this, "正在取消...");
			super.onPreExecute();
		}
	}
	/**获取关注高速列表
	 * 
	 */
	private class FavRoadListTask extends AsyncTask<String, Integer, JSONObject>{
		List<RoadOldMDL> roads;
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// roads stays null when the status check fails or no ids were returned, and the list
			// is then left unchanged.
			if(roads==null)
				return;
			// Selects the current road if it is followed; otherwise selects the first followed
			// road.
			index=DataTrasferUtil.GetIndexByRoadOldId(roadid, roads);
			if(index>=0)
				setAdapterData(roads, index);
			else
				setAdapterData(roads, 0);
			GlobalData.Highway_roads=roads;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected JSONObject doInBackground(String... arg0) {
			try{
				String userid=arg0[0];
				JSONObject jsonObject=new UserWS().GetUserHighWayFav(userid);
				// Builds a comma-separated id list; for example, ids 3, 7 and 9 become "3,7,9",
				// and RoadOldDAL.Select loads those rows.
				String strs="";
				if(JsonUtil.GetJsonStatu(jsonObject)){
					JSONArray array=jsonObject.getJSONArray("data");
					for(int i=0;i<array.length();i++){
						JSONObject json=(JSONObject)array.opt(i);
						if(i==0)
							strs+=JsonUtil.GetJsonString(json.getString("roadoldid"));
						else
							strs+=","+JsonUtil.GetJsonString(json.getString("roadoldid"));
					}
				}
				if(strs!=null&&!strs.equals("")){
					RoadOldDAL dal=new RoadOldDAL(BaseHighwayActivity.this);
					roads=dal.Select(strs);
				}
			}catch(Exception e){}
			// The JSON result is unused; the loaded rows are passed back through the roads field.
			return null;
		}
	}
}
