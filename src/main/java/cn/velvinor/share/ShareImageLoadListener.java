/*
 * Image-loading callback that puts a loaded bitmap into its target view; the started, failed and
 * cancelled events are ignored.
 */
package cn.velvinor.share;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

class ShareImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

    final ShareFragment host;
    
    ShareImageLoadListener(ShareFragment host) {
        this.host = host;
    }
    
    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingComplete(String url, View v, Bitmap bitmap) {
        // The bitmap is set only when the URI string is non-empty. The view is cast to ImageView,
        // so a view of any other type makes the cast throw.
        if (!TextUtils.isEmpty(url)) {
            ImageView iv = (ImageView) v;
            iv.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason reason) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

}
