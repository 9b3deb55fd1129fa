/*
 * Receives Universal Image Loader callbacks for one shelf cover and puts the loaded bitmap into
 * the target ImageView when the request had a non-empty uri. The start, failure and cancel
 * callbacks do nothing.
 */
package cn.velvinor.ui.shelf;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

class GridCoverImageListener
  implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener
{
  final BookShelfGridAdapter adapter;
  
  GridCoverImageListener(BookShelfGridAdapter bookShelfAdapter)
  {
    this.adapter = bookShelfAdapter;
  }
  
  @Override
  public void onLoadingStarted(String uri, View view) {}
  
  @Override
  public void onLoadingComplete(String uri, View view, Bitmap bitmap)
  {
    // The cast assumes the target view is an ImageView, as it is for the adapter's cover image.
    if (!TextUtils.isEmpty(uri)) {
      ((ImageView)view).setImageBitmap(bitmap);
    }
  }
  
  @Override
  public void onLoadingFailed(String uri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {}
  
  @Override
  public void onLoadingCancelled(String uri, View view) {}
}
