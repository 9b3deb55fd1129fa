/*
 * The image loader calls this for each cover. Only completion acts: it draws the bitmap into the
 * view the loader was given. Start, failure and cancel leave the view untouched, so whatever it
 * showed before stays.
 */
package cn.velvinor.ui.shelf;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/** Cover loader callback of ShelfGridAdapter: a loaded cover replaces the placeholder. */
class ShelfCoverLoadListener implements ImageLoadingListener {
	final ShelfGridAdapter adapter;

	ShelfCoverLoadListener(ShelfGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// An empty URI or a null bitmap also leaves the view as it is; the cast requires the
		// loader to have been given an ImageView.
		if (!TextUtils.isEmpty(imageUri) && loadedImage != null) {
			((ImageView) view).setImageBitmap(loadedImage);
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
