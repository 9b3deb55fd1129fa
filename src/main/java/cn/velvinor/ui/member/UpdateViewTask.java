/*
 * UI-thread step that passes the page's current viewBooks to the grid adapter, creating the
 * adapter on first use, and then hides the loading indicator if one exists.
 */
package cn.velvinor.ui.member;

class UpdateViewTask implements Runnable {
   final BookPageLoadThread loadThread;

   UpdateViewTask(BookPageLoadThread thread) {
      this.loadThread = thread;
   }

   @Override
   public void run() {
      this.loadThread.outer.setupAdapter();
      if(this.loadThread.outer.loadingView != null) {
         this.loadThread.outer.loadingView.dismissLoading();
      }

   }
}
