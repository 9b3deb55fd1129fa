/*
 * Image-loader callback for shelf covers: when a cover finishes loading, the bitmap is wrapped in
 * a drawable and set as the target view's background; start, failure and cancellation do nothing.
 */
package cn.velvinor.ui.shelf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/** 封面加载完成 */

class CoverLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    final BookShelfAdapter adapter;

    CoverLoadListener(BookShelfAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        view.setBackgroundDrawable(new BitmapDrawable(loadedImage));
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }
}
