/*
 * Shows the startup screen: an animated GIF plays while a background task syncs data files against
 * server versions. It then shows either a four-page first-run guide or a pager of advert images
 * from a notice service, and finally hands over to MainActivity. onCreate binds the views and
 * calls init, which reads the "first" preference, builds the pager adapter over the shared list
 * field, and either calls loadData when any network is present or jumps to MainActivity after
 * three seconds when none is. NewDataLoading's onPostExecute reloads host and key, then runs
 * loadFirst on a first launch or loadImageAsyncTask otherwise. The list and splots fields are
 * rebuilt together by the guide and advert paths, so page indices and indicator-dot indices stay
 * in step for the page listener.
 */
package com.belrero.cqgstnew;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ant.liao.GifView;
import com.google.gson.reflect.TypeToken;
import com.belrero.adapter.BasePageAdapter;
import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.common.GlobalData;
import com.belrero.cqgst.common.UpdateDataHelper;
import com.belrero.cqgst.model.FileVersionMDL;
import com.belrero.cqgst.model.LoadPageSettingMDL;
import com.belrero.cqgst.model.RescuePhoneMDL;
import com.belrero.cqgst.sqlservice.AppConfigDAL;
import com.belrero.cqgst.sqlservice.LoadPageSettingDAL;
import com.belrero.cqgst.sqlservice.RescueDAL;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgst.util.HTTPUtil;
import com.belrero.cqgst.util.ObjectHelper;
import com.belrero.cqgst.webservice.FileWS;
import com.belrero.cqgst.webservice.NoticeWS;
import com.belrero.util.DensityHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.widget.image.SimpleHttpDownloader;
import com.belrero.widget.image.BelreroImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CQGSTStartupActivity extends BaseActivity {
	/**
	 * Set on the background sync thread to the remark of an app-version entry that is newer than
	 * the installed version; being static, it outlives this activity instance.
	 */
	public static String urlString = "";
	GifView imageView;
	BasePageAdapter adapter;
	ViewPager pager;
	Button btnSkip;
	/**
	 * Indicator dots, one per pager page and in the same order as list, so a page index doubles as
	 * a dot index.
	 */
	List<ImageView> splots;
	LinearLayout llImgPoint;
	/**
	 * Backs the pager adapter, which is given this instance in init; the guide and advert paths
	 * therefore clear and refill it and then call notifyDataSetChanged rather than replacing it.
	 */
	List<View> list = null;
	/**
	 * bitmap1 is the unselected dot image and bitmap2 the selected one; both are decoded once in
	 * init.
	 */
	Bitmap bitmap1, bitmap2;
	/**
	 * Value of the "first" key read in init; an empty string means the guide has not yet been
	 * shown, which onPostExecute and loadFirst test.
	 */
	String firstLoad = null;
	String name = "firstLoad";
	BelreroImageView uImageView;
	Bitmap bitmapLoad1, bitmapLoad2, bitmapLoad3, bitmapLoad4, bitmap;
	ImageView img1, img2, img3, img4;
	boolean isNext = false;
	/**
	 * Cleared the first time a newer app version is found, so at most one upgrade message is sent
	 * per activity instance.
	 */
	boolean isFirstLoad = true;
	/**
	 * Kept so onDestroy can cancel the sync if it is still running.
	 */
	NewDataLoading loadNewTask;
	SharedPreferences loadPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startup);
		imageView = (GifView) findViewById(R.id.img);
		uImageView = (BelreroImageView) findViewById(R.id.uImageView);
		pager = (ViewPager) findViewById(R.id.pager);
		llImgPoint = (LinearLayout) findViewById(R.id.llImgPoint);
		btnSkip = (Button) findViewById(R.id.btnSkip);
		// Must run after the views are bound, because init sets the pager adapter and sizes the
		// GIF view.
		init();
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				Log.e("onPageSelected", arg0 + "");
				if (arg0 <= splots.size()) {
					setSelectSplot(arg0);
				}
				// The Skip button appears only on the last page; with the four guide pages, page 3
				// shows it and pages 0 to 2 hide it.
				if (arg0 == splots.size() - 1) {
					btnSkip.setVisibility(View.VISIBLE);
				} else {
					btnSkip.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				Log.e("onPageScrolled", arg0 + "," + arg1 + "," + arg2);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				Log.e("onPageScrollStateChanged", arg0 + "");
			}
		});
		btnSkip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Drops any pending delayed runnable, such as the two-second advert jump, so
				// MainActivity is not started a second time after this click.
				handler.removeCallbacksAndMessages(null);
				Intent intent = new Intent(CQGSTStartupActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Builds the first-run guide: four full-page images from the drawables load_5, load_2, load_3
	 * and load_4, in that order, plus one dot per page with dot 0 selected. It then stores "first"
	 * = "1", so later launches take the advert path instead.
	 */
	private void loadGuide() {
		list.clear();
		splots.clear();
		llImgPoint.removeAllViews();
		bitmapLoad1 = BitmapFactory.decodeResource(getResources(),
				R.drawable.load_5);
		bitmapLoad2 = BitmapFactory.decodeResource(getResources(),
				R.drawable.load_2);
		bitmapLoad3 = BitmapFactory.decodeResource(getResources(),
				R.drawable.load_3);
		bitmapLoad4 = BitmapFactory.decodeResource(getResources(),
				R.drawable.load_4);
		img1 = new ImageView(CQGSTStartupActivity.this);
		img2 = new ImageView(CQGSTStartupActivity.this);
		img3 = new ImageView(CQGSTStartupActivity.this);
		img4 = new ImageView(CQGSTStartupActivity.this);
		img1.setImageBitmap(bitmapLoad1);
		img2.setImageBitmap(bitmapLoad2);
		img3.setImageBitmap(bitmapLoad3);
		img4.setImageBitmap(bitmapLoad4);
		list.add(img1);
		list.add(img2);
		list.add(img3);
		list.add(img4);
		// The adapter sees the four new pages only after this notification.
		adapter.notifyDataSetChanged();
		ImageView splot1 = new ImageView(CQGSTStartupActivity.this);
		splot1.setImageBitmap(bitmap1);
		llImgPoint.addView(splot1);
		splots.add(splot1);
		ImageView splot2 = new ImageView(CQGSTStartupActivity.this);
		splot2.setImageBitmap(bitmap1);
		llImgPoint.addView(splot2);
		splots.add(splot2);
		ImageView splot3 = new ImageView(CQGSTStartupActivity.this);
		splot3.setImageBitmap(bitmap1);
		llImgPoint.addView(splot3);
		splots.add(splot3);
		ImageView splot4 = new ImageView(CQGSTStartupActivity.this);
		splot4.setImageBitmap(bitmap1);
		llImgPoint.addView(splot4);
		splots.add(splot4);
		setSelectSplot(0);
		SharedPreferences loadPreference = getSharedPreferences(name,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = loadPreference.edit();
		editor.putString("first", "1");
		// commit writes synchronously, so the flag is on disk before the user can leave the guide.
		editor.commit();
	}

	/**
	 * On Wi-Fi the sync starts at once. Otherwise a confirm dialog asks whether to continue on the
	 * current network. The first listener starts the sync; the second skips it, loads host and key
	 * from the stored rows and opens MainActivity.
	 */
	private void loadData() {
		if (HTTPUtil.isWifiConnected(this)) {
			loadNewTask = new NewDataLoading();
			loadNewTask.execute(0);
		} else {
			DialogHelper.showComfrimDialog(this, "提示", "当前网络不是WIFI网络，是否继续？",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							loadNewTask = new NewDataLoading();
							loadNewTask.execute(0);
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							loadHostAndKey();
							Intent intent = new Intent(CQGSTStartupActivity.this,
									MainActivity.class);
							startActivity(intent);
							finish();
							dialog.dismiss();
						}
					});
		}
	}

	/**
	 * The shophost and androidkey values are read from their stored rows whether or not a sync
	 * changed them, and the value sits in the phone number field.
	 */
	private void loadHostAndKey() {
		RescuePhoneMDL shopHost = new RescueDAL(CQGSTStartupActivity.this)
				.Select("shophost");
		// Select gives null when no row is stored; the global then keeps whatever value it already
		// held.
		if (shopHost != null) {
			GlobalData.App_Host = shopHost.getPhonenumber();
		}
		RescuePhoneMDL appKey = new RescueDAL(CQGSTStartupActivity.this)
				.Select("androidkey");
		if (appKey != null) {
			GlobalData.AppKey_NoLogin = appKey.getPhonenumber();
		}
	}

	/**
	 * Sets up the shared state that every later step relies on: the preference value, the dot and
	 * page lists, the adapter, the GIF and the two dot bitmaps.
	 */
	private void init() {
		loadPreference = getSharedPreferences(name, Context.MODE_PRIVATE);
		firstLoad = loadPreference.getString("first", "");
		splots = new ArrayList<ImageView>();
		list = new ArrayList<View>();
		adapter = new BasePageAdapter(CQGSTStartupActivity.this, list);
		pager.setAdapter(adapter);
		int screenW = DensityHelper.getScreenWidth(this);
		int screentH = DensityHelper.getScreenHeight(this);
		// The GIF is sized to the full screen width and the screen height minus 30 pixels.
		imageView.setShowDimension(screenW, screentH - 30);
		imageView.setGifImage(R.drawable.bg_start_2);
		imageView.setGifImageType(GifView.GifImageType.WAIT_FINISH);
		bitmap1 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.ic_main_index_1);
		bitmap2 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.ic_main_index_2);
		// Any connection goes through loadData, which then tells Wi-Fi apart from other networks.
		if (HTTPUtil.isNetworkConnected(this)) {
			loadData();
		} else {
			// With no network there is no sync; the start screen stays for 3000 ms, then the
			// stored host and key are loaded and MainActivity opens.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					loadHostAndKey();
					Intent intent = new Intent(CQGSTStartupActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				}
			}, 3000);
		}
	}

	/**
	 * Acts only when no "first" value is stored; it hides the GIF and the image view so the guide
	 * pager underneath is visible.
	 */
	private void loadFirst() {
		if ("".equalsIgnoreCase(firstLoad)) {
			if (imageView != null) {
				imageView.destroyDrawingCache();
				imageView.setVisibility(View.GONE);
			}
			if (uImageView != null) {
				uImageView.setVisibility(View.GONE);
			}
			loadGuide();
		}
	}

	/**
	 * Marks one dot as selected and all others as unselected; with four dots and currentItem 2,
	 * dots 0, 1 and 3 get bitmap1 and dot 2 gets bitmap2. An index outside the list leaves every
	 * dot unselected.
	 */
	private void setSelectSplot(int currentItem) {
		for (int i = 0; i < splots.size(); i++) {
			if (i != currentItem) {
				splots.get(i).setImageBitmap(bitmap1);
			} else {
				splots.get(i).setImageBitmap(bitmap2);
			}
		}

	}

	/**
	 * Cancels a running sync with interruption, then recycles the guide bitmaps. Those bitmaps and
	 * img1 to img4 are set only by loadGuide, so the null checks skip this cleanup when the guide
	 * never ran.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadNewTask != null
				&& loadNewTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadNewTask.cancel(true);
		}
		if (bitmapLoad1 != null && !bitmapLoad1.isRecycled()) {
			bitmapLoad1.recycle();
			img1.destroyDrawingCache();
		}
		if (bitmapLoad2 != null && !bitmapLoad2.isRecycled()) {
			bitmapLoad2.recycle();
			img2.destroyDrawingCache();
		}
		if (bitmapLoad3 != null && !bitmapLoad3.isRecycled()) {
			bitmapLoad3.recycle();
			img3.destroyDrawingCache();
		}
		if (bitmapLoad4 != null && !bitmapLoad4.isRecycled()) {
			bitmapLoad4.recycle();
			img4.destroyDrawingCache();
		}
		if (imageView != null) {
			imageView.destroyDrawingCache();
			imageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Makes one page and one dot per comma-separated URL; "a.jpg,b.jpg" gives two pages.
	 * String.split drops trailing empty parts, so "a.jpg,b.jpg," also gives two, and "," alone
	 * gives none.
	 */
	private void loadAdverts(String allUrls) {
		list.clear();
		llImgPoint.removeAllViews();
		String[] urls = allUrls.split(",");
		splots.clear();
		for (int i = 0; i < urls.length; i++) {
			BelreroImageView uImage = new BelreroImageView(
					CQGSTStartupActivity.this);
			uImage.setImageUrl(urls[i], 0, false);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			uImage.setLayoutParams(params);
			list.add(uImage);
			ImageView img = new ImageView(CQGSTStartupActivity.this);
			img.setImageBitmap(bitmap1);
			llImgPoint.addView(img);
			splots.add(img);
		}
		// Guards the zero-page case, for example an input of ",", where there is no dot to select.
		if(splots!=null&&splots.size()>0){
			setSelectSplot(0);
		}
		adapter.notifyDataSetChanged();
	}

	// Loading数据
	class NewDataLoading extends AsyncTask<Integer, String, Integer> {
		ProgressDialog progress = null;
		/**
		 * Hold the shophost and androidkey entries picked in the first pass, so the second pass
		 * can pass the whole entry to the helper.
		 */
		FileVersionMDL shopHostMDL = null;
		FileVersionMDL androidKeyMDL = null;

		/**
		 * Fetches the server's file-version list and works in two passes. The first pass compares
		 * each known entry with its stored version through helper.isUpdate and collects the names
		 * to update. The second pass finds each collected name in the list again and runs its
		 * update. It returns 0 only when the server gave no JSON and 1 in every other case;
		 * onPostExecute does not read the result.
		 */
		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				FileWS fileWS = new FileWS();
				AppConfigDAL dal = new AppConfigDAL(CQGSTStartupActivity.this);
				JSONObject jsonString = fileWS.getFileVersion();
				if (jsonString != null) {
					List<FileVersionMDL> version = (List<FileVersionMDL>) JsonTransfer.fromJson(
							jsonString,
							new TypeToken<List<FileVersionMDL>>() {
							}.getType());
					UpdateDataHelper helper = new UpdateDataHelper(
							CQGSTStartupActivity.this);
					List<String> updateLists = new LinkedList<String>();
					for (FileVersionMDL item : version) {
						// Entries of this file type are compared against the installed app's
						// versionName rather than against a stored data version.
						if (item.getFileType().equals("1001002")) {
							float serviceVer = item.getVersionNo();
							String propertyValue = getPackageManager()
									.getPackageInfo(
											"com.belrero.cqgstnew", 0).versionName;
							// The version name is parsed as a float, so a server value of 2.1
							// against a local "2.0" counts as newer.
							float locatVer = ObjectHelper
									.Convert2Float(propertyValue + "");
							if (serviceVer > locatVer && isFirstLoad) {
								isFirstLoad = false;
								Message message = new Message();
								message.what = 3;
								urlString = item.getRemark();
								handler.sendMessage(message);
							}
						} else {
							// Each known file name is checked against its own stored-version key;
							// entries whose names match none of these are ignored.
							float versionNo = item.getVersionNo();
							if (item.getFileName().equals("roadold")) {
								if (helper.isUpdate(versionNo, "SQL_ROADOLDVER")) {
									updateLists.add(item.getFileName().trim());
								}
							} else if (item.getFileName().equals(
									"simplemaproadold")) {
								if (helper.isUpdate(versionNo,
										"SQL_SIMPLEMAPROADOLDVER")) {
									updateLists.add(item.getFileName().trim());
								}
							} else if (item.getFileName().equals("roadnew")) {
								if (helper.isUpdate(versionNo, "SQL_ROADNEWVER")) {
									updateLists.add(item.getFileName().trim());
								}
							} else if (item.getFileName().equals("roadnewpoi")) {
								if (helper.isUpdate(versionNo,
										"SQL_ROADNEWPOIVER")) {
									updateLists.add(item.getFileName().trim());
								}
							} else if (item.getFileName().equals("roadpoi")) {
								if (helper.isUpdate(versionNo,
										"SQL_ROADPOIVER")) {
									updateLists.add(item.getFileName().trim());
								}
							} else if (item.getFileName().equals("area")) {
								if (helper.isUpdate(versionNo, "SQL_ATRAVER")) {
									updateLists.add(item.getFileName().trim());
								}
							} else if (item.getFileName().equals("road")) {
								if (helper.isUpdate(versionNo, "SQL_ROADVER")) {
									updateLists.add(item.getFileName().trim());
								}
							} else if (item.getFileName().equals("station")) {
								if (helper
										.isUpdate(versionNo, "SQL_STATIONVER")) {
									updateLists.add(item.getFileName().trim());
								}
							} else if (item.getFileName().equals("devicepoi")) {
								if (helper.isUpdate(versionNo,
										"SQL_DEVICEPOIVER")) {
									updateLists.add(item.getFileName().trim());
								}
							} else if (item.getFileName().equals("simplemappub")) {
								if (helper.isUpdate(versionNo,
										"SQL_SIMPLEMAPPUBVER")) {
									updateLists.add(item.getFileName().trim());
								}
							} else if (item.getFileName().equals("simplemaps")) {
								if (helper.isUpdate(versionNo,
										"SQL_SIMPLEMAPSVER")) {
									updateLists.add(item.getFileName().trim());
								}
							} else if (item.getFileName().equals("shophost")) {
								if (helper.isUpdate(versionNo, "SQL_SHOPHOST")) {
									shopHostMDL = item;
									updateLists.add(item.getFileName().trim());
								}
							} else if (item.getFileName().equals("androidkey")) {
								if (helper.isUpdate(versionNo, "SQL_ANDROIDKEY")) {
									androidKeyMDL = item;
									updateLists.add(item.getFileName().trim());
								}
							}
						}
					}
					// Nothing is newer, so the second pass is skipped.
					if (updateLists.size() <= 0) {
						return 1;
					}
					int index = 0;
					// For each collected name, the matching entry in the version list supplies the
					// version number that its update call receives.
					for (int i = 0; i < updateLists.size(); i++) {
						String updatename = updateLists.get(i);
						for (int n = 0; n < version.size(); n++) {
							float versionNo = version.get(n).getVersionNo();
							String name = version.get(n).getFileName();
							if (name.equals(updatename)) {
								if (updateLists.get(i).equals("roadold")) {
									helper.updateRoadOld(versionNo);
									index++;
									break;
								} else if (updateLists.get(i).equals(
										"simplemaproadold")) {
									helper.updateSimpleMapRoadOld(versionNo);
									index++;
									break;
								} else if (updateLists.get(i).equals("roadnew")) {
									helper.updateRoadNew(versionNo);
									index++;
									break;
								} else if (updateLists.get(i).equals("roadnewpoi")) {
									helper.updateRoadNewPoi(versionNo);
									index++;
									break;
								} else if (updateLists.get(i)
										.equals("roadpoi")) {
									helper.updateRoadPoi(versionNo);
									index++;
									break;
								} else if (updateLists.get(i).equals("area")) {
									helper.updateArea(versionNo);
									index++;
									break;
								} else if (updateLists.get(i).equals("road")) {
									helper.updateRoad(versionNo);
									index++;
									break;
								} else if (updateLists.get(i).equals("station")) {
									helper.updateStation(versionNo);
									index++;
									break;
								} else if (updateLists.get(i)
										.equals("devicepoi")) {
									helper.updateDevicePoi(versionNo);
									index++;
								} else if (updateLists.get(i).equals(
										"simplemappub")) {
									helper.updateSimpleMapPub(versionNo);
									index++;
									break;
								} else if (updateLists.get(i).equals("shophost")) {
									helper.updateShophost(versionNo,
											shopHostMDL);
								} else if (updateLists.get(i).equals(
										"androidkey")) {
									helper.updateAndroidKey(versionNo,
											androidKeyMDL);
								} else if (updateLists.get(i).equals(
										"simplemaps")) {
									// Each map read below supplies the keys url, mapid and name.
									List<HashMap<String, String>> maps = helper
											.updateSimpleMaps(versionNo);
									if (maps != null) {
										int saved = 0;
										for (int j = 0; j < maps.size(); j++) {
											HashMap<String, String> map = maps
													.get(j);
											// Each simple map image is downloaded into memory.
											// Only a non-empty download is stored, and
											// SQL_SIMPLEMAPSVER is written only after every image
											// is saved.
											ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
											SimpleHttpDownloader simpleHttpDownloader = new SimpleHttpDownloader();
											simpleHttpDownloader
													.downloadToLocalStreamByUrl(
															map.get("url"),
															bytestream);
											byte[] imgdata = bytestream
													.toByteArray();
											if (imgdata.length > 0) {
												LoadPageSettingMDL mdl = new LoadPageSettingMDL();
												// The row id is the prefix "mapid" plus the map id,
												// so a mapid of 7 is stored as "mapid7".
												mdl.setId("mapid"
														+ map.get("mapid"));
												mdl.setName(map.get("url"));
												mdl.setText(map.get("name"));
												mdl.setImageStreamString(imgdata);
												LoadPageSettingDAL loaddal = new LoadPageSettingDAL(
														CQGSTStartupActivity.this);
												boolean result = loaddal
														.Insert(mdl);
												if (result) {
													saved++;
												}
											}
										}
										// The version is recorded only when every map was saved;
										// with three maps and two saves it is not written, and an
										// empty list writes nothing.
										if (saved > 0 && saved == maps.size()) {
											dal.insert("SQL_SIMPLEMAPSVER",
													versionNo + "");
										}
									}
									index++;
									break;
								}
							}

						}
					}
					return 1;
				} else {
					return 0;
				}
			} catch (Exception e) {
				// Any failure still returns 1, so the startup flow moves on exactly as it does
				// after a successful sync.
				return 1;
			}
		}

		/**
		 * Runs whether or not the sync changed anything; a first launch shows the guide, any later
		 * launch fetches adverts.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Runs on the UI thread after the sync.
			loadHostAndKey();
			if (TextUtils.isEmpty(firstLoad)) {
				loadFirst();
			} else {
				new loadImageAsyncTask().execute("");
			}
		}

		/**
		 * Creates a single non-cancellable, indeterminate dialog on the first call and only
		 * updates its message on later calls.
		 */
		@Override
		protected void onProgressUpdate(String... values) {
			if (progress == null) {
				progress = new ProgressDialog(CQGSTStartupActivity.this);
				progress.setMessage(values[0]);
				progress.setIndeterminate(true);
				progress.setCanceledOnTouchOutside(false);
				progress.setCancelable(false);
				progress.show();
			} else {
				progress.setMessage(values[0]);
			}
			super.onProgressUpdate(values);
		}

	}

	/**
	 * Fetches the main-picture JSON on a background thread and, on the UI thread, shows the
	 * adverts or moves on to MainActivity.
	 */
	private class loadImageAsyncTask extends
			AsyncTask<String, Integer, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject jsonObject = new NoticeWS().getMainPic();
			return jsonObject;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The GIF and the image view are hidden only when the response reports success; a
			// failed or malformed reply goes straight on to MainActivity.
			if (!JsonUtil.GetJsonStatu(result)) {
				startActivity(new Intent(CQGSTStartupActivity.this, MainActivity.class));
				finish();
			} else {
				if (imageView != null) {
					imageView.destroyDrawingCache();
					imageView.setVisibility(View.GONE);
				}
				if (uImageView != null) {
					uImageView.setVisibility(View.GONE);
				}
				try {
					// Only the first element of the data array is read; its url field may hold
					// several comma-separated addresses, which loadAdverts splits.
					JSONObject jsonObject = (JSONObject) result.getJSONArray(
							"data").opt(0);
					String url = JsonUtil.GetString(jsonObject, "url");
					if (!TextUtils.isEmpty(url)) {
						loadAdverts(url);
						// The adverts stay for two seconds; posting through handler lets the Skip
						// button cancel this jump with removeCallbacksAndMessages.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(
										CQGSTStartupActivity.this,
										MainActivity.class);
								startActivity(intent);
								finish();
							}
						}, 2000);
					} else {
						Intent intent = new Intent(CQGSTStartupActivity.this,
								MainActivity.class);
						startActivity(intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					startActivity(new Intent(CQGSTStartupActivity.this, MainActivity.class));
					finish();
				}
			}
		}
	}

	/**
	 * Created while the activity is being constructed on the UI thread, so its messages and
	 * runnables run on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Upgrade notices (what == 3) are received but not acted on
			int what = msg.what;
		}
	};
}
