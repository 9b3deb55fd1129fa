/*
 * Background thread that loads each id of a given list through AppConfig.loadBook with no handler,
 * under the lock shared with HandlerLoadThread.
 */
package cn.velvinor.app;

import java.util.List;

class ListLoadThread extends Thread {
    private final List bookIds;
    final AppConfig loader;

    ListLoadThread(AppConfig loader, List bookIds) {
        this.loader = loader;
        this.bookIds = bookIds;
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        synchronized (Object.class) {
            try {
                // Elements are cast to String; a non-string element or a failing load ends the
                // loop and skips later ids.
                for (String bookId : (List<String>) this.bookIds) {
                    this.loader.loadBook(bookId, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
