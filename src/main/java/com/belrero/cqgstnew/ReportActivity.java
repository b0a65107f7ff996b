/*
 * Collects a road report: the user picks one event type from six toggle buttons, can take a camera
 * thumbnail, types a remark and submits. The coordinates come from the intent extras, or from the
 * application's stored position if those are missing. A background thread turns them into the
 * place text held in occplace. sendReport reads the shared fields at the moment of the tap and
 * hands them as eight strings to SendReportTask, which calls NoticeWS.report off the UI thread and
 * closes the screen on success. If geocoding has not finished by then, occplace is still "" and is
 * sent empty.
 */
package com.belrero.cqgstnew;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.webservice.NoticeWS;
import com.belrero.util.DensityHelper;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONObject;

public class ReportActivity extends BaseActivity {
	Button btnOK;
	Button btnCamera;

	EditText etContent;
	ImageView imgPic;
	ToggleButton tgJam;
	ToggleButton tgConstr;
	ToggleButton tgEvent;
	ToggleButton tgSplit;
	ToggleButton tgWater;
	ToggleButton tgCtr;

	/**
	 * Base64 text of the captured photo; it stays "" and is sent that way when no photo was taken.
	 */
	String imgString = "";
	/**
	 * Starts with the code that the listener assigns for tgJam, so a report sent without touching
	 * any toggle carries that type.
	 */
	String eventtype = "1015001";
	String userid = "";
	String remark = "";
	/**
	 * coor_x holds longitude and coor_y latitude, as the fallback below and the Geocoder argument
	 * order show.
	 */
	double coor_x = 0;
	double coor_y = 0;

