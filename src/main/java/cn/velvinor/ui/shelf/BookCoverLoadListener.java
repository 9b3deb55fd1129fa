/*
 * Listens to Universal Image Loader cover loads for shelf rows. A completed load sets the loaded
 * bitmap as the target view's background. Start, failure and cancel do nothing.
 */
package cn.velvinor.ui.shelf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * The adapter passed in is stored and never read here.
 */
class BookCoverLoadListener implements ImageLoadingListener {
    final ShelfAdapter adapter;

    BookCoverLoadListener(ShelfAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // This runs in addition to the loader's own display of the image, so the bitmap ends up in
        // the view's background as well.
        view.setBackgroundDrawable(new BitmapDrawable(loadedImage));
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

}
