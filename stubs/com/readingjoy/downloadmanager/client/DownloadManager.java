// Stand-in for the maker's download library (com.readingjoy.downloadmanager), which is not to be had.
package com.readingjoy.downloadmanager.client;

import android.content.ContentResolver;
import android.content.Context;

/** The client package's face of the shared engine in the api package. */
public class DownloadManager extends com.readingjoy.downloadmanager.api.DownloadManager {
    public DownloadManager(ContentResolver resolver, String packageName) {
        super(resolver, packageName);
    }

    public void addListener(Context context, DownloadListener2 l) {
        addSink(l, m -> l.downloadChanged(convert(m, DownloadInfo::new)));
    }
}
