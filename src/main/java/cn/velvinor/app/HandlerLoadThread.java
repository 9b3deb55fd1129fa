/*
 * Background thread that loads a fixed list of six books in order through AppConfig.loadBook,
 * passing the given handler on each call.
 */
package cn.velvinor.app;

import android.os.Handler;

class HandlerLoadThread extends Thread {
    private final Handler handler;
    final AppConfig loader;

    HandlerLoadThread(AppConfig loader, Handler handler) {
        this.loader = loader;
        this.handler = handler;
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // Locks the same class object as ListLoadThread, so the two threads never load books at
        // the same time; an exception in one load skips the remaining ones.
        synchronized (Object.class) {
            try {
                this.loader.loadBook("660036", this.handler);
                this.loader.loadBook("699511", this.handler);
                this.loader.loadBook("75440", this.handler);
                this.loader.loadBook("76911", this.handler);
                this.loader.loadBook("88126", this.handler);
                this.loader.loadBook("88402", this.handler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
