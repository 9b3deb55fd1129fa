/*
 * Removes a deleted or aborted book from the sending list on the main thread. This only happens
 * while the list view is on screen; otherwise nothing changes.
 */
package cn.velvinor.ui.shelf;

class RemoveSentBookRunnable implements Runnable {
    final WifiSendListener listener;
    private final String bookName;

    RemoveSentBookRunnable(WifiSendListener wifiSendListener, String bookName) {
        this.listener = wifiSendListener;
        this.bookName = bookName;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.listener.fragment.wifiSendingListView.isShown()) {
            // The scan runs from the newest entry backwards and removes only the first match, so
            // with duplicate names the latest one goes. If nothing matches, the list stays as it
            // is.
            int i = this.listener.fragment.sentBooks.size() - 1;
            while (true) {
                if (i < 0) {
                    break;
                } else if (this.listener.fragment.sentBooks.get(i).getFileName().equals(this.bookName)) {
                    this.listener.fragment.sentBooks.remove(i);
                    break;
                } else {
                    i--;
                }
            }
            this.listener.fragment.sentBookAdapter.updateData(this.listener.fragment.sentBooks);
        }
    }
}
