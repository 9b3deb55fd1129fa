/*
 * Handles the Baidu sign-in result. On a non-null result it records an "add" statistic, keeps the
 * access token on the fragment and in sysService, refreshes the list and title, and then loads the
 * files; an error or a cancel changes nothing.
 */
package cn.velvinor.disk;

import cn.velvinor.app.ReadingJoyApp;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * {@link com.baidu.a.c} implementation used during the Baidu authorization
 * flow; stores the access token and loads the Baidu files.
 */
class BaiduAuthListener implements com.baidu.a.c {
    final DiskListFragment fragment;

    BaiduAuthListener(DiskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(com.baidu.a.b_2 authResult) {
        if (authResult != null) {
            this.fragment.sendStatistics(
                    "add",
                    this.fragment.getHostActivity().getResources().getString(R.string.str_disk_baidu)
            );
            // BaiduRootListRunnable reads fragment.accessToken, and DiskListLoader.loadBaiduFiles
            // reads the copy stored under diskBaiduAccessToken for later folder listings.
            this.fragment.accessToken = authResult.getAccessToken();
            ReadingJoyApp.sysService.putString("diskBaiduAccessToken", this.fragment.accessToken);
            this.fragment.adapter.notifyDataSetChanged();
            this.fragment.updateUnauthTitle();
            this.fragment.loadBaiduFiles();
        }
    }

    @Override
    public void bF(String error) {
    }

    @Override
    public void onCancel() {
    }
}
