/*
 * Touch listener that returns true for every event, so touches on the view it is set on are
 * consumed and go no further.
 */
package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

/**
 * 阻塞事件传递
 *
 */
class BlockTouchListener implements View.OnTouchListener {

	final FontMenuFragment menu;

	BlockTouchListener(FontMenuFragment f) {
		this.menu = f;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
