/*
 * Background thread that groups search results by parent directory for the expandable list.
 * fileMap is read at keys 0 to size-1, each holding a FileInfo. pathList collects the directories,
 * and sectionLists holds one list of files per directory in the same order. The thread then sets
 * showingSearch and posts DirGroupRunnable. Nothing is posted when the map is null or empty or the
 * fragment has no activity.
 */
package cn.velvinor.fileimport;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

class GroupByDirThread extends Thread {
    final FileImportFragment owner;
    private final HashMap fileMap;

    GroupByDirThread(FileImportFragment owner, HashMap fileMap) {
        this.owner = owner;
        this.fileMap = fileMap;
    }

    @Override
    public void run() {
        if (fileMap != null && !fileMap.isEmpty()) {
            // collect parent directories, adding one whenever it differs from the previous one
            owner.pathList = new ArrayList();
            String lastDir = "";
            // get(i) boxes i to an Integer, so the keys must be Integer positions; a missing key
            // gives null and is skipped.
            for (int i = 0; i < fileMap.size(); i++) {
                FileInfo pack = (FileInfo) fileMap.get(i);
                if (pack != null) {
                    // The directory is everything before the last slash. A path with no slash
                    // makes substring throw. A directory is compared only with the one added just
                    // before it; for example, paths /a/x, /a/y and /b/z give pathList /a, /b.
                    String substring = pack.filePath.substring(0, pack.filePath.lastIndexOf("/"));
                    if (!(lastDir == null || substring == null || lastDir.contentEquals(substring))) {
                        owner.pathList.add(substring);
                        lastDir = substring;
                    }
                }
            }
            owner.sectionLists = new ArrayList();
            // Second pass: for each directory the whole map is scanned again to collect files
            // whose directory equals it, so the work is the number of directories times the number
            // of files.
            for (int i = 0; i < owner.pathList.size(); i++) {
                ArrayList arrayList = new ArrayList();
                for (int j = 0; j < fileMap.size(); j++) {
                    FileInfo pack = (FileInfo) fileMap.get(j);
                    if (pack != null) {
                        String substring = pack.filePath.substring(0, pack.filePath.lastIndexOf("/"));
                        if (!(substring == null || owner.pathList.get(i) == null || !substring.contentEquals(owner.pathList.get(i)))) {
                            arrayList.add(pack);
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
