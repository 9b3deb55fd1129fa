/*
 * Wraps a scroll listener and forwards scroll changes to it only while a weak reference, read
 * reflectively from the popup window, still points to an object.
 */
package cn.velvinor.ui;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * Scroll listener that validates the PopupWindow reference is still alive before invoking.
 */
class PopupScrollListener implements ViewTreeObserver.OnScrollChangedListener {

    final NoteSortPopup owner;

    private final Field scrollListenerField;
    private final PopupWindow popupWindow;
    private final ViewTreeObserver.OnScrollChangedListener listener;

    PopupScrollListener(NoteSortPopup owner, Field scrollListenerField, PopupWindow popupWindow,
                        ViewTreeObserver.OnScrollChangedListener listener) {
        this.owner = owner;
        this.scrollListenerField = scrollListenerField;
        this.popupWindow = popupWindow;
        this.listener = listener;
    }

    @Override
    public void onScrollChanged() {
        try {
            // The field must already be accessible and hold a WeakReference; another type throws
            // ClassCastException, while an access failure is printed and the scroll event dropped.
            WeakReference<?> ref = (WeakReference<?>) scrollListenerField.get(popupWindow);
            if (ref != null && ref.get() != null) listener.onScrollChanged();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
