/*
 * Opens the bookmark chosen in the action dialog, read at the tab view's selectedIndex, and then
 * pops the fragment_toc fragment. Mode 1 starts WebReaderActivity with the bookmark's chapter id,
 * percent and book id. Mode 3 hands the page to the PDF viewer as the activity result. Other modes
 * jump the book view to the note and redraw it with highlighting on.
 */
package cn.velvinor.catalog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.mupdf.MuPDFActivity;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.iyd.readeriyd.BookNote;

//打开书签
class TocItemClickListener implements View.OnClickListener {

	final BookmarkTabView tabView;

	TocItemClickListener(BookmarkTabView bookmarkTabView) {
		this.tabView = bookmarkTabView;
	}
	
	@Override
	public void onClick(View view) {
		tabView.bookmarkDialog.dismiss();
		// Mode 1 takes the row from the localBookmarks field by selectedIndex rather than from the
		// adapter.
		if (tabView.mode == 1) {
			Intent intent = new Intent();
			intent.putExtra("chapterid", tabView.localBookmarks.get(tabView.selectedIndex).getChapterId());
			intent.putExtra("percent", tabView.localBookmarks.get(tabView.selectedIndex).getPercent());
			intent.putExtra("work_dir", 0);
			intent.putExtra("bookid", tabView.localBookmarks.get(tabView.selectedIndex).getBookId());
			intent.setClass((tabView.context), WebReaderActivity.class);
			(tabView.context).startActivity(intent);
			
			((IydBaseActivity)tabView.context).popFg("fragment_toc");
		} else if(tabView.mode == 3){
			if (tabView.pdfBookmarkAdapter != null && MuPDFActivity.instance != null) {
				BookNote note = tabView.pdfBookmarkAdapter.getNote(tabView.selectedIndex);
				// Mode 3 hands the bookmarked page index back to the PDF viewer as this screen's result; the long
				// position is cast to int.
				((Activity) tabView.context).setResult((int) note.position);
			}
			((IydBaseActivity)tabView.context).popFg("fragment_toc");
		} else {
			// Without an adapter or a book view nothing jumps, but the fragment is still popped
			// afterwards.
			if (tabView.cloudBookmarkAdapter != null && tabView.bookView != null) {
				BookNote note = tabView.cloudBookmarkAdapter.getNote(tabView.selectedIndex);
				System.out.println("bookmarkGoto2="+note.chapterIdCloud);
				tabView.bookView.jumpToNote(note, true);
				tabView.bookView.setHighlightEnabled(true);
				tabView.bookView.postInvalidate();
			}
		}
		((IydBaseActivity)tabView.context).popFg("fragment_toc");
	}
}
