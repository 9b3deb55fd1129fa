/*
 * Detects the soft keyboard from layout passes of the watched view, using the gap between its root
 * view's height and its own height. A large gap hides menubarLayout at once and sets the shared
 * static sDetailVisible flag. A small gap schedules KeyboardRestoreRunnable to undo both after 200
 * ms.
 */
package cn.velvinor.ui.member.note;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final View watchedView;
	private final int threshold;
	private int originalHeightDiff;
	final NoteDetailFragment fragment;

	KeyboardLayoutListener(NoteDetailFragment fragment, View activityRootView, int minimalHeightDiff) {
		this.fragment = fragment;
		watchedView = activityRootView;
		threshold = minimalHeightDiff;
		originalHeightDiff = 0;
	}
	
	@Override
	public void onGlobalLayout() {
		int currentHeightDiff = watchedView.getRootView().getHeight()
				- watchedView.getHeight();
		// Layout passes that leave the gap unchanged return early, so each show or hide is acted
		// on once.
		if (originalHeightDiff == currentHeightDiff)
			return;
		originalHeightDiff = currentHeightDiff;
		// Integer division: with threshold 300, a gap of 101 or more counts as the keyboard
		// showing.
		if (currentHeightDiff > threshold / 3) {// 虚拟键盘已经弹出
			fragment.showLog("height diff----》" + currentHeightDiff);
			if(!NoteDetailFragment.sDetailVisible){
				fragment.showLog("软键盘显示");
				fragment.menubarLayout.setVisibility(View.GONE);
				NoteDetailFragment.sDetailVisible = true;
			}
		} else {// 虚拟键盘已经隐藏
			fragment.showLog("height diff----》" + currentHeightDiff);
			if(NoteDetailFragment.sDetailVisible){
				fragment.showLog("软键盘隐藏");
				//延时显示标签栏
				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new KeyboardRestoreRunnable(this), 200);
			}
		}
	}
}
