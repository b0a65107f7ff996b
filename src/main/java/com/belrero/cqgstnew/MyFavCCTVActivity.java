/*
 * Shows the logged-in user's favourite CCTV cameras in a single-image grid fragment. FavCCTVTask
 * fetches them through CctvWS off the UI thread, both on each resume and whenever the fragment
 * asks for a refresh. The right title-bar button toggles an edit mode, held in isClicked, that
 * shows or hides the grid's delete controls, and the flag is re-applied after every reload.
 * Deleting runs deletefavcctv and reloads the list on success, while toggling a camera's checkbox
 * runs CCTVLikeOrUnLikeTask. The userid and tempButton fields carry state from the UI callbacks
 * into these tasks.
 */
package com.belrero.cqgstnew;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.google.gson.reflect.TypeToken;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.model.CctvMDL;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgst.util.DataTrasferUtil;
import com.belrero.cqgst.webservice.CctvWS;
import com.belrero.dialog.CCTVDialog;
import com.belrero.entity.CCTV;
import com.belrero.fragments.BaseFragment;
import com.belrero.fragments.CCTVGridViewFragment;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyFavCCTVActivity extends BaseActivity {
	CctvWS cctvWS = new CctvWS();
	FavCCTVTask favCCTVTask;
	CCTVGridViewFragment favCCTVView;
	/**
	 * Edit-mode flag: true while delete controls are shown; FavCCTVTask resets it to false when
	 * the list comes back empty.
	 */
	boolean isClicked=false;
	/**
	 * Set by loadFavCCTV and read later by deletefavcctv, so deletions use the user id of the most
	 * recent load.
	 */
	String userid;
	/**
	 * Checkbox last tapped in onLeftClick; CCTVLikeOrUnLikeTask copies it in onPreExecute so each
	 * task keeps the button it was started for.
	 */
	CompoundButton tempButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("快拍收藏");
		favCCTVView = new CCTVGridViewFragment(this);
		favCCTVView.setMode(CCTVGridViewFragment.MODE_ONE_IMG);//设置成1张图片形式
		getSupportFragmentManager().
		beginTransaction().
		replace(R.id.base_content, favCCTVView).
		commitAllowingStateLoss();
		// The refresh type is ignored; every refresh request reloads the whole list.
		favCCTVView.setRefreshInterface(new BaseFragment.IFragmentRefreshInterface() {

			@Override
			public void load(int type) {
				loadFavCCTV();
			}
		});
		
		getRightButton().setText("编辑");
		getRightButton().setBackgroundResource(0);
		getRightButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both branches reset the background and text colour along with the label, so the
				// button looks the same in either mode.
				if(!isClicked){
					getRightButton().setText("完成");
					getRightButton().setBackgroundResource(0);
					getRightButton().setTextColor(Color.WHITE);
					favCCTVView.showDelete();
					isClicked=true;
				}else{
					getRightButton().setText("编辑");
					getRightButton().setBackgroundResource(0);
					getRightButton().setTextColor(Color.WHITE);
					favCCTVView.hideDelete();
					isClicked=false;
				}
			}
		});
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume picks up favourites changed while another screen was shown.
		loadFavCCTV();
	}



	private void loadFavCCTV() {
		// When nobody is logged in nothing is fetched and the grid keeps whatever it last showed.
		if(!getCurrApplication().isLogin()){
		}else{
			userid = getCurrApplication().getUserLoginer().getUserid();
			if(!TextUtils.isEmpty(userid)){
				favCCTVTask = new FavCCTVTask();
				favCCTVTask.execute(userid);
			}	
		}
	}

	private class FavCCTVTask extends AsyncTask<String, Integer, List<CctvMDL>> {

		@Override
		protected void onPreExecute() {
			favCCTVView.setLoading();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<CctvMDL> result) {
			super.onPostExecute(result);
			favCCTVView.setEndLoading();
			// A null result covers both a failed request and a non-success status, so both are
			// treated as "no favourites".
			if (result == null || result.size() == 0) {
				favCCTVView.setLoadNoCCTV();
				// Edit mode is dropped and the button hidden because there is nothing left to
				// delete.
				if(isClicked){
					isClicked=false;
					getRightButton().setText("编辑");
				}
				if(getRightButton().getVisibility()==View.VISIBLE){
					getRightButton().setVisibility(View.INVISIBLE);
				}
				try {
					// Loading an empty list clears cameras left over from an earlier load.
					favCCTVView.loadData(new ArrayList<CCTV>());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if(getRightButton().getVisibility()!=View.VISIBLE){
					getRightButton().setVisibility(View.VISIBLE);
				}
				final List<CCTV> cctvs = DataTrasferUtil.getFavCCTV(result,MyFavCCTVActivity.this);	
				//添加接口
				favCCTVView.setInterface(new CCTVDialog.ICCTVDialogInfaterface() {
					
					@Override
					public void onRightClick(CCTV data, int btnType) {
					}
					
					@Override
					public void onLeftClick(CCTV data, CompoundButton arg0, boolean isCheck) {
						UserMDL user = getCurrApplication().getUserLoginer();
						tempButton = arg0;
						if (user == null) {
							showShortToast("请先登录");
							// Reverts the checkbox to its state before the tap, since the change
							// was not sent.
							tempButton.setChecked(!isCheck);
						} else {
							String userid = user.getUserid();
							String cctvid = data.getPoiId();
							CCTVLikeOrUnLikeTask task = new CCTVLikeOrUnLikeTask();
							// The third argument picks add or delete in CCTVLikeOrUnLikeTask.
							task.execute(userid, cctvid,isCheck?"like":"unlike");
						}
					}

					@Override
					public void delFav(String favID) {
						new deletefavcctv().execute(new String[] { favID });
					}
				});
				
				favCCTVView.loadData(cctvs);
				// Restores delete controls after a reload made in edit mode, for example the
				// reload that follows a deletion.
				if(isClicked){
					if(cctvs.size()>0){
						favCCTVView.showDelete();
					}
				}
			}
		}

		@Override
		protected List<CctvMDL> doInBackground(String... params) {
			String userid = params[0];
			List<CctvMDL> cctvs = null;
			try {
				// Any exception leaves cctvs null, which onPostExecute shows as an empty list.
				JSONObject result = new CctvWS().getFavouriteCCTV(userid);
				if (JsonUtil.GetJsonStatu(result)) {
					cctvs = (List<CctvMDL>) JsonTransfer.fromJson(result,
							new TypeToken<List<CctvMDL>>() {
							}.getType());
				}
			}catch (Exception e) {
			}
			return cctvs;
		}
	}
	
	
	class deletefavcctv extends AsyncTask<String, String, JSONObject>{

		@Override
		protected JSONObject doInBackground(String... params) {
			return new CctvWS().deleteFavouriteCCTV(userid, params[0]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (JsonUtil.GetJsonStatu(result)) {
				showShortToast("取消收藏成功！");
				// Only a successful delete reloads; on failure the list stays as it was and no
				// message is shown.
				new FavCCTVTask().execute(new String[] { userid });
			}
			super.onPostExecute(result);
		}
		
	} 
	
	class CCTVLikeOrUnLikeTask extends AsyncTask<String, String, JSONObject> {
		CompoundButton button;
		boolean like;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Captured on the UI thread before the background call so later taps cannot change
			// which button gets reverted.
			button = tempButton;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (JsonUtil.GetJsonStatu(result)) {
				showShortToast("操作成功！");
				
			} else {
				showShortToast("操作失败！");
				// Undoes the user's tap: a failed "like" unchecks the box, a failed "unlike"
				// checks it again.
				button.setChecked(!like);
			}
			super.onPostExecute(result);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// Any value other than "like" (case-insensitive) removes the favourite.
			like = params[2].equalsIgnoreCase("like");
			if(params[2].equalsIgnoreCase("like")){
				return cctvWS.addFavouriteCCTV(params[0], params[1]);
			}else{
				return cctvWS.deleteFavouriteCCTV(params[0], params[1]);
			}
		}
	}
}
