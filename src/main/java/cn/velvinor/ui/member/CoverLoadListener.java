/*
 * Handles Universal Image Loader callbacks for one book cover. Only a completed load does
 * anything: it sets the decoded bitmap as the view's background. Start, failure and cancellation
 * leave the view as the loader already set it.
 */
package cn.velvinor.ui.member;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class CoverLoadListener implements ImageLoadingListener {
    final MemberListAdapter adapter;
    CoverLoadListener(MemberListAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // This runs in addition to the loader putting the bitmap into the ImageView itself.
        view.setBackgroundDrawable(new BitmapDrawable(loadedImage));
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }
    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
