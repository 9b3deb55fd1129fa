package cn.velvinor.ui.shelf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Only the callback that receives a Bitmap acts. The other callbacks are empty.
 */
class CoverImageListener implements com.b.a.b.a.d {

    final LetterShelfAdapter adapter;

    CoverImageListener(LetterShelfAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void a(String imageUri, View view) {

    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        // The loaded image is set as the view's background.
        BitmapDrawable drawable = new BitmapDrawable(loadedImage);
        view.setBackgroundDrawable(drawable);
    }

    @Override
    public void a(String imageUri, View view, com.b.a.b.a.a_2 failReason) {

    }

    @Override
    public void b(String imageUri, View view) {

    }
}
