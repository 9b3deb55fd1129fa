/*
 * List view that requests focus once, after its first layout pass.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class FocusRequestingListView extends ListView {

    private boolean focusRequested = false;

    public FocusRequestingListView(Context context) {
        super(context);
    }

    public FocusRequestingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusRequestingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The flag is set after every layout and never cleared. Later layouts, such as after
        // scrolling or data changes, therefore never request focus again.
        if (!focusRequested) {
            setFocusable(true);
            requestFocus();
        }
        focusRequested = true;
    }
}
