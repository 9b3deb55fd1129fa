package cn.velvinor.ui.shelf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/** 封面加载完成 */

class CoverLoadListener implements com.b.a.b.a.d {
    final BookShelfAdapter adapter;

    CoverLoadListener(BookShelfAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The bitmap becomes the view's background, not its image, so it sits under any drawable the
     * view shows. The other callbacks do nothing.
     */
    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        view.setBackgroundDrawable(new BitmapDrawable(loadedImage));
    }

    @Override
    public void a(String imageUri, View view, com.b.a.b.a.a_2 failReason) {
    }

    @Override
    public void b(String imageUri, View view) {
    }

    @Override
    public void a(String imageUri, View paramView) {
    }
}
