/*
 * Runs on the UI thread and narrows the catalogue's title so that it leaves a right-button width
 * on both sides.
 */
package cn.velvinor.ui;

import android.view.ViewGroup;

import cn.velvinor.iyd.ScreenUtil;

/**
 * 根据右侧按钮宽度调整标题宽度.
 */
class ButtonWidthRunnable implements Runnable{
	final DelayedLayoutThread delayedThread;

	ButtonWidthRunnable(DelayedLayoutThread delayedThread) {
        this.delayedThread = delayedThread;
    }

	@Override
	public void run() {
		ScreenUtil.init(delayedThread.catalogue.getHostActivity());
		int rbw = delayedThread.catalogue.rightButton.getWidth();
		// For example, screen 720 and button 120 give 720 − 240 − 20 = 460; a zero button width,
		// as when it is gone or not yet laid out, skips the resize.
		int leftContainerWidth = ScreenUtil.getScreenWidth() - rbw*2-20;
		if(leftContainerWidth>0&&rbw>0){
			ViewGroup.LayoutParams params = delayedThread.catalogue.titleView.getLayoutParams();
			params.width = leftContainerWidth;
			delayedThread.catalogue.titleView.setLayoutParams(params);
		}
	}
}
