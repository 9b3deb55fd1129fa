/*
 * Runs on the fragment's handler after BaiduRootListRunnable has built the list; it packs the list
 * into a Bundle, opens the file list and then dismisses the progress dialog.
 */
package cn.velvinor.disk;

import android.os.Bundle;

import cn.velvinor.fileimport.FileInfo;

import java.io.Serializable;
import java.util.List;

/**
 * UI-thread continuation of {@link BaiduRootListRunnable}; receives the
 * parsed file list and opens it in the disk browser.
 */
class BaiduListResultRunnable implements Runnable {
    private final List files;
    final BaiduRootListRunnable runner;

    BaiduListResultRunnable(BaiduRootListRunnable runner, List<FileInfo> files) {
        this.runner = runner;
        this.files = files;
    }

    @Override
    public void run() {
        Bundle filelistBundle = new Bundle();
        // The cast holds because the list is the ArrayList built by BaiduRootListRunnable;
        // currentPath repeats the folder that was listed, and diskIndex 0 matches
        // OpenDiskFragmentListener.
        filelistBundle.putSerializable("diskFileList", (Serializable) files);
        filelistBundle.putString(
                "currentPath",
                "/apps/Readingjoy"
        );
        filelistBundle.putInt("diskIndex", 0);
        this.runner.fragment.openFileList(filelistBundle);
        this.runner.fragment.progressDialog.dismiss();
    }
}
