/*
 * List adapter for the font menu's rows, backed by the list given at construction. Each row shows
 * the font name in the day/night text color, and a check image when its path equals the saved font
 * path. Rows whose path starts with http also get a download label. That label shows the progress
 * string held on the item if there is one. Otherwise it shows a status read from the download
 * manager, using the id stored under the font's name.
 */
package cn.velvinor.webreader.menu;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadQuery;

import java.util.List;

class FontListAdapter extends BaseAdapter {

	private List<FontItem> items;
	final FontMenuFragment menu;

	public FontListAdapter(FontMenuFragment f, List items) {
		super();
		this.menu=f;
		this.items = items;
	}

	/**
	 * Looks the item up through menu.fontItems by position, so that list must line up with this
	 * adapter's items. Status 1 or 2 counts as downloading; anything else shows the
	 * tap-to-download text.
	 */
	private void updateDownloadText(int position, TextView textView) {
		Long id = ReadingJoyApp.sysService.getLong(menu.fontItems.get(position).name, 0l);
		DownloadManager mgr = new DownloadManager(menu.getHostActivity().getContentResolver(),
				menu.getHostActivity().getPackageName());
		Cursor cursor = mgr.query(new DownloadQuery().setFilterById(id));
		boolean isDown = false;
		if (cursor != null) {
			if (cursor.moveToNext()) {
				int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
				if (status == 1 || status == 2) {
					isDown = true;
				}
			}
		}
		if (isDown) {
			// The cursor is still on the matched row here, because isDown is only set after
			// moveToNext succeeded.
			long currentBytes =  cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far"));
			long totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));
			if (totalBytes>0) {
				// The percentage is bytes_so_far over total_size, for example 3,000 of 12,000
				// bytes gives 25%.
				int percent = (int) (currentBytes*100/totalBytes);
				// A percent of 0 or less, or above 100, falls back to plain downloading text; for
				// example 50 of 12,000 bytes rounds down to 0.
				if (totalBytes == 0 || percent <= 0 || percent > 100) {
					textView.setText("正在下载中");
				} else {
					textView.setText(percent+"%");
				}
			} else {
				textView.setText("正在下载中");
			}
		} else {
			textView.setText("点击下载");
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	public FontItem getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {
		View view = convertView;
		// Reuses a recycled row view when the list passes one in and only inflates a new one
		// otherwise.
		if (null == view) {
			view = (LayoutInflater.from(menu.getHostActivity()).inflate(
					R.layout.webreader_menu_font_item, null));
		}
		TextView textView = (TextView) view.findViewById(R.id.fontname);
		TextView downloadView = (TextView) view.findViewById(R.id.btn_download);
		ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);
		textView.setText(items.get(position).name);
		if (WebReaderActivity.getDayNightMode()==1) {
			textView.setTextColor(ReaderMenuFragment.COLOR_SLATE);
			downloadView.setTextColor(ReaderMenuFragment.COLOR_SLATE);
		} else {
			textView.setTextColor(ReaderMenuFragment.COLOR_WHITE);
			downloadView.setTextColor(ReaderMenuFragment.COLOR_WHITE);
		}
		String filePath = items.get(position).filePath;
		String downloadProgress = items.get(position).downloadProgress;

		// getFontUrl's result is dereferenced directly, so it must not be null.
		if (FontMenuFragment.getFontUrl().equals(filePath)) {
			imageView1.setVisibility(View.VISIBLE);
		} else {
			imageView1.setVisibility(View.GONE);
		}

		if (filePath != null && filePath.startsWith("http")) {
			downloadView.setVisibility(View.VISIBLE);
			// A null progress, or exactly the string "100", sends the label back to the download
			// manager; other strings such as "42%" are shown as they are.
			if (downloadProgress == null
					|| "100".equals(downloadProgress)){
				updateDownloadText(position, downloadView);
			} else {
				downloadView.setText(downloadProgress);
			}
		} else {
			downloadView.setVisibility(View.GONE);
		}

		return view;
	}

	public List<FontItem> getItems() {
		return items;
	}
}
