/*
 * Grabs one camera frame, shows it as the preview and tries to read a QR code from its pixels. A
 * readable code becomes the consumption code sn, which a background task sends with the logged-in
 * user's token to TradeWS.orderInfo. On status "1" the whole reply and sn go to OrderInfoActivity
 * and this screen finishes; otherwise the reply's reason is shown as a toast. scan runs on every
 * onResume and on each tap of the preview, so coming back to this screen scans again.
 */
package com.belrero.cqgstnew;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import camera.CameraFrame;

import com.belrero.cqgst.common.BaseActivity;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgst.webservice.TradeWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;

/**
 * 类说明：扫描消费码
 * Reads the consumption code from the camera's picture, looks the order up as OrderCheckActivity
 * does, and hands it to OrderInfoActivity ("jsonStr", "sn"). Tapping the picture scans again.
 */
public class CaptureActivity extends BaseActivity {
	ImageView imgPreview;
	TextView tvTips;
	/**
	 * Holds the last code read, trimmed; onPostExecute takes sn from this field, not from the
	 * task's parameters, when it builds the bundle.
	 */
	String sn = "";
	UserMDL user = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_capture);
		setTitle("扫一扫");
		imgPreview = (ImageView) findViewById(R.id.imgPreview);
		tvTips = (TextView) findViewById(R.id.tvTips);
		// Read once at creation; with no logged-in user a code is still read and shown, but no
		// lookup is started.
		user = getCurrApplication().getUserLoginer();
		imgPreview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scan();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		scan();
	}

	private void scan() {
		CameraFrame frame = CameraFrame.grab();
		// The frame's int pixels feed both the preview bitmap and the luminance source, with a row
		// stride equal to frame.width.
		Bitmap bitmap = Bitmap.createBitmap(frame.width, frame.height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(frame.pixels, 0, frame.width, 0, 0, frame.width, frame.height);
		imgPreview.setImageBitmap(bitmap);
		String code = decode(frame);
		if (code == null) {
			tvTips.setText("未识别到二维码，点击画面重新扫描");
		} else {
			sn = code.trim();
			tvTips.setText("消费码：" + sn);
			if (user != null) {
				new loadInfoTask().execute(user.getToken(), sn);
			}
		}
	}

	/** The text of the QR code in the frame, or null when none can be read. */
	private static String decode(CameraFrame frame) {
		try {
			RGBLuminanceSource source = new RGBLuminanceSource(frame.width, frame.height, frame.pixels);
			// HybridBinarizer turns the luminance into black and white for the reader; every
			// failure, whether no code found or a checksum or format error, is caught below and
			// becomes null.
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (Exception e) {
			return null;
		}
	}

	private class loadInfoTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(CaptureActivity.this, "");
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// The status is compared as text, ignoring case, so only "1" counts as found.
			if (JsonUtil.GetString(result, "status").equalsIgnoreCase("1")) {
				Bundle bundle = new Bundle();
				bundle.putString("jsonStr", result.toString());
				bundle.putString("sn", sn);
				openActivity(OrderInfoActivity.class, bundle);
				finish();
			} else {
				showShortToast(JsonUtil.GetString(result, "reason"));
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return new TradeWS().orderInfo(params[0], params[1]);
		}
	}
}
