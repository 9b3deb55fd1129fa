package cn.velvinor.ui.member;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Image-load callback for covers. Only the callback that receives a Bitmap does anything.
 */
class CoverLoadListener implements com.b.a.b.a.d {
    final MemberListAdapter adapter;
    CoverLoadListener(MemberListAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void a(String imageUri, View view) {

    }
    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        // Sets the cover as the view's background rather than its image content.
        view.setBackgroundDrawable(new BitmapDrawable(loadedImage));
    }

    @Override
    public void a(String imageUri, View view, com.b.a.b.a.a_2 failReason) {

    }
    @Override
    public void b(String imageUri, View view) {

    }
}
