// Stand-in for the maker's download library (com.readingjoy.downloadmanager), which is not to be had.
package com.readingjoy.downloadmanager.client;

import java.util.Map;

public interface DownloadListener2 {
    void downloadChanged(Map<Long, DownloadInfo> changed);
}
