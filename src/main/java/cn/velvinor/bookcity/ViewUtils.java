/*
 * Static helpers that size list and grid views to show every row at once, and page a ScrollView up
 * after a short delay.
 */
package cn.velvinor.bookcity;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

public class ViewUtils {

	/**
	 * Each row is freshly inflated and measured unconstrained; example: 3 rows of 40 px with 2 px
	 * dividers give 124. Without an adapter nothing changes and 0 is returned.
	 */
	public static int setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				final View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			final ViewGroup.LayoutParams params = listView.getLayoutParams();
			final int finalHeight = totalHeight + listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0);
			params.height = finalHeight;
			listView.setLayoutParams(params);
			return params.height;
		}
		return 0;
	}

	public static void setGridViewHeight(GridView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;

			int count = listAdapter.getCount();
			if (count != 0) {
				final View listItem = listAdapter.getView(0, null, listView);
				listItem.measure(0, 0);
				// Assumes three columns and every row as tall as the first item; example: 7 items
				// of 100 px give 2 full rows, 200, plus 100 for the partial row, then 20 more, so
				// 320.
				totalHeight = (count / 3) * listItem.getMeasuredHeight();
				if (count % 3 != 0) {
					totalHeight += listItem.getMeasuredHeight();
				}
			}

			final ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + 20;
			listView.setLayoutParams(params);
		}
	}

	public static void scrollToTop(ScrollView scrollView) {
		// new Handler() binds to the calling thread's Looper, so call this from a thread that has
		// one, such as the main thread.
		new Handler().postDelayed(new ScrollToTopRunnable(scrollView), 10);
	}
}
