/*
 * On each resume, checks whether page type 379 has the member shelf flag set. If it does, the flag
 * is cleared first, so one setting triggers one refresh, and the refresh is posted to the UI
 * thread.
 */
package cn.velvinor.ui.member;

import cn.velvinor.iyd.TagFlags;

class RefreshThread extends Thread {
   final MemberBookPage outer;

   RefreshThread(MemberBookPage page) {
      super();
      this.outer = page;
   }

   @Override
   public void run() {
      if(this.outer.pageType == 379 && TagFlags.getFlag(TagFlags.memberShelfTag)) {
         TagFlags.setFlag(TagFlags.memberShelfTag, false);
         this.outer.postToUi(new RefreshTask(this));
      } else {
         // The thread has no target Runnable, so this does nothing.
         super.run();
      }

   }
}
