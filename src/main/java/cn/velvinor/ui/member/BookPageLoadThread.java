/*
 * Loads the page's data on this background thread, then posts UpdateViewTask to the UI thread, so
 * the view is updated only after loadData returns.
 */
package cn.velvinor.ui.member;

class BookPageLoadThread extends Thread {
   final MemberBookPage outer;

   BookPageLoadThread(MemberBookPage page) {
      super();
      this.outer = page;
   }

   @Override
   public void run() {
      this.outer.loadData();
      this.outer.postToUi(new UpdateViewTask(this));
      super.run();
   }
}
