/*
 * When run, posts message 10 to the shelf view's handler, carrying the stored value as both
 * arguments.
 */
package cn.velvinor.ui.shelf;

class ShelfNotifyTask implements Runnable {
            final ComBinedBookShelfView shelfView;

            ShelfNotifyTask(ComBinedBookShelfView shelfView, int value) {
                        this.shelfView = shelfView;
                        this.value = value;
            }

            @Override
            public void run() {
                        shelfView.handler.obtainMessage(10, this.value, this.value).sendToTarget();
            }

            private final int value;
}
