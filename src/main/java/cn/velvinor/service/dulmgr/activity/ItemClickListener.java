/*
 * Handles taps on the DulMgrActivity list by reading the task at the tapped position of
 * activity.taskList. For type 10 tasks that have a save path and a file name, it joins the two
 * into a local file. It opens that file through activity.openFile if it exists, or else shows a
 * short toast with string 1003; other types do nothing.
 */
package cn.velvinor.service.dulmgr.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.velvinor.service.dulmgr.task.DownloadTask;
import cn.velvinor.service.dulmgr.util.DulLogger;
import cn.velvinor.service.dulmgr.util.StringUtils;
import cn.velvinor.service.updatemgr.utils.SystemUtil;

import java.io.File;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final DulMgrActivity activity;
	
	ItemClickListener(DulMgrActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DownloadTask task = (DownloadTask) activity.taskList.get(position);
		DulLogger.e("task", task.getDownloadSavePath() + task.getFileName());
		// Only download tasks (type 10) point to a local file that can be opened
		if (task.getTaskType() == 10){
			if (SystemUtil.judgeString(task.getDownloadSavePath()) && SystemUtil.judgeString(task.getFileName())){
				
				// Plain concatenation, so the save path must end with a separator: "/sdcard/dl/" +
				// "a.apk" works, while "/sdcard/dl" + "a.apk" gives "/sdcard/dla.apk".
				File file = new File(
						task.getDownloadSavePath() + task.getFileName());
				if (file.exists()){
					DulLogger.e("task", file.getAbsolutePath() + "...");
					activity.openFile(file);
					
				}else{
					Toast.makeText(activity, StringUtils.getStr(1003),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
