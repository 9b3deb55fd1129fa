package cn.velvinor.share;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

class ShareImageLoadListener implements com.b.a.b.a.d {

    final ShareFragment host;
    
    ShareImageLoadListener(ShareFragment host) {
        this.host = host;
    }
    
    @Override
    public void a(String imageUri, View view) {
    }

    @Override
    public void a(String url, View v, Bitmap bitmap) {
        // A null or empty url leaves the view unchanged; otherwise the view must be an ImageView
        // or the cast throws.
        if (!TextUtils.isEmpty(url)) {
            ImageView iv = (ImageView) v;
            iv.setImageBitmap(bitmap);
        }
    }

    @Override
    public void a(String imageUri, View view, com.b.a.b.a.a_2 reason) {
    }

    @Override
    public void b(String imageUri, View view) {
    }

}
