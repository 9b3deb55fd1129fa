package cn.velvinor.service.reading;

import android.os.Handler;
import android.os.Message;

import com.iyd.readeriyd.BookChapter;
import com.iyd.readeriyd.BookView;

import java.util.ArrayList;

import cn.velvinor.iyd.ReaderActivity;

/**
 * Chapters of the local book open in a reader. The handler gets what 0 (loading), then what 1
 * with the List&lt;BookChapter&gt; as obj, or what 2 when that book is not open.
 */
public class ChapterService {

	public static void loadChapters(final ReaderActivity activity, final Handler handler, final String filePath) {
		handler.sendEmptyMessage(0);
		handler.post(new Runnable() {
			public void run() {
				BookView view = activity == null ? null : activity.getBookView();
				if (view == null || filePath == null || !filePath.equals(view.filePath)) {
					handler.sendEmptyMessage(2);
					return;
				}
				view.reloadChapters();
				Message msg = handler.obtainMessage(1, new ArrayList<BookChapter>(view.getChapters()));
				handler.sendMessage(msg);
			}
		});
	}
}
