package cn.velvinor.fileimport;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Groups the found files by parent directory on a worker thread.
 */
class GroupByDirThread extends Thread {
    final FileImportFragment owner;
    private final HashMap fileMap;

    GroupByDirThread(FileImportFragment fileImportFragment, HashMap hashMap) {
        owner = fileImportFragment;
        fileMap = hashMap;
    }

    @Override
    public void run() {
        // An empty or null map does nothing and posts no UI update.
        if (fileMap != null && !fileMap.isEmpty()) {
            // collect parent directories, adding one whenever it differs from the previous one
            owner.pathList = new ArrayList();
            // Only consecutive equal directories are merged, so files of one directory must be
            // adjacent in key order. For "/a/x.txt", "/b/y.txt", "/a/z.txt" the result is [/a, /b,
            // /a].
            String obj = "";
            for (int i = 0; i < fileMap.size(); i++) {
                // Keys are read as boxed 0..size-1; a missing key gives null and is skipped.
                FileInfo pack = (FileInfo) fileMap.get(i);
                if (pack != null) {
                    String substring = pack.filePath.substring(0, pack.filePath.lastIndexOf("/"));
                    if (!(obj == null || substring == null || obj.contentEquals(substring))) {
                        owner.pathList.add(substring);
                        obj = substring;
                    }
                }
            }
            // sectionLists.get(n) holds every file whose directory equals pathList.get(n), so the
            // two lists are index-aligned.
            owner.sectionLists = new ArrayList();
            for (int i2 = 0; i2 < owner.pathList.size(); i2++) {
                ArrayList arrayList = new ArrayList();
                for (int i3 = 0; i3 < fileMap.size(); i3++) {
                    FileInfo pack2 = (FileInfo) fileMap.get(i3);
                    if (pack2 != null) {
                        String substring2 = pack2.filePath.substring(0, pack2.filePath.lastIndexOf("/"));
                        if (!(substring2 == null || owner.pathList.get(i2) == null || !substring2.contentEquals((CharSequence) owner.pathList.get(i2)))) {
                            arrayList.add(pack2);
                        }
                    }
                }
                owner.sectionLists.add(arrayList);
            }
            owner.showingSearch = true;
            Activity activity = owner.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new DirGroupRunnable(this));
            }
        }
    }
}
