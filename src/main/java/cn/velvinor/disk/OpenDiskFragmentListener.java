package cn.velvinor.disk;

import android.os.Bundle;
import android.view.View;

/**
 * Opens a {@link DiskFileListFragment} at the Baidu app folder.
 */
class OpenDiskFragmentListener implements View.OnClickListener {
    final DiskListFragment fragmentHost;

    OpenDiskFragmentListener(DiskListFragment fragmentHost) {
        this.fragmentHost = fragmentHost;
    }

    @Override
    public void onClick(final View v) {
        final Bundle filelistBundle = new Bundle();
        // Same path and index as BaiduListResultRunnable, but no "diskFileList" entry is put in
        // the bundle.
        filelistBundle.putString("currentPath", "/apps/Readingjoy");
        filelistBundle.putInt("diskIndex", 0);
        // The tag must match the one SortItemClickListener looks up, or sort clicks reach no
        // fragment.
        this.fragmentHost.getHostActivity().showIydFragment(
                DiskFileListFragment.class,
                "disk_file_list_fragment",
                true,
                filelistBundle
        );
    }
}