	String roadoldid = "";
	String occplace = "";
	Geocoder coder = null;
	int screenWidth = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_report);
		setTitle("我要报料");
		initViews();
		initEvents();
	}

	private void initViews() {
		tgJam = (ToggleButton) findViewById(R.id.tgJam);
		tgConstr = (ToggleButton) findViewById(R.id.tgConstr);
		tgEvent = (ToggleButton) findViewById(R.id.tgEvent);
		tgSplit = (ToggleButton) findViewById(R.id.tgSplit);
		tgWater = (ToggleButton) findViewById(R.id.tgWater);
		tgCtr = (ToggleButton) findViewById(R.id.tgCtr);
		btnCamera = (Button) findViewById(R.id.btnCamera);
		btnOK = (Button) findViewById(R.id.btnOK);
		etContent = (EditText) findViewById(R.id.etContent);
		imgPic = (ImageView) findViewById(R.id.imgPic);
		imgPic.setScaleType(ImageView.ScaleType.FIT_XY);

		screenWidth = DensityHelper.getScreenWidth(this);
		Bundle bundle = getIntent().getExtras();
		// getDouble yields 0.0 for a missing key, which the next check treats as "no position
		// given".
		coor_x = bundle.getDouble("coor_x");
		coor_y = bundle.getDouble("coor_y");
		// A zero in either coordinate discards both values and takes the application's stored
		// longitude and latitude instead.
		if (coor_x == 0 || coor_y == 0) {
			coor_x = getCurrApplication().getLongitude();
			coor_y = getCurrApplication().getLatitude();
		}
		// Geocoding runs only for positive values, so a position such as (106.5, 29.5) gets a
		// place name, while zero or negative coordinates leave occplace as "".
		if (coor_x > 0 && coor_y > 0) {
			coder = new Geocoder(this);
			getAddressFromServer(coor_x, coor_y);
		}

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.imgPic) {
				try {
					Intent cameraintent = new Intent(
							android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					// Request code 1 is not checked in onActivityResult, so any RESULT_OK result
					// is read as a photo.
					startActivityForResult(cameraintent, 1);

				} catch (ActivityNotFoundException e) {
					DialogHelper.showTost(ReportActivity.this, "该设备不支持此功能");
				}
			} else if (v.getId() == R.id.btnOK) {
				sendReport();
			}
		}
	};
	private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Only a change to checked is acted on. setSelect unchecks the other toggles, and
			// those change-to-unchecked callbacks fall through here doing nothing. Codes do not
			// follow declaration order: tgEvent maps to 1015002 and tgConstr to 1015003.
			if (isChecked) {
				setSelect(buttonView);
				if (buttonView.getId() == R.id.tgJam) {
					eventtype = "1015001";
				} else if (buttonView.getId() == R.id.tgConstr) {
					eventtype = "1015003";
				} else if (buttonView.getId() == R.id.tgEvent) {
					eventtype = "1015002";
				} else if (buttonView.getId() == R.id.tgSplit) {
					eventtype = "1015004";
				} else if (buttonView.getId() == R.id.tgWater) {
					eventtype = "1015005";
				} else if (buttonView.getId() == R.id.tgCtr) {
					eventtype = "1015006";
				}

			}
		}
	};

	private void initEvents() {
		imgPic.setOnClickListener(clickListener);
		btnOK.setOnClickListener(clickListener);
		tgJam.setOnCheckedChangeListener(checkListener);
		tgConstr.setOnCheckedChangeListener(checkListener);
		tgEvent.setOnCheckedChangeListener(checkListener);
		tgCtr.setOnCheckedChangeListener(checkListener);
		tgWater.setOnCheckedChangeListener(checkListener);
		tgSplit.setOnCheckedChangeListener(checkListener);

	}

	// 将图片流信息进行转换为字符串
	private String bitmapToString(Bitmap bitmap) {
		// PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT breaks the
		// output into lines.
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
		return Base64.encodeToString(bStream.toByteArray(),
				Base64.DEFAULT);
	}

	/**
	 * Makes the six toggles behave as a single choice: all are cleared, then the tapped one is
	 * checked again.
	 */
	private void setSelect(View view) {
		tgJam.setChecked(false);
		tgConstr.setChecked(false);
		tgEvent.setChecked(false);
		tgSplit.setChecked(false);
		tgWater.setChecked(false);
		tgCtr.setChecked(false);
		((ToggleButton) view).setChecked(true);
	}

	private void sendReport() {
		String username = "";
		// Anonymous users send userid and username as "".
		if (getCurrApplication().isLogin()) {
			userid = getCurrApplication().getUserLoginer().getUserid();
			username = getCurrApplication().getUserLoginer().getUsername();
		}
		remark = etContent.getText().toString();
		// The order of these arguments must match the indices read in doInBackground. Numbers
		// become strings by concatenation, e.g. 106.5 becomes "106.5".
		new SendReportTask().execute(eventtype, userid, username, coor_x + "",
				coor_y + "", occplace, imgString, remark);

	}

	/********** 获取拍照信息 ************/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With plain ACTION_IMAGE_CAPTURE, the "data" extra is a small thumbnail Bitmap, and only
		// that thumbnail is encoded. A cancelled capture keeps the earlier photo and string.
		if (resultCode == RESULT_OK) {
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			if (bitmap != null) {
				imgPic.setImageBitmap(bitmap);
				imgString = bitmapToString(bitmap);
			}
		}
	}

	/**
	 * The parameters shadow the fields of the same name. getFromLocation blocks, so it runs on its
	 * own thread.
	 */
	public void getAddressFromServer(final double coor_x, final double coor_y) {
		new Thread() {
			public void run() {
				try {
					// Geocoder takes latitude first, hence coor_y before coor_x. Up to three
					// results are requested, but only the first is used.
					List<Address> address = coder.getFromLocation(coor_y,
							coor_x, 3);
					if (address != null) {
						Address addres = address.get(0);
						// Parts are joined with no separator, e.g. admin area + sub-locality +
						// feature name, then "附近". Null parts are skipped.
						occplace = "";
						if (addres.getAdminArea() != null)
							occplace += addres.getAdminArea();
						if (addres.getSubLocality() != null)
							occplace += addres.getSubLocality();
						if (addres.getFeatureName() != null) {
							occplace += addres.getFeatureName();
						}
						occplace += "附近";
					}
				} catch (Exception e) {
				}
			}
		}.start();

	}

	private class SendReportTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The dialog opened in onPreExecute is closed before the status is checked, so it
			// closes on both outcomes.
			DialogHelper.closeIOSProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				showLongToast("报料成功");
				etContent.setText("");
				imgPic.setBackgroundResource(R.drawable.ic_photo_selected);
				finish();
			} else {
				// On failure the server's msg text is shown and the screen stays open, so the user
				// can send again.
				showShortToast(JsonUtil.GetString(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			DialogHelper.showIOSProgressDialog("发送报料...", ReportActivity.this);
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			String eventtype = params[0];
			String userid = params[1];
			String username = params[2];
			String longitude = params[3];
			String latitude = params[4];
			String occplace = params[5];
			String file = params[6];
			String content = params[7];
			// report takes latitude before longitude, while the task's params hold longitude at
			// index 3 and latitude at index 4.
			JSONObject result = new NoticeWS().report(eventtype, userid,
					username, latitude, longitude, occplace, file, content);
			return result;
		}

	}
}
