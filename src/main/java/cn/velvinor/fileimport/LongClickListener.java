/*
 * Long-press listener installed on the directory list after each scan. It returns false, so the
 * long press is not consumed.
 */
package cn.velvinor.fileimport;

import android.view.View;
import android.widget.AdapterView;

class LongClickListener implements AdapterView.OnItemLongClickListener {
    final ScanDoneRunnable parent;

    LongClickListener(ScanDoneRunnable scanDoneRunnable) {
        parent = scanDoneRunnable;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        return false;
    }
}
