/*
 * onClick is empty, so a view given this listener takes clicks without any effect.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

class NoOpClickListener implements View.OnClickListener{
    final ShelfJumpFragment fragment;

    NoOpClickListener(ShelfJumpFragment fragment) {
	    this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
    }
}
