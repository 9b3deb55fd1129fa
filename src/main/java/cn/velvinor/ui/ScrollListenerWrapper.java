/*
 * Scroll listener that stands in for a PopupWindow's own one, which is read by reflection. On each
 * scroll it reads the popup's weak anchor reference through the given field. It forwards to the
 * original listener only while that reference and its view are still present.
 */
package cn.velvinor.ui;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

class ScrollListenerWrapper implements ViewTreeObserver.OnScrollChangedListener{
	final ShelfSortPopup owner;
	private final Field anchorField;
	private final PopupWindow popup;
	private final ViewTreeObserver.OnScrollChangedListener originalListener;

  ScrollListenerWrapper(ShelfSortPopup shelfSortPopup, Field field, PopupWindow popup, ViewTreeObserver.OnScrollChangedListener listener) {
    owner = shelfSortPopup;
    anchorField = field;
    this.popup = popup;
    originalListener = listener;
  }

  @Override
  public void onScrollChanged() {
    try {
      WeakReference anchorReference = (WeakReference)this.anchorField.get(this.popup);
      // Skipping here keeps the original listener from running after the anchor view has been
      // collected.
      if ((anchorReference == null) || (anchorReference.get() == null))
        return;
      this.originalListener.onScrollChanged();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
  }
}
