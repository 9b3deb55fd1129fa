/*
 * Runnable that RefreshThread posts to run the page's refresh on the UI thread.
 */
package cn.velvinor.ui.member;

class RefreshTask implements Runnable {
   final RefreshThread refreshThread;

   RefreshTask(RefreshThread thread) {
      this.refreshThread = thread;
   }

   @Override
   public void run() {
      this.refreshThread.outer.refresh();
   }
}
