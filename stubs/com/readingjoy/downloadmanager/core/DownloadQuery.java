// Stand-in for the maker's download library (com.readingjoy.downloadmanager), which is not to be had.
package com.readingjoy.downloadmanager.core;

public class DownloadQuery extends com.readingjoy.downloadmanager.api.DownloadQuery {
    @Override
    public DownloadQuery setFilterById(long... ids) {
        super.setFilterById(ids);
        return this;
    }
}
