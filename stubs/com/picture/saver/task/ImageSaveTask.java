// Stand-in for the picture-saver helper library (com.picture.saver), which is not to be had:
// fetches the image with android-async-http and hands the bytes to the handler.
package com.picture.saver.task;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class ImageSaveTask {
    public void save(String url, AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = new AsyncHttpClient();
        // The JVM's proxy setting (the stand-in server on this machine) also holds for this client.
        if (System.getProperty("http.proxyHost") != null)
            client.setProxy(System.getProperty("http.proxyHost"), Integer.parseInt(System.getProperty("http.proxyPort")));
        client.get(url, handler);
    }
}
