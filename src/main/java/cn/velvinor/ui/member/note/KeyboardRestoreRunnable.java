/*
 * Runs on the main looper after the keyboard hides: shows menubarLayout again and clears
 * sDetailVisible so the next keyboard show hides it.
 */
package cn.velvinor.ui.member.note;

import android.view.View;

class KeyboardRestoreRunnable implements Runnable {
	
	final KeyboardLayoutListener listener;

	KeyboardRestoreRunnable(KeyboardLayoutListener keyboardLayoutListener) {
		this.listener = keyboardLayoutListener;
	}

	@Override
	public void run() {
		listener.fragment.menubarLayout.setVisibility(View.VISIBLE);
		NoteDetailFragment.sDetailVisible = false;
	}
}
