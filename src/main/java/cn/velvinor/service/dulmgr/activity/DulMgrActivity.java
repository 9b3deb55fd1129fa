/*
 * Builds its screen in code: a list fills the height left above an OK button. Tasks are read once
 * in onCreate from TaskDao's display list, and that same list object is handed to TaskListAdapter.
 * Item taps go to ItemClickListener and the button to FinishClickListener, and both receive this
 * activity. openFile starts a view intent for a file and shows a toast when no installed app can
 * open it.
 */
package cn.velvinor.service.dulmgr.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import cn.velvinor.service.dulmgr.adapter.TaskListAdapter;
import cn.velvinor.service.dulmgr.database.TaskDao;
import cn.velvinor.service.dulmgr.task.DownloadTask;
import cn.velvinor.service.dulmgr.util.StringUtils;

/** The transfer manager: the listed tasks with start/pause/delete; a finished download opens on tap. */
public class DulMgrActivity extends Activity {
    List<DownloadTask> taskList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(this);
        Button finish = new Button(this);
        finish.setText(android.R.string.ok);
        // A height of 0 with weight 1 gives the list all the space left after the button's
        // wrap-content height.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(finish, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        taskList = TaskDao.getInstance(this).getDisplayTasks();
        list.setAdapter(new TaskListAdapter(this, taskList, list));
        list.setOnItemClickListener(new ItemClickListener(this));
        finish.setOnClickListener(new FinishClickListener(this));
    }

    public static Intent viewIntent(File file) {
        // The type comes from the file name's extension only. The extension is lowercased for the
        // lookup, so "Book.EPUB" is looked up as "epub".
        String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext == null ? "" : ext.toLowerCase());
        return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
    }

    void openFile(File file) {
        try {
            startActivity(viewIntent(file));
        } catch (ActivityNotFoundException e) {
            // The ActivityNotFoundException thrown when no app handles the intent becomes a short
            // toast instead of a crash.
            Toast.makeText(this, StringUtils.getStr(1003), Toast.LENGTH_SHORT).show();
        }
    }
}
