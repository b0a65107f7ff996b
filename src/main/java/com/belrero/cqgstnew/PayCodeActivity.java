package com.belrero.cqgstnew;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.cqgst.common.BaseActivity;
import com.belrero.util.ObjectHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 类说明：消费码
 * Shows the consumption code passed as "code" as a QR picture the operator scans, with the digits
 * and the order state ("state") below it.
 */
public class PayCodeActivity extends BaseActivity {
	ImageView imgCode;
	TextView tvCode, tvState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_pay_code);
		setTitle("消费码");
		imgCode = (ImageView) findViewById(R.id.imgCode);
		tvCode = (TextView) findViewById(R.id.tvCode);
		tvState = (TextView) findViewById(R.id.tvState);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String code = bundle.getString("code");
			tvCode.setText(code);
			tvState.setText(bundle.getString("state"));
			if (!ObjectHelper.isEmpty(code)) {
				Bitmap bitmap = createCode(code, 400);
				if (bitmap != null) {
					imgCode.setImageBitmap(bitmap);
				}
			}
		}
	}

	/**
	 * 生成二维码：black modules on white, size×size pixels. Returns null when the text can't be
	 * encoded.
	 */
	public static Bitmap createCode(String text, int size) {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					pixels[y * size + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
