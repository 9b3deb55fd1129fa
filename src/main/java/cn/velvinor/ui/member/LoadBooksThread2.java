package cn.velvinor.ui.member;

class LoadBooksThread2 extends Thread {
   final MemberBookPage outer;

   LoadBooksThread2(MemberBookPage page) {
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
