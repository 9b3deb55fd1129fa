/*
 * Handles a tap on a font row. If the row's download label is visible and no file exists at its
 * path, it checks the network first. It then looks up a download id stored under the font's name
 * to see whether that download is already running. If it is not, it posts the path to the menu's
 * downloader. Any other tap makes the font current: it saves the path, refreshes the reader page
 * and redraws the list.
 */
package cn.velvinor.webreader.menu;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.ui.ToastUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadQuery;

import java.io.File;

class FontItemClickListener implements AdapterView.OnItemClickListener {

	FontItemClickListener(FontMenuFragment f) {
		this.menu = f;
	}

	final FontMenuFragment menu;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TextView downloadView = (TextView)view.findViewById(R.id.btn_download);
		String filePath = menu.fontItems.get(position).filePath;
		File file = new File(filePath);
		if (downloadView.getVisibility()==View.VISIBLE && !file.exists()) {
			if (!AppConfig.isAvailable()) {
				ToastUtil.createFromResource(R.string.str_neterror_nonet,Toast.LENGTH_SHORT).show();
				return;
			}
			// 下载字体
			DownloadManager mgr = new DownloadManager(menu.getHostActivity().getContentResolver(),
					menu.getHostActivity().getPackageName());

			// When no id was saved for this font name, the lookup falls back to 0 and the query
			// filters on id 0.
			Long downloadId = ReadingJoyApp.sysService.getLong(menu.fontItems.get(position).name, 0l);
			Cursor cursor = mgr.query(new DownloadQuery().setFilterById(downloadId));
			boolean isDown = false;
			if (cursor != null) {
				if (cursor.moveToNext()) {
					int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
					// Status 1 or 2 counts as in progress. Any other status, an empty result or a
					// null cursor lets a new download start.
					if (status == 1 || status == 2) {
						isDown = true;
					}
				}
				cursor.close();
			}
			if (isDown) {
				ToastUtil.createFromText("正在下载中，请到通知栏查看", Toast.LENGTH_SHORT).show();
				return;
			}
			menu.fontDownloader.post(filePath, ApiHelper.buildBaseParams(""),
					999);
			return;
		}

		// 设置字体
		if (menu.activity == null || menu.activity.isLoading()) {
			ToastUtil.createFromResource(R.string.str_reader_loading,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// FontListAdapter compares each row against the saved path to place the check mark, which
		// is why the list is redrawn after saving.
		FontMenuFragment.saveFontUrl(filePath);
		menu.activity.readerView.refreshPage();
		menu.fontAdapter.notifyDataSetChanged();
	}
}
