/*
 * Receives Universal Image Loader callbacks for a book cover and, once a bitmap has loaded, sets
 * it as the target view's background; the start, failure and cancel callbacks do nothing.
 */
package cn.velvinor.ui.shelf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

class LetterCoverImageListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

    final LetterShelfAdapter adapter;

    LetterCoverImageListener(LetterShelfAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Set as the background, so the bitmap is stretched to the view's bounds.
        BitmapDrawable drawable = new BitmapDrawable(loadedImage);
        view.setBackgroundDrawable(drawable);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
