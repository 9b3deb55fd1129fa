/*
 * Background thread that groups search results by file extension. For each entry of
 * owner.supportedExtensions, in order, it collects the FileInfo items in fileMap (keys 0 to
 * size-1) whose lowercased path ends with that extension. Only non-empty groups are kept, with the
 * extension as the group name in pathList and the files in sectionLists. It then posts
 * TypeGroupRunnable to the UI thread.
 */
package cn.velvinor.fileimport;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

class GroupByTypeThread extends Thread {
    final FileImportFragment owner;
    private final HashMap fileMap;

    GroupByTypeThread(FileImportFragment owner, HashMap fileMap) {
        this.owner = owner;
        this.fileMap = fileMap;
    }

    @Override
    public void run() {
        if (fileMap != null && !fileMap.isEmpty()) {
            owner.pathList = new ArrayList();
            owner.sectionLists = new ArrayList();
            // one group per extension that has at least one matching file
            for (int i = 0; i < owner.supportedExtensions.length; i++) {
                ArrayList arrayList = new ArrayList();
                for (int j = 0; j < fileMap.size(); j++) {
                    FileInfo pack = (FileInfo) fileMap.get(j);
                    // Only the path is lowercased, so Book.TXT matches an extension written as
                    // .txt.
                    if (pack != null && pack.filePath.toLowerCase().endsWith(owner.supportedExtensions[i])) {
                        arrayList.add(pack);
                    }
                }
                // Example: with extensions .txt, .pdf and .epub and the files a.txt and b.epub,
                // pathList becomes .txt, .epub and sectionLists holds one file in each.
                if (!(arrayList == null || arrayList.size() == 0)) {
                    owner.pathList.add(owner.supportedExtensions[i]);
                    owner.sectionLists.add(arrayList);
                }
            }
            owner.showingSearch = true;
            Activity activity = owner.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new TypeGroupRunnable(this));
            }
        }
    }
}
