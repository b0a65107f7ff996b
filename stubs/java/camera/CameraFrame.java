/*
 * Stand-in for the device's camera (there is no camera here): hands out the frame the camera
 * "sees" as ARGB pixels. The system property camera.code=<text> makes it see a QR code of that
 * text (drawn with zxing, on a white card in a gray frame); camera.frame=<PNG/JPEG file> makes it
 * see that picture. With neither set it sees a plain gray frame, in which nothing can be read.
 */
package camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class CameraFrame {
	public final int width;
	public final int height;
	/** ARGB, row by row. */
	public final int[] pixels;

	private CameraFrame(int width, int height, int[] pixels) {
		this.width = width;
		this.height = height;
		this.pixels = pixels;
	}

	/** The frame the camera sees now. */
	public static CameraFrame grab() {
		String file = System.getProperty("camera.frame");
		if (file != null && !file.isEmpty()) {
			try {
				BufferedImage img = ImageIO.read(new File(file));
				int[] pixels = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
				return new CameraFrame(img.getWidth(), img.getHeight(), pixels);
			} catch (Exception e) {
				// an unreadable picture: the camera sees nothing
			}
		}
		int width = 480, height = 480;
		int[] pixels = new int[width * height];
		java.util.Arrays.fill(pixels, 0xff808080);
		String code = System.getProperty("camera.code");
		if (code != null && !code.isEmpty()) {
			try {
				BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 320, 320);
				for (int y = 0; y < 320; y++) {
					for (int x = 0; x < 320; x++) {
						pixels[(y + 80) * width + x + 80] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
					}
				}
			} catch (Exception e) {
				// a text no QR code holds: the camera sees the gray frame
			}
		}
		return new CameraFrame(width, height, pixels);
	}
}
