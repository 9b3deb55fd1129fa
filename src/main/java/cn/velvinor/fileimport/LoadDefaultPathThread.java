/*
 * Thread that runs the fragment's scanTree on AppConfig.defaultPath off the caller's thread.
 */
package cn.velvinor.fileimport;

import cn.velvinor.app.AppConfig;

class LoadDefaultPathThread extends Thread {
	final FileImportFragment panel;

	LoadDefaultPathThread(FileImportFragment panel) {
		this.panel = panel;
	}
	
	@Override
	public void run() {
		panel.scanTree(AppConfig.defaultPath);
	}

}
