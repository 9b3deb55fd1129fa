/*
 * Used by ShelfJumpPopup on old platforms. It wraps the popup's original scroll listener, found by
 * reflection, and calls it only while the popup's anchor WeakReference still points to a view.
 */
package cn.velvinor.ui;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

class SortScrollListener implements ViewTreeObserver.OnScrollChangedListener {
   final ShelfJumpPopup owner;
   private final ViewTreeObserver.OnScrollChangedListener wrappedListener;
   private final PopupWindow popupWindow;
   private final Field scrollAnchorField;

   SortScrollListener(ShelfJumpPopup popup, Field field, PopupWindow window, ViewTreeObserver.OnScrollChangedListener listener) {
      this.owner = popup;
      this.scrollAnchorField = field;
      this.popupWindow = window;
      this.wrappedListener = listener;
   }

   public void onScrollChanged() {
      try {
         // scrollAnchorField must name a WeakReference field; a null reference or cleared referent
         // drops the event, and an access failure is only printed.
         WeakReference reference = (WeakReference)this.scrollAnchorField.get(this.popupWindow);
         if(reference != null && reference.get() != null) {
            this.wrappedListener.onScrollChanged();
         }
      } catch (IllegalAccessException e) {
         e.printStackTrace();
      }

   }
}
