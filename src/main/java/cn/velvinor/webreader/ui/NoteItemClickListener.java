/*
 * Opens the note at the tapped list position. A book entry goes straight to the note detail page
 * with its book id and name. An edited note goes there with its local html path, unless it exists
 * only in the cloud; then a loading dialog is shown and the note is downloaded first, and
 * NoteDownloadListener and the fragment's handler open the page afterwards.
 */
package cn.velvinor.webreader.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.app.AppConfig;
import cn.velvinor.ui.WaitingDialog;
import cn.velvinor.webreader.reader.ReaderConfig;

class NoteItemClickListener implements AdapterView.OnItemClickListener {

	final NoteFragment fragment;

	NoteItemClickListener(NoteFragment noteFragment) {
		fragment = noteFragment;
	}
	// 打开笔记book 传递 BookId
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		EditNote editNote = fragment.noteItems.get(position).editNote;
		ReaderConfig bookItem = fragment.noteItems.get(position).bookItem;
		if (editNote != null || bookItem != null) {
			// 准备参数 点击跳转
			Bundle bundleData = new Bundle();
			boolean isEidtNote = fragment.noteItems.get(position).isEditNote;
			bundleData.putBoolean("isEidtNote", isEidtNote);
			if (isEidtNote) {
				bundleData.putInt("editId", editNote._id);
				bundleData.putString("bookid", editNote.bookId);
				bundleData.putString("bookName", editNote.bookName);
				// Null and empty strings both count as empty here, the same as with
				// TextUtils.isEmpty below.
				boolean snapshotUrlempty = editNote.snapshotUrl != null
						&& !editNote.snapshotUrl.equals("") ? false : true;// 表示可能还未上传成功
				boolean htmlpathempty = editNote.htmlPath != null
						&& !editNote.htmlPath.equals("") ? false : true;
				boolean isuploaded = TextUtils.isEmpty(editNote.uploadState);
				// 下载
				if (!snapshotUrlempty && htmlpathempty && !isuploaded)// 云端有而本地没有，需要下载
				{
					fragment.loadingDialog = WaitingDialog
							.createSimple(fragment.getHostActivity(), "正在加载");
					fragment.loadingDialog.show();
					fragment.downloadItem(editNote, AppConfig.notesDir);
				} else {
					// 这里不直接加载而是，拿到参数吧bundle通过edit fragment 传出去
					bundleData.putString("editHtmlPath", editNote.htmlPath);
					fragment.getHostActivity().showIydFragment(NoteDetailFragment.class,
							"fragment_note", true, bundleData);
				}
			} else {
				bundleData.putString("bookid", bookItem.getBookId());
				bundleData.putString("bookName", bookItem.getBookName());
				fragment.getHostActivity().showIydFragment(NoteDetailFragment.class,
						"fragment_note", true, bundleData);
			}
		}
	}
}
