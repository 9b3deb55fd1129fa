/*
 * Marks the newest sent book as finished, on the main thread, but only if its file name matches
 * the finished name.
 */
package cn.velvinor.ui.shelf;

class CompleteSentBookRunnable implements Runnable {
    final WifiSendListener listener;
    private final String bookName;

    CompleteSentBookRunnable(WifiSendListener wifiSendListener, String bookName) {
        this.listener = wifiSendListener;
        this.bookName = bookName;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.listener.fragment.sentBooks.get(this.listener.fragment.sentBooks.size() - 1).getFileName().equals(this.bookName)) {
            // Length and bytes sent are both set to 100, so sent equals length (100 of 100)
            // whatever the file's real size.
            this.listener.fragment.sentBooks.get(this.listener.fragment.sentBooks.size() - 1).setContentLength(100L);
            this.listener.fragment.sentBooks.get(this.listener.fragment.sentBooks.size() - 1).setBytesSent(100L);
            this.listener.fragment.sentBookAdapter.updateData(this.listener.fragment.sentBooks);
        }
    }
}
