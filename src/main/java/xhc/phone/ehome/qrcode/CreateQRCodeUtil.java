/*
 * Renders a string as a black-on-white QR code bitmap with zxing, optionally adding a caption
 * strip beneath the code.
 */
package xhc.phone.ehome.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class CreateQRCodeUtil {

	/**
	 * 生成二维码图片 <br>
	 * 黑白二维码，大小size*size，下方加一行说明文字(detailed，可为null)
	 * @param content 二维码内容
	 * @param size 二维码边长(像素)
	 * @param detailed 图片下方的说明文字
	 * @return Bitmap，content为空时返回null
	 */
	public static Bitmap createQRCode(String content, int size, String detailed) throws WriterException {
		if (content == null || content.length() == 0)
			return null;
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		// MARGIN 1 keeps a one-module quiet zone instead of zxing's wider default.
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
		// The caption strip is an eighth of the side: size 400 gives a 50 px strip and a 400x450
		// bitmap; with no caption the bitmap is square.
		int textHeight = detailed == null ? 0 : size / 8;
		int[] pixels = new int[size * size];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(size, size + textHeight, Bitmap.Config.ARGB_8888);
		// The whole bitmap starts white so the caption strip has a white background; setPixels
		// then fills only the top size x size square.
		bitmap.eraseColor(Color.WHITE);
		bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
		if (detailed != null) {
			// 说明文字居中画在二维码下方
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.BLACK);
			// Text is 60% of the strip height with its baseline 70% down the strip: for size 400,
			// 30 px text centred at x 200, y 435.
			paint.setTextSize(textHeight * 0.6f);
			paint.setTextAlign(Paint.Align.CENTER);
			new Canvas(bitmap).drawText(detailed, size / 2f, size + textHeight * 0.7f, paint);
		}
		return bitmap;
	}
}
