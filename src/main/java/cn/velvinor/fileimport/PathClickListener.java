/*
 * Moves the file browser up one folder unless rootPath already equals AppConfig.defaultPath. It
 * replaces rootPath with its parent, stores it under a per-user key and rescans that folder.
 */
package cn.velvinor.fileimport;

import android.view.View;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.user.UserManager;

class PathClickListener implements View.OnClickListener {
	final FileImportFragment panel;

	PathClickListener(FileImportFragment panel) {
		this.panel = panel;
	}
	
	@Override
	public void onClick(View v) {
		
		if (!panel.rootPath.equals(AppConfig.defaultPath)) {
			panel.rootPath = panel.parentPath(panel.rootPath);
			
			//保存最后访问的路径
			ReadingJoyApp.sysService.putString("bookcity_"
					+ UserManager.getUSER() + "lastpath", panel.rootPath);
			
			panel.scanFolder(panel.rootPath);
		}else{
			// Already at the default path: rootPath is set to the same value and nothing is
			// rescanned.
			panel.rootPath = AppConfig.defaultPath;
		}
	}

}
