/*
 * Background thread that lists one directory into owner.list and then posts ScanDoneRunnable to
 * the UI thread. Entries come from owner.files after sortFiles. Folder entries are added first
 * through addFolderEntries, then plain files, which pass through matchesFilter only when hasFilter
 * is set. addFolderEntries and addFileEntry each return the running count, and that count is
 * passed on as the next index.
 */
package cn.velvinor.fileimport;

import java.io.File;
import java.util.ArrayList;

class DirScanThread extends Thread {
    final FileImportFragment owner;
    private final String dirPath;

    DirScanThread(FileImportFragment fileImportFragment, String path) {
        owner = fileImportFragment;
        dirPath = path;
    }

    @Override
    public void run() {
        owner.list.clear();
        // The list is cleared and then replaced by a new ArrayList, so the UI receives a fresh
        // list object.
        owner.list = new ArrayList();
        // scanFinished stays false until MessageHandler handles message 3.
        owner.scanFinished = false;
        try {
            File dir = new File(dirPath);
            // If listFiles returns null for a missing or unreadable directory, the exception is
            // swallowed and owner.list stays empty. An empty directory also goes straight to
            // posting ScanDoneRunnable.
            if (dir.listFiles().length > 0) {
                owner.files = dir.listFiles();
                owner.sortFiles();
                // folders are listed first, files follow after them
                int addedCount = owner.addFolderEntries(owner.list, 0);
                File[] files = owner.files;
                for (File file : files) {
                    if (file.isFile()) {
                        if (owner.hasFilter) {
                            if (owner.matchesFilter(file.getName())) {
                                addedCount = owner.addFileEntry(owner.list, addedCount, file);
                            }
                        } else {
                            addedCount = owner.addFileEntry(owner.list, addedCount, file);
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        // Posted on every path through run, so the loading dialog is dismissed even when listing
        // failed.
        owner.runOnUi(new ScanDoneRunnable(this, dirPath));
        super.run();
    }
}
