/*
 * Asks the JVM for a garbage collection each time it runs.
 */
package cn.velvinor.webreader.ui;

class GcRunnable implements Runnable {

    final WebReaderActivity activity;

    GcRunnable(WebReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        System.gc();
    }
}
