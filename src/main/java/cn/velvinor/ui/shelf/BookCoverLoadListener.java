package cn.velvinor.ui.shelf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.b.a.b.a.a_2;
import com.b.a.b.a.d;

/**
 * Image-loader callback. Only a successful load acts.
 */
class BookCoverLoadListener implements d {
    final ShelfAdapter adapter;

    BookCoverLoadListener(ShelfAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void a(String imageUri, View view) {

    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        // The bitmap becomes the view's background, not its image content.
        view.setBackgroundDrawable(new BitmapDrawable(loadedImage));
    }

    @Override
    public void a(String imageUri, View view, a_2 failReason) {

    }

    @Override
    public void b(String imageUri, View view) {

    }

}
