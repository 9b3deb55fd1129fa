/*
 * Works as a two-step activity: onCreate launches the camera or gallery picker, onActivityResult
 * decodes what comes back, and save centre-crops it, scales it and writes a JPEG to outPath.
 * finishWith then returns the result to the caller. The public starters differ only in the camera
 * flag and the isMember value they put into the intent. The bounds contribute only their width and
 * height, and only as an aspect ratio. A picker that cannot start, a cancelled pick or a failed
 * save all end in RESULT_CANCELED.
 */
package cn.velvinor.mgrcrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Picks an image (gallery or camera), crops it to the requested shape and saves it as JPEG.
 * Started for a result; answers RESULT_OK with extras "outPath" (the saved file) and "isMember"
 * (passed through from crop()). The shape is that of the bounds given (outWidth x outHeight),
 * square when none.
 */
public class MgrCrop extends Activity {

	/**
	 * Request code for the picker; onActivityResult ignores results with any other code.
	 */
	private static final int PICK = 1;
	private static final String EXTRA_CAMERA = "camera";
	private static final String EXTRA_WIDTH = "width";
	private static final String EXTRA_HEIGHT = "height";
	/** Longest side of the saved image. */
	private static final int MAX_SIDE = 800;

	public static void cropFromCamera(Activity activity, int requestCode, String outPath, BitmapFactory.Options bounds) {
		start(activity, requestCode, outPath, bounds, false, true);
	}

	public static void cropFromGallery(Activity activity, int requestCode, String outPath, BitmapFactory.Options bounds) {
		start(activity, requestCode, outPath, bounds, false, false);
	}

	/** Crop of an image picked from the gallery; isMember is handed back with the result. */
	public static void crop(Activity activity, int requestCode, String outPath, BitmapFactory.Options bounds, boolean isMember) {
		start(activity, requestCode, outPath, bounds, isMember, false);
	}

	private static void start(Activity activity, int requestCode, String outPath, BitmapFactory.Options bounds,
			boolean isMember, boolean camera) {
		Intent intent = new Intent(activity, MgrCrop.class);
		intent.putExtra("outPath", outPath);
		intent.putExtra("isMember", isMember);
		intent.putExtra(EXTRA_CAMERA, camera);
		// Bounds with a zero or negative side are left out, so save falls back to its 1:1 default.
		if (bounds != null && bounds.outWidth > 0 && bounds.outHeight > 0) {
			intent.putExtra(EXTRA_WIDTH, bounds.outWidth);
			intent.putExtra(EXTRA_HEIGHT, bounds.outHeight);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a fresh start launches the picker; after recreation the pending picker result still
		// arrives in onActivityResult.
		if (savedInstanceState == null) {
			Intent pick = getIntent().getBooleanExtra(EXTRA_CAMERA, false)
					? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
					: new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			try {
				startActivityForResult(pick, PICK);
			} catch (Exception e) {
				finishWith(false);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK) {
			return;
		}
		// A cancelled pick or an empty result gives a null source, which cancels.
		Bitmap source = resultCode == RESULT_OK && data != null ? readImage(data) : null;
		finishWith(source != null && save(source));
	}

	private Bitmap readImage(Intent data) {
		// A camera capture given no output URI returns only a thumbnail bitmap in the "data"
		// extra, not a content URI.
		if (data.getData() == null) {
			Object thumb = data.getExtras() == null ? null : data.getExtras().get("data");
			return thumb instanceof Bitmap ? (Bitmap) thumb : null;
		}
		Uri uri = data.getData();
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the dimensions, so the sample size is chosen without
			// decoding the full image.
			opts.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = 1;
			// Doubles the sample size while the side after the next halving would still be at
			// least MAX_SIDE. For a 4000 px side: 2000 and then 1000 pass, 500 stops it at 4, so
			// about 1000 px is decoded and save scales that to 800.
			while (Math.max(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= MAX_SIDE) {
				opts.inSampleSize *= 2;
			}
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Centre-crops to the requested aspect, scales down to MAX_SIDE and writes the JPEG. */
	private boolean save(Bitmap source) {
		int aspectW = getIntent().getIntExtra(EXTRA_WIDTH, 1);
		int aspectH = getIntent().getIntExtra(EXTRA_HEIGHT, 1);
		int w = source.getWidth();
		int h = source.getHeight();
		// Compares the two ratios by cross-multiplying in long, so large sides cannot overflow
		// int. For a 1000x600 source at 3:4: 4000 > 1800, so w = 600*3/4 = 450, and the crop is
		// 450x600 starting at x 275.
		if ((long) w * aspectH > (long) h * aspectW) {
			w = (int) ((long) h * aspectW / aspectH);
		} else {
			h = (int) ((long) w * aspectH / aspectW);
		}
		Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
		// The scale only ever shrinks. A 450x600 crop gives min(1, 1.33) = 1, so no rescale
		// happens.
		float scale = Math.min(1f, (float) MAX_SIDE / Math.max(w, h));
		if (scale < 1f) {
			cropped = Bitmap.createScaledBitmap(cropped, Math.round(w * scale), Math.round(h * scale), true);
		}
		File out = new File(getIntent().getStringExtra("outPath"));
		if (out.getParentFile() != null) {
			out.getParentFile().mkdirs();
		}
		try {
			FileOutputStream fos = new FileOutputStream(out);
			// Writes a JPEG at quality 90. A failed compress or a stream exception reports false
			// and cancels.
			boolean ok = cropped.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
			return ok;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void finishWith(boolean ok) {
		if (ok) {
			Intent result = new Intent();
			// Echoes the caller's outPath and isMember back unchanged.
			result.putExtra("outPath", getIntent().getStringExtra("outPath"));
			result.putExtra("isMember", getIntent().getBooleanExtra("isMember", false));
			setResult(RESULT_OK, result);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
