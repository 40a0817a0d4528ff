/*
 * Decodes bitmaps from resources or file paths and writes them back as JPEG or PNG. Large pictures
 * are read in two passes. A bounds-only decode fills outWidth and outHeight, sampleSize picks a
 * power-of-two reduction against the screen size or the thumbnail limit, and a second decode loads
 * the reduced pixels. Every read except readBigBitMap(int) asks for RGB_565, which uses two bytes
 * per pixel. Resources and screen size are read through XHCApplication.
 */
package xhc.phone.ehome.main.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import xhc.phone.ehome.main.commons.XHCApplication;

/**
 * 图片读取与保存. Resources are read through XHCApplication's context, so it must have been
 * created first. Every read returns null when the picture cannot be read.
 */
public class ImageTool {

	/** Longest side of a chat thumbnail made by readBitMapMuc. */
	private static final int MUC_THUMB_SIZE = 200;

	/**
	 * 读取资源图片, 以最省内存的方式
	 */
	public static Bitmap readBitMap(int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 has no alpha channel and uses half the memory of ARGB_8888.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return decodeResource(resId, opt);
	}

	/**
	 * 读取本地图片(聊天中的小图)
	 */
	public static Bitmap readBitMap(String path) {
		// A missing file returns null before BitmapFactory is reached. An unreadable file also
		// gives null, from decodeFile.
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(path, opt);
	}

	/**
	 * 读取资源大图, 按屏幕尺寸缩小
	 */
	public static Bitmap readBigBitMap(int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this pass returns no bitmap and only fills outWidth and
		// outHeight.
		decodeResource(resId, opt);
		// If XHCApplication reports a zero or negative size, sampleSize returns 1 and the full
		// resolution loads.
		opt.inSampleSize = sampleSize(opt.outWidth, opt.outHeight, XHCApplication.getWidth(),
				XHCApplication.getHeight());
		opt.inJustDecodeBounds = false;
		return decodeResource(resId, opt);
	}

	/**
	 * 读取本地大图, 按屏幕尺寸缩小
	 */
	public static Bitmap readBigBitMap(String path) {
		return readFile(path, XHCApplication.getWidth(), XHCApplication.getHeight());
	}

	/**
	 * 群聊发送图片时生成缩略图: the longest side is at most MUC_THUMB_SIZE pixels.
	 */
	public static Bitmap readBitMapMuc(String path) {
		Bitmap bit = readFile(path, MUC_THUMB_SIZE, MUC_THUMB_SIZE);
		if (bit == null) {
			return null;
		}
		// Sampling only halves, so the decoded picture can still exceed the limit. For example, a
		// 1000x600 file samples by 4 to 250x150 and is then scaled to 200x120.
		int max = Math.max(bit.getWidth(), bit.getHeight());
		if (max <= MUC_THUMB_SIZE) {
			return bit;
		}
		float scale = (float) MUC_THUMB_SIZE / max;
		// Math.max(1, ...) keeps a very thin picture from getting a zero side, which
		// createScaledBitmap would reject.
		Bitmap thumb = Bitmap.createScaledBitmap(bit, Math.max(1, (int) (bit.getWidth() * scale)),
				Math.max(1, (int) (bit.getHeight() * scale)), true);
		// createScaledBitmap can return the same object when the size is unchanged, so the source
		// is recycled only when it is a different bitmap.
		if (thumb != bit) {
			bit.recycle();
		}
		return thumb;
	}

	/**
	 * 读取图片的旋转角度(EXIF): 0, 90, 180 or 270
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Any other orientation gives 0, including the flipped ones and the default when there
			// is no tag; a read error also gives 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 保存图片(JPEG) to file
	 */
	public static void savePic(Bitmap bitmap, File file) {
		save(bitmap, file, Bitmap.CompressFormat.JPEG);
	}

	/**
	 * 保存为PNG, replacing any file at path
	 */
	public static void savePNG_After(Bitmap bitmap, String path) {
		save(bitmap, new File(path), Bitmap.CompressFormat.PNG);
	}

	/**
	 * 保存为JPEG, replacing any file at path
	 */
	public static void saveJPGE_After(Bitmap bitmap, String path) {
		save(bitmap, new File(path), Bitmap.CompressFormat.JPEG);
	}

	private static void save(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
		// A null bitmap writes nothing and leaves any existing file untouched.
		if (bitmap == null) {
			return;
		}
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		// The old file is deleted before writing. Quality 90 applies to JPEG and is ignored for
		// lossless PNG.
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(format, 90, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static Bitmap readFile(String path, int maxW, int maxH) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		opt.inSampleSize = sampleSize(opt.outWidth, opt.outHeight, maxW, maxH);
		opt.inJustDecodeBounds = false;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(path, opt);
	}

	private static Bitmap decodeResource(int resId, BitmapFactory.Options opt) {
		Resources res = XHCApplication.getContext().getResources();
		// An unknown id throws Resources.NotFoundException. The stream is closed even when
		// decoding throws.
		InputStream is = res.openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * The power of two that brings w x h within maxW x maxH (1 when it already fits or is unknown).
	 */
	private static int sampleSize(int w, int h, int maxW, int maxH) {
		int sample = 1;
		if (w <= 0 || h <= 0 || maxW <= 0 || maxH <= 0) {
			return sample;
		}
		// Doubles while either halved side would still be at least its limit. Example: a 3000x2000
		// picture against 720x1280 goes to 2 (1500 wide), then 4 (750, still at least 720), and
		// stops, decoding at 750x500, so one side can end up above its limit.
		while (w / (sample * 2) >= maxW || h / (sample * 2) >= maxH) {
			sample *= 2;
		}
		return sample;
	}
}
