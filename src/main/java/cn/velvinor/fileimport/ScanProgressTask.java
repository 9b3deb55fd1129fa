/*
 * Runs on the Timer thread once a second. It passes the source's selected and root paths to
 * updateProgress, and when the source reports empty it stops the timer and closes the page on the
 * UI thread.
 */
package cn.velvinor.fileimport;

import java.util.TimerTask;

class ScanProgressTask extends TimerTask{
	
	final ScanningDialog owner;

	ScanProgressTask(ScanningDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		if(owner.mainTab != null && owner.progressTimer != null){
			owner.updateProgress(owner.mainTab.getSelectedPath(), owner.mainTab.getRootPath());
			if(owner.mainTab.isEmpty()){
				owner.progressTimer.cancel();
				owner.getHostActivity().runOnUiThread(new ScanDismissRunnable(this));
			}
		}else{
			// Without a source or a timer, the page is closed directly from the timer thread.
			owner.dismiss();
		}
	}
}
