/*
 * Runs on the UI thread after scanFiles reported a find. If the fragment's list is still empty, it
 * closes the shared dialog, marks the scan cancelled and shows a not-found toast; otherwise it
 * calls onScanFinished and then closes the dialog.
 */
package cn.velvinor.fileimport;

import android.widget.Toast;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.ui.ToastUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class ScanFoundRunnable implements Runnable {
	final ScanStorageThread parentThread;

	ScanFoundRunnable(ScanStorageThread parentThread) {
		this.parentThread = parentThread;
	}
	
	@Override
	public void run() {
		if(parentThread.outer.panel.list.size() == 0){
			((MainTab)parentThread.outer.panel.getHostActivity()).waitingDialog.dismiss();
			parentThread.outer.panel.scanCancelled = true;
			ToastUtil.createFromResource(R.string.str_importbooks_nofind, Toast.LENGTH_SHORT).show();
		}else{
			parentThread.outer.panel.onScanFinished();
			((MainTab)parentThread.outer.panel.getHostActivity()).waitingDialog.dismiss();
		}
	}

}
