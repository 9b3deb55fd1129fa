package cn.velvinor.webview;

import android.view.MotionEvent;
import android.view.View;

/** Touching the chat input closes the face panel (the keyboard takes its place). */
class MsgInputTouchListener implements View.OnTouchListener {
	final CustomClientToWeb owner;

	MsgInputTouchListener(CustomClientToWeb owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (owner.panelShown) {
			owner.panelShown = false;
			owner.panelLayout.setVisibility(View.GONE);
		}
		return false;
	}
}
