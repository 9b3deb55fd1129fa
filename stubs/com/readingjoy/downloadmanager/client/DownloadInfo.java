// Stand-in for the maker's download library (com.readingjoy.downloadmanager), which is not to be had.
package com.readingjoy.downloadmanager.client;

public class DownloadInfo extends com.readingjoy.downloadmanager.api.DownloadInfo {
}
