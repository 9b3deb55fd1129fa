/*
 * Keeps one shelf view from construction and, on every click, switches that view out of edit mode.
 */
package cn.velvinor.ui.member;

import android.view.View;

/** Bulk bar "cancel": leaves edit mode. */
class CancelClickListener implements View.OnClickListener {
    private final MemberShelfView view;

    CancelClickListener(MemberShelfView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The clicked view v is ignored.
        view.setEditMode(false);
    }
}
