/*
 * Imports the checked items on a background thread, reading the selection from whichever list the
 * fragment is showing. That is the search adapter, or the folder adapter once a scan has finished
 * on SDK above HONEYCOMB, or else the file adapter. Each item goes through fragment.handleFile,
 * and the results are saved once the loop ends. Before each item it checks pendingImport, which
 * PendingImportDismissListener sets, and stops early when the flag is set.
 */
package cn.velvinor.fileimport;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

class ImportSelectedThread extends Thread
{
    final ImportClickListener listener;

    ImportSelectedThread(ImportClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        try
        {
            // Both counters start at zero for this run, before any handleFile call.
            listener.fragment.existingCount = 0;
            listener.fragment.importedCount = 0;
            if (listener.fragment.showingSearch)
            {
                searchLoop:
                for (int i = 0; i < listener.fragment.searchAdapter.childItems.size(); i++)
                {
                    for (int j = 0; j < listener.fragment.searchAdapter.childItems.get(i).size(); j++)
                    {
                        // the dismiss listener sets this flag to stop the import
                        if (listener.fragment.pendingImport)
                        {
                            // The flag is cleared when consumed so the next import is not blocked;
                            // books handled so far are still saved after the loop.
                            listener.fragment.pendingImport = false;
                            break searchLoop;
                        }
                        // Reads the check state for group i, child j under the key "Child
                        // CheckBox"; checked search items are imported as type 1.
                        if (listener.fragment.searchAdapter.childCheckStates.get(i).get(j).get("Child CheckBox"))
                        {
                            String path = listener.fragment.searchAdapter.childItems.get(i).get(j).filePath;
                            listener.fragment.handleFile(1, path);
                        }
                    }
                }
                listener.fragment.saveImportedBooks();
            }
            else if (listener.fragment.scanCancelled && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
            {
                HashMap<Integer, FileInfo> selFiles = listener.fragment.folderAdapter.getSelectedMap();
                for (int i = 0; i < selFiles.size(); i++)
                {
                    // Entries are looked up by keys 0 to size minus 1; only entries with hidden
                    // set are imported, each as type 1.
                    FileInfo fileInfo = selFiles.get(i);
                    if (listener.fragment.pendingImport)
                    {
                        listener.fragment.pendingImport = false;
                        break;
                    }
                    if (fileInfo != null && fileInfo.hidden)
                    {
                        listener.fragment.handleFile(1, fileInfo.filePath);
                    }
                }
                listener.fragment.saveImportedBooks();
            }
            else
            {
                for (int i = 0; i < listener.fragment.fileAdapter.getCount(); i++)
                {
                    if (listener.fragment.pendingImport)
                    {
                        listener.fragment.pendingImport = false;
                        break;
                    }
                    if (listener.fragment.fileAdapter.checkedMap.get(i))
                    {
                        Map<String, Object> itemMap = listener.fragment.fileAdapter.getItemData(i);
                        // Each row's map supplies the type and path under "cxy_type" and
                        // "cxy_path"; here the type is passed on as read, while the other two
                        // branches pass 1.
                        int type = (Integer) itemMap.get("cxy_type");
                        String path = (String) itemMap.get("cxy_path");
                        listener.fragment.handleFile(type, path);
                    }
                }
                listener.fragment.saveImportedBooks();
            }
        }
        catch (Exception e)
        {
            // An exception ends the loop and skips saveImportedBooks for that branch.
            e.printStackTrace();
        }
        finally
        {
            // Sent in finally, so the handler receives message 2 whether the import finished,
            // stopped early or failed.
            listener.fragment.handler.sendEmptyMessage(2);
        }
    }
}
