// Stand-in for the maker's download library (com.readingjoy.downloadmanager), which is not to be had.
package com.readingjoy.downloadmanager.api;

/** Selects downloads by id for DownloadManager.query. */
public class DownloadQuery {
    long[] ids;

    public DownloadQuery setFilterById(long... ids) {
        this.ids = ids;
        return this;
    }
}
