package cn.velvinor.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.velvinor.app.BitmapPool;

/**
 * Decoding pictures from files at a bounded size, and softening (blurring) them.
 */
public class ImageUtil {

	/**
	 * Decodes the file, sampled down so the shorter side stays at least minSideLength (-1: any)
	 * and the picture has at most maxNumOfPixels pixels (-1: any). Null when it cannot be read.
	 */
	public static Bitmap loadBitmap(String path, int minSideLength, int maxNumOfPixels) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, minSideLength, maxNumOfPixels);
		options.inJustDecodeBounds = false;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	private static int computeSampleSize(int w, int h, int minSideLength, int maxNumOfPixels) {
		int lower = maxNumOfPixels < 0 ? 1 : (int) Math.ceil(Math.sqrt((double) w * h / maxNumOfPixels));
		int upper = minSideLength < 0 ? Integer.MAX_VALUE : Math.min(w, h) / minSideLength;
		int size = (maxNumOfPixels < 0 && minSideLength > 0) ? Math.max(1, upper) : Math.max(1, lower);
		int sample = 1;
		while (sample * 2 <= size) {
			sample *= 2;
		}
		return sample < size ? sample * 2 : sample;
	}

	/**
	 * A softened copy: the picture is shrunk and scaled back with filtering; percent 0 keeps it
	 * sharp, 100 softens most. The copy belongs to the reader (BitmapPool).
	 */
	public static Bitmap soften(Bitmap src, int percent) {
		if (src == null) {
			return null;
		}
		int factor = 1 + Math.max(0, Math.min(100, percent)) / 10;
		if (factor <= 1) {
			return src;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		Bitmap small = Bitmap.createScaledBitmap(src, Math.max(1, w / factor), Math.max(1, h / factor), true);
		Bitmap result = Bitmap.createScaledBitmap(small, w, h, true);
		if (small != result) {
			small.recycle();
		}
		BitmapPool.add(result);
		return result;
	}
}
