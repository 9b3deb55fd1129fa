/*
 * List adapter that shows one row per DownloadTask, each with a name, size, progress bar,
 * percentage, control button and delete button. getView inflates or reuses rows and picks the
 * control button's handler by task type and state. refreshItem redraws one on-screen row in place,
 * and the click handlers call it after starting or pausing a task. Starting goes through
 * startTask, which runs a DownloadThread; pausing and deleting go to the DulTaskManager singleton
 * by task id.
 */
package cn.velvinor.service.dulmgr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvinor.service.dulmgr.DulTaskManager;
import cn.velvinor.service.dulmgr.activity.MyTextView;
import cn.velvinor.service.dulmgr.task.DownloadTask;
import cn.velvinor.service.dulmgr.util.ResourceUtil;
import cn.velvinor.service.dulmgr.util.StringUtils;
import cn.velvinor.service.updatemgr.utils.SystemUtil;

import java.util.List;

public class TaskListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference, not copied, so adapter positions index straight into the caller's list.
	 */
	private List<DownloadTask> taskList;
	/**
	 * refreshItem needs this to map an adapter position to the child view that is currently on
	 * screen.
	 */
	private ListView listView;
	/**
	 * Package-visible so the click listeners and DownloadThread reach the same manager instance.
	 */
	DulTaskManager downloadManager;
	public TaskListAdapter(Context context,List<DownloadTask> taskList,ListView listView
			) {
		this.context = context;
		this.taskList = taskList;
		this.listView = listView;
		downloadManager = DulTaskManager.getInstance(context);
	}

	/**
	 * Only a row that is on screen is redrawn. For example, index 7 with first visible position 5
	 * reads child 2, while an off-screen index gives null and nothing happens.
	 */
	public void refreshItem(int index) { 
        //得到第一个可显示控件的位置， 
        int visiblePosition = listView.getFirstVisiblePosition(); 
        //获取指定位置view对象 
        View view = listView.getChildAt(index - visiblePosition); 
        if (view != null) {
        	// The tag set by getView supplies the holder, whose widgets are looked up again by id
        	// before use.
        	ViewHolder holder = (ViewHolder)view.getTag();
     		holder.fileNameView = (TextView)view.findViewById(ResourceUtil.getId(context, "fileName"));
     		holder.sizeView = (TextView)view.findViewById(ResourceUtil.getId(context, "totalSize"));
     		holder.deleteButton = (MyTextView)view.findViewById(ResourceUtil.getId(context, "btn_download_delete"));
     		holder.controlButton = (MyTextView)view.findViewById(ResourceUtil.getId(context, "btn_download_control"));
     		holder.progressBar = (ProgressBar)view.findViewById(ResourceUtil.getId(context, "download_progress"));
     		holder.progressText = (TextView)view.findViewById(ResourceUtil.getId(context, "tv_progress"));
     		DownloadTask task = taskList.get(index);
        	// A null entry is reported to the manager with status 56 instead of being drawn.
        	if(task==null)
     		{
     			DulTaskManager.getInstance(context).notifyTaskStatus(true, 56, null);
     		}
     		else
     		{
     			// Integer division shows whole kilobytes, so 1,500,000 bytes shows as 1464KB.
     			holder.sizeView.setText(task.getTotalSize()/1024+"KB");
     			// The task name is shown when judgeString accepts it; otherwise the file name is
     			// shown.
     			if(SystemUtil.judgeString(task.getTaskName()))
     				holder.fileNameView.setText(task.getTaskName());
     			else
     				holder.fileNameView.setText(task.getFileName());
     			long loadSize =  task.getCompleteSize();
     			long totalSize = task.getTotalSize();
     			int progress = 0;
     			// A zero total leaves progress at 0 and avoids dividing by zero. The multiply runs
     			// in long before the cast, so 3,000 of 12,000 bytes gives 25.
     			if(totalSize!=0)
     			 progress = (int)(loadSize*100/totalSize);
     			int taskState = task.getTaskState();
     			int taskType = task.getTaskType();
     			// Both progress widgets are reset to visible because an earlier state of this row
     			// may have hidden them.
     			holder.progressBar.setVisibility(View.VISIBLE);
     			holder.progressText.setVisibility(View.VISIBLE);
     			// type 10 shows a control button, type 11 only shows progress
     			if(10==taskType)
     			{
     				// For the same states, this switch wires RestartClickListener,
     				// RebindPauseClickListener and StartClickListener, while getView wires
     				// BeginClickListener, PauseClickListener and ContinueClickListener.
     				switch(taskState){
     				case 56:
     					holder.controlButton.setVisibility(View.VISIBLE);
     					
     					holder.progressBar.setProgress(progress);
     					holder.progressText.setText(progress+"%");
     					holder.controlButton.setText(StringUtils.getStr(1033));
     					// setOnClickListener keeps only one listener, so this replaces the handler
     					// getView installed.
     					holder.controlButton.setOnClickListener(new RestartClickListener(this, task, index));
     					break;
     				case 128:
     				case 131:
     				case 133:
     					holder.controlButton.setVisibility(View.VISIBLE);
     					holder.progressBar.setProgress(progress);
     					holder.progressText.setText(progress+"%");
     					holder.controlButton.setText(StringUtils.getStr(1042));
     					holder.controlButton.setOnClickListener(new RebindPauseClickListener(this, task, index));
     				    break;
     				// State 130 hides progress, and INVISIBLE keeps the button's space so the row
     				// does not shift.
     				case 130:
     					holder.progressBar.setVisibility(View.GONE);
     					holder.progressText.setVisibility(View.GONE);
     					holder.controlButton.setVisibility(View.INVISIBLE);
     					break;
     				case 132:
     					holder.controlButton.setVisibility(View.VISIBLE);
         				holder.progressBar.setProgress(progress);
         				holder.progressText.setText(progress+"%");
         				holder.controlButton.setText(StringUtils.getStr(1033));
         				holder.controlButton.setOnClickListener(new StartClickListener(this, task, index));
         				break;
     				default:
     					// Any other state removes the button; the progress bar stays visible with
     					// its previous value.
     					holder.controlButton.setVisibility(View.GONE);
     				}
     			}
     			else if(11==taskType)
     			{
     				// Type-11 rows never get a usable control button, and in the default state it
     				// becomes GONE. A type other than 10 or 11 changes only the progress
     				// visibility above.
     				holder.controlButton.setVisibility(View.INVISIBLE);
     				switch(taskState){
     				case 129:
     				case 131:
     				case 133:
     					holder.progressBar.setProgress(progress);
     					holder.progressText.setText(progress+"%");						
     					break;
     				// State 134 hides both progress widgets.
     				case 134:
     					holder.progressBar.setVisibility(View.GONE);
     					holder.progressText.setVisibility(View.GONE);
     					break;
     				default:
     					holder.controlButton.setVisibility(View.GONE);
     				}
     			}
     		}
        } 
     } 

	/**
	 * A null task is reported with status 56. Otherwise each call starts its own DownloadThread
	 * and returns without waiting for it.
	 */
	public void startTask(DownloadTask task){
		if(task==null)
		{
			downloadManager.notifyTaskStatus(true, 56, null);
		}
		else
		{
			DownloadThread thread = new DownloadThread(this, task);
			thread.start();
		}
	}
	@Override
	public int getCount() {
		return taskList.size();
	}

	@Override
	public Object getItem(int position) {
		return taskList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids follow list positions rather than tasks.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view is reused only if it is a RelativeLayout. Null or any other view gets a
		// fresh row inflated from dulmgr_adapter_task with a new holder.
		if(convertView==null||!(convertView instanceof RelativeLayout))
		{
			holder = new ViewHolder();
			// The layout and widget ids are resolved by name at run time through ResourceUtil.
			convertView = View.inflate(context, ResourceUtil.getLayoutId(context, "dulmgr_adapter_task"), null);
			holder.fileNameView = (TextView)convertView.findViewById(ResourceUtil.getId(context, "fileName"));
			holder.sizeView = (TextView)convertView.findViewById(ResourceUtil.getId(context, "totalSize"));
			holder.deleteButton = (MyTextView)convertView.findViewById(ResourceUtil.getId(context, "btn_download_delete"));
			holder.controlButton = (MyTextView)convertView.findViewById(ResourceUtil.getId(context, "btn_download_control"));
			holder.progressBar = (ProgressBar)convertView.findViewById(ResourceUtil.getId(context, "download_progress"));
			holder.progressText = (TextView)convertView.findViewById(ResourceUtil.getId(context, "tv_progress"));
			// Storing the holder as the tag lets a recycled row skip the findViewById lookups, and
			// refreshItem reads the same tag.
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		DownloadTask task = taskList.get(position);
		// For a null entry the row is returned without being bound.
		if(task==null)
		{
			DulTaskManager.getInstance(context).notifyTaskStatus(true, 56, null);
		}
		else
		{
			holder.sizeView.setText(task.getTotalSize()/1024+"KB");
			if(SystemUtil.judgeString(task.getTaskName()))
				holder.fileNameView.setText(task.getTaskName());
			else
				holder.fileNameView.setText(task.getFileName());
			long loadSize =  task.getCompleteSize();
			long totalSize = task.getTotalSize();
			int progress = 0;
			if(totalSize!=0)
			 progress = (int)(loadSize*100/totalSize);
			int taskState = task.getTaskState();
			int taskType = task.getTaskType();
			// These are reset to visible because a recycled row may have hidden them for another
			// task's state.
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressText.setVisibility(View.VISIBLE);
			// type 10 shows a control button, type 11 only shows progress
			if(10==taskType)
			{
				switch(taskState){
				case 56:
					holder.controlButton.setVisibility(View.VISIBLE);
					
					holder.progressBar.setProgress(progress);
					holder.progressText.setText(progress+"%");
					holder.controlButton.setText(StringUtils.getStr(1033));
					// Each handler keeps the position so that its click can redraw this row
					// through refreshItem.
					holder.controlButton.setOnClickListener(new BeginClickListener(this, task, position));
					break;
				case 128:
				case 131:
				case 133:
					holder.controlButton.setVisibility(View.VISIBLE);
					holder.progressBar.setProgress(progress);
					holder.progressText.setText(progress+"%");
					holder.controlButton.setText(StringUtils.getStr(1042));
					holder.controlButton.setOnClickListener(new PauseClickListener(this, task, position));
				    break;
				case 130:
					holder.progressBar.setVisibility(View.GONE);
					holder.progressText.setVisibility(View.GONE);
					holder.controlButton.setVisibility(View.INVISIBLE);
					break;
				case 132:
					holder.controlButton.setVisibility(View.VISIBLE);
					holder.progressBar.setProgress(progress);
					holder.progressText.setText(progress+"%");
					holder.controlButton.setText(StringUtils.getStr(1033));
					holder.controlButton.setOnClickListener(new ContinueClickListener(this, task, position));
					break;
				default:
					// Unlisted states remove the control button and leave the progress bar as it
					// was.
					holder.controlButton.setVisibility(View.GONE);
				}
			}
			else if(11==taskType)
			{
				// The button stays hidden for every type-11 state; the switch only updates or
				// hides progress.
				holder.controlButton.setVisibility(View.INVISIBLE);
				switch(taskState){
				case 129:
				case 131:
				case 133:
					holder.progressBar.setProgress(progress);
					holder.progressText.setText(progress+"%");						
					break;
				case 134:
					holder.progressBar.setVisibility(View.GONE);
					holder.progressText.setVisibility(View.GONE);
					break;
				default:
					holder.controlButton.setVisibility(View.GONE);
				}
			}
			// The delete button is bound for every non-null task. refreshItem never rebinds it, so
			// the listener set here stays.
			holder.deleteButton.setText(StringUtils.getStr(1034));
			holder.deleteButton.setOnClickListener(new DeleteClickListener(this, task));
		}
			return convertView;
		}
}
