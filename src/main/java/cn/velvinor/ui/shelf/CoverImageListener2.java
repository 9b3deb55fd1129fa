package cn.velvinor.ui.shelf;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

/**
 * Image-loading callback for shelf covers; only the bitmap-loaded callback acts.
 */
class CoverImageListener2
  implements com.b.a.b.a.d
{
  final BookShelfAdapter2 adapter;
  
  CoverImageListener2(BookShelfAdapter2 bookShelfAdapter)
  {
    this.adapter = bookShelfAdapter;
  }
  
  @Override
  public void a(String uri, View view) {}
  
  @Override
  public void a(String uri, View view, Bitmap bitmap)
  {
    // The bitmap is applied only for a non-empty uri. The view must be an ImageView, or the cast
    // fails.
    if (!TextUtils.isEmpty(uri)) {
      ((ImageView)view).setImageBitmap(bitmap);
    }
  }
  
  @Override
  public void a(String uri, View view, com.b.a.b.a.a_2 failReason) {}
  
  @Override
  public void b(String uri, View view) {}
}
