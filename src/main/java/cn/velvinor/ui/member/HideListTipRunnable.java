/*
 * Hides the owning view's side bar; posted to the UI thread while shelf data is being built.
 */
package cn.velvinor.ui.member;

import android.view.View;

class HideListTipRunnable implements Runnable {
    final MemberCardShelfView owner;
    HideListTipRunnable(MemberCardShelfView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.sideBar.setVisibility(View.GONE);                
    }
}
