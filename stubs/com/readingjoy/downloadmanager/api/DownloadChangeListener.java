// Stand-in for the maker's download library (com.readingjoy.downloadmanager), which is not to be had.
package com.readingjoy.downloadmanager.api;

import java.util.Map;

public interface DownloadChangeListener {
    void downloadChanged(Map<Long, DownloadInfo> changed);
}
