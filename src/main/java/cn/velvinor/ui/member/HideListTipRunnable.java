package cn.velvinor.ui.member;

import android.view.View;

/**
 * Hides the index bar. Posted through runOnUi so the view is touched on the UI thread.
 */
class HideListTipRunnable implements Runnable {
    final MemberShelfView2 owner;
    HideListTipRunnable(MemberShelfView2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.sideBar.setVisibility(View.GONE);                
    }
}
