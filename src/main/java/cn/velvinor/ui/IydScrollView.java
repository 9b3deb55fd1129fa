/*
 * Scroll view that passes every intercepted touch event to a gesture detector built on
 * ScrollGestureListener, and logs scroll positions. The package-visible interceptEnabled flag is
 * reset to true on each ACTION_UP. A value cleared during a gesture therefore lasts only until the
 * finger lifts.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class IydScrollView extends ScrollView {
	private GestureDetector mGestureDetector;
	boolean interceptEnabled = true;
    
	public IydScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
        mGestureDetector = new GestureDetector(
                new ScrollGestureListener(this));
	}
	
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return super.onGenericMotionEvent(event);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_UP) {
			interceptEnabled = true;
		}
		// The detector only observes the event; whether to intercept is still decided by
		// ScrollView itself.
		mGestureDetector.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
        
	}
	
	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {
		// This override and scrollTo only log under the "devuser" tag, then delegate unchanged.
		Log.i("devuser", "onOverScrolled scrollY = " + scrollY);
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}
	

	@Override
	public void scrollTo(int x, int y) {
		Log.i("devuser", "scrollTo x=" + x + " y=" + y);
		super.scrollTo(x, y);
	}
}
