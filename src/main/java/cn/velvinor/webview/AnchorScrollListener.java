/*
 * Forwards scroll-changed events to a popup window's original listener, but only while the
 * window's anchor field holds a live WeakReference. ListPopupMenu.applyScrollFix installs it by
 * reflection, passing in the field already made accessible. If reading the field throws
 * IllegalAccessException, the trace is printed and that event is dropped.
 */
package cn.velvinor.webview;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

class AnchorScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    final ListPopupMenu owner;
    private final Field anchorField;
    private final ViewTreeObserver.OnScrollChangedListener listener;
    private final PopupWindow window;

    AnchorScrollListener(ListPopupMenu menu, Field field, PopupWindow popupWindow,
                         ViewTreeObserver.OnScrollChangedListener scrollListener) {
        super();
        owner = menu;
        anchorField = field;
        window = popupWindow;
        listener = scrollListener;
    }

    public void onScrollChanged() {
        try {
            WeakReference anchorRef = (WeakReference) anchorField.get(window);
            // A null reference or a cleared referent means the anchor view is no longer reachable,
            // so the wrapped listener is skipped.
            if (anchorRef != null && anchorRef.get() != null)
                listener.onScrollChanged();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
